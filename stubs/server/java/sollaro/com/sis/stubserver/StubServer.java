// Stand-in server (stubs/server): the app's backend on this machine (loopback); starts the HTTP server and routes each path to a handler.
package sollaro.com.sis.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend on this machine (loopback only). It dispatches on the last
 * segments of the path, so any base prefix the app puts in front ("sis/", "api/", ...) is served.
 * Everything it is sent is kept in memory and every answer is built from that.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private static final java.util.Set<String> PATH_ROUTES = java.util.Set.of("s3", "media", "leader", "img");
    private final Map<String, Route> routes = new HashMap<>();
    final Store store = new Store();
    final Keys keys = new Keys(this);
    private final UploadsHandler uploads = new UploadsHandler(this);
    private final FeedHandler feed = new FeedHandler(this);
    private final KeyboardHandler keyboard = new KeyboardHandler(this);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        keys.register(routes);
        new UsersHandler(this).register(routes);
        feed.register(routes);
        new CommentsHandler(this).register(routes);
        uploads.register(routes);
        new GroupsHandler(this).register(routes);
        new ProfileHandler(this).register(routes);
        keyboard.register(routes);
        new RewardsHandler(this).register(routes);
        new RequestedHandler(this).register(routes);
        new ApprovalsHandler(this).register(routes);
        new VideosHandler(this).register(routes);
        new MiscHandler(this).register(routes);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The root every app URL starts with, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests only: the server's own premium flag for a user (off unless a test sets it). */
    public void setPremium(String userIdOrName, boolean premium) {
        synchronized (store) {
            Store.User u = store.user(userIdOrName);
            if (u != null) u.premium = premium;
        }
    }

    /** For tests only: the verification mark the operator gave a user ("0" none; "1", "3", "4", "5" the badges). */
    public void setVerified(String userIdOrName, String veri) {
        synchronized (store) {
            Store.User u = store.user(userIdOrName);
            if (u != null) u.veri = veri;
        }
    }

    /** For tests only: the maintenance flag ("0"/"1") and update action ("none", "reminder", "forced") announced. */
    public void setVersionNotice(String maintenance, String updateAction) {
        synchronized (store) {
            store.maintenance = maintenance;
            store.updateAction = updateAction;
        }
    }

    /** For tests only: whether the home feed offers the profile-picture maker (the version answer's dp_flag). */
    public void setDpMaker(boolean on) {
        synchronized (store) {
            store.dpMaker = on;
        }
    }

    /** For tests only: the one-time code last sent to a phone number, or null. */
    public String otpFor(String phone) {
        synchronized (store) {
            return store.otps.get(phone);
        }
    }

    /** For tests only: an announcement to every user (operator content), with the link it points at. */
    public void addAnnouncement(String text, String link) {
        synchronized (store) {
            Store.Notice n = new Store.Notice();
            n.nid = store.nextId();
            n.to = "";
            n.from = "";
            n.type = "announcement";
            n.text = text;
            n.link = link;
            store.notices.add(n);
        }
    }

    FeedHandler feed() {
        return feed;
    }

    UploadsHandler uploads() {
        return uploads;
    }

    /*
     * The rewards catalogue (tasks, giveaways, coupons) is the operator's content: no app call
     * creates it, so tests that need it add it here. Returns the new item's id.
     */

    /** For tests only: a daily task that takes {@code required} approved memes posted with tid = its id. */
    public int addTask(String title, String description, int amount, int required) {
        synchronized (store) {
            Store.Task t = new Store.Task();
            t.rcid = store.nextId();
            t.title = title;
            t.description = description;
            t.text = description;
            t.amount = amount;
            t.required = required;
            store.tasks.put(t.rcid, t);
            return t.rcid;
        }
    }

    /** For tests only: a shared template (free, or paid when {@code paid}) with its image's name; returns its tid. */
    public int addTemplate(String title, String image, boolean paid) {
        return addTemplate(title, "", image, paid);
    }

    /** For tests only: as above, with the description (desc) its card shows under the title. */
    public int addTemplate(String title, String about, String image, boolean paid) {
        synchronized (store) {
            Store.Meme m = new Store.Meme();
            m.mid = store.nextId();
            m.uid = "";
            m.url = image;
            m.cap = title;
            m.templateDesc = about;
            m.kind = "template";
            m.templateType = paid ? "1" : "2";
            store.memes.put(m.mid, m);
            return m.mid;
        }
    }

    /** For tests only: a keyword the team asks memes about, trending or paid; returns its pwid. */
    public int addKeyword(String word, String about, boolean paid) {
        synchronized (store) {
            Store.Keyword k = new Store.Keyword();
            k.pwid = store.nextId();
            k.word = word;
            k.about = about;
            k.type = paid ? "1" : "0";
            store.keywords.put(k.pwid, k);
            return k.pwid;
        }
    }

    /** For tests only: a giveaway entered with its fee or its code. */
    public int addGiveaway(String name, int entryFee, String code) {
        synchronized (store) {
            Store.Giveaway g = new Store.Giveaway();
            g.gid = store.nextId();
            g.name = name;
            g.entryFee = entryFee;
            g.code = code == null ? "" : code;
            store.giveaways.put(g.gid, g);
            return g.gid;
        }
    }

    /** For tests only: a brand coupon, handed to the first user who scratches one. */
    public int addBrandCoupon(String name, String code) {
        synchronized (store) {
            Store.Coupon c = new Store.Coupon();
            c.bcid = store.nextId();
            c.name = name;
            c.code = code;
            store.coupons.put(c.bcid, c);
            return c.bcid;
        }
    }

    /** For tests only: a copy-pasta text of the keyboard's list (the operator's content too). */
    public int addCopyPasta(String text) {
        synchronized (store) {
            return keyboard.addCopyPasta(text);
        }
    }

    void add(Map<String, Route> into, Route route, String... names) {
        for (String n : names) into.put(n, route);
    }

    private Route find(String path) {
        String p = path;
        int amp = p.indexOf('&');
        if (amp >= 0) p = p.substring(0, amp);
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        String[] seg = p.split("/");
        // routes that take the rest of the path as an argument
        for (int i = 0; i + 1 < seg.length; i++) {
            if (PATH_ROUTES.contains(seg[i])) return routes.get(seg[i]);
        }
        for (int from = 0; from < seg.length; from++) {
            Route r = routes.get(String.join("/", java.util.Arrays.copyOfRange(seg, from, seg.length)));
            if (r != null) return r;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            Route route = find(req.path);
            if (route == null) route = keys.fallback(req);
            if (route == null) {
                res = Res.status(404, "no such path: " + req.path);
            } else {
                synchronized (store) {
                    res = route.handle(req);
                }
            }
        } catch (Refused e) {
            res = Res.status(403, "fail");
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.status(500, String.valueOf(e));
        }
        if (Boolean.getBoolean("sis.server.log")) {
            System.err.println("stub-server " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    /** Starts on the port given as argument, else the port of sis.server.url, else 8089. */
    public static void main(String[] args) {
        int port = 8089;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            String setting = System.getProperty("sis.server.url");
            if (setting != null && URI.create(setting).getPort() > 0) port = URI.create(setting).getPort();
        }
        StubServer s = start(port);
        System.out.println("stub server at " + s.url());
    }
}
