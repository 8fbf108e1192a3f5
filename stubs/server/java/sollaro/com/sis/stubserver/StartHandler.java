package sollaro.com.sis.stubserver;

import org.json.JSONArray;

import java.util.Map;

/** Referral codes claimed at sign-up (referral/claim) and the ad flags the main screen reads. */
final class StartHandler {
    private final StubServer server;
    private final Store store;

    StartHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::claim, "referral/claim");
        server.add(routes, r -> Res.json(Json.obj("result", new JSONArray())), "ads/screens/list");
    }

    /** {"referral_code", "uname" (the new user's id)}: another user's code, claimed once. */
    private Res claim(Req r) {
        Store.User u = store.user(r.get("uname"));
        String code = r.get("referral_code").trim();
        Store.User owner = null;
        for (Store.User o : store.users.values()) {
            if (o.referralCode != null && o.referralCode.equalsIgnoreCase(code)) owner = o;
        }
        if (u == null || owner == null || owner == u || u.referredBy != null) {
            return Res.json(Json.obj("code", "400", "message", "Invalid refer code"));
        }
        u.referredBy = owner.id;
        return Res.json(Json.obj("code", "200", "message", "Successfully redeemed!"));
    }
}
