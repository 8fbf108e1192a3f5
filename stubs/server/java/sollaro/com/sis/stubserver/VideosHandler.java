package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Videos (memes whose file is an .mp4): the feed, a user's videos, votes, views, shares, tips, "not interested". */
final class VideosHandler {
    private final StubServer server;
    private final Store store;

    VideosHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::videos, "videos.php");
        server.add(routes, this::vote, "vidvote.php");
        server.add(routes, this::voters, "vid_votelist.php");
        server.add(routes, this::view, "vidviews.php");
        server.add(routes, this::share, "vidshares.php");
        server.add(routes, this::report, "reportvid.php");
        server.add(routes, this::tip, "sendvideomc.php");
        server.add(routes, this::notInterested, "No-Interest");
        server.add(routes, this::watermark, "addWM-Fast");
    }

    private Store.Meme video(Req r) {
        Store.Meme m = store.memes.get(r.num("vid", r.num("mid", -1)));
        if (m == null || !"video".equals(m.kind)) throw new Refused("no such video");
        return m;
    }

    /**
     * type 2 with id, or type 1 with a user's id: that user's videos; type 1 with a video's id
     * (a link or push): that video, then the feed; else the feed, without those the viewer set aside.
     */
    private Res videos(Req r) {
        Store.User viewer = store.viewer(r);
        List<Store.Meme> list;
        Store.Meme asked = "1".equals(r.get("type")) ? store.memes.get(r.num("id", -1)) : null;
        if (r.has("id") && ("2".equals(r.get("type")) || "1".equals(r.get("type")) && asked == null)) {
            Store.User owner = store.user(r.get("id"));
            list = store.memes.values().stream().filter(m -> "video".equals(m.kind) && owner != null && m.uid.equals(owner.id))
                    .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed()).collect(Collectors.toList());
        } else {
            list = server.feed().feed(viewer, "video").stream()
                    .filter(m -> viewer == null || !viewer.notInterested.contains(m.mid))
                    .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed()).collect(Collectors.toList());
            if (asked != null && "video".equals(asked.kind)) {
                list.remove(asked);
                list.add(0, asked);
            }
        }
        return Res.list(Shapes.memeList(store, Shapes.page(list, r.num("page", 1), FeedHandler.PAGE), viewer));
    }

    private Res vote(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = video(r);
        int v = "1".equals(r.get("type")) ? 1 : -1;
        Integer before = m.votes.get(u.id);
        if (before != null && before == v) m.votes.remove(u.id);
        else m.votes.put(u.id, v);
        store.refreshPoints(m.uid);
        return Res.text("success");
    }

    private Res voters(Req r) {
        store.viewer(r);
        Store.Meme m = video(r);
        List<JSONObject> a = new ArrayList<>();
        for (Map.Entry<String, Integer> e : m.votes.entrySet()) {
            if (r.has("up") && ("1".equals(r.get("up")) != e.getValue() > 0)) continue;
            Store.User voter = store.user(e.getKey());
            if (voter == null) continue;
            a.add(Json.obj("details", Json.row(Json.obj("uname", voter.id, "type", e.getValue() > 0 ? "1" : "0")),
                    "user_info", Json.row(Shapes.userRow(voter)), "coll", Shapes.coll(store, voter)));
        }
        return Res.list(new JSONArray(Shapes.page(a, r.num("page", 1), 20)));
    }

    private Res view(Req r) {
        store.viewer(r);
        Store.Meme m = video(r);
        m.views++;
        return Res.text("success");
    }

    private Res share(Req r) {
        store.session(r);
        video(r).shares++;
        return Res.text("success");
    }

    private Res report(Req r) {
        Store.User u = store.session(r);
        video(r).reports.add(u.id + ": " + r.get("desc"));
        return Res.text("success");
    }

    private Res tip(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = video(r);
        Store.User to = store.user(r.get("uid", m.uid));
        String error = store.tip(u, to, r.whole("amt", 0), m.mid);
        return Res.text(error == null ? "success" : error);
    }

    /** The key request for "no_interest" (RS256), or the signed claims uid and vid (HS256). */
    private Res notInterested(Req r) {
        if (Keys.isKeyRequest(r)) return server.keys.issue(r);
        Jwt t = server.keys.signed(r, "no_interest");
        Store.User u = store.user(t.claim("uid"));
        Store.Meme m = store.memes.get(t.claims.optInt("vid", -1));
        if (u == null || m == null) return Res.json(Json.obj("status", "fail"));
        u.notInterested.add(m.mid);
        return Res.json(Json.obj("status", "success"));
    }

    /**
     * addWM-Fast: {"id","url"} -> {"status":"Done","url"}: the address of the stored video itself
     * (no mark is drawn); the app sends the video's file name.
     */
    private Res watermark(Req r) {
        String url = r.get("url");
        if (!url.startsWith("http")) url = server.uploads().mediaRoot() + url;
        return Res.json(Json.obj("status", "Done", "url", url, "id", r.get("id")));
    }
}
