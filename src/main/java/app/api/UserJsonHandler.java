/*
 * Turns a reply holding a gid into a result for the profile object given at construction. A gid of
 * "-1" is reported as an email-in-use error with code -1, and any other gid passes that profile to
 * onUser. Transport errors pass through unchanged for every code.
 */
package app.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserJsonHandler implements JsonResponseListener {

  private final int code;
  private final UserCallback callback;
  private final app.model.ProfileData user;

  public UserJsonHandler(UserCallback callback, app.model.ProfileData user, int code) {
    this.code = code;
    this.callback = callback;
    this.user = user;
  }

  @Override
  public final void onError(String message, int code) {
    switch (this.code) {
      case 0:
        callback.onError(message, code);
        break;
      default:
        callback.onError(message, code);
        break;
    }
  }

  @Override
  public final void onResponse(JSONObject json) {
    switch (this.code) {
      case 0:
        try {
          String gid = json.getString("gid");
          if (gid.equals("-1")) {
            callback.onError("This email is already in use. Use another one.", -1);
          } else {
            // Only code 0 copies the returned gid (and the new account's token) onto the profile
            // before passing it on.
            user.gid = gid;
            // A missing token throws after gid is already copied, so the profile is left partly
            // updated when onError fires.
            user.token = json.getString("token");
            callback.onUser(user);
          }
        } catch (JSONException e) {
          callback.onError(e.getLocalizedMessage(), e.hashCode());
        }
        break;
      // Other codes leave the profile unchanged and report parse failures with the reply text
      // instead of the exception message.
      default:
        try {
          String gid = json.getString("gid");
          if (gid.equals("-1")) {
            callback.onError("This email is already in use. Use another one.", -1);
          } else {
            callback.onUser(user);
          }
        } catch (JSONException e) {
          callback.onError(json.toString(), e.hashCode());
        }
        break;
    }
  }
}
