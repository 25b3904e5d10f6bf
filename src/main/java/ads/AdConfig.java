/*
 * Holds one shared volatile config object; AdTask reads its field o as the ad page base URL.
 */
package ads;

import com.google.android.gms.internal.measurement.k3_2;

public abstract class AdConfig {
    public static volatile k3_2 config = new k3_2(24);
}
