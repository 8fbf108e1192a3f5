package sollaro.com.sis.stubserver;

/**
 * Requested tasks' withdraw call: withdraw2.php {"user","token"} requests the caller's whole
 * balance (with bank details on file) and answers a plain text shown to the user.
 */
final class RequestedHandler {
    private final StubServer server;
    private final Store store;

    RequestedHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(java.util.Map<String, Route> routes) {
        server.add(routes, this::withdrawAll, "withdraw2.php");
    }

    private Res withdrawAll(Req r) {
        Store.User u = store.member(r);
        if (u.bank == null) return Res.text("Please update your bank details before making a withdrawal!");
        if (u.balance < RewardsHandler.MIN_WITHDRAWAL) return Res.text("Minimum withdrawal amount is " + RewardsHandler.MIN_WITHDRAWAL + ".");
        Store.Withdrawal w = new Store.Withdrawal();
        w.wid = store.nextId();
        w.amount = u.balance;
        u.balance = 0;
        u.withdrawals.add(w);
        return Res.text("Your withdrawal request has been placed!");
    }
}
