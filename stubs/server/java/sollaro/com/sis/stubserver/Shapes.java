package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The JSON shapes the app parses, built from stored data. */
final class Shapes {
    private Shapes() {
    }

    static JSONObject userRow(Store.User u) {
        return Json.obj("id", u.id, "uname", u.uname, "email", u.email, "dp", u.dp, "cover", u.cover,
                "desc", u.desc, "points", String.valueOf(u.points), "veri", u.veri, "type", u.type,
                "name", u.fullName.isEmpty() ? u.uname : u.fullName);
    }

    /** {"row":{"count": the user's memes}}, the count the app shows as memes (followers come in "fc") */
    static JSONObject coll(Store store, Store.User u) {
        return Json.row(Json.obj("count", String.valueOf(store.memes.values().stream().filter(m -> m.uid.equals(u.id)).count())));
    }

    static List<Store.User> followers(Store store, Store.User u) {
        return store.users.values().stream().filter(x -> x.following.contains(u.id)).collect(java.util.stream.Collectors.toList());
    }

    /** The user and meme count, as login and profile answers carry them. */
    static JSONObject userItem(Store store, Store.User u) {
        return Json.obj("user", Json.row(userRow(u)), "user_info", Json.row(userRow(u)), "coll", coll(store, u));
    }

    static int commentCount(Store store, Store.Meme m) {
        return (int) store.comments.values().stream().filter(c -> c.mid == m.mid).count();
    }

    static JSONObject memeRow(Store store, Store.Meme m) {
        return Json.obj("mid", String.valueOf(m.mid), "url", m.url, "cap", m.cap, "category", m.category,
                "upvotes", String.valueOf(m.upvotes()), "downvotes", String.valueOf(m.downvotes()),
                "height", m.height, "width", m.width, "link", m.link, "tid", m.tid,
                "meme_points", String.valueOf(m.upvotes() - m.downvotes()), "uname", m.uid,
                "views", String.valueOf(m.views), "shares", String.valueOf(m.shares),
                "cc", String.valueOf(commentCount(store, m)), "gid", String.valueOf(m.gid),
                "date", Store.ago(m.date), "vid", String.valueOf(m.mid), "caption", m.cap);
    }

    /**
     * One feed item: memes, date, votes (how many voted), check (row: whether the viewer voted,
     * type: "1" up or "0" down), user_info, coll, ext, vs, adc, leaderboard_flags.
     */
    static JSONObject memeItem(Store store, Store.Meme m, Store.User viewer) {
        Store.User author = store.user(m.uid);
        Integer vote = viewer == null ? null : m.votes.get(viewer.id);
        String follow = viewer != null && viewer.following.contains(m.uid) ? "1" : "0";
        JSONObject memeRow = memeRow(store, m);
        return Json.obj(
                "memes", Json.row(memeRow),
                "video", Json.row(memeRow),
                "videos", Json.row(memeRow),
                "date", Json.row(Store.ago(m.date)),
                "votes", Json.row(String.valueOf(m.votes.size())),
                "check", Json.obj("row", vote == null ? "0" : "1", "type", vote == null ? "" : vote > 0 ? "1" : "0"),
                "user_info", Json.row(author == null ? Json.obj() : userRow(author)),
                "coll", author == null ? Json.row(Json.obj("count", "0")) : coll(store, author),
                "ext", Json.obj("follow", follow, "cc", String.valueOf(commentCount(store, m))),
                "vs", Json.obj("views", String.valueOf(m.views), "shares", String.valueOf(m.shares)),
                "adc", Json.row(Json.obj("adc", "0")),
                "fav", Json.row(viewer != null && m.favourites.contains(viewer.id) ? "1" : "0"),
                "leaderboard_flags", Json.obj("top_commented", "0", "top_shared", "0", "top_voted", "0"));
    }

    static JSONArray memeList(Store store, List<Store.Meme> memes, Store.User viewer) {
        JSONArray a = new JSONArray();
        for (Store.Meme m : memes) a.put(memeItem(store, m, viewer));
        return a;
    }

    /** A comment or reply item: {"com"|"reply":{"row":{...}},"date":{"row"},"user_info":{"row"},"coll":{"row"}}. */
    static JSONObject commentItem(Store store, Store.Comment c) {
        Store.User u = store.user(c.uid);
        // "hasReplies" is the reply count: the comment lists show "View <hasReplies> replies"
        long replies = store.comments.values().stream().filter(x -> x.parent == c.cid).count();
        JSONObject row = Json.obj("id", u == null ? "" : u.id, "cid", String.valueOf(c.parent == 0 ? c.cid : c.parent),
                "rid", String.valueOf(c.cid), "mid", String.valueOf(c.mid), "vid", String.valueOf(c.mid),
                "uname", u == null ? "" : u.uname, "veri", u == null ? "0" : u.veri,
                "hasReplies", String.valueOf(replies), "date", Store.ago(c.date), "dp", u == null ? "" : u.dp,
                "com", c.text, "reply", c.text, "comment", c.text, "by", c.uid,
                "likes", String.valueOf(c.votes.size()));
        return Json.obj(c.parent == 0 ? "com" : "reply", Json.row(row),
                "date", Json.row(Store.ago(c.date)),
                "user_info", Json.row(u == null ? Json.obj() : userRow(u)),
                "coll", u == null ? Json.row(Json.obj("count", "0")) : coll(store, u));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) return java.util.Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
