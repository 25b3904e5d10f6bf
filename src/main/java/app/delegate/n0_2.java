package app.delegate;

import android.content.Context;

/**
 * Stand-in written from LocaleStartupTask (the recovered source lacks it): a support delegate and
 * the context it was made for.
 */
public class n0_2 extends x_2 {
    public Context x;
}
