/*
 * Receives the object parsePageList fills from a reply, or an error message.
 */
package app.api;

import com.google.android.gms.internal.measurement.k3_2;

public interface PageListCallback {

  void onPageList(k3_2 pageList);

  void onError(String message, int hash);
}
