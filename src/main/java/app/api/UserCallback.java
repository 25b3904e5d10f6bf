/*
 * Receives the profile passed on by UserJsonHandler, or an error with code.
 */
package app.api;

public interface UserCallback {

  void onUser(app.model.ProfileData user);

  void onError(String message, int hash);
}
