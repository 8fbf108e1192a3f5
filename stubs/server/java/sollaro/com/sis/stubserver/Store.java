// Stand-in server (stubs/server): everything the server has been sent, kept in memory.
package sollaro.com.sis.stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Everything the server has been sent, in memory. Handlers lock on the store while they read or
 * change it.
 */
final class Store {
    final AtomicInteger ids = new AtomicInteger(1000);
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Meme> memes = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    /** Secrets handed out by the key service, by key name; HS256 tokens of that flow are signed with them. */
    final Map<String, String> keySecrets = new HashMap<>();
    /** One-time codes sent to phone numbers. */
    final Map<String, String> otps = new HashMap<>();
    /** Phone numbers whose code was verified. */
    final Set<String> verifiedPhones = new HashSet<>();
    /** What the version calls announce: maintenance "0"/"1" and the update action ("none", "reminder", "forced"). */
    String maintenance = "0", updateAction = "none";
    /** The version answer's switch for the home feed's profile-picture maker button. */
    boolean dpMaker;
    final Map<Integer, Giveaway> giveaways = new LinkedHashMap<>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final Map<Integer, Keyword> keywords = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    /** Files stored by uploads (S3 stand-in and multipart posts), by key. */
    final Map<String, byte[]> files = new HashMap<>();

    static final class User {
        String id, uname, email = "", password = "", phone = "", dp = "", cover = "", desc = "";
        String veri = "0", type = "1", lang = "", userType = "", referralCode, referredBy;
        String fullName = "", dob = "", city = "", occupation = "", sex = "";
        /** Session tokens: the one each login or sign-up sent (one per device), until logout. */
        final Set<String> sessions = new HashSet<>();
        /** Tokens handed out for account actions (DeleteUserAPI gen_token). */
        final Set<String> authTokens = new HashSet<>();

        boolean holds(String token) {
            return token != null && (sessions.contains(token) || authTokens.contains(token));
        }
        /** Points: the votes the user's posts have (up minus down), kept by {@link #refreshPoints}. */
        int points;
        boolean premium;
        double balance;
        JSONObject bank;
        final Set<String> following = new HashSet<>();
        final Set<String> blocked = new HashSet<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final Set<String> scratched = new HashSet<>();
        final Set<String> doneTasks = new HashSet<>();
        /** Videos the user said they are not interested in. */
        final Set<Integer> notInterested = new HashSet<>();
        /** Reports other users made about this user (report_user.php). */
        final List<String> reports = new ArrayList<>();
    }

    static final class Meme {
        int mid;
        String uid, url, cap = "", category = "", height = "1080", width = "1080", link = "", tid = "0";
        /** The task or campaign a meme was posted for (post2.php "pwid"), or "". */
        String pwid = "";
        /** Review: "0" waiting, "1" approved, "2" declined; the language and reason a reviewer gave. */
        String approval = "0", language = "", reason = "";
        /** "meme", "video", "template", "keymeme" or "selfie". */
        String kind = "meme";
        /** A shared template's type on stickers.php: "2" free, "1" paid; and its description (desc). */
        String templateType = "2", templateDesc = "";
        /** The group a post was made in, or 0 for the public feed. */
        int gid;
        long date = System.currentTimeMillis();
        int views, shares;
        final Map<String, Integer> votes = new HashMap<>();
        final Set<String> favourites = new HashSet<>();
        final Set<String> keySends = new HashSet<>();
        final List<String> reports = new ArrayList<>();

        int upvotes() {
            return (int) votes.values().stream().filter(v -> v > 0).count();
        }

        int downvotes() {
            return (int) votes.values().stream().filter(v -> v < 0).count();
        }
    }

    static final class Comment {
        int cid;
        int mid;
        /** The comment this one replies to, or 0. */
        int parent;
        String uid, text;
        long date = System.currentTimeMillis();
        final Map<String, Integer> votes = new HashMap<>();
    }

    static final class Group {
        int gid;
        String name, desc = "", dp = "", admin, type = "0";
        long date = System.currentTimeMillis();
        final Set<String> members = new HashSet<>();
        final Set<String> mods = new HashSet<>();
        final Set<String> muted = new HashSet<>();
        final Set<String> invited = new HashSet<>();
        /** Battle sides: user id -> "1" pro or "2" anti. */
        final Map<String, String> sides = new HashMap<>();
        boolean adminPosts, battle;

        String link() {
            return "g" + gid;
        }
    }

    static final class Notice {
        int nid;
        String to, from, type, text;
        int mid;
        /** Coins given, for an award. */
        int amount;
        /** The comment a comment or reply notice is about. */
        int cid;
        /** What an announcement points at. */
        String link = "";
        long date = System.currentTimeMillis();
    }

    static final class Giveaway {
        int gid;
        String name, image = "", description = "", code = "";
        int entryFee;
        final Set<String> entrants = new HashSet<>();
    }

    static final class Coupon {
        int bcid;
        String name, logo = "", brief = "", code, expiry = "", description = "", redeemUrl = "", termsUrl = "";
        /** The user it was handed to, or null while it is still free. */
        String owner;
    }

    static final class Task {
        int rcid;
        String title, description = "", text = "";
        int amount, required = 1;
    }

    /** A word the team asks memes about (the templates screen's Keywords tab); type "0" trending, else paid. */
    static final class Keyword {
        int pwid;
        String word, about, type;
    }

    /** A scratch card a user earned; its amount goes to the balance when scratched. */
    static final class Card {
        int sid;
        String uid;
        int amount;
        boolean scratched;
    }

    /** A withdrawal: status "Pending", "Paid", "In Review" or "Failed" (a cancelled one is removed). */
    static final class Withdrawal {
        int wid;
        double amount;
        String status = "Pending", method = "";
        long date = System.currentTimeMillis();
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    /** A user by id, or else by user name (any case). */
    User user(String idOrName) {
        if (idOrName == null || idOrName.isEmpty()) return null;
        User u = users.get(idOrName);
        if (u != null) return u;
        for (User x : users.values()) if (x.uname.equalsIgnoreCase(idOrName)) return x;
        return null;
    }

    /** The caller named by {@code uname}, who must hold a session whose token is the one sent. */
    User session(Req r) {
        User u = user(r.get("uname", r.get("user")));
        if (u == null) throw new Refused("unknown user");
        if (!tokenOk(u, r.get("token"))) throw new Refused("wrong token");
        return u;
    }

    /** The caller named by {@code uname} (a request that carries no token), who must exist. */
    User member(Req r) {
        User u = user(r.get("uname", r.get("user")));
        if (u == null) throw new Refused("unknown user");
        if (r.has("token") && !tokenOk(u, r.get("token"))) throw new Refused("wrong token");
        return u;
    }

    /** The caller if named and known, else null (a guest); a token sent must be theirs. */
    User viewer(Req r) {
        User u = user(r.get("uname"));
        if (u != null && r.has("token") && !tokenOk(u, r.get("token"))) throw new Refused("wrong token");
        return u;
    }

    private static boolean tokenOk(User u, String token) {
        return u.holds(token);
    }

    Notice notify(String to, String from, String type, String text, int mid) {
        if (to == null || to.equals(from)) return null;
        Notice n = new Notice();
        n.nid = nextId();
        n.to = to;
        n.from = from;
        n.type = type;
        n.text = text;
        n.mid = mid;
        notices.add(n);
        return n;
    }

    /** Recounts a user's points after a vote on one of their posts. */
    void refreshPoints(String uid) {
        User u = users.get(uid);
        if (u != null) u.points = memes.values().stream().filter(m -> m.uid.equals(uid)).mapToInt(m -> m.upvotes() - m.downvotes()).sum();
    }

    /**
     * A tip of {@code amount} coins from the balance of one user to another's, with a notice; the
     * error text, or null when done.
     */
    String tip(User from, User to, int amount, int mid) {
        if (to == null || to == from || amount <= 0) return "fail";
        if (from.balance < amount) return "You don't have enough coins";
        from.balance -= amount;
        to.balance += amount;
        notify(to.id, from.id, "award", from.uname + " awarded you " + amount + " coins", mid);
        notices.get(notices.size() - 1).amount = amount;
        return null;
    }

    /** A short relative time, as the app shows it beside posts and comments. */
    static String ago(long millis) {
        long s = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
        if (s < 60) return s + "s";
        if (s < 3600) return s / 60 + "m";
        if (s < 86400) return s / 3600 + "h";
        return s / 86400 + "d";
    }
}
