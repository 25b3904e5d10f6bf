/*
 * Receives one result string from StringResponseHandler, or an error with code.
 */
package app.api;

public interface StringCallback {

    void onSuccess(String message);

    void onError(String message, int hash);
}
