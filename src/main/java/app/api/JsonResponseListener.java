/*
 * Receives a JSON object response body, or an error message and code.
 */
package app.api;

import org.json.JSONObject;

public interface JsonResponseListener {

  void onError(String message, int errorCode);

  void onResponse(JSONObject json);
}
