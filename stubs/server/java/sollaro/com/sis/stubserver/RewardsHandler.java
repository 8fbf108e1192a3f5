package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Rewards: the balance, scratch cards (earned by finishing daily tasks and by referrals), giveaways,
 * brand coupons, daily tasks, referrals, bank details, withdrawals and the passbook.
 */
final class RewardsHandler {
    static final int MIN_WITHDRAWAL = 10, MAX_WITHDRAWAL = 5000, REFERRAL_REWARD = 5, MAX_REFERRALS = 50;

    private final StubServer server;
    private final Store store;

    RewardsHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::mainPage, "rewards/main-page");
        server.add(routes, this::balancePage, "rewards/balance-page");
        server.add(routes, this::scratch, "scratch-card");
        server.add(routes, this::scratchCoupon, "scratch-brand-coupons");
        server.add(routes, this::myCoupons, "brand-coupons");
        server.add(routes, this::enterGiveaway, "enter-giveaway");
        server.add(routes, this::dailyTasks, "daily-tasks");
        server.add(routes, this::referralPage, "referral/main-page");
        server.add(routes, this::claimReferral, "referral/claim");
        server.add(routes, this::withdrawalFlags, "withdrawal-flags");
        server.add(routes, this::withdraw, "Withdrawals");
        server.add(routes, this::cancelWithdrawal, "cancel_wid.php");
        server.add(routes, this::saveBank, "bank.php");
        server.add(routes, this::bank, "bank_det2.php", "bank_det.php");
        server.add(routes, this::passbook, "passbook.php");
        server.add(routes, this::balanceRow, "bal.php");
        server.add(routes, this::requests, "rclist.php");
    }

    private static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    private void grantCard(Store.User u, int amount) {
        Store.Card c = new Store.Card();
        c.sid = store.nextId();
        c.uid = u.id;
        c.amount = amount;
        store.cards.put(c.sid, c);
    }

    /** Approved memes sent for a task (tid or pwid = rcid), by anyone (uid null) or by one user. */
    private int approvedFor(Store.Task t, String uid) {
        return (int) store.memes.values().stream().filter(m -> (uid == null || m.uid.equals(uid)) && "1".equals(m.approval)
                && (String.valueOf(t.rcid).equals(m.tid) || String.valueOf(t.rcid).equals(m.pwid))).count();
    }

    /** The user's approved memes for a task; reaching the required number earns the task's card once. */
    private int uploadedFor(Store.User u, Store.Task t) {
        int n = approvedFor(t, u.id);
        if (n >= t.required && u.doneTasks.add(String.valueOf(t.rcid))) grantCard(u, t.amount);
        return n;
    }

    private JSONObject couponRow(Store.Coupon c) {
        return Json.obj("bcid", String.valueOf(c.bcid), "name", c.name, "logo", c.logo, "brief", c.brief, "code", c.code,
                "expiry_date", c.expiry, "description", c.description, "reedeem_url", c.redeemUrl, "tandc_url", c.termsUrl);
    }

    private Res mainPage(Req r) {
        Store.User u = store.member(r);
        for (Store.Task t : store.tasks.values()) uploadedFor(u, t);
        JSONArray giveaways = new JSONArray();
        for (Store.Giveaway g : store.giveaways.values()) {
            giveaways.put(Json.obj("gid", String.valueOf(g.gid), "name", g.name, "image", g.image, "entry_fee", String.valueOf(g.entryFee),
                    "description", g.description, "participated", String.valueOf(g.entrants.contains(u.id))));
        }
        JSONArray cards = new JSONArray();
        for (Store.Card c : store.cards.values()) {
            if (!c.uid.equals(u.id)) continue;
            cards.put(Json.obj("sid", String.valueOf(c.sid), "scratched", String.valueOf(c.scratched),
                    "amount", c.scratched ? String.valueOf(c.amount) : "0", "locked", "false"));
        }
        JSONArray open = new JSONArray();
        long free = store.coupons.values().stream().filter(c -> c.owner == null).count();
        // a card to scratch while a coupon is free (locked and not "available": the app's unlock flow is for none left)
        if (free > 0) open.put(Json.obj("locked", true, "available", false));
        JSONArray scratched = new JSONArray();
        for (Store.Coupon c : store.coupons.values()) if (u.id.equals(c.owner)) scratched.put(couponRow(c));
        return Res.json(Json.obj("balance", money(u.balance), "giveaways", giveaways, "scratchcards", cards,
                "brandcoupons", Json.obj("non_scratched", open, "scratched", scratched)));
    }

    private JSONObject flags(Store.User u) {
        boolean personal = !u.fullName.isEmpty();
        boolean bank = u.bank != null;
        String error = u.balance < MIN_WITHDRAWAL ? "You need at least " + MIN_WITHDRAWAL + " to withdraw"
                : !bank ? "Add your bank details first" : "";
        return Json.obj("min_amount", String.valueOf(MIN_WITHDRAWAL), "max_amount", String.valueOf(MAX_WITHDRAWAL),
                "personal_details", personal ? "1" : "0", "bank_details", bank ? "1" : "0", "error_msg", error,
                "status", error.isEmpty() ? "1" : "0", "balance", money(u.balance));
    }

    private Res balancePage(Req r) throws Exception {
        Store.User u = store.member(r);
        double earned = u.balance + u.withdrawals.stream().mapToDouble(w -> w.amount).sum();
        JSONArray list = new JSONArray();
        List<Store.Withdrawal> ws = u.withdrawals.stream().sorted(Comparator.comparingInt((Store.Withdrawal w) -> w.wid).reversed()).collect(Collectors.toList());
        for (Store.Withdrawal w : Shapes.page(ws, r.num("page", 1), 20)) {
            list.put(Json.obj("wid", String.valueOf(w.wid), "amt", money(w.amount), "date", Store.ago(w.date), "status", w.status));
        }
        JSONObject o = flags(u);
        o.put("total_earnings", money(earned));
        o.put("withdrawals", list);
        return Res.json(o);
    }

    private Res scratch(Req r) {
        Store.User u = store.member(r);
        Store.Card c = store.cards.get(r.num("sid", -1));
        if (c == null || !c.uid.equals(u.id)) throw new Refused("not your card");
        if (!c.scratched) {
            c.scratched = true;
            u.balance += c.amount;
        }
        return Res.json(Json.obj("sid", String.valueOf(c.sid), "amount", String.valueOf(c.amount), "balance", money(u.balance)));
    }

    /** Hands the caller the next free coupon. */
    private Res scratchCoupon(Req r) {
        Store.User u = store.member(r);
        for (Store.Coupon c : store.coupons.values()) {
            if (c.owner == null) {
                c.owner = u.id;
                return Res.json(couponRow(c));
            }
        }
        return Res.status(409, "No coupons left");
    }

    private Res myCoupons(Req r) {
        Store.User u = store.member(r);
        JSONArray a = new JSONArray();
        for (Store.Coupon c : store.coupons.values()) if (u.id.equals(c.owner)) a.put(couponRow(c));
        return Res.list(a);
    }

    /** type entry_code (the giveaway's code) or entry_fee (paid from the balance); a refusal is a 400 whose JSON body has the "detail" shown. */
    private Res enterGiveaway(Req r) {
        Store.User u = store.member(r);
        Store.Giveaway g = store.giveaways.get(r.num("gid", -1));
        if (g == null) return refuse("No such giveaway");
        if (g.entrants.contains(u.id)) return refuse("You have already entered");
        if ("entry_code".equals(r.get("type"))) {
            if (g.code.isEmpty() || !g.code.equalsIgnoreCase(r.get("code").trim())) return refuse("Invalid code");
        } else {
            if (u.balance < g.entryFee) return refuse("Not enough balance");
            u.balance -= g.entryFee;
        }
        g.entrants.add(u.id);
        return Res.json(Json.obj("status", "success", "message", "You're in!", "balance", money(u.balance)));
    }

    private static Res refuse(String detail) {
        return Res.status(400, Json.obj("detail", detail).toString());
    }

    private Res dailyTasks(Req r) {
        Store.User u = store.member(r);
        JSONArray a = new JSONArray();
        for (Store.Task t : Shapes.page(new java.util.ArrayList<>(store.tasks.values()), r.num("page", 1), 20)) {
            int n = uploadedFor(u, t);
            boolean completed = n >= t.required;
            a.put(Json.obj("rcid", String.valueOf(t.rcid), "text", t.text, "req", String.valueOf(t.required), "amt", String.valueOf(t.amount),
                    "done", String.valueOf(Math.min(n, t.required)), "title", t.title, "description", t.description,
                    "approved", String.valueOf(n), "completed", completed ? "1" : "0", "max_limit", String.valueOf(t.required),
                    "uploaded", String.valueOf(n)));
        }
        return Res.array(a);
    }

    private Res referralPage(Req r) {
        Store.User u = store.member(r);
        long current = store.users.values().stream().filter(x -> u.id.equals(x.referredBy)).count();
        return Res.json(Json.obj("referral_code", u.referralCode, "current", String.valueOf(current), "max", String.valueOf(MAX_REFERRALS),
                "app_link", server.url() + "web/invite?code=" + u.referralCode));
    }

    /** A new user names who referred them: both get a scratch card. */
    private Res claimReferral(Req r) {
        Store.User u = store.member(r);
        String code = r.get("referral_code").trim();
        Store.User by = store.users.values().stream().filter(x -> x.referralCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (by == null || by == u) return Res.status(400, "Invalid referral code");
        if (u.referredBy != null) return Res.status(400, "Invalid: a referral code was already used");
        u.referredBy = by.id;
        grantCard(u, REFERRAL_REWARD);
        grantCard(by, REFERRAL_REWARD);
        store.notify(by.id, u.id, "referral", u.uname + " joined with your code", 0);
        return Res.json(Json.obj("code", "200", "status", "success", "message", "Referral claimed"));
    }

    private Res withdrawalFlags(Req r) {
        return Res.json(flags(store.member(r)));
    }

    /** Withdrawals: {"uname","amount"} within the limits, with bank details on file. */
    private Res withdraw(Req r) {
        Store.User u = store.member(r);
        double amount;
        try {
            amount = Double.parseDouble(r.get("amount", r.get("amt")));
        } catch (NumberFormatException e) {
            return Res.json(Json.obj("status", "fail", "message", "Enter an amount"));
        }
        if (u.bank == null) return Res.json(Json.obj("status", "fail", "message", "Add your bank details first"));
        if (amount < MIN_WITHDRAWAL || amount > MAX_WITHDRAWAL) {
            return Res.json(Json.obj("status", "fail", "message", "Withdraw between " + MIN_WITHDRAWAL + " and " + MAX_WITHDRAWAL));
        }
        if (amount > u.balance) return Res.json(Json.obj("status", "fail", "message", "Not enough balance"));
        Store.Withdrawal w = new Store.Withdrawal();
        w.wid = store.nextId();
        w.amount = amount;
        w.method = r.get("type");
        u.balance -= amount;
        u.withdrawals.add(w);
        return Res.json(Json.obj("status", "success", "message", "Withdrawal requested", "wid", String.valueOf(w.wid), "balance", money(u.balance)));
    }

    private Res cancelWithdrawal(Req r) {
        Store.User u = store.session(r);
        for (Store.Withdrawal w : u.withdrawals) {
            if (w.wid == r.num("wid", -1) && "Pending".equals(w.status)) {
                u.withdrawals.remove(w);
                u.balance += w.amount;
                return Res.text("done");
            }
        }
        return Res.text("fail");
    }

    private Res saveBank(Req r) {
        Store.User u = store.session(r);
        if (!r.has("acc") || !r.has("ifsc") || !r.has("fn")) return Res.text("Please fill in all the fields!");
        u.bank = Json.obj("acc", r.get("acc"), "bank", r.get("bn"), "name", r.get("fn"), "ifsc", r.get("ifsc"), "phone", r.get("num"), "type", r.get("type"));
        return Res.text("success");
    }

    private Res bank(Req r) {
        Store.User u = store.session(r);
        JSONArray a = new JSONArray();
        if (u.bank != null) a.put(Json.obj("bank", Json.row(u.bank)));
        return Res.list(a);
    }

    /** bal.php: {"a":[{"bal":{"row":{"bal","pnumber"}}}]}. */
    private Res balanceRow(Req r) {
        Store.User u = store.member(r);
        return Res.list(new JSONArray().put(Json.obj("bal", Json.row(Json.obj("bal", money(u.balance), "pnumber", u.phone)))));
    }

    /** rclist.php: the tasks (requested cards), each with its approved memes: {"rc":{"row":{rcid,text,req,amt,done}},"req":{"row":date}}. */
    private Res requests(Req r) {
        Store.User u = store.member(r);
        JSONArray a = new JSONArray();
        for (Store.Task t : Shapes.page(new java.util.ArrayList<>(store.tasks.values()), r.num("page", 1), 20)) {
            uploadedFor(u, t);
            int n = approvedFor(t, null);
            a.put(Json.obj("rc", Json.row(Json.obj("rcid", String.valueOf(t.rcid), "text", t.text, "title", t.title, "req", String.valueOf(t.required),
                    "amt", String.valueOf(t.amount), "done", String.valueOf(Math.min(n, t.required)))), "req", Json.row("")));
        }
        return Res.list(a);
    }

    /** The caller's withdrawals, newest first: {"a":[{"wid":{"row":{wid,amt,date,status,done}}}]}, status "0" pending, "1" paid, "2" in review (else failed), done its word. */
    private Res passbook(Req r) {
        Store.User u = store.session(r);
        JSONArray a = new JSONArray();
        List<Store.Withdrawal> ws = u.withdrawals.stream().sorted(Comparator.comparingInt((Store.Withdrawal w) -> w.wid).reversed()).collect(Collectors.toList());
        for (Store.Withdrawal w : ws) {
            a.put(Json.obj("wid", Json.row(Json.obj("wid", String.valueOf(w.wid), "amt", money(w.amount), "date", Store.ago(w.date),
                    "status", String.valueOf(List.of("Pending", "Paid", "In Review").indexOf(w.status)), "done", w.status))));
        }
        return Res.list(a);
    }
}
