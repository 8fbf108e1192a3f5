// Stand-in server (stubs/server): leaderboard, stonks, invite list, anonymous questions, ads and feature-flag endpoints.
package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The leaderboard, stonks (categories as stocks), the invite list, anonymous questions (tbh), ads and feature flags. */
final class MiscHandler {
    private final StubServer server;
    private final Store store;
    /** Anonymous-question accounts: user id -> instagram id. */
    private final Map<String, String> tbhAccounts = new HashMap<>();
    private final List<JSONObject> questions = new ArrayList<>();

    MiscHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::leaders, "leader.php", "leader");
        server.add(routes, this::stonks, "stonks.php");
        server.add(routes, this::inviteList, "invite_list.php");
        server.add(routes, this::invite, "invite_mcg.php");
        server.add(routes, this::tbh, "tbh-apis");
        server.add(routes, r -> Res.json(Json.obj("result", new JSONArray())), "ads/screens/list");
        server.add(routes, r -> Res.json(Json.obj("status", "1", "enabled", "1", "heading", "Make your profile picture",
                "after_image", server.url() + "media/dp/after.png", "main_background", server.url() + "media/dp/background.png",
                "share_text", "Made with the profile-picture maker")), "dp-maker-flags");
        server.add(routes, this::paidKeywords, "Paid-Keywords");
        server.add(routes, this::odds, "odds.php");
    }

    /** odds.php: the publishing page's terms: verified users may post with instant approval (pc "1"). */
    private Res odds(Req r) {
        Store.User u = store.viewer(r);
        boolean verified = u != null && "1".equals(u.veri);
        return Res.list(new JSONArray().put(Json.obj("odds", Json.row(Json.obj("pc", verified ? "1" : "0",
                "npro", verified ? "You may post with instant approval" : "Your meme goes for approval")))));
    }

    /** Users by points earned on their memes (type 3: names holding text). */
    private Res leaders(Req r) {
        store.viewer(r);
        String q = "3".equals(r.get("type")) ? r.get("text").toLowerCase() : "";
        int slash = r.path.indexOf("/leader/");
        String id = slash < 0 ? "" : r.path.substring(slash + 8).replace("/", "");
        List<Store.User> list = store.users.values().stream().filter(u -> u.uname.toLowerCase().contains(q))
                .filter(u -> id.isEmpty() || u.id.equals(id))
                .sorted(Comparator.comparingInt((Store.User u) -> u.points).reversed())
                .collect(Collectors.toList());
        JSONArray a = new JSONArray();
        int rank = (Math.max(r.num("page", 1), 1) - 1) * 20;
        for (Store.User u : Shapes.page(list, r.num("page", 1), 20)) {
            JSONObject row = Shapes.userRow(u);
            long invites = store.users.values().stream().filter(x -> u.id.equals(x.referredBy)).count();
            a.put(Json.obj("user", Json.row(row), "user_info", Json.row(row), "coll", Shapes.coll(store, u),
                    "rank", Json.row(String.valueOf(++rank)), "points", Json.row(String.valueOf(u.points)),
                    "invite", Json.row(Json.obj("count", String.valueOf(invites), "by_uname", u.uname))));
        }
        return Res.list(a);
    }

    /**
     * Categories as stocks: {"a":[{"cat":{"row":{name,price,status}}}]}. The price is the net votes
     * of the category's memes (at least 1); status "1" when the last day's votes are not negative.
     */
    private Res stonks(Req r) {
        store.viewer(r);
        long dayAgo = System.currentTimeMillis() - 86_400_000L;
        Map<String, int[]> cats = new java.util.LinkedHashMap<>();
        for (Store.Meme m : store.memes.values()) {
            if (m.gid != 0 || m.category.isEmpty()) continue;
            int[] c = cats.computeIfAbsent(m.category, k -> new int[2]);
            c[0] += m.upvotes() - m.downvotes();
            if (m.date >= dayAgo) c[1] += m.upvotes() - m.downvotes();
        }
        List<Map.Entry<String, int[]>> list = new ArrayList<>(cats.entrySet());
        list.sort((x, y) -> Integer.compare(y.getValue()[0], x.getValue()[0]));
        JSONArray a = new JSONArray();
        for (Map.Entry<String, int[]> e : Shapes.page(list, r.num("page", 1), 20)) {
            a.put(Json.obj("cat", Json.row(Json.obj("name", e.getKey(), "price", String.valueOf(Math.max(1, e.getValue()[0])),
                    "status", e.getValue()[1] >= 0 ? "1" : "0"))));
        }
        return Res.list(a);
    }

    /** Users the caller may invite: everyone but them and those they blocked, by name when searched. */
    private Res inviteList(Req r) {
        Store.User u = store.session(r);
        String q = r.get("search").toLowerCase();
        List<Store.User> list = store.users.values().stream()
                .filter(x -> x != u && !u.blocked.contains(x.id) && x.uname.toLowerCase().contains(q)).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.User x : Shapes.page(list, r.num("page", 1), 20)) {
            long invites = store.users.values().stream().filter(y -> x.id.equals(y.referredBy)).count();
            a.put(Json.obj("user", Json.row(Shapes.userRow(x)), "coll", Json.row(Json.obj("count", String.valueOf(invites))),
                    "invite", Json.row(Json.obj("count", String.valueOf(invites), "by_uname", x.uname))));
        }
        return Res.list(a);
    }

    /** invite_mcg.php: the caller invites the user named "user" (a notice reaches them). */
    private Res invite(Req r) {
        Store.User u = store.session(r);
        Store.User to = store.user(r.get("user"));
        if (to == null || to == u) return Res.json(Json.obj("status", "fail", "message", "No such user"));
        store.notify(to.id, u.id, "invite", u.uname + " invited you", 0);
        return Res.json(Json.obj("status", "success", "message", "Invite sent"));
    }

    private String tbhLink(Store.User u) {
        return server.url() + "web/tbh/" + u.uname;
    }

    /** tbh-apis: {"f_name": getUserdataByUname|createAccount|askQues|getQuesByUname|readQuesByUname, "f_kwargs"}. */
    private Res tbh(Req r) {
        JSONObject k = r.obj("f_kwargs");
        Store.User u = store.user(k.optString("uname"));
        switch (r.get("f_name")) {
            case "getUserdataByUname": {
                if (u == null || !tbhAccounts.containsKey(u.id)) return Res.status(404, Json.obj("message", "No account").toString());
                long count = questions.stream().filter(q -> q.optString("to").equals(u.id)).count();
                return Res.json(Json.obj("user", Json.obj("q_count", String.valueOf(count), "insta_id", tbhAccounts.get(u.id), "link", tbhLink(u))));
            }
            case "createAccount": {
                if (u == null) return Res.status(400, Json.obj("message", "No such user").toString());
                String insta = k.optString("insta_id").trim();
                if (insta.isEmpty()) return Res.status(400, Json.obj("message", "Enter your Instagram id").toString());
                if (tbhAccounts.containsValue(insta) && !insta.equals(tbhAccounts.get(u.id))) {
                    return Res.status(400, Json.obj("message", "This Instagram id is already linked").toString());
                }
                tbhAccounts.put(u.id, insta);
                return Res.json(Json.obj("message", "Account created", "link", tbhLink(u)));
            }
            case "askQues": {
                // the app shares "tbh.chat/<insta_id>": the link names the account by its Instagram id (or uname)
                String link = k.optString("link"), id = link.substring(link.lastIndexOf('/') + 1);
                String owner = tbhAccounts.entrySet().stream().filter(e -> e.getValue().equals(id)).map(Map.Entry::getKey).findFirst().orElse(null);
                Store.User to = store.user(owner != null ? owner : id);
                String ques = k.optString("ques").trim();
                if (to == null || !tbhAccounts.containsKey(to.id) || ques.isEmpty()) return Res.status(400, Json.obj("message", "Invalid link").toString());
                questions.add(Json.obj("qid", store.nextId(), "to", to.id, "ques", ques, "read", 0, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
                return Res.json(Json.obj("message", "Sent"));
            }
            case "getQuesByUname": {
                if (u == null) return Res.status(404, Json.obj("message", "No account").toString());
                List<JSONObject> mine = questions.stream().filter(q -> q.optString("to").equals(u.id)).collect(Collectors.toList());
                java.util.Collections.reverse(mine);
                JSONArray data = new JSONArray();
                for (JSONObject q : Shapes.page(mine, k.optInt("page", 1), 20)) {
                    data.put(Json.obj("qid", q.optInt("qid"), "ques", q.optString("ques"), "read", q.optInt("read"), "timestamp", q.optString("timestamp")));
                }
                return Res.json(Json.obj("data", data));
            }
            case "readQuesByUname": {
                for (JSONObject q : questions) {
                    if (u != null && q.optString("to").equals(u.id) && q.optInt("qid") == k.optInt("qid", -1)) {
                        try {
                            q.put("read", 1);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        return Res.json(Json.obj("message", "read"));
                    }
                }
                return Res.status(404, Json.obj("message", "No such question").toString());
            }
            default:
                return Res.status(400, Json.obj("message", "Unknown function").toString());
        }
    }

    /** Keywords from the captions of group templates and memes: [{"keyword"}]. */
    /** Paid-Keywords: the team's keywords, {"data":[{pwid,word,about,type,srcs:[memes posted for it]}]}. */
    private Res paidKeywords(Req r) {
        JSONArray a = new JSONArray();
        for (Store.Keyword k : store.keywords.values()) {
            JSONArray srcs = new JSONArray();
            for (Store.Meme m : store.memes.values()) if (m.pwid.equals(String.valueOf(k.pwid))) srcs.put(m.url);
            a.put(Json.obj("pwid", String.valueOf(k.pwid), "word", k.word, "about", k.about, "type", k.type, "srcs", srcs));
        }
        return Res.json(Json.obj("data", a));
    }
}
