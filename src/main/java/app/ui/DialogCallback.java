package app.ui;

/**
 * Stand-in written from its callers (the recovered source lacks it): answer of
 * BaseActivity.checkPermissions.
 */
public interface DialogCallback {
    /** Called when every asked permission is held. */
    void onPermissionGranted();

    /** Called when the user refuses one of the asked permissions. */
    void onPermissionDenied();
}
