package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Reviews: memes posted to the feed wait for a reviewer (approval_list.php, action.php), and memes
 * sent for a requested card wait for the card's review (rcapp.php, rcaction.php).
 */
final class ApprovalsHandler {
    private final StubServer server;
    private final Store store;

    ApprovalsHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::waiting, "approval_list.php");
        server.add(routes, this::act, "action.php");
        server.add(routes, r -> cardMemes(r, r.get("type", "0")), "rcapp.php");
        server.add(routes, this::cardAct, "rcaction.php");
        server.add(routes, r -> cardMemes(r, "1"), "rcapproved.php");
    }

    private static boolean forCard(Store.Meme m) {
        return !"0".equals(m.tid) && !m.tid.isEmpty() || !m.pwid.isEmpty();
    }

    /** approval_list.php: other users' feed memes still waiting, 20 a page, as feed items whose memes.row has the language. */
    private Res waiting(Req r) throws Exception {
        Store.User u = store.session(r);
        List<Store.Meme> memes = store.memes.values().stream()
                .filter(m -> "meme".equals(m.kind) && m.gid == 0 && !forCard(m) && "0".equals(m.approval) && !m.uid.equals(u.id))
                .collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Meme m : Shapes.page(memes, r.num("page", 1), 20)) {
            JSONObject item = Shapes.memeItem(store, m, u);
            item.getJSONObject("memes").getJSONObject("row").put("language", m.language);
            a.put(item);
        }
        return Res.list(a);
    }

    /** action.php: type "2" approves in a language, "1" sets the category (and approves), "0" declines with a reason. */
    private Res act(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = store.memes.get(r.num("mid", -1));
        if (m == null) return Res.text("This meme is gone");
        switch (r.get("type")) {
            case "2":
                m.approval = "1";
                m.language = r.get("language");
                store.notify(m.uid, u.id, "approved", "Your meme was approved", m.mid);
                return Res.text("Meme approved");
            case "1":
                m.approval = "1";
                m.category = r.get("category");
                return Res.text("Category set to " + m.category);
            case "0":
                m.approval = "2";
                m.reason = r.get("reason");
                store.notify(m.uid, u.id, "declined", "Your meme was declined: " + m.reason, m.mid);
                return Res.text("Meme declined");
            default:
                return Res.text("fail");
        }
    }

    /**
     * rcapp.php: the memes sent for card rc with status type (rcapproved.php: the approved ones), 20
     * a page: memes.row {rid, height, width, rmeme, approved}, date, user_info, coll.
     */
    private Res cardMemes(Req r, String status) throws Exception {
        store.session(r);
        String rc = r.get("rc");
        List<Store.Meme> memes = store.memes.values().stream()
                .filter(m -> (rc.equals(m.tid) || rc.equals(m.pwid)) && status.equals(m.approval))
                .collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Meme m : Shapes.page(memes, r.num("page", 1), 20)) {
            Store.User by = store.user(m.uid);
            a.put(Json.obj("memes", Json.row(Json.obj("rid", String.valueOf(m.mid), "height", m.height, "width", m.width, "rmeme", m.url, "approved", m.approval)),
                    "date", Json.row(Store.ago(m.date)), "user_info", Json.row(by == null ? Json.obj() : Shapes.userRow(by)),
                    "coll", by == null ? Json.row(Json.obj("count", "0")) : Shapes.coll(store, by)));
        }
        return Res.list(a);
    }

    /** rcaction.php: type "1" approves a meme sent for a card; "0" (decline) and "2" (ban) decline it. */
    private Res cardAct(Req r) {
        store.session(r);
        Store.Meme m = store.memes.get(r.num("rid", -1));
        if (m == null || !forCard(m)) return Res.text("This meme is gone");
        m.approval = "1".equals(r.get("type")) ? "1" : "2";
        return Res.text("1".equals(r.get("type")) ? "Meme approved" : "Meme declined");
    }
}
