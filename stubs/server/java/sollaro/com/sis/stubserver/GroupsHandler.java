package sollaro.com.sis.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Groups and their chats: creating, finding, joining and leaving groups, members, moderators,
 * mutes, posting rights, battle sides, the posts ("chats") and chat comments inside them, and
 * the templates a group keeps.
 */
final class GroupsHandler {
    static final int PAGE = 10;

    private final StubServer server;
    private final Store store;

    GroupsHandler(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::create, "create_group.php");
        server.add(routes, this::mine, "groups.php");
        server.add(routes, this::trending, "tgroups.php");
        server.add(routes, this::search, "search_groups.php");
        server.add(routes, this::data, "group_data.php", "group_data_link.php", "ver.php");
        server.add(routes, this::join, "join_group.php", "jp_group.php");
        server.add(routes, this::leave, "leave_group.php");
        server.add(routes, this::invite, "add_mem.php");
        server.add(routes, this::update, "group_update.php", "cgdp.php");
        server.add(routes, this::members, "members.php");
        server.add(routes, this::memberCount, "mem_count.php");
        server.add(routes, this::mute, "mute.php");
        server.add(routes, this::checkMute, "check_mute.php");
        server.add(routes, this::mod, "mod.php");
        server.add(routes, this::canPost, "po.php");
        server.add(routes, this::togglePosting, "ppo.php");
        server.add(routes, this::side, "proanti.php");
        server.add(routes, this::chats, "chats.php");
        server.add(routes, this::chatComments, "get_cc.php");
        server.add(routes, this::postChatComment, "post_cc.php");
        server.add(routes, this::voteChat, "chat_vote.php");
        server.add(routes, this::deleteChat, "delete_meme.php");
        server.add(routes, this::reportChat, "report_chat.php");
        server.add(routes, this::tipChat, "sendgmc.php");
        server.add(routes, this::chatNotices, "chat_notif.php");
        server.add(routes, this::singleChat, "scm.php");
        server.add(routes, this::templates, "stickers.php");
        server.add(routes, this::addTemplate, "group_template.php");
        server.add(routes, this::removeTemplate, "remove_template.php");
    }

    private Store.Group group(Req r) {
        Store.Group g = store.groups.get(r.num("gid", -1));
        if (g == null) {
            for (Store.Group x : store.groups.values()) if (x.link().equals(r.get("gid")) || x.link().equals(r.get("link"))) return x;
            throw new Refused("no such group");
        }
        return g;
    }

    private JSONObject groupRow(Store.Group g) {
        return Json.obj("gid", String.valueOf(g.gid), "name", g.name, "desc", g.desc, "admin", g.admin, "dp", g.dp,
                "link", g.link(), "type", g.type, "gtype", g.type, "members", String.valueOf(g.members.size()),
                "proanti", g.battle ? "1" : "0", "battle", g.battle ? "1" : "0", "date", Store.ago(g.date));
    }

    private JSONObject groupItem(Store.Group g, Store.User viewer) {
        JSONObject row = groupRow(g);
        String memberType = viewer == null ? "0" : g.admin.equals(viewer.id) ? "1" : g.mods.contains(viewer.id) ? "2" : g.members.contains(viewer.id) ? "3" : "0";
        try {
            row.put("mtype", memberType); // the push helper caches the viewer's member type from the row
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        long posts = store.memes.values().stream().filter(m -> m.gid == g.gid && "chat".equals(m.kind)).count();
        JSONObject id = Json.obj("text", g.members.size() + " members", "row", row); // "Your Groups" shows text under the name
        return Json.obj("id", id, "group_info", Json.row(row),
                "seen", Json.row(Json.obj("seen", String.valueOf(posts), "type", memberType, "battle", g.battle ? "1" : "0")),
                "members", Json.row(Json.obj("count", String.valueOf(g.members.size()), "members", String.valueOf(g.members.size()))),
                "mem", Json.row(Json.obj("type", memberType, "user", viewer == null ? "" : viewer.id)));
    }

    private JSONArray items(List<Store.Group> groups, Store.User viewer, int page) {
        JSONArray a = new JSONArray();
        for (Store.Group g : Shapes.page(groups, page, PAGE)) a.put(groupItem(g, viewer));
        return a;
    }

    private Res create(Req r) {
        Store.User u = store.session(r);
        String name = r.get("name", r.get("gname", r.get("text"))).trim();
        if (name.isEmpty()) return Res.text("fail");
        Store.Group g = new Store.Group();
        g.gid = store.nextId();
        g.name = name;
        g.desc = r.get("desc");
        g.dp = r.get("dp");
        g.type = r.get("type", "0");
        g.admin = u.id;
        g.members.add(u.id);
        store.groups.put(g.gid, g);
        return Res.text(String.valueOf(g.gid));
    }

    private Res mine(Req r) {
        Store.User u = store.session(r);
        List<Store.Group> list = store.groups.values().stream().filter(g -> g.members.contains(u.id))
                .sorted(Comparator.comparingInt((Store.Group g) -> g.gid).reversed()).collect(Collectors.toList());
        return Res.list(items(list, u, r.num("page", 1)));
    }

    /** Open groups the caller is not in, the biggest first. */
    private Res trending(Req r) {
        Store.User u = store.viewer(r);
        List<Store.Group> list = store.groups.values().stream()
                .filter(g -> "0".equals(g.type) && (u == null || !g.members.contains(u.id)))
                .sorted(Comparator.comparingInt((Store.Group g) -> g.members.size()).reversed()).collect(Collectors.toList());
        return Res.list(items(list, u, r.num("page", 1)));
    }

    private Res search(Req r) {
        Store.User u = store.viewer(r);
        String q = r.get("text", r.get("search")).toLowerCase();
        List<Store.Group> list = store.groups.values().stream()
                .filter(g -> g.name.toLowerCase().contains(q) && ("0".equals(g.type) || u != null && g.members.contains(u.id)))
                .collect(Collectors.toList());
        return Res.list(items(list, u, r.num("page", 1)));
    }

    /** One group by gid or link; without either, the groups the caller was invited to. */
    private Res data(Req r) {
        Store.User u = store.viewer(r);
        if (!r.has("gid") && !r.has("link")) {
            JSONArray a = new JSONArray();
            for (Store.Group g : store.groups.values()) if (u != null && g.invited.contains(u.id)) a.put(groupItem(g, u));
            return Res.list(a);
        }
        return Res.list(new JSONArray().put(groupItem(group(r), u)));
    }

    /**
     * Joins an open group, or one the caller was invited to; a member asking again leaves it
     * (jp_group). The answer is shown to the user.
     */
    private Res join(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        if (g.members.contains(u.id)) {
            if (r.path.endsWith("jp_group.php") && !g.admin.equals(u.id)) {
                g.members.remove(u.id);
                return Res.text("You left " + g.name + ".");
            }
            return Res.text("You are already in " + g.name + "!");
        }
        if (!"0".equals(g.type) && !g.invited.contains(u.id)) return Res.text("This group is private");
        g.invited.remove(u.id);
        g.members.add(u.id);
        store.notify(g.admin, u.id, "group", u.uname + " joined " + g.name, 0);
        return Res.text("You joined " + g.name + "!");
    }

    /** The one acting on another member: named by user (else uname), holding the token. */
    private Store.User caller(Req r) {
        Store.User u = store.user(r.get("user", r.get("uname")));
        if (u == null || !u.holds(r.get("token"))) throw new Refused("wrong token");
        return u;
    }

    /** A member (uname) leaves, or the admin or a moderator (user) removes them. */
    private Res leave(Req r) {
        Store.User u = caller(r);
        Store.Group g = group(r);
        Store.User who = store.user(r.get("uname", u.id));
        if (who == null) return Res.text("fail");
        if (!who.id.equals(u.id) && !g.admin.equals(u.id) && !g.mods.contains(u.id)) return Res.text("fail");
        g.members.remove(who.id);
        g.mods.remove(who.id);
        if (g.admin.equals(who.id) && !g.members.isEmpty()) g.admin = g.members.iterator().next();
        if (g.members.isEmpty()) store.groups.remove(g.gid);
        return Res.text("success");
    }

    /** add_mem.php: a member invites a user by name (text). */
    private Res invite(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        Store.User who = store.user(r.get("text").replace("@", "").trim());
        if (!g.members.contains(u.id) || who == null) return Res.text("fail");
        if (g.members.contains(who.id)) return Res.text("Already a member");
        if ("0".equals(g.type) || g.admin.equals(u.id) || g.mods.contains(u.id)) g.members.add(who.id);
        else g.invited.add(who.id);
        store.notify(who.id, u.id, "group", u.uname + " added you to " + g.name, 0);
        return Res.text("success");
    }

    /** group_update.php: type gname|desc|dp with text; cgdp.php: a new picture (dp). */
    private Res update(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        if (!g.admin.equals(u.id) && !g.mods.contains(u.id)) return Res.text("fail");
        String type = r.get("type", "dp");
        String text = r.get("text", r.get("dp"));
        if ("gname".equals(type)) g.name = text;
        else if ("desc".equals(type)) g.desc = text;
        else {
            String url = server.uploads().urlFor(r, "file", text);
            g.dp = url == null ? text : url;
        }
        return Res.text("success");
    }

    private Res members(Req r) {
        Store.User viewer = store.viewer(r);
        Store.Group g = group(r);
        String q = r.get("search").toLowerCase();
        JSONArray a = new JSONArray();
        List<String> ids = g.members.stream().sorted().collect(Collectors.toList());
        for (String id : Shapes.page(ids, r.num("page", 1), 20)) {
            Store.User m = store.user(id);
            if (m == null || !m.uname.toLowerCase().contains(q)) continue;
            String type = g.admin.equals(id) ? "1" : g.mods.contains(id) ? "2" : "0";
            a.put(Json.obj("user_info", Json.row(Shapes.userRow(m)), "users", Json.row(Shapes.userRow(m)),
                    "coll", Shapes.coll(store, m), "mem", Json.row(Json.obj("type", type, "user", id,
                            "muted", g.muted.contains(id) ? "1" : "0", "viewer", viewer == null ? "" : viewer.id))));
        }
        return Res.list(a);
    }

    private Res memberCount(Req r) {
        store.viewer(r);
        return Res.list(new JSONArray().put(Json.obj("mem", Json.row(Json.obj("count", String.valueOf(group(r).members.size()))))));
    }

    /** The caller mutes ("1") or unmutes ("0") the group's notices for themselves. */
    private Res mute(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        if (!g.muted.remove(u.id)) {
            g.muted.add(u.id);
            return Res.text("1");
        }
        return Res.text("0");
    }

    private Res checkMute(Req r) {
        Store.User u = store.session(r);
        return Res.text(group(r).muted.contains(u.id) ? "1" : "0");
    }

    /** The admin (user) makes (type 1) or unmakes (type 0) a member (uname) a moderator. */
    private Res mod(Req r) {
        Store.User u = caller(r);
        Store.Group g = group(r);
        Store.User who = store.user(r.get("uname"));
        if (!g.admin.equals(u.id) || who == null || !g.members.contains(who.id)) return Res.text("fail");
        if ("0".equals(r.get("type"))) g.mods.remove(who.id);
        else g.mods.add(who.id);
        return Res.text("success");
    }

    /** po.php: "0" when every member may post, "1" when only the admin and moderators may. */
    private Res canPost(Req r) {
        store.session(r);
        return Res.text(group(r).adminPosts ? "1" : "0");
    }

    /** ppo.php: the admin turns "only admins post" on or off. */
    private Res togglePosting(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        if (!g.admin.equals(u.id)) return Res.text("Only the admin can change this");
        g.adminPosts = !g.adminPosts;
        return Res.text(g.adminPosts ? "Only admins can post now" : "Everyone can post now");
    }

    /** proanti.php: picks a side (1 pro, 2 anti) in a battle group. */
    private Res side(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        g.members.add(u.id);
        g.sides.put(u.id, "2".equals(r.get("type")) ? "2" : "1");
        return Res.text("2".equals(r.get("type")) ? "You're on the Anti side!" : "You're on the Pro side!");
    }

    private Store.Meme chat(Req r) {
        Store.Meme m = store.memes.get(r.num("cid", -1));
        if (m == null || m.gid == 0) throw new Refused("no such chat");
        return m;
    }

    /** Posts in a group (for a battle side when type is sent), newest first. */
    private Res chats(Req r) {
        Store.User u = store.viewer(r);
        Store.Group g = group(r);
        if (!"0".equals(g.type) && (u == null || !g.members.contains(u.id))) throw new Refused("not a member");
        List<Store.Meme> list = store.memes.values().stream().filter(m -> m.gid == g.gid && "chat".equals(m.kind))
                .filter(m -> !r.has("type") || r.get("type").equals(g.sides.getOrDefault(m.uid, "1")))
                .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed()).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Meme m : Shapes.page(list, r.num("page", 1), PAGE)) a.put(chatItem(m, g, u));
        return Res.list(a);
    }

    /** A chat meme as chats.php and scm.php answer it: the meme item plus its "chats" row. */
    private JSONObject chatItem(Store.Meme m, Store.Group g, Store.User u) {
        JSONObject item = Shapes.memeItem(store, m, u);
        Store.User author = store.user(m.uid);
        try {
            item.put("chats", Json.row(Json.obj("cid", String.valueOf(m.mid), "user", m.uid, "cap", m.cap, "img", m.url,
                    "name", author == null ? "" : author.uname, "anon", "0", "height", m.height, "width", m.width,
                    "views", String.valueOf(m.views), "gid", String.valueOf(g.gid))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return item;
    }

    /** scm.php: one chat meme (cid), as a chat notification opens it. */
    private Res singleChat(Req r) {
        Store.User u = store.viewer(r);
        Store.Meme m = chat(r);
        return Res.list(new JSONArray().put(chatItem(m, store.groups.get(m.gid), u)));
    }

    private Res chatComments(Req r) {
        store.viewer(r);
        Store.Meme m = chat(r);
        List<Store.Comment> list = store.comments.values().stream().filter(c -> c.mid == m.mid)
                .sorted(Comparator.comparingInt(c -> c.cid)).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Comment c : Shapes.page(list, r.num("page", 1), 20)) a.put(Shapes.commentItem(store, c));
        return Res.list(a);
    }

    private Res postChatComment(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = chat(r);
        String text = r.get("comment").trim();
        if (text.isEmpty()) return Res.text("fail");
        Store.Comment c = new Store.Comment();
        c.cid = store.nextId();
        c.mid = m.mid;
        c.uid = u.id;
        c.text = text;
        store.comments.put(c.cid, c);
        store.notify(m.uid, u.id, "chat", u.uname + " commented: " + text, m.mid);
        return Res.text("success");
    }

    private Res voteChat(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = chat(r);
        int v = "1".equals(r.get("type")) ? 1 : -1;
        Integer before = m.votes.get(u.id);
        if (before != null && before == v) m.votes.remove(u.id);
        else m.votes.put(u.id, v);
        store.refreshPoints(m.uid);
        return Res.text(String.valueOf(m.upvotes() - m.downvotes()));
    }

    /** The author, the admin or a moderator removes a post. */
    private Res deleteChat(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = chat(r);
        Store.Group g = store.groups.get(m.gid);
        if (!m.uid.equals(u.id) && (g == null || !g.admin.equals(u.id) && !g.mods.contains(u.id))) return Res.text("fail");
        store.memes.remove(m.mid);
        store.comments.values().removeIf(c -> c.mid == m.mid);
        return Res.text("success");
    }

    private Res reportChat(Req r) {
        Store.User u = store.session(r);
        chat(r).reports.add(u.id + ": " + r.get("desc"));
        return Res.text("success");
    }

    private Res tipChat(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = chat(r);
        Store.User to = store.user(r.get("uid", m.uid));
        String error = store.tip(u, to, r.whole("amt", 0), m.mid);
        return Res.text(error == null ? "success" : error);
    }

    /** Notices about the caller's group posts. */
    private Res chatNotices(Req r) {
        Store.User u = store.session(r);
        JSONArray a = new JSONArray();
        for (Store.Notice n : store.notices) {
            if (!n.to.equals(u.id) || !("chat".equals(n.type) || "group".equals(n.type))) continue;
            a.put(Json.obj("not", Json.row(Json.obj("text", n.text, "cid", String.valueOf(n.mid), "date", Store.ago(n.date)))));
        }
        return Res.list(a);
    }

    /** stickers.php: the templates of a group (gid), or the shared ones without gid; search narrows by title. */
    private Res templates(Req r) {
        store.viewer(r);
        int gid = r.num("gid", 0);
        String q = r.get("search").toLowerCase();
        List<Store.Meme> list = store.memes.values().stream()
                .filter(m -> "template".equals(m.kind) && m.gid == gid && m.cap.toLowerCase().contains(q)
                        && (gid != 0 || r.get("type").isEmpty() || r.get("type").equals(m.templateType)))
                .sorted(Comparator.comparingInt((Store.Meme m) -> m.mid).reversed()).collect(Collectors.toList());
        JSONArray a = new JSONArray();
        for (Store.Meme m : Shapes.page(list, r.num("page", 1), 20)) {
            a.put(Json.obj("stickers", Json.row(Json.obj("gtid", String.valueOf(m.mid), "tid", String.valueOf(m.mid), "active", "1",
                    "type", gid == 0 ? m.templateType : "3", "template", m.url, "title", m.cap, "desc", m.templateDesc))));
        }
        return Res.list(a);
    }

    /** group_template.php: the admin or a moderator adds an uploaded image (file) as a group template. */
    private Res addTemplate(Req r) {
        Store.User u = store.session(r);
        Store.Group g = group(r);
        if (!g.admin.equals(u.id) && !g.mods.contains(u.id)) return Res.text("fail");
        String url = server.uploads().urlFor(r, "file", r.get("newfile"));
        if (url == null) return Res.text("fail");
        Store.Meme m = new Store.Meme();
        m.mid = store.nextId();
        m.uid = u.id;
        m.url = url;
        m.cap = r.get("title");
        m.kind = "template";
        m.gid = g.gid;
        store.memes.put(m.mid, m);
        return Res.text("success");
    }

    /** remove_template.php: the admin or a moderator takes a template (gtid) off the group. */
    private Res removeTemplate(Req r) {
        Store.User u = store.session(r);
        Store.Meme m = store.memes.get(r.num("gtid", -1));
        if (m == null || !"template".equals(m.kind) || m.gid == 0) return Res.text("fail");
        Store.Group g = store.groups.get(m.gid);
        if (g == null || !g.admin.equals(u.id) && !g.mods.contains(u.id)) return Res.text("fail");
        store.memes.remove(m.mid);
        return Res.text("success");
    }
}
