package app.api;

import android.os.Handler;

import androidx.appcompat.widget.v_2;

import app.async.ResponseHandler;

import com.melmetro.app.App;

import http.ContentType;
import http.ContentTypeParser;
import http.NetworkClient;
import http.RequestBody;
import http.RequestBuilder;
import http.RequestHeaders;
import http.RequestHeadersBuilder;
import httputil.HttpUtil;

import java.util.regex.Pattern;

import network.NetworkCall;

/**
 * Static helpers that send JSON requests through the shared client; client and okClient must be
 * set before any request.
 */
public abstract class HttpClient {

    public static final ContentType JSON_MEDIA_TYPE;

    public static RequestHeaders client;

    public static NetworkClient okClient;

    public static Handler mainHandler;

    static {
        Pattern typePattern = ContentType.PATTERN;
        JSON_MEDIA_TYPE = ContentTypeParser.parse("application/json; charset=utf-8");
    }

    /**
     * Array responses use handler code 25, unlike object responses routed through execute with
     * code 24.
     */
    public static void getJsonArray(String url, JsonArrayListener callback) {
        RequestHeaders client = buildRequestClient();
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.headers(client);
        v_2 request = builder.build();
        NetworkClient okClient = HttpClient.okClient;
        NetworkCall call = new NetworkCall(okClient, request, false);
        call.enqueue(new ResponseHandler(25, callback));
    }

    public static void get(String url, JsonResponseListener callback) {
        RequestHeaders client = buildRequestClient();
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.headers(client);
        execute(builder.build(), callback);
    }

    public static void post(String url, String body, JsonResponseListener callback) {
        RequestHeaders client = buildRequestClient();
        RequestBody place = null;
        // A null body is sent as an empty JSON-typed body.
        if (null == body) {
            place = RequestBody.create("", JSON_MEDIA_TYPE);
        } else {
            place = RequestBody.create(body, JSON_MEDIA_TYPE);
        }
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.method("POST", place);
        builder.headers(client);
        HttpClient.execute(builder.build(), callback);
    }

    public static void put(String url, String body, JsonResponseListener callback) {
        RequestHeaders client = buildRequestClient();
        RequestBody place = null;
        if (null == body) {
            place = RequestBody.create("", JSON_MEDIA_TYPE);
        } else {
            place = RequestBody.create(body, JSON_MEDIA_TYPE);
        }
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.method("PUT", place);
        builder.headers(client);
        HttpClient.execute(builder.build(), callback);
    }

    public static void delete(String url, StringResponseHandler callback) {
        // DELETE is sent with an empty body
        RequestHeaders client = buildRequestClient();
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.headers(client);
        builder.method("DELETE", HttpUtil.EMPTY_REQUEST);
        HttpClient.execute(builder.build(), callback);
    }

    public static void execute(v_2 request, JsonResponseListener callback) {
        NetworkClient okClient = HttpClient.okClient;
        NetworkCall call = new NetworkCall(okClient, request, false);
        call.enqueue(new ResponseHandler(24, callback));
    }

    /**
     * Returns the headers for api requests, with the
     * authorization token added if one exists.
     *
     * @return request headers with the token, if any
     */
    public static RequestHeaders buildRequestClient() {
        RequestHeaders client = HttpClient.client;
        // The token must not be null; an empty token sends the base headers unchanged.
        if (App.account.token.length() <= 0) {
            // no authorization token
            return client;
        }
        // A copy of the shared headers is built so the token is not added to the shared instance.
        RequestHeadersBuilder builder = client.newBuilder();
        builder.add("Authorization", App.account.token);
        return builder.build();
    }
}
