package esdserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One call of an action, as the replacement server hands it to {@link Action#handle}. */
public final class Request {

    /** A file part of a multipart/form-data body. */
    public static final class FilePart {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        FilePart(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The action name, e.g. "Ajax_UserLogin". */
    public final String action;
    /** "GET" or "POST". */
    public final String method;
    /** The decrypted SendMsg as JSON; empty when the request has no (readable) SendMsg. */
    public final JSONObject msg;
    /** Every plain form field (query string, urlencoded body, multipart text parts), SendMsg included. */
    public final Map<String, String> fields;
    /** The multipart file parts by field name. */
    public final Map<String, FilePart> files;
    /** The server's whole data (the loaded data.json); actions read and change it. */
    public final JSONObject state;
    /** The server, for baseUrl() and the files it serves. */
    public final StubServer server;

    Request(String action, String method, JSONObject msg, Map<String, String> fields,
            Map<String, FilePart> files, JSONObject state, StubServer server) {
        this.action = action;
        this.method = method;
        this.msg = msg;
        this.fields = fields;
        this.files = files;
        this.state = state;
        this.server = server;
    }

    /** The user the request's User_ID and Guid name (a logged-in caller), or null. */
    public JSONObject user() throws JSONException {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("User_ID").equals(get("User_ID")) && u.optString("Guid").equals(get("Guid"))) {
                return u;
            }
        }
        return null;
    }

    /** A value of the decrypted message as text, else the form field of that name, else "". */
    public String get(String key) {
        if (msg.has(key) && !msg.isNull(key)) {
            return msg.optString(key, "");
        }
        String field = fields.get(key);
        return field == null ? "" : field;
    }
}
