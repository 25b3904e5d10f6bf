/*
 * Callbacks for a support action mode starting and finishing, plus a hook that takes an action
 * mode callback and returns an ActionMode.
 */
package app.delegate;

public interface ActionModeCallback {

    void onSupportActionModeFinished(androidx.appcompat.view.ActionMode mode);

    void onSupportActionModeStarted(androidx.appcompat.view.ActionMode mode);

    androidx.appcompat.view.ActionMode onWindowStartingSupportActionMode(androidx.appcompat.view.ActionMode.Callback callback);
}
