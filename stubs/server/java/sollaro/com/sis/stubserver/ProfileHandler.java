package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Profiles, their memes, follows and follower lists, cover pictures; notices and the activity log. */
final class ProfileHandler {
    private final StubServer server;
    private final Store store;

    ProfileHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::profile, "profile.php");
        server.add(routes, this::memes, "profile_memes.php");
        server.add(routes, this::follow, "follow.php");
        server.add(routes, this::followCounts, "fc.php");
        server.add(routes, this::followList, "flist.php");
        server.add(routes, this::cover, "cover.php");
        server.add(routes, this::notices, "notifications.php");
        server.add(routes, this::activity, "activitylog.php");
        server.add(routes, this::announcements, "announcements.php");
    }

    /**
     * The viewer: the user whose session the token sent is (profile calls put the owner in uname
     * and the viewer, not always, in "e"). A token that is nobody's session is refused when "e"
     * names a user; without a session the caller is a guest.
     */
    private Store.User viewer(Req r) {
        if (r.has("token")) {
            for (Store.User u : store.users.values()) {
                if (u.holds(r.get("token"))) return u;
            }
            if (store.user(r.get("e")) != null) throw new Refused("wrong token");
            return null;
        }
        return store.user(r.get("e"));
    }

    private Store.User owner(Req r) {
        Store.User o = store.user(r.get("user", r.get("uname")));
        if (o == null) throw new Refused("no such user");
        return o;
    }

    private Res profile(Req r) {
        Store.User viewer = viewer(r);
        Store.User o = owner(r);
        if (viewer != null && o.blocked.contains(viewer.id)) return Res.list(new JSONArray());
        JSONObject item = Shapes.userItem(store, o);
        try {
            item.put("fc", Json.row(Json.obj("co", String.valueOf(Shapes.followers(store, o).size()))));
            item.put("fc1", Json.row(Json.obj("following", viewer != null && viewer.following.contains(o.id) ? "1" : "0",
                    "count", String.valueOf(o.following.size()))));
            item.put("memes", Shapes.coll(store, o));
            // the profile screens show a badge for each leaderboard the user tops
            item.put("leaderboard_flags", Json.obj("top_commented", "0", "top_shared", "0", "top_memer", "0", "top_voted", "0"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Res.list(new JSONArray().put(item));
    }

    /** The owner's public memes (or videos with type=video), newest first, below lmid when sent. */
    private Res memes(Req r) {
        Store.User viewer = viewer(r);
        Store.User o = owner(r);
        int lmid = r.num("lmid", Integer.MAX_VALUE);
        String kind = "video".equals(r.get("type")) ? "video" : "meme";
        List<Store.Meme> list = store.memes.values().stream()
                .filter(m -> m.uid.equals(o.id) && m.gid == 0 && m.kind.equals(kind) && (lmid <= 0 || m.mid < lmid))
                .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed()).collect(Collectors.toList());
        int page = r.has("lmid") && lmid > 0 ? 1 : r.num("page", 1);
        return Res.list(Shapes.memeList(store, Shapes.page(list, page, FeedHandler.PAGE), viewer));
    }

    /** follow.php: "by" follows "uname" ("1"), or unfollows when already following ("2"), as the profile screens read it. */
    private Res follow(Req r) {
        Store.User by = store.user(r.get("by"));
        if (by == null || !by.holds(r.get("token"))) throw new Refused("wrong token");
        Store.User who = store.user(r.get("uname"));
        if (who == null || who == by) return Res.text("fail");
        if (who.blocked.contains(by.id)) return Res.text("fail");
        if (by.following.remove(who.id)) return Res.text("2");
        by.following.add(who.id);
        store.notify(who.id, by.id, "follow", by.uname + " started following you", 0);
        return Res.text("1");
    }

    private Res followCounts(Req r) {
        Store.User o = store.user(r.get("uname"));
        Store.User by = store.user(r.get("by"));
        if (o == null) throw new Refused("no such user");
        return Res.list(new JSONArray().put(Json.obj(
                "fc", Json.row(Json.obj("co", String.valueOf(Shapes.followers(store, o).size()))),
                "fc1", Json.row(Json.obj("following", by != null && by.following.contains(o.id) ? "1" : "0")))));
    }

    /** Followers of uname (type=2: whom uname follows). */
    private Res followList(Req r) {
        store.viewer(r);
        Store.User o = owner(r);
        List<Store.User> list = "2".equals(r.get("type"))
                ? o.following.stream().map(store::user).filter(java.util.Objects::nonNull).collect(Collectors.toList())
                : Shapes.followers(store, o);
        JSONArray a = new JSONArray();
        for (Store.User u : Shapes.page(list, r.num("page", 1), 20)) {
            a.put(Json.obj("user_info", Json.row(Shapes.userRow(u)), "user", Json.row(Shapes.userRow(u)), "coll", Shapes.coll(store, u)));
        }
        return Res.list(a);
    }

    /** cover.php: a cover picture sent as the "file" part or uploaded before (newfile); "dp" as type sets the profile picture. */
    private Res cover(Req r) {
        Store.User u = store.session(r);
        String url = server.uploads().urlFor(r, "file", r.get("newfile"));
        if (url == null) return Res.text("fail");
        if ("dp".equals(r.get("type"))) u.dp = url;
        else u.cover = url;
        return Res.text(url);
    }

    /**
     * The notice type numbers the notice lists act on: 21 a meme (opens its comments), 19 a
     * video, 8 a group post, 15 a group, 7 an announcement, 1 a user (follow, referral, invite);
     * 23/25 a comment/reply on a meme and 24/26 on a video (open that comment's sheet).
     */
    private String typeCode(Store.Notice n) {
        Store.Meme m = store.memes.get(n.mid);
        switch (n.type) {
            case "chat":
                return "8";
            case "group":
                return "15";
            case "announcement":
                return "7";
            case "follow":
            case "referral":
            case "invite":
                return "1";
            case "comment":
            case "reply":
                if (m != null && m.gid == 0) return String.valueOf(("video".equals(m.kind) ? 24 : 23) + ("reply".equals(n.type) ? 2 : 0));
                // a comment on a group post: as the post
            default:
                return m != null && "video".equals(m.kind) ? "19" : m != null && m.gid != 0 ? "8" : "21";
        }
    }

    private JSONObject noticeItem(Store.Notice n) {
        Store.User from = store.user(n.from);
        String type = typeCode(n);
        Store.Meme m = store.memes.get(n.mid);
        // dp1: the sender's picture (the row's avatar); dp2: the picture of what the notice is about (its thumbnail)
        return Json.obj("not", Json.row(Json.obj("nid", String.valueOf(n.nid), "type", type, "conid", String.valueOf(type.matches("2[3-6]") ? n.cid : n.mid), "by", n.from)),
                "date", Json.row(Store.ago(n.date)),
                "tit", Json.row(Json.obj("tit", n.text, "dp1", from == null ? "" : from.dp, "dp2", m == null ? "" : m.url,
                        "id", from == null ? "" : from.id)),
                "user_info", Json.row(from == null ? Json.obj() : Shapes.userRow(from)));
    }

    /** The notice kinds each filter of the notifications screen shows ("All" shows every kind). */
    private static final Map<String, List<String>> FILTERS = Map.of("Groups", List.of("group", "chat"), "Mentions", List.of("mention"),
            "Comments", List.of("comment", "reply"), "Votes", List.of("upvote", "downvote"), "Follow", List.of("follow"),
            "Rewards", List.of("award", "referral"));

    /** The caller's notices, newest first; type filters by kind when it names one, or by the screen's filter. */
    private Res notices(Req r) {
        Store.User u = store.session(r);
        String type = r.get("type");
        boolean filter = store.notices.stream().anyMatch(n -> n.type.equals(type) || typeCode(n).equals(type));
        List<Store.Notice> list = store.notices.stream()
                .filter(n -> n.to.equals(u.id) && (FILTERS.containsKey(type) ? FILTERS.get(type).contains(n.type)
                        : !filter || n.type.equals(type) || typeCode(n).equals(type)))
                .sorted(Comparator.comparingInt((Store.Notice n) -> n.nid).reversed()).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Notice n : Shapes.page(list, r.num("page", 1), 20)) a.put(noticeItem(n));
        return Res.list(a);
    }

    /** What the caller did (the notices they caused). */
    private Res activity(Req r) {
        Store.User u = store.member(r);
        List<Store.Notice> list = store.notices.stream().filter(n -> n.from.equals(u.id))
                .sorted(Comparator.comparingInt((Store.Notice n) -> n.nid).reversed()).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Notice n : Shapes.page(list, r.num("page", 1), 20)) a.put(noticeItem(n));
        return Res.list(a);
    }

    /** Announcements: {"a":[{"mem":{"row":{anid,date,announcement,link}}}]} from those stored. */
    private Res announcements(Req r) {
        store.viewer(r);
        JSONArray a = new JSONArray();
        List<Store.Notice> list = store.notices.stream().filter(n -> "announcement".equals(n.type)).collect(Collectors.toList());
        for (Store.Notice n : Shapes.page(list, r.num("page", 1), 20)) {
            a.put(Json.obj("mem", Json.row(Json.obj("anid", String.valueOf(n.nid), "date", Store.ago(n.date), "announcement", n.text, "link", n.link))));
        }
        return Res.list(a);
    }
}
