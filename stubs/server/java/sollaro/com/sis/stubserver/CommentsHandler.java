package sollaro.com.sis.stubserver;

import org.json.JSONArray;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Comments and replies on memes and videos (a video's vid is its mid here), and user tags. */
final class CommentsHandler {
    static final int PAGE = 20;

    private final StubServer server;
    private final Store store;

    CommentsHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::comment, "comment.php", "comments.php", "vidcom.php");
        server.add(routes, this::reply, "reply.php", "vid_reply.php");
        server.add(routes, this::list, "get_comments.php", "getvidcom.php");
        server.add(routes, this::one, "get_one_comment.php", "get_onevid_comment.php");
        server.add(routes, this::replies, "get_replies.php", "get_vidreplies.php");
        server.add(routes, this::edit, "edit_comment.php", "edit_vidcom.php");
        server.add(routes, this::delete, "delete_comment.php", "delvidcom.php");
        server.add(routes, this::deleteReply, "del_reply.php", "del_vid_reply.php");
        server.add(routes, this::tags, "tags.php");
    }

    private int memeId(Req r) {
        int mid = r.num("mid", r.num("vid", -1));
        if (!store.memes.containsKey(mid)) throw new Refused("no such meme");
        return mid;
    }

    private Res comment(Req r) {
        Store.User u = store.session(r);
        int mid = memeId(r);
        String text = r.get("com").trim();
        if (text.isEmpty()) return Res.text("fail");
        Store.Comment c = new Store.Comment();
        c.cid = store.nextId();
        c.mid = mid;
        c.uid = u.id;
        c.text = text;
        store.comments.put(c.cid, c);
        Store.Notice n = store.notify(store.memes.get(mid).uid, u.id, "comment", u.uname + " commented: " + text, mid);
        if (n != null) n.cid = c.cid;
        return Res.text("success");
    }

    private Res reply(Req r) {
        Store.User u = store.session(r);
        Store.Comment parent = store.comments.get(r.num("cid", -1));
        String text = r.get("reply", r.get("com")).trim();
        if (parent == null || text.isEmpty()) return Res.text("fail");
        if (parent.parent != 0) parent = store.comments.get(parent.parent);
        Store.Comment c = new Store.Comment();
        c.cid = store.nextId();
        c.mid = parent.mid;
        c.parent = parent.cid;
        c.uid = u.id;
        c.text = text;
        store.comments.put(c.cid, c);
        Store.Notice n = store.notify(parent.uid, u.id, "reply", u.uname + " replied: " + text, parent.mid);
        if (n != null) n.cid = c.cid;
        return Res.text("success");
    }

    private JSONArray items(List<Store.Comment> list, int page) {
        JSONArray a = new JSONArray();
        for (Store.Comment c : Shapes.page(list, page, PAGE)) a.put(Shapes.commentItem(store, c));
        return a;
    }

    /** Top-level comments of a meme, newest first, without those of users the viewer blocked. */
    private Res list(Req r) {
        Store.User viewer = store.viewer(r);
        int mid = memeId(r);
        List<Store.Comment> list = store.comments.values().stream()
                .filter(c -> c.mid == mid && c.parent == 0)
                .filter(c -> viewer == null || !viewer.blocked.contains(c.uid))
                .sorted(Comparator.comparingInt((Store.Comment c) -> c.cid).reversed())
                .collect(Collectors.toList());
        return Res.list(items(list, r.num("page", 1)));
    }

    /** One comment (opened from a notice) by its cid. */
    private Res one(Req r) {
        store.viewer(r);
        Store.Comment c = store.comments.get(r.num("cid", r.num("vcid", -1)));
        JSONArray a = new JSONArray();
        if (c != null && r.num("page", 1) <= 1) a.put(Shapes.commentItem(store, c));
        return Res.list(a);
    }

    private Res replies(Req r) {
        store.viewer(r);
        int cid = r.num("cid", -1);
        List<Store.Comment> list = store.comments.values().stream()
                .filter(c -> c.parent == cid)
                .sorted(Comparator.comparingInt(c -> c.cid))
                .collect(Collectors.toList());
        return Res.list(items(list, r.num("page", 1)));
    }

    /**
     * The caller's own comment: by rid/cid when sent (the video screens send a comment's id as
     * vid; ids never clash across kinds), else by meme and old text.
     */
    private Store.Comment own(Req r, Store.User u, String text) {
        int id = r.num("rid", r.num("cid", r.num("vid", -1)));
        Store.Comment byId = store.comments.get(id);
        if (byId != null) return byId.uid.equals(u.id) ? byId : null;
        int mid = r.num("mid", r.num("vid", -1));
        return store.comments.values().stream()
                .filter(c -> c.mid == mid && c.uid.equals(u.id) && c.text.equals(text))
                .reduce((a, b) -> b).orElse(null);
    }

    private Res edit(Req r) {
        Store.User u = store.session(r);
        Store.Comment c = own(r, u, r.get("com"));
        if (c == null || r.get("edited").trim().isEmpty()) return Res.text("0");
        c.text = r.get("edited").trim();
        return Res.text("1");
    }

    private Res delete(Req r) {
        Store.User u = store.session(r);
        Store.Comment c = own(r, u, r.get("com"));
        if (c == null) return Res.text("0");
        store.comments.values().removeIf(x -> x.parent == c.cid);
        store.comments.remove(c.cid);
        return Res.text("1");
    }

    private Res deleteReply(Req r) {
        Store.User u = store.session(r);
        Store.Comment c = store.comments.get(r.num("cid", r.num("rid", -1)));
        if (c != null && c.parent == 0) {
            String text = r.get("reply", r.get("com"));
            c = store.comments.values().stream().filter(x -> x.parent == r.num("cid", -1) && x.uid.equals(u.id) && x.text.equals(text))
                    .findFirst().orElse(null);
        }
        if (c == null || !c.uid.equals(u.id)) return Res.text("0");
        store.comments.remove(c.cid);
        return Res.text("1");
    }

    /** Users whose name starts with the text after "@": {"a":[{"row":{uname,dp,veri},"user":{"row"},...}]}. */
    private Res tags(Req r) {
        store.viewer(r);
        String q = r.get("search", r.get("text")).replace("@", "").toLowerCase();
        JSONArray a = new JSONArray();
        for (Store.User u : store.users.values()) {
            if (!u.uname.toLowerCase().startsWith(q)) continue;
            a.put(Json.obj("row", Shapes.userRow(u), "user", Json.row(Shapes.userRow(u)), "users", Json.row(Shapes.userRow(u)), "user_info", Json.row(Shapes.userRow(u)),
                    "uname", u.uname, "dp", u.dp, "veri", u.veri));
            if (a.length() >= 10) break;
        }
        return Res.list(a);
    }
}
