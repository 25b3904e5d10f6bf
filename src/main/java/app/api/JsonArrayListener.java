/*
 * Receives a JSON array response body, or an error message and code.
 */
package app.api;

import org.json.JSONArray;

public interface JsonArrayListener {

  void onError(String message, int errorCode);

  void onResponse(JSONArray array);
}
