// Stand-in server (stubs/server): the meme feed's endpoints (posting, listing, votes, views, shares, reports, tips, blocks).
package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** The meme feed: posting, listing, votes, views, shares, favourites, reports, tips, blocks. */
final class FeedHandler {
    /** The feed's orderings, as maincat.php names them. */
    static final String[] ORDERS = {"Fresh", "Hot"};
    static final int PAGE = 10;

    private final StubServer server;
    private final Store store;

    FeedHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::memes, "memes2.php", "dank.php");
        server.add(routes, this::categories, "categories.php");
        server.add(routes, r -> Res.text(mainCategories().toString()), "maincat.php");
        server.add(routes, this::guest, "guest-apis");
        server.add(routes, this::post, "post2.php");
        server.add(routes, this::vote, "vote.php");
        server.add(routes, this::voteList, "vote_list.php");
        server.add(routes, this::view, "inc.php", "views.php");
        server.add(routes, this::share, "new_share.php");
        server.add(routes, this::favourite, "favourite.php", "add.php");
        server.add(routes, this::report, "report.php", "report_user.php");
        server.add(routes, this::tip, "sendmc.php");
        server.add(routes, this::awards, "award_list.php");
        server.add(routes, this::single, "single.php");
        server.add(routes, this::keywords, "keywords.php");
        server.add(routes, this::search, "search_memes.php");
        server.add(routes, this::block, "block.php");
    }

    /** Feed memes visible to the viewer: public posts, not from users they blocked. */
    List<Store.Meme> feed(Store.User viewer, String kind) {
        return store.memes.values().stream()
                .filter(m -> m.gid == 0 && m.kind.equals(kind))
                .filter(m -> viewer == null || !viewer.blocked.contains(m.uid))
                .collect(Collectors.toList());
    }

    private static int score(Store.Meme m) {
        return m.upvotes() - m.downvotes() + Math.min(m.views, 50) / 10;
    }

    private List<Store.Meme> select(Req r, Store.User viewer) {
        List<Store.Meme> list = feed(viewer, "meme");
        String tab = r.get("selectedtab", r.get("category", "All"));
        if (!tab.equalsIgnoreCase("All") && !tab.isEmpty()) {
            list = list.stream().filter(m -> m.category.equalsIgnoreCase(tab)).collect(Collectors.toList());
        } else if (r.has("catp")) {
            Set<String> wanted = Arrays.stream(r.get("catp").split("[,\\s]+")).map(String::toLowerCase).collect(Collectors.toSet());
            List<Store.Meme> chosen = list.stream().filter(m -> wanted.contains(m.category.toLowerCase())).collect(Collectors.toList());
            if (!chosen.isEmpty()) list = chosen;
        }
        // memes made from one template (the template screen's "View memes")
        if (r.has("tid")) list = list.stream().filter(m -> m.tid.equals(r.get("tid"))).collect(Collectors.toList());
        if ("Hot".equalsIgnoreCase(r.get("maincat"))) {
            list.sort(Comparator.comparingInt(FeedHandler::score).reversed().thenComparing(m -> -m.mid));
        } else {
            list.sort(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed());
        }
        return list;
    }

    private Res memes(Req r) {
        Store.User viewer = store.viewer(r);
        return Res.list(Shapes.memeList(store, Shapes.page(select(r, viewer), r.num("page", 1), PAGE), viewer));
    }

    /** The categories that stored memes carry: {"a":[{"cat":{"row":{"name","sel","img"}}}]}. */
    private JSONArray categoryList() {
        Set<String> names = new LinkedHashSet<>();
        for (Store.Meme m : store.memes.values()) if (!m.category.isEmpty() && m.gid == 0) names.add(m.category);
        JSONArray a = new JSONArray();
        for (String n : names) {
            String img = store.memes.values().stream().filter(m -> m.category.equals(n)).map(m -> m.url).findFirst().orElse("");
            a.put(Json.obj("cat", Json.row(Json.obj("name", n, "sel", "0", "active", "1", "img", img, "title", n))));
        }
        return a;
    }

    private Res categories(Req r) {
        store.viewer(r);
        return Res.list(categoryList());
    }

    private JSONArray mainCategories() {
        JSONArray a = new JSONArray();
        for (String o : ORDERS) a.put(Json.obj("main", Json.row(Json.obj("title", o))));
        return a;
    }

    /** guest-apis: {"f_name": memes|maincat|categories|..., "f_kwargs": {...}} for a visitor without account. */
    private Res guest(Req r) throws Exception {
        String f = r.get("f_name");
        JSONObject kwargs = r.obj("f_kwargs");
        Req inner = r;
        for (java.util.Iterator<String> it = kwargs.keys(); it.hasNext(); ) {
            String k = it.next();
            inner.params.put(k, kwargs.optString(k));
        }
        inner.params.remove("uname");
        inner.params.remove("token");
        switch (f) {
            case "newguest":
                return Res.json(Json.obj("a", new JSONArray(), "status", "success"));
            case "maincat":
                return Res.list(mainCategories());
            case "categories":
                return Res.list(categoryList());
            case "videos":
                return Res.list(Shapes.memeList(store, Shapes.page(feed(null, "video"), inner.num("page", 1), PAGE), null));
            default:
                return Res.list(Shapes.memeList(store, Shapes.page(select(inner, null), inner.num("page", 1), PAGE), null));
        }
    }

    /** post2.php: a meme uploaded before (newfile = its key) or sent here as the "file" part. */
    private Res post(Req r) {
        Store.User u = store.session(r);
        String url = server.uploads().urlFor(r, "file", r.get("newfile"));
        if (url == null) return Res.text(new JSONArray().put(Json.obj("success", "0", "msg", "The upload did not arrive")).toString());
        Store.Meme m = new Store.Meme();
        m.mid = store.nextId();
        m.uid = u.id;
        m.url = url;
        m.cap = r.get("caption");
        m.category = r.get("category");
        m.height = r.get("height", "1080");
        m.width = r.get("width", "1080");
        m.link = r.get("link");
        m.tid = r.get("tid", "0");
        m.pwid = r.get("pwid");
        m.kind = url.endsWith(".mp4") ? "video" : "meme";
        if (r.has("gid")) {
            Store.Group g = store.groups.get(r.num("gid", -1));
            if (g == null || !g.members.contains(u.id) || g.adminPosts && !g.admin.equals(u.id) && !g.mods.contains(u.id)) {
                return Res.text(new JSONArray().put(Json.obj("success", "0", "msg", "You can't post in this group")).toString());
            }
            m.gid = g.gid;
            m.kind = "chat";
        }
        store.memes.put(m.mid, m);
        return Res.text(new JSONArray().put(Json.obj("success", "1", "msg", "Your meme is posted!", "mid", String.valueOf(m.mid))).toString());
    }

    Store.Meme meme(Req r) {
        Store.Meme m = store.memes.get(r.num("mid", r.num("vid", -1)));
        if (m == null) throw new Refused("no such meme");
        return m;
    }

    /** type "1" up, anything else down; the same vote again takes it back. */
    private Res vote(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = meme(r);
        int v = "1".equals(r.get("type")) ? 1 : -1;
        Integer before = m.votes.get(u.id);
        if (before != null && before == v) {
            m.votes.remove(u.id);
        } else {
            m.votes.put(u.id, v);
            store.notify(m.uid, u.id, v > 0 ? "upvote" : "downvote", u.uname + (v > 0 ? " upvoted" : " downvoted") + " your meme", m.mid);
        }
        store.refreshPoints(m.uid);
        return Res.text("success");
    }

    /** Voters of a meme: {"a":[{"details":{"row":{"uname":id,"type"}},"user_info","coll"}]}; up=1 upvoters only, up=0 downvoters. */
    private Res voteList(Req r) {
        store.viewer(r);
        Store.Meme m = meme(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : m.votes.entrySet()) {
            if (r.has("up") && ("1".equals(r.get("up")) != e.getValue() > 0)) continue;
            Store.User voter = store.user(e.getKey());
            if (voter == null) continue;
            rows.add(Json.obj("details", Json.row(Json.obj("uname", voter.id, "type", e.getValue() > 0 ? "1" : "0")),
                    "user_info", Json.row(Shapes.userRow(voter)), "coll", Shapes.coll(store, voter)));
        }
        return Res.list(new JSONArray(Shapes.page(rows, r.num("page", 1), 20)));
    }

    private Res view(Req r) {
        Store.Meme m = store.memes.get(r.num("mid", r.num("vid", r.num("cid", -1))));
        if (m == null) throw new Refused("no such meme");
        store.viewer(r);
        m.views++;
        return Res.text("success");
    }

    private Res share(Req r) {
        store.session(r);
        Store.Meme m = meme(r);
        m.shares++;
        return Res.text("success");
    }

    /** Adds the meme to the caller's collection ("added"), or takes it out when it is there ("removed"). */
    private Res favourite(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = meme(r);
        if (!m.favourites.remove(u.id)) {
            m.favourites.add(u.id);
            return Res.text("added");
        }
        return Res.text("removed");
    }

    private Res report(Req r) {
        Store.User u = store.member(r);
        if (r.path.endsWith("report_user.php")) {
            Store.User who = store.user(r.get("mid")); // a user report names the user as mid (type 2)
            if (who != null) who.reports.add(u.id + ": " + r.get("desc"));
        } else if (r.has("mid") && store.memes.containsKey(r.num("mid", -1))) {
            store.memes.get(r.num("mid", -1)).reports.add(u.id + ": " + r.get("desc"));
        }
        return Res.text("success");
    }

    /** sendmc.php: the caller gives amt coins of their balance to the meme's author (uid). */
    private Res tip(Req r) {
        Store.User u = store.session(r);
        Store.User to = store.user(r.get("uid"));
        String error = store.tip(u, to, r.whole("amt", 0), r.num("mid", 0));
        return Res.text(error == null ? "success" : error);
    }

    /** Awards given to a meme (from the notices tips leave): {"a":[{"details":{"row":{by,amt}},"user_info","coll"}]}. */
    private Res awards(Req r) {
        store.viewer(r);
        int mid = r.num("mid", -1);
        List<JSONObject> a = new ArrayList<>();
        for (Store.Notice n : store.notices) {
            if (!"award".equals(n.type) || n.mid != mid) continue;
            Store.User from = store.user(n.from);
            if (from == null) continue;
            a.add(Json.obj("details", Json.row(Json.obj("by", from.id, "amt", String.valueOf(n.amount), "date", Store.ago(n.date))),
                    "user_info", Json.row(Shapes.userRow(from)), "coll", Shapes.coll(store, from)));
        }
        return Res.list(new JSONArray(Shapes.page(a, r.num("page", 1), 20)));
    }

    private Res single(Req r) {
        Store.User viewer = store.viewer(r);
        Store.Meme m = meme(r);
        return Res.list(new JSONArray().put(Shapes.memeItem(store, m, viewer)));
    }

    /**
     * Words used in categories and caption hashtags, each with the newest meme using it:
     * {"a":[{"words":{"row":{word,img,description,link,done}}}]}; done is "1" once the viewer voted on that meme.
     */
    private Res keywords(Req r) {
        Store.User viewer = store.viewer(r);
        Map<String, Store.Meme> words = new java.util.LinkedHashMap<>();
        List<Store.Meme> newest = feed(viewer, "meme");
        newest.sort(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed());
        for (Store.Meme m : newest) {
            if (!m.category.isEmpty()) words.putIfAbsent(m.category, m);
            for (String w : m.cap.split("\\s+")) if (w.startsWith("#") && w.length() > 1) words.putIfAbsent(w.substring(1), m);
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Store.Meme> e : words.entrySet()) {
            Store.Meme m = e.getValue();
            boolean done = viewer != null && m.votes.containsKey(viewer.id);
            a.put(Json.obj("words", Json.row(Json.obj("word", e.getKey(), "img", m.url, "description", m.cap,
                    "link", String.valueOf(m.mid), "done", done ? "1" : "0"))));
        }
        return Res.list(a);
    }

    /** Memes whose caption or category holds the search text, and users whose name does. */
    private Res search(Req r) {
        Store.User viewer = store.viewer(r);
        String q = r.get("search").toLowerCase();
        List<Store.Meme> hits = feed(viewer, "meme").stream()
                .filter(m -> m.cap.toLowerCase().contains(q) || m.category.toLowerCase().contains(q))
                .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed())
                .collect(Collectors.toList());
        JSONArray a = Shapes.memeList(store, Shapes.page(hits, r.num("page", 1), PAGE), viewer);
        JSONArray users = new JSONArray();
        for (Store.User u : store.users.values()) {
            if (!q.isEmpty() && u.uname.toLowerCase().contains(q)) users.put(Json.obj("user", Json.row(Shapes.userRow(u)), "coll", Shapes.coll(store, u)));
        }
        return Res.json(Json.obj("a", a, "users", users));
    }

    /** block.php: id is the user to block, or unblock when already blocked; the answer is shown to the user. */
    private Res block(Req r) {
        Store.User u = store.member(r);
        Store.User other = store.user(r.get("id"));
        if (other == null || other == u) return Res.text("fail");
        if (!u.blocked.remove(other.id)) {
            u.blocked.add(other.id);
            u.following.remove(other.id);
            return Res.text("User blocked! You won't see their posts any more.");
        }
        return Res.text("User unblocked!");
    }
}
