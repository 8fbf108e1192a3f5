package sollaro.com.sis.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Files: the S3 stand-in ({@code PUT s3/<bucket>/<key>}, S3 multipart uploads, a form POST to
 * the same path) and files sent in multipart form posts. The app names media by a path that it
 * puts after its media root (Constant, and the imglink/dplink/vidlink values of the version
 * answer, which point at {@code media/}): answers carry that path, "bucket/key" or "uploads/...",
 * and {@code GET media/<path>} serves the file.
 */
final class UploadsHandler {
    private final StubServer server;
    private final Store store;
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();

    UploadsHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::s3, "s3");
        server.add(routes, this::media, "media");
        server.add(routes, this::templateImage, "timg.php");
    }

    private static String after(String path, String segment) {
        int i = path.indexOf("/" + segment + "/");
        return i < 0 ? null : path.substring(i + segment.length() + 2);
    }

    private static String query(Req r, String name) {
        return r.params.get(name);
    }

    private Res s3(Req r) {
        String key = after(r.path, "s3");
        if (key == null || key.isEmpty()) return Res.status(400, "no key");
        switch (r.method) {
            case "PUT":
                if (query(r, "uploadId") != null) {
                    // Part ETags here are "part-" plus the part number rather than S3's MD5, and
                    // part sizes go unchecked, where S3 refuses any part under 5 MiB except the
                    // last.
                    parts.computeIfAbsent(query(r, "uploadId"), k -> new TreeMap<>()).put(r.num("partNumber", 1), r.body);
                    return Res.text("").header("ETag", "\"part-" + r.get("partNumber") + "\"");
                }
                store.files.put(key, r.body);
                // This ETag is the hex of Arrays.hashCode of the body, not the MD5 that S3 returns
                // for a single PUT.
                return Res.text("").header("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"");
            case "POST":
                if (query(r, "uploads") != null) {
                    String id = "upload-" + store.nextId();
                    parts.put(id, new TreeMap<>());
                    return Res.bytes(("<InitiateMultipartUploadResult><Bucket>" + key.split("/")[0] + "</Bucket><Key>"
                            + key.substring(key.indexOf('/') + 1) + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>")
                            .getBytes(StandardCharsets.UTF_8), "application/xml");
                }
                if (query(r, "uploadId") != null) {
                    // Unlike S3, the part list in the request body is neither read nor checked:
                    // every part kept for the upload id is joined in part-number order.
                    TreeMap<Integer, byte[]> p = parts.remove(query(r, "uploadId"));
                    if (p == null) return Res.status(404, "NoSuchUpload");
                    java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                    for (byte[] b : p.values()) all.write(b, 0, b.length);
                    store.files.put(key, all.toByteArray());
                    return Res.bytes(("<CompleteMultipartUploadResult><Key>" + key + "</Key><ETag>\"done\"</ETag></CompleteMultipartUploadResult>")
                            .getBytes(StandardCharsets.UTF_8), "application/xml");
                }
                byte[] file = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
                store.files.put(key, file);
                return Res.text("success");
            case "DELETE":
                store.files.remove(key);
                return Res.status(204, "");
            default:
                return serve(key);
        }
    }

    private Res media(Req r) {
        String path = after(r.path, "media");
        return serve(path == null ? "" : stored(path));
    }

    /** timg.php?tid=: the image of the meme or template with that id. */
    private Res templateImage(Req r) {
        Store.Meme m = store.memes.get(r.num("tid", -1));
        return m == null ? Res.status(404, "NoSuchKey") : serve(stored(m.url));
    }

    /** The stored key for a path: the same key, or one that ends in "/" + path. */
    private String stored(String path) {
        if (store.files.containsKey(path)) return path;
        for (String k : store.files.keySet()) if (k.endsWith("/" + path)) return k;
        return null;
    }

    /** The stored file of a media path (a meme's url), or 404. */
    Res file(String path) {
        return serve(stored(path));
    }

    private Res serve(String key) {
        byte[] b = key == null ? null : store.files.get(key);
        // A missing key gets a plain-text 404 here, where S3 sends an XML error document.
        if (b == null) return Res.status(404, "NoSuchKey");
        String type = key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".png") ? "image/png" : key.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return Res.bytes(b, type);
    }

    /** Keeps a file part of a multipart post and gives its media path. */
    String keep(byte[] data, String name) {
        String key = "uploads/" + store.nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(key, data);
        return key;
    }

    /**
     * The media path of a file that came with this request (part {@code part}), or of one uploaded
     * before under the key {@code key} (the S3 stand-in); null when neither is there.
     */
    String urlFor(Req r, String part, String key) {
        if (r.files.containsKey(part)) return keep(r.files.get(part), r.get(part, "file.jpg"));
        if (key == null || key.isEmpty()) return null;
        return stored(key);
    }

    /** The media root the app puts before media paths. */
    String mediaRoot() {
        return server.url() + "media/";
    }
}
