package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

/** Sign-up (email and phone), login, sessions, password and account calls, version and start calls. */
final class UsersHandler {
    /** The text SignUpActivity looks for in a successful register.php answer. */
    static final String REGISTERED = "Awesome you are now a member of Meme Chat! Do proceed to login to access all features!";

    private final StubServer server;
    private final Store store;
    private final Random random = new Random();

    UsersHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::registerEmail, "register.php");
        server.add(routes, this::login, "login2.php");
        server.add(routes, this::logout, "logout.php");
        server.add(routes, this::status, "login.php");
        server.add(routes, this::forgot, "forgot.php");
        server.add(routes, this::sendOtp, "sendOTP2.php");
        server.add(routes, this::resendOtp, "resendOTP.php");
        server.add(routes, this::verifyOtp, "verifyOTP.php");
        server.add(routes, this::preRegister, "pregister.php");
        server.add(routes, this::accountApi, "DeleteUserAPI");
        server.add(routes, this::version, "Version-2");
        server.add(routes, this::versionCheck, "Version-Checker");
        server.add(routes, this::language, "lang_API");
        server.add(routes, this::reset, "reset.php");
        server.add(routes, this::personal, "personal.php");
        server.add(routes, this::getPersonal, "getpers.php");
        server.add(routes, this::updateProfile, "new_update.php", "update.php");
    }

    private Store.User create(String uname, String email, String password, String phone) {
        Store.User u = new Store.User();
        u.id = String.valueOf(store.nextId());
        u.uname = uname;
        u.email = email == null ? "" : email;
        u.password = password == null ? "" : password;
        u.phone = phone == null ? "" : phone;
        u.referralCode = uname.toUpperCase() + u.id;
        store.users.put(u.id, u);
        return u;
    }

    private Store.User byEmailOrName(String s) {
        for (Store.User u : store.users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(s)) return u;
        }
        return store.user(s);
    }

    private Store.User byPhone(String phone) {
        for (Store.User u : store.users.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private Res registerEmail(Req r) {
        String uname = r.get("uname").trim(), email = r.get("email").trim(), password = r.get("password");
        if (uname.isEmpty() || email.isEmpty() || password.isEmpty()) return Res.text("Please fill in all the fields!");
        if (!uname.matches("[A-Za-z0-9_.]{3,30}")) return Res.text("Usernames can only have letters, digits, _ and . (3 to 30 characters)");
        if (store.user(uname) != null) return Res.text("This username is already taken!");
        if (byEmailOrName(email) != null) return Res.text("This email is already registered!");
        create(uname, email, password, "");
        return Res.text(REGISTERED);
    }

    /** Answers both shapes the callers read: status/data (LoginActivity) and user/coll at the top. */
    private JSONObject loggedIn(Store.User u) {
        JSONObject item = Shapes.userItem(store, u);
        JSONObject o = Json.obj("status", 1, "message", "Welcome back!", "data", new JSONArray().put(item));
        try {
            o.put("user", item.get("user"));
            o.put("coll", item.get("coll"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private Res login(Req r) {
        Store.User u = byEmailOrName(r.get("uname").trim());
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password"))) {
            return Res.json(Json.obj("status", 2, "message", "There's an error with your username or password. Try again!"));
        }
        u.sessions.add(r.get("token"));
        return Res.json(loggedIn(u));
    }

    private Res logout(Req r) {
        Store.User u = store.user(r.get("uname", r.get("email")));
        if (u == null) u = byEmailOrName(r.get("email"));
        if (u == null || !u.sessions.remove(r.get("token"))) throw new Refused("no session");
        return Res.text("success");
    }

    /** login.php?a=1&email=...: whether the stored session still stands. */
    private Res status(Req r) {
        Store.User u = byEmailOrName(r.get("email", r.get("uname")));
        if (u == null) return Res.json(Json.obj("status", 0, "message", "No such user"));
        if (r.has("token") && !u.sessions.contains(r.get("token"))) {
            return Res.json(Json.obj("status", 0, "message", "Session expired"));
        }
        return Res.json(loggedIn(u));
    }

    private Res forgot(Req r) {
        // No reset mail goes out: the answer only says whether a user with that email or name
        // exists, where a real forgot-password call would send the user a reset message.
        Store.User u = byEmailOrName(r.get("email", r.get("uname")));
        return Res.text(u == null ? "fail" : "success");
    }

    /** sendOTP2.php: claims pnumber and type ("1" log in: the number must be registered; else sign up). */
    private Res sendOtp(Req r) {
        Jwt t = server.keys.signed(r, "send_otp");
        String phone = t.claim("pnumber");
        boolean registered = byPhone(phone) != null;
        if ("1".equals(t.claim("type")) && !registered) {
            return Res.json(Json.obj("status", false, "pnumber", false, "message", "This number is not associated with an account."));
        }
        if (phone.isEmpty()) return Res.json(Json.obj("status", false, "pnumber", true, "message", "Please enter a valid number!"));
        // The new four-digit code is only stored in store.otps, where verifyOTP.php and
        // DeleteUserAPI compare against it, and is never sent to the number, where a real OTP
        // service would text it to the phone.
        store.otps.put(phone, String.format("%04d", random.nextInt(10000)));
        return Res.json(Json.obj("status", true, "pnumber", registered, "message", "Code sent"));
    }

    private Res resendOtp(Req r) {
        Jwt t = server.keys.signed(r, "resend_otp");
        String phone = t.claim("pnumber");
        if (!store.otps.containsKey(phone)) return Res.json(Json.obj("status", "false", "message", "No code was requested for this number"));
        store.otps.put(phone, String.format("%04d", random.nextInt(10000)));
        return Res.json(Json.obj("status", "true", "message", "Code sent"));
    }

    /** verifyOTP.php: claims pnumber and otp; a registered number is logged in at once. */
    private Res verifyOtp(Req r) {
        Jwt t = server.keys.signed(r, "verify_otp");
        String phone = t.claim("pnumber");
        String code = t.claims.optString("otp", t.claim("code"));
        String sent = store.otps.get(phone);
        if (sent == null || !sent.equals(code)) return Res.json(Json.obj("status", false, "message", "Wrong code"));
        store.otps.remove(phone);
        store.verifiedPhones.add(phone);
        Store.User u = byPhone(phone);
        if (u == null) return Res.json(Json.obj("status", true, "registered", false, "message", "Number verified"));
        if (t.claims.has("token")) u.sessions.add(t.claim("token"));
        JSONObject o = loggedIn(u);
        try {
            o.put("status", true);
            o.put("registered", true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Res.json(o);
    }

    /** pregister.php: claims uname, pnumber (verified before), device, token. */
    private Res preRegister(Req r) {
        Jwt t = server.keys.signed(r, "register_phone");
        String uname = t.claim("uname"), phone = t.claim("pnumber");
        if (!store.verifiedPhones.contains(phone)) {
            return Res.json(Json.obj("message", "Please verify your number first", "user", "false"));
        }
        if (!uname.matches("[A-Za-z0-9_.]{3,30}")) {
            return Res.json(Json.obj("message", "Usernames can only have letters, digits, _ and .", "user", "false"));
        }
        if (store.user(uname) != null) {
            JSONArray suggestions = new JSONArray();
            for (int i = 1; suggestions.length() < 3; i++) {
                if (store.user(uname + i) == null) suggestions.put(uname + i);
            }
            return Res.json(Json.obj("message", "This username is taken", "suggestions", suggestions, "user", "false"));
        }
        Store.User u = create(uname, "", "", phone);
        u.sessions.add(t.claim("token"));
        store.verifiedPhones.remove(phone);
        return Res.json(Json.obj("message", "Welcome!", "user", Shapes.userItem(store, u)));
    }

    /**
     * DeleteUserAPI: {"type":"gen_token","auth_type":"pass","auth_creds":[name,password]} gives
     * {"token":...}; {"type":"del_user", "token":...} removes the account the token was given for, or the one
     * logged in with that session token (Settings sends it with the account's email).
     */
    private Res accountApi(Req r) throws Exception {
        JSONObject body = r.json == null ? new JSONObject() : r.json;
        String type = body.optString("type");
        if ("gen_token".equals(type)) {
            JSONArray creds = body.optJSONArray("auth_creds");
            Store.User u;
            if ("otp".equals(body.optString("auth_type"))) {
                String phone = creds == null ? "" : creds.optString(0);
                u = byPhone(phone);
                String sent = store.otps.get(phone);
                if (u == null || sent == null || !sent.equals(creds.optString(1))) throw new Refused("wrong code");
                store.otps.remove(phone);
            } else {
                u = creds == null ? null : byEmailOrName(creds.optString(0));
                if (u == null || u.password.isEmpty() || !u.password.equals(creds.optString(1))) throw new Refused("wrong password");
            }
            String token = "auth-" + u.id + "-" + Long.toHexString(random.nextLong());
            u.authTokens.add(token);
            return Res.text(Json.obj("token", token).toString());
        }
        String token = body.optString("token", body.optString("auth_token"));
        for (Store.User u : store.users.values()) {
            // one device's session token may be held by several accounts: the name or email sent picks one
            if (!token.isEmpty() && u.holds(token) && u.uname.equalsIgnoreCase(body.optString("uname", u.uname))
                    && u.email.equalsIgnoreCase(body.optString("email", u.email))) {
                remove(u);
                return Res.text(Json.obj("status", "success").toString());
            }
        }
        throw new Refused("unknown token");
    }

    /** Deletes an account with what it posted, its comments and follows. */
    private void remove(Store.User u) {
        store.users.remove(u.id);
        store.memes.values().removeIf(m -> m.uid.equals(u.id));
        store.comments.values().removeIf(c -> c.uid.equals(u.id) || !store.memes.containsKey(c.mid));
        for (Store.User x : store.users.values()) {
            x.following.remove(u.id);
            x.blocked.remove(u.id);
        }
        for (Store.Group g : store.groups.values()) g.members.remove(u.id);
    }

    /** The caller of a version call: by uname, else by the session token sent. */
    private Store.User caller(Req r) {
        Store.User u = store.user(r.get("uname"));
        if (u == null && r.has("token")) {
            for (Store.User x : store.users.values()) if (x.sessions.contains(r.get("token"))) return x;
        }
        return u;
    }

    /** What VersionUtil keeps: switches, the server root, and premium only where the server has set it. */
    private JSONObject versionRow(Store.User u) {
        return Json.obj("version", "5.24", "platform", "android", "action", "none",
                "keycat_ts", String.valueOf(KeyboardHandler.lastCategoryChange(store)), "gcpBaseUrl", server.url(),
                "imglink", server.uploads().mediaRoot(), "dplink", server.uploads().mediaRoot(), "vidlink", server.uploads().mediaRoot(),
                "stickerslink", server.uploads().mediaRoot(), "trendlink", server.uploads().mediaRoot(),
                "status", "1", "adsCheck", "0", "shareWMType", "0", "withdrawType", "0", "influencer", "0",
                "dp_flag", store.dpMaker ? "1" : "0", "dp_image", "", "text", "An update is available with new features", "ande", "5.24", "maintenance", store.maintenance,
                // aws: "1" uploads go to the bucket (S3 stand-in) first; below 2 no update is asked for
                "aws", "1", "meme_bucket", "memes", "dp_bucket", "dps",
                "otp", "1", "guest_mode", "1",
                "premium", u != null && u.premium ? "1" : "0");
    }

    private Res version(Req r) {
        Store.User u = caller(r);
        JSONObject row = versionRow(u);
        long unread = u == null ? 0 : store.notices.stream().filter(n -> n.to.equals(u.id)).count();
        JSONObject o = Json.obj("a", new JSONArray().put(Json.obj("ver", Json.row(row),
                "notif", Json.row(Json.obj("nc", String.valueOf(unread))), "banned", false)));
        try {
            for (java.util.Iterator<String> it = row.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, row.get(k));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Res.json(o);
    }

    /** Version-Checker: the token carries the app's version; the answer says whether to update. */
    private Res versionCheck(Req r) {
        Jwt t = Jwt.parse(r.get("token"));
        String sent = t == null ? "" : t.claim("version");
        String action = sent.isEmpty() || sent.compareTo("5.24") >= 0 ? "none" : "reminder";
        if (!"none".equals(store.updateAction)) action = store.updateAction;
        return Res.text(Json.obj("platform", "android", "version", "5.24", "action", action).toString());
    }

    /** The languages memes are offered in: code, name, name in its script. */
    static final String[][] LANGUAGES = {{"1", "English", "English"}, {"2", "Hindi", "\u0939\u093f\u0928\u094d\u0926\u0940"}};

    /** lang_API: {"action":"get","uid"} lists the languages with the user's choice; {"action":"add","uid","lang":[codes]} sets it. */
    private Res language(Req r) throws Exception {
        Store.User u = store.user(r.get("uid"));
        if (u == null) throw new Refused("unknown user");
        if ("add".equals(r.get("action"))) {
            JSONArray codes = r.json != null && r.json.optJSONArray("lang") != null ? r.json.optJSONArray("lang") : new JSONArray(r.get("lang", "[]"));
            u.lang = codes.toString();
            return Res.json(Json.obj("status", "success", "lang", codes));
        }
        JSONArray chosen = new JSONArray(u.lang.isEmpty() ? "[]" : u.lang);
        JSONArray result = new JSONArray();
        for (int i = 0; i < LANGUAGES.length; i++) {
            boolean selected = false;
            for (int j = 0; j < chosen.length(); j++) selected |= LANGUAGES[i][0].equals(chosen.optString(j));
            result.put(Json.obj("id", LANGUAGES[i][0], "code", LANGUAGES[i][0], "lang", LANGUAGES[i][1],
                    "script", LANGUAGES[i][2],
                    "is_selected", String.valueOf(selected), "priority", String.valueOf(i + 1), "url", ""));
        }
        return Res.json(Json.obj("status", "success", "result", result));
    }

    private Res reset(Req r) {
        Store.User u = store.member(r);
        if (!u.password.equals(r.get("old_password"))) return Res.text("Your old password is wrong");
        if (r.get("new_password").length() < 6) return Res.text("The new password is too short");
        u.password = r.get("new_password");
        return Res.text("success");
    }

    private Res personal(Req r) {
        Store.User u = store.session(r);
        u.fullName = r.get("fn");
        u.dob = r.get("dob");
        u.city = r.get("city");
        u.occupation = r.get("occ");
        u.sex = r.get("sex");
        if (r.has("num")) u.phone = r.get("num");
        // the personal-details screen reads "1" as success
        return Res.text("1");
    }

    private Res getPersonal(Req r) {
        Store.User u = store.session(r);
        // the shape the personal-details screens parse: personal.row with age (yyyy-MM-dd), gender, phone, ...
        JSONObject row = Json.obj("fullname", u.fullName, "age", u.dob, "city", u.city, "occupation", u.occupation,
                "gender", u.sex, "phone", u.phone, "email", u.email, "uname", u.uname);
        return Res.list(new JSONArray().put(Json.obj("personal", Json.row(row))));
    }

    /** new_update.php (desc, email, username) and update.php (type, text). */
    private Res updateProfile(Req r) {
        Store.User u = r.has("token") ? store.session(r) : store.member(r);
        String name = r.has("username") ? r.get("username") : "uname".equals(r.get("type")) ? r.get("text") : null;
        if (name != null && !name.equalsIgnoreCase(u.uname)) {
            if (store.user(name) != null) return Res.text("This username is already taken!");
            u.uname = name;
        }
        if (r.has("desc")) u.desc = r.get("desc");
        else if ("desc".equals(r.get("type"))) u.desc = r.get("text");
        if (r.has("email")) u.email = r.get("email");
        // the personal-details tab reads "111" as success from new_update.php
        return Res.text(r.path.endsWith("new_update.php") ? "111" : "success");
    }
}
