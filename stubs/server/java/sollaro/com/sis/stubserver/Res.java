package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** An answer: a status code, a content type and the body. */
final class Res {
    final int status;
    final String type;
    final byte[] body;
    final java.util.Map<String, String> headers = new java.util.HashMap<>();

    private Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Res text(String s) {
        return new Res(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Res json(JSONObject o) {
        return new Res(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The usual list answer: {"a":[...]}, and {"a":null} when the list is empty (the app checks for that text). */
    static Res list(JSONArray a) {
        return json(Json.obj("a", a.length() == 0 ? JSONObject.NULL : a));
    }

    /** A bare JSON array. */
    static Res array(JSONArray a) {
        return new Res(200, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res bytes(byte[] b, String type) {
        return new Res(200, type, b);
    }

    Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static Res status(int status, String text) {
        return new Res(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
