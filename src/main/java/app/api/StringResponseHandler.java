/*
 * Converts a JSON object reply into a single success string or an error for a StringCallback. The
 * code passed at construction chooses which reply key is read and which failures are checked. The
 * calls in BookApi pass 3, 6 and 14, whose branches ignore the reply body. Transport errors pass
 * through unchanged for every code. Depending on the branch, parsing failures report either the
 * exception message or the whole reply text, together with the exception's hash code.
 */
package app.api;

import com.melmetro.app.App;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateParser;

public final class StringResponseHandler implements JsonResponseListener {

    private final int code;
    private final StringCallback callback;

    public StringResponseHandler(StringCallback callback, int code) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public final void onError(String message, int code) {
        // Every code forwards the message and code unchanged.
        switch (this.code) {
            case 0:
                callback.onError(message, code);
                break;
            case 1:
                callback.onError(message, code);
                break;
            case 2:
                callback.onError(message, code);
                break;
            case 3:
                callback.onError(message, code);
                break;
            case 4:
                callback.onError(message, code);
                break;
            case 5:
                callback.onError(message, code);
                break;
            case 6:
                callback.onError(message, code);
                break;
            case 7:
                callback.onError(message, code);
                break;
            case 8:
                callback.onError(message, code);
                break;
            case 9:
                callback.onError(message, code);
                break;
            case 10:
                callback.onError(message, code);
                break;
            case 11:
                callback.onError(message, code);
                break;
            case 12:
                callback.onError(message, code);
                break;
            case 13:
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
            // Codes 0, 1 and 9 check errorCode first and report the server's errorMsg; otherwise
            // they return lastId, rowCount or gid respectively.
            case 0:
                try {
                    if (json.has("errorCode")) {
                        int errorCode = json.getInt("errorCode");
                        callback.onError(json.getString("errorMsg"), errorCode);
                    } else {
                        callback.onSuccess(json.getString("lastId"));
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            case 1:
                try {
                    if (json.has("errorCode")) {
                        int errorCode = json.getInt("errorCode");
                        callback.onError(json.getString("errorMsg"), errorCode);
                    } else {
                        callback.onSuccess(json.getString("rowCount"));
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            // lastId is checked before errorCode, so a reply carrying both counts as success. A
            // reply with neither is reported as its own JSON text with code 100.
            case 2:
                try {
                    if (json.has("lastId")) {
                        callback.onSuccess(json.getString("lastId"));
                    } else if (json.has("errorCode")) {
                        int error = json.getInt("errorCode");
                        callback.onError(json.getString("errorMsg"), error);
                    } else {
                        String msg = json.toString();
                        callback.onError(msg, 100);
                    }
                } catch (JSONException e) {
                    callback.onError(json.toString(), e.hashCode());
                }
                break;
            // Codes 3, 5, 6 and the default succeed with a fixed string without reading the reply.
            case 3:
                callback.onSuccess("1");
                break;
            // Codes 4, 8 and 12 read one key without any errorCode check, so a server error reply
            // surfaces as a JSONException. Codes 4 and 12 then report the reply text, and code 8
            // reports the exception message.
            case 4:
                try {
                    callback.onSuccess(json.getString("lastId"));
                } catch (JSONException e) {
                    callback.onError(json.toString(), e.hashCode());
                }
                break;
            case 5:
                callback.onSuccess("done");
                break;
            case 6:
                callback.onSuccess("done");
                break;
            // A lastId of "0" means nothing was saved and becomes an error with code -1.
            case 7:
                try {
                    String lastId = json.getString("lastId");
                    if (lastId.equals("0")) {
                        callback.onError(
                                "We can't save this favorite. Try again or contact us.",
                                -1);
                    } else {
                        callback.onSuccess(lastId);
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            case 8:
                try {
                    callback.onSuccess(json.getString("rowCount"));
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            case 9:
                try {
                    if (json.has("errorCode")) {
                        int error = json.getInt("errorCode");
                        callback.onError(json.getString("errorMsg"), error);
                    } else {
                        callback.onSuccess(json.getString("gid"));
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            // Session fields are updated only for a gid other than "0", yet the gid goes to
            // onSuccess either way, so callers must check for "0" themselves. A key missing
            // partway leaves the earlier session fields already updated and reports the reply
            // text.
            case 10:
                try {
                    String lastId = json.getString("gid");
                    if (!lastId.equals("0")) {
                        App.session.name = json.getString("name");
                        App.session.avatar = json.getString("avatar");
                        App.session.verified = json.getInt("verified") == 1;
                        try {
                            // An unparseable dt_ad_free sets adFreeUntil to the current time.
                            App.session.adFreeUntil = DateParser.parse(json.getString("dt_ad_free"));
                        } catch (ParseException e) {
                            App.session.adFreeUntil = new Date();
                        }
                    }
                    callback.onSuccess(lastId);
                } catch (JSONException e) {
                    callback.onError(json.toString(), e.hashCode());
                }
                break;
            // Codes 11 and 13 treat gid "0" as not found and report it with code -1 and a fixed
            // message; code 13 phrases it as an unknown email.
            case 11:
                try {
                    String gid = json.getString("gid");
                    if (gid.equals("0")) {
                        callback.onError("gid == 0", -1);
                    } else {
                        callback.onSuccess(gid);
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            case 12:
                try {
                    callback.onSuccess(json.getString("url"));
                } catch (JSONException e) {
                    callback.onError(json.toString(), e.hashCode());
                }
                break;
            case 13:
                try {
                    String emailPass = json.getString("gid");
                    if (emailPass.equals("0")) {
                        callback.onError("No user found with this email", -1);
                    } else {
                        callback.onSuccess(emailPass);
                    }
                } catch (JSONException e) {
                    callback.onError(e.getLocalizedMessage(), e.hashCode());
                }
                break;
            // Any other code, including 14 from BookApi.reportUserSpam, succeeds with "1".
            default:
                callback.onSuccess("1");
                break;
        }
    }
}
