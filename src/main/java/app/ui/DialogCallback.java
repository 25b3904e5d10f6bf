package app.ui;

/**
 * Answer of
 * BaseActivity.checkPermissions.
 */
public interface DialogCallback {
    /** Called when every asked permission is held. */
    void onPermissionGranted();

    /** Called when the user refuses one of the asked permissions. */
    void onPermissionDenied();
}
