/*
 * Builds OkHttp requests for the API and enqueues them asynchronously, so each method returns
 * before any response arrives. Each request gets its headers from buildRequestClient, which starts
 * from the shared base headers and adds the session token when one is set. The static client
 * headers and okClient must be assigned before any request is made, since both are dereferenced
 * without checks.
 */
package app.api;

import android.os.Handler;

import okhttp3.Request;

import app.async.ResponseHandler;

import com.melmetro.app.App;

import okhttp3.MediaType;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.internal.Util;

import java.util.regex.Pattern;


public abstract class HttpClient {

    public static final MediaType JSON_MEDIA_TYPE;

    public static Headers client;

    public static OkHttpClient okClient;

    public static Handler mainHandler;

    static {
        JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    }

    public static void getJsonArray(String url, JsonArrayListener callback) {
        Headers client = buildRequestClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Builder.headers replaces every header already on the builder, so headers set on it
        // earlier would be lost.
        builder.headers(client);
        Request request = builder.build();
        OkHttpClient okClient = HttpClient.okClient;
        Call call = okClient.newCall(request);
        // Unlike get, this enqueues directly instead of through execute, which is why it can take
        // a JsonArrayListener.
        call.enqueue(new ResponseHandler(25, callback));
    }

    public static void get(String url, JsonResponseListener callback) {
        Headers client = buildRequestClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(client);
        execute(builder.build(), callback);
    }

    public static void post(String url, String body, JsonResponseListener callback) {
        Headers client = buildRequestClient();
        RequestBody place = null;
        // A null body is sent as an empty JSON-typed body, since OkHttp requires a body for POST
        // and PUT.
        if (null == body) {
            place = RequestBody.create("", JSON_MEDIA_TYPE);
        } else {
            place = RequestBody.create(body, JSON_MEDIA_TYPE);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", place);
        builder.headers(client);
        HttpClient.execute(builder.build(), callback);
    }

    public static void put(String url, String body, JsonResponseListener callback) {
        Headers client = buildRequestClient();
        RequestBody place = null;
        if (null == body) {
            place = RequestBody.create("", JSON_MEDIA_TYPE);
        } else {
            place = RequestBody.create(body, JSON_MEDIA_TYPE);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("PUT", place);
        builder.headers(client);
        HttpClient.execute(builder.build(), callback);
    }

    public static void delete(String url, StringResponseHandler callback) {
        // DELETE is sent with an empty body
        Headers client = buildRequestClient();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(client);
        builder.method("DELETE", Util.EMPTY_REQUEST);
        HttpClient.execute(builder.build(), callback);
    }

    public static void execute(Request request, JsonResponseListener callback) {
        OkHttpClient okClient = HttpClient.okClient;
        Call call = okClient.newCall(request);
        call.enqueue(new ResponseHandler(24, callback));
    }

    /**
     * Returns the headers for api requests, with the
     * authorization token added if one exists.
     *
     * @return request headers with the token, if any
     */
    public static Headers buildRequestClient() {
        Headers client = HttpClient.client;
        // An empty token returns the shared headers as they are; App.session.token must not be
        // null, or length() throws.
        if (App.session.token.length() <= 0) {
            // no authorization token
            return client;
        }
        // Headers are immutable, so newBuilder works on a copy and the shared base never gains the
        // token. Because add appends, an Authorization header already in the base would be sent
        // alongside this one.
        Headers.Builder builder = client.newBuilder();
        builder.add("Authorization", App.session.token);
        return builder.build();
    }
}
