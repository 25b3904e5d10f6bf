/*
 * Turns a JSON object reply into a BookList for the callback without touching ApiCache. A reply
 * with errorCode is reported through onError with the server's errorMsg. Otherwise each entry in
 * books is parsed with BookApi.parseBookSummary and the pages count is attached. The code-0 branch
 * and the branch for every other code do the same work, and both branches of onError forward the
 * error unchanged.
 */
package app.api;

import model.BookList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.delegate.PageLoadCallback;

public final class BookPageHandler implements JsonResponseListener {

    private final int code;
    private final BookListCallback callback;

    public BookPageHandler(int code, PageLoadCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public final void onError(String message, int hash) {
        switch (this.code) {
            case 0:
                callback.onError(message, hash);
                break;
            default:
                callback.onError(message, hash);
                break;
        }
    }

    @Override
    public final void onResponse(JSONObject obj) {
        switch (this.code) {
            case 0:
                try {

                    // The error check runs before books is read, because an error reply with no
                    // books array would otherwise surface as a JSONException message instead of
                    // errorMsg.
                    if (obj.has("errorCode")) {
                        int code = obj.getInt("errorCode");
                        callback.onError(obj.getString("errorMsg"), code);
                        ;
                        return;
                    }

                    BookList books = new BookList();

                    JSONArray json = obj.getJSONArray("books");
                    for (int i = 0; i < json.length(); ++i) {
                        books.add(BookApi.parseBookSummary(json.getJSONObject(i)));
                    }
                    // A missing pages count fails the whole reply even after every book parsed, so
                    // this branch never calls onBookList with a partial list.
                    books.pages = obj.getInt("pages");
                    callback.onBookList(books);

                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            default:
                try {
                    if (obj.has("errorCode")) {
                        int errorCode = obj.getInt("errorCode");
                        callback.onError(obj.getString("errorMsg"), errorCode);
                        return;
                    }
                    BookList books2 = new BookList();

                    JSONArray books3 = obj.getJSONArray("books");
                    for (int i = 0; i < books3.length(); ++i) {
                        books2.add(BookApi.parseBookSummary(books3.getJSONObject(i)));
                    }

                    books2.pages = obj.getInt("pages");
                    callback.onBookList(books2);

                    break;
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
        }
    }
}
