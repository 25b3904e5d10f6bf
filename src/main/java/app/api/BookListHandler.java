/*
 * Receives a book list reply, stores its text in ApiCache under the relative path given as
 * cacheKey, then parses it with BookApi into the callback. Errors pass through unchanged whatever
 * the code.
 */
package app.api;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookListHandler implements JsonResponseListener, JsonArrayListener {

    private final int code;
    private final BookListCallback callback;
    private final String cacheKey;

    public BookListHandler(int code, BookListCallback callback, String cacheKey) {
        this.code = code;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onError(String message, int errorCode) {
        switch (this.code) {
            case 0:
                callback.onError(message, errorCode);
                break;
            default:
                callback.onError(message, errorCode);
                break;
        }
    }

    @Override
    public final void onResponse(JSONArray json) {
        // Caching happens before parsing, so a body that parses to onError is still cached. An
        // array body cached here fails the JSONObject parse in fetchBooks and is skipped there.
        String body = json.toString();
        ApiCache.putCache(cacheKey, body);
        BookApi.parseBookArray(json, callback);
    }

    @Override
    public final void onResponse(JSONObject json) {
        String body = json.toString();
        ApiCache.putCache(cacheKey, body);
        BookApi.parseBookList(json, callback);
    }
}
