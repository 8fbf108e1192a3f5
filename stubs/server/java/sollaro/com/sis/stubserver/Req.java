// Stand-in server (stubs/server): one request as the handlers read it (path, parameters, uploaded files).
package sollaro.com.sis.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the handlers see it: the path after the base prefix, and every parameter the app
 * may send it in (query string, form body, JSON body, multipart text parts), plus uploaded files.
 */
final class Req {
    final String method;
    final String path;
    final byte[] body;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JSONObject json;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery());
        // some old calls append their parameters to the path with '&' and no '?' ("login.php&a=1&email=")
        String rawPath = ex.getRequestURI().getRawPath();
        if (rawPath.indexOf('&') >= 0) parseForm(rawPath.substring(rawPath.indexOf('&') + 1));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        } else if (type.startsWith("multipart/")) {
            Multipart.parse(body, type, params, files);
        } else if (text.trim().startsWith("{")) {
            try {
                json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!params.containsKey(k)) params.put(k, String.valueOf(json.get(k)));
                }
            } catch (Exception e) {
                json = null;
            }
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    String get(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A number the app sends as a double's text (e.g. "5.0"), as a whole number; fallback when absent or not a number. */
    int whole(String name, int fallback) {
        try {
            return (int) Double.parseDouble(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    boolean has(String name) {
        return params.containsKey(name) && !params.get(name).isEmpty();
    }

    /** The JSON object sent under {@code name} (as an object in a JSON body or as JSON text). */
    JSONObject obj(String name) {
        try {
            if (json != null && json.optJSONObject(name) != null) return json.optJSONObject(name);
            return new JSONObject(get(name));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
