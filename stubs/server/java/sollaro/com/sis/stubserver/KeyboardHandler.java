// Stand-in server (stubs/server): the keyboard's endpoints (its memes, categories, suggestions, selfies, copy-pastas).
package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The keyboard's memes (by category, search, favourites, the ones the user saved or sent),
 * its categories and suggestions, selfies for face swaps, and copy-pasta texts.
 */
final class KeyboardHandler {
    private final StubServer server;
    private final Store store;
    private final Map<Integer, JSONObject> copyPastas = new java.util.LinkedHashMap<>();

    KeyboardHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::memes, "keymeme_3.php");
        server.add(routes, this::send, "keysend.php");
        server.add(routes, this::suggestions, "keysug.php");
        server.add(routes, this::categories, "Keycat");
        server.add(routes, this::save, "savetokey.php");
        server.add(routes, this::saveSelfie, "selfie.php");
        server.add(routes, this::registerSelfie, "saveselfie.php");
        server.add(routes, this::selfies, "get_selfie.php");
        server.add(routes, this::deleteSelfie, "del_selfie.php");
        server.add(routes, this::faceSwap, "img");
        server.add(routes, this::copyPastaList, "New-New-CopyPasta-Getter");
        server.add(routes, this::copyPastaSent, "CopyPasta-Send");
    }

    /** Seconds since the epoch of the newest public meme: the keyboard refetches its categories when it grows. */
    static long lastCategoryChange(Store store) {
        return store.memes.values().stream().filter(m -> m.gid == 0 && !m.category.isEmpty())
                .mapToLong(m -> m.date / 1000).max().orElse(0);
    }

    private Res memes(Req r) {
        Store.User u = store.viewer(r);
        String cat = r.get("cat");
        String search = r.get("search", r.get("term")).toLowerCase();
        List<Store.Meme> list;
        if (u != null && "Favourites".equalsIgnoreCase(cat)) {
            list = store.memes.values().stream().filter(m -> m.favourites.contains(u.id)).collect(Collectors.toList());
        } else if (u != null && "Frequent".equalsIgnoreCase(cat)) {
            list = store.memes.values().stream()
                    .filter(m -> m.keySends.contains(u.id) || "keymeme".equals(m.kind) && m.uid.equals(u.id))
                    .collect(Collectors.toList());
        } else {
            list = store.memes.values().stream()
                    .filter(m -> m.gid == 0 && "meme".equals(m.kind))
                    .filter(m -> cat.isEmpty() || "Top".equalsIgnoreCase(cat) || m.category.equalsIgnoreCase(cat))
                    .filter(m -> search.isEmpty() || m.cap.toLowerCase().contains(search) || m.category.toLowerCase().contains(search))
                    .collect(Collectors.toList());
        }
        list.sort(Comparator.comparingInt((Store.Meme m) -> m.keySends.size()).thenComparingInt(m -> m.mid).reversed());
        return Res.list(Shapes.memeList(store, Shapes.page(list, r.num("page", 1), 24), u));
    }

    private Res send(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = store.memes.get(r.num("mid", -1));
        if (m == null) return Res.text("fail");
        m.keySends.add(u.id);
        m.shares++;
        return Res.text("success");
    }

    /** Terms from meme categories and caption words: {"a":[{"sug":{"row":{"term"}}}]}. */
    private Res suggestions(Req r) {
        store.viewer(r);
        Set<String> terms = new LinkedHashSet<>();
        for (Store.Meme m : store.memes.values()) {
            if (m.gid != 0) continue;
            if (!m.category.isEmpty()) terms.add(m.category);
            for (String w : m.cap.split("\\s+")) if (w.length() > 2) terms.add(w.replace("#", ""));
        }
        JSONArray a = new JSONArray();
        for (String t : terms) a.put(Json.obj("sug", Json.row(Json.obj("term", t))));
        return Res.list(a);
    }

    /** [{"identity","name"}] for every category public memes carry. */
    private Res categories(Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (Store.Meme m : store.memes.values()) if (m.gid == 0 && !m.category.isEmpty()) names.add(m.category);
        JSONArray a = new JSONArray();
        for (String n : names) a.put(Json.obj("identity", n, "name", n));
        return Res.array(a);
    }

    /** savetokey.php: an image for the caller's keyboard ("file" part or newfile key). */
    private Res save(Req r) {
        Store.User u = store.session(r);
        String url = server.uploads().urlFor(r, "file", r.get("newfile"));
        if (url == null) return Res.text("fail");
        Store.Meme m = new Store.Meme();
        m.mid = store.nextId();
        m.uid = u.id;
        m.url = url;
        m.kind = "keymeme";
        m.height = r.get("height", "1080");
        m.width = r.get("width", "1080");
        store.memes.put(m.mid, m);
        // the editor shows the text between the first quote and the first '.', less 6 characters
        return Res.text("\"Saved!Meme saved to your keyboard.\"");
    }

    /** saveselfie.php: a selfie uploaded to the bucket before (newfile); answers [{"success","msg"}]. */
    private Res registerSelfie(Req r) {
        boolean ok = storeSelfie(r);
        return Res.text(new JSONArray().put(Json.obj("success", ok ? "1" : "0",
                "msg", ok ? "Selfie saved! Your face is ready for face swaps." : "The selfie did not arrive")).toString());
    }

    private Res saveSelfie(Req r) {
        // TakeSelfieActivity shows the text between the first quote and '!', less 6 characters, plus '!'
        return storeSelfie(r) ? Res.text("\"Selfie Saved!\"") : Res.text("fail");
    }

    private boolean storeSelfie(Req r) {
        Store.User u = store.session(r);
        String url = server.uploads().urlFor(r, "file", r.get("newfile"));
        if (url == null) return false;
        Store.Meme m = new Store.Meme();
        m.mid = store.nextId();
        m.uid = u.id;
        m.url = url;
        m.kind = "selfie";
        m.height = r.get("height", "1080");
        m.width = r.get("width", "1080");
        store.memes.put(m.mid, m);
        return true;
    }

    private Res selfies(Req r) {
        Store.User u = store.session(r);
        JSONArray a = new JSONArray();
        store.memes.values().stream().filter(m -> "selfie".equals(m.kind) && m.uid.equals(u.id))
                .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed())
                .forEach(m -> a.put(Json.obj("selfie", Json.row(Json.obj("sid", String.valueOf(m.mid), "url", m.url, "height", m.height, "width", m.width)))));
        return Res.list(a);
    }

    /**
     * img/<sid>/<mid>/: the meme with the face of the selfie sid swapped in. There is no face model
     * here, so the meme's own picture comes back; an unknown selfie or meme gets 404.
     */
    private Res faceSwap(Req r) {
        String[] ids = r.path.substring(r.path.indexOf("img/") + 4).split("/");
        Store.Meme selfie = ids.length < 2 ? null : store.memes.get(Integer.valueOf(ids[0].replaceAll("\\D", "0")));
        Store.Meme meme = ids.length < 2 ? null : store.memes.get(Integer.valueOf(ids[1].replaceAll("\\D", "0")));
        if (selfie == null || !"selfie".equals(selfie.kind) || meme == null) return Res.status(404, "no face to swap");
        return server.uploads().file(meme.url);
    }

    private Res deleteSelfie(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = store.memes.get(r.num("sid", -1));
        if (m == null || !"selfie".equals(m.kind) || !m.uid.equals(u.id)) return Res.text("fail");
        store.memes.remove(m.mid);
        return Res.text("success");
    }

    /** [{"id","text"}] of the copy-pasta texts kept, most sent first. */
    private Res copyPastaList(Req r) {
        List<JSONObject> list = copyPastas.values().stream()
                .sorted(Comparator.comparingInt((JSONObject o) -> o.optInt("sent")).reversed()).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (JSONObject o : Shapes.page(list, r.num("page", 1), 20)) a.put(Json.obj("id", o.optString("id"), "text", o.optString("text")));
        return Res.array(a);
    }

    int addCopyPasta(String text) {
        int id = store.nextId();
        copyPastas.put(id, Json.obj("id", String.valueOf(id), "text", text, "sent", 0));
        return id;
    }

    /** CopyPasta-Send: token signed with the "cpsend" secret, claims cpid (and the text when new) and user_id. */
    private Res copyPastaSent(Req r) throws Exception {
        Jwt t = server.keys.signed(r, "cpsend");
        int id = t.claims.optInt("cpid", -1);
        JSONObject o = copyPastas.get(id);
        if (o == null) {
            if (!t.claims.has("text")) return Res.text("fail");
            o = Json.obj("id", String.valueOf(id), "text", t.claim("text"), "sent", 0);
            copyPastas.put(id, o);
        }
        o.put("sent", o.optInt("sent") + 1);
        return Res.text("success");
    }
}
