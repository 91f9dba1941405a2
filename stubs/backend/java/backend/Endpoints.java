// Part of the backend stand-in (see Backend): the endpoints of ../shared/notes/api.md section 3
// plus /user/login and /content/insert, each computed from the store. Backend calls them one at a
// time, under its lock.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Endpoints extends Store {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();

    Endpoints(Backend backend) {
        super(backend);
        // A store without a version answers the body null, the API's "no data".
        routes.put("/getversion", r -> db().has("version") ? new JSONObject(db().getJSONObject("version").toString()) : null);
        routes.put("/user/login", this::login);
        routes.put("/user/logout", this::logout);
        routes.put("/profile/update/token", this::token);
        routes.put("/content/list/user", this::feed);
        routes.put("/content/list/search", this::search);
        routes.put("/content/group", this::groupFeed);
        routes.put("/content/insert", this::insert);
        routes.put("/content/like/insert", r -> like(r, true));
        routes.put("/content/unlike/insert", r -> like(r, false));
        routes.put("/content/view/like", this::likers);
        routes.put("/content/spam/insert", this::reportPost);
        routes.put("/content/delete", this::deletePost);
        routes.put("/content/berita/detail", this::detail);
        routes.put("/bookmark/insert", r -> bookmark(r, true));
        routes.put("/bookmark/delete", r -> bookmark(r, false));
        routes.put("/comment/list", this::comments);
        routes.put("/comment/insert", this::addComment);
        routes.put("/comment/spam/insert", this::reportComment);
        routes.put("/comment/delete", this::deleteComment);
        routes.put("/group/list", this::groups);
        routes.put("/group/join", r -> join(r, true));
        routes.put("/group/leave", r -> join(r, false));
        routes.put("/group/member", this::members);
        routes.put("/profile/list/update", this::userPosts);
        routes.put("/profile/group", this::userGroups);
        routes.put("/profile/bookmark", this::bookmarks);
        routes.put("/profile/user", this::profile);
        routes.put("/profile/update", this::updateProfile);
        routes.put("/profile/image/update", r -> photo(r, "image"));
        routes.put("/profile/cover/update", r -> photo(r, "cover"));
        routes.put("/notification/list", this::notifications);
    }

    Object call(String path, Req r) throws Exception {
        Handler h = routes.get(path);
        if (h == null) throw new Req.Fail(404, "Data tidak ditemukan");
        return h.handle(r);
    }

    // ---- who is asking -----------------------------------------------------------------------

    JSONObject user(int id) throws JSONException {
        return need("users", id, "User");
    }

    /** The user named by the id parameter, else by email; 404 if unknown. */
    JSONObject me(Req r, String idKey) throws JSONException {
        if (r.has(idKey)) return user(r.num(idKey));
        JSONObject u = userByEmail(r.str("email"));
        if (u == null) throw new Req.Fail(404, "User tidak ditemukan");
        return u;
    }

    /** The requesting user for per-user fields (is_bookmark, status_list): by email, else user_id. */
    int viewer(Req r, String idKey) throws JSONException {
        JSONObject u = r.has("email") ? userByEmail(r.p.get("email")) : null;
        return u != null ? u.optInt("id") : r.optNum(idKey, 0);
    }

    JSONObject postOf(Req r, String key) throws JSONException {
        return need("posts", r.num(key), "Konten");
    }

    // ---- account -----------------------------------------------------------------------------

    private Object login(Req r) throws JSONException {
        JSONObject u = userByEmail(r.str("email"));
        if (u == null || !r.str("password").equals(u.optString("password"))) {
            throw new Req.Fail(401, "Email atau password salah");
        }
        u.put("unique_id", r.opt("unique_id", ""));
        return account(u);
    }

    private Object logout(Req r) throws JSONException {
        JSONObject u = me(r, "id");
        u.put("token", JSONObject.NULL);
        return o("msg", "Logout berhasil");
    }

    private Object token(Req r) throws JSONException {
        JSONObject u = me(r, "id");
        u.put("token", r.str("token"));
        if (r.has("unique_id")) u.put("unique_id", r.p.get("unique_id"));
        return o("msg", "Token berhasil disimpan");
    }

    // ---- posts (S1 lists) --------------------------------------------------------------------

    private JSONArray posts(List<JSONObject> rows, Req r) throws JSONException {
        int viewer = viewer(r, "user_id");
        return page(newestFirst(rows), r.offset(), p -> post(p, viewer));
    }

    /**
     * The feed: every post but the group posts of groups that user_id has not joined, or with
     * isberita=true the news only; newest first, ten by offset.
     */
    private Object feed(Req r) throws JSONException {
        boolean berita = r.flag("isberita");
        int uid = r.optNum("user_id", 0);
        JSONArray groups = arr(db(), "groups");
        return posts(where(rows("posts"), p -> (!berita || p.optInt("is_berita") == 1)
                && (p.optInt("is_group") == 0 || isMember(find(groups, "id", p.optInt("master_komunitas_id")), uid))), r);
    }

    /** Posts whose title, description or body text holds the words (news only with isberita=true). */
    private Object search(Req r) throws JSONException {
        boolean berita = r.flag("isberita");
        String q = r.opt("search", "").trim().toLowerCase();
        return posts(where(rows("posts"), p -> (!berita || p.optInt("is_berita") == 1)
                && (str(p, "title") + " " + str(p, "description") + " " + str(p, "body").replaceAll("<[^>]*>", " "))
                .toLowerCase().contains(q)), r);
    }

    private Object groupFeed(Req r) throws JSONException {
        int gid = need("groups", r.num("komunitas"), "Group").optInt("id");
        return posts(where(rows("posts"), p -> p.optInt("master_komunitas_id") == gid), r);
    }

    /** A user's own updates and group posts (profile "Update" tab). */
    private Object userPosts(Req r) throws JSONException {
        int uid = r.num("user_id");
        return posts(where(rows("posts"), p -> p.optInt("user_id") == uid
                && p.optInt("is_berita") == 0 && p.optInt("is_survey") == 0), r);
    }

    /** A user's bookmarked posts, the latest bookmark first. */
    private Object bookmarks(Req r) throws JSONException {
        int uid = r.num("user_id");
        List<JSONObject> marked = new ArrayList<>();
        for (JSONObject b : newestFirst(where(rows("bookmarks"), b -> b.optInt("user_id") == uid))) {
            JSONObject p = byId("posts", b.optInt("content_id"));
            if (p != null) marked.add(p);
        }
        int viewer = viewer(r, "user_id");
        return page(marked, r.offset(), p -> post(p, viewer));
    }

    /** One post (GET from the update/group details, POST from the news detail). */
    private Object detail(Req r) throws JSONException {
        return post(postOf(r, "idberita"), viewer(r, "user_id"));
    }

    // ---- writing, liking, reporting posts ----------------------------------------------------

    /** A new update, or a group post with master_komunitas_id (members only). */
    private Object insert(Req r) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        String title = r.str("title").trim();
        int gid = r.optNum("master_komunitas_id", 0);
        if (gid > 0 && !isMember(need("groups", gid, "Group"), uid)) {
            throw new Req.Fail(403, "Silakan anda Join terlebih dahulu");
        }
        JSONArray posts = arr(db(), "posts");
        int id = nextId("posts", list(posts));
        posts.put(o("id", id, "user_id", uid, "master_komunitas_id", gid, "title", title,
                "description", "", "body", "", "cover", null, "width", "0", "height", "0",
                "pdf", null, "video", null, "thumbnail", "", "is_sticky", 0, "is_update", gid > 0 ? 0 : 1,
                "is_berita", 0, "is_survey", 0, "is_group", gid > 0 ? 1 : 0, "share", 0,
                "created_date", now(), "likes", new JSONArray(), "comments", new JSONArray()));
        return o("status", "success", "message", "Update berhasil dikirim", "id", id);
    }

    /** S3: the likers after the change; a like with the notification fields notifies the author. */
    private Object like(Req r, boolean on) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        JSONObject p = postOf(r, "content_id");
        JSONArray likes = arr(p, "likes");
        if (on && !contains(likes, "user_id", uid)) {
            likes.put(o("id", nextId("likes", allLikes()), "user_id", uid, "created_date", now()));
            notify(r, p, "menyukai postingan anda");
        } else if (!on) {
            remove(likes, "user_id", uid);
        }
        return o("user_id_like", csv(likes, "user_id"), "NumberLike", likes.length());
    }

    /** Who liked a post, the latest first; id is the like row's own id, user_id the liker's. */
    private Object likers(Req r) throws JSONException {
        JSONObject p = postOf(r, "content_id");
        return page(newestFirst(list(p.optJSONArray("likes"))), r.offset(), l -> {
            JSONObject u = byId("users", l.optInt("user_id"));
            String uid = String.valueOf(l.optInt("user_id"));
            return o("id", String.valueOf(l.optInt("id")), "user_id", uid, "modified_date", str(l, "created_date"), "name", str(u, "name"),
                    "user_status", str(u, "user_status"), "image", str(u, "image"), "cover", str(u, "cover"));
        });
    }

    private Object reportPost(Req r) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        JSONObject p = postOf(r, "content_id");
        arr(db(), "reports").put(o("type", "content", "user_id", uid, "content_id", p.optInt("id"),
                "comment_id", 0, "alasan", r.opt("alasan", ""), "created_date", now()));
        return o("status", "success", "message", "Laporan anda telah dikirim");
    }

    /** Deletes the author's own post, with its bookmarks. */
    private Object deletePost(Req r) throws JSONException {
        int uid = r.num("user_id");
        JSONObject p = postOf(r, "content_id");
        if (p.optInt("user_id") != uid) throw new Req.Fail(403, "Anda tidak berhak menghapus postingan ini");
        remove(arr(db(), "posts"), "id", p.optInt("id"));
        remove(arr(db(), "bookmarks"), "content_id", p.optInt("id"));
        return o("status", "success", "message", "Postingan telah dihapus");
    }

    private Object bookmark(Req r, boolean on) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        JSONObject p = byId("posts", r.num("content_id"));
        if (p == null) return o("error", true, "message", "Berita tidak ditemukan");
        JSONArray marks = arr(db(), "bookmarks");
        if (on && !bookmarked(uid, p.optInt("id"))) {
            marks.put(o("user_id", uid, "content_id", p.optInt("id"), "created_date", now()));
        }
        for (int i = marks.length() - 1; !on && i >= 0; i--) {
            JSONObject b = marks.optJSONObject(i);
            if (b != null && b.optInt("user_id") == uid && b.optInt("content_id") == p.optInt("id")) marks.remove(i);
        }
        return o("error", false, "message", on ? "Berhasil disimpan ke bookmark" : "Bookmark telah dihapus");
    }

    // ---- comments (S2) -----------------------------------------------------------------------

    /** comment_number and ten comments by offset, newest first unless isasc=TRUE. */
    private Object comments(Req r) throws JSONException {
        JSONObject p = postOf(r, "content_id");
        List<JSONObject> all = newestFirst(list(p.optJSONArray("comments")));
        if (r.flag("isasc")) Collections.reverse(all);
        return o("comment_number", all.size(), "comment", page(all, r.offset(), c -> comment(c, p.optInt("id"))));
    }

    private Object addComment(Req r) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        JSONObject p = postOf(r, "content_id");
        String text = r.str("comment").trim();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject q : rows("posts")) all.addAll(list(q.optJSONArray("comments")));
        JSONObject c = o("id", nextId("comments", all), "user_id", uid, "comment", text, "created_date", now());
        JSONArray comments = arr(p, "comments");
        comments.put(c);
        notify(r, p, "mengomentari postingan anda: " + text);
        return o("status", "success", "message", "Komentar terkirim", "comment_number", comments.length(),
                "comment", comment(c, p.optInt("id")));
    }

    /** The post holding the comment named by comment_id; 404 if none. */
    private JSONObject postWithComment(int commentId) throws JSONException {
        for (JSONObject p : rows("posts")) if (contains(p.optJSONArray("comments"), "id", commentId)) return p;
        throw new Req.Fail(404, "Komentar tidak ditemukan");
    }

    private Object reportComment(Req r) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        int cid = r.num("comment_id");
        JSONObject p = postWithComment(cid);
        arr(db(), "reports").put(o("type", "comment", "user_id", uid, "content_id", p.optInt("id"),
                "comment_id", cid, "alasan", r.opt("alasan", ""), "created_date", now()));
        return o("status", "success", "message", "Laporan anda telah dikirim");
    }

    /** Deletes a comment; user_id (the app sends the comment's author) must be its author. */
    private Object deleteComment(Req r) throws JSONException {
        int cid = r.num("comment_id");
        JSONObject p = postWithComment(cid);
        JSONObject c = find(p.optJSONArray("comments"), "id", cid);
        if (r.has("user_id") && r.num("user_id") != c.optInt("user_id")) {
            throw new Req.Fail(403, "Anda tidak berhak menghapus komentar ini");
        }
        remove(p.optJSONArray("comments"), "id", cid);
        return o("status", "success", "message", "Komentar telah dihapus");
    }

    /** Stores a notification for id_receiver when a like or comment carries the notification fields. */
    private void notify(Req r, JSONObject post, String text) throws JSONException {
        if (!r.has("id_sender") || !r.has("id_receiver")) return;
        int from = r.optNum("id_sender", 0), to = r.optNum("id_receiver", 0);
        if (from == to || byId("users", to) == null) return; // no notice for one's own post
        JSONArray notes = arr(db(), "notifications");
        notes.put(o("id", nextId("notifications", list(notes)), "user_id", to, "sender_id", from,
                "name_sender", r.opt("name_sender", ""), "image_sender", r.opt("image_sender", ""),
                "content_id", post.optInt("id"), "content", r.opt("content", ""), "text", text,
                "is_like", r.opt("is_like", "0"), "is_coment", r.opt("is_coment", "0"),
                "is_like_update", r.opt("is_like_update", "0"), "is_like_group", r.opt("is_like_group", "0"),
                "is_like_berita", r.opt("is_like_berita", "0"), "is_like_survey", r.opt("is_like_survey", "0"),
                "status", 0, "created_date", now()));
    }

    private Object notifications(Req r) throws JSONException {
        JSONObject u = userByEmail(r.str("email"));
        if (u == null) throw new Req.Fail(404, "User tidak ditemukan");
        int uid = u.optInt("id");
        return page(newestFirst(where(rows("notifications"), n -> n.optInt("user_id") == uid)), r.offset(), n -> {
            JSONObject s = byId("users", n.optInt("sender_id"));
            return o("id", n.optInt("id"), "text", str(n, "text"), "created_date", str(n, "created_date"),
                    "user_id", n.optInt("sender_id"), "status", n.optInt("status"),
                    "name", s != null ? str(s, "name") : str(n, "name_sender"),
                    "image", s != null ? str(s, "image") : str(n, "image_sender"), "cover", str(s, "cover"),
                    "content_id", n.optInt("content_id"));
        });
    }

    // ---- groups (S4) -------------------------------------------------------------------------

    private Object groups(Req r) throws JSONException {
        int viewer = r.has("userid") ? r.optNum("userid", 0) : viewer(r, "userid");
        List<JSONObject> all = rows("groups");
        all.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        return page(all, r.offset(), g -> group(g, viewer));
    }

    /** Join or leave; the reply is the group after the change. */
    private Object join(Req r, boolean in) throws JSONException {
        int uid = user(r.num("user_id")).optInt("id");
        JSONObject g = need("groups", r.num("master_komunitas_id"), "Group");
        JSONArray members = arr(g, "members");
        if (in && !contains(members, "user_id", uid)) members.put(o("user_id", uid, "created_date", now()));
        if (!in) remove(members, "user_id", uid);
        return group(g, uid);
    }

    private Object members(Req r) throws JSONException {
        JSONObject g = need("groups", r.num("id_komunitas"), "Group");
        return page(list(g.optJSONArray("members")), r.offset(), m -> {
            JSONObject u = byId("users", m.optInt("user_id"));
            return o("user_id", m.optInt("user_id"), "name", str(u, "name"), "image", str(u, "image"),
                    "cover", str(u, "cover"), "email", str(u, "email"), "created_date", str(m, "created_date"));
        });
    }

    /** The groups user_id belongs to; isjoin says whether my_id belongs too. */
    private Object userGroups(Req r) throws JSONException {
        JSONObject u = user(r.num("user_id"));
        int uid = u.optInt("id");
        int my = r.has("my_id") ? r.optNum("my_id", 0) : viewer(r, "user_id");
        List<JSONObject> mine = where(rows("groups"), g -> isMember(g, uid));
        mine.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
        return page(mine, r.offset(), g -> o("user_id", uid, "name", str(u, "name"), "email", str(u, "email"),
                "nip", str(u, "nip"), "cover", str(u, "cover"), "image", str(u, "image"),
                "description", str(g, "description"),
                "created_date", text(find(g.optJSONArray("members"), "user_id", uid), "created_date"),
                "komunitas", str(g, "name"), "id_komunitas", g.optInt("id"), "status_list", 1, "status_user", 1,
                "status_master", g.optInt("status", 1), "user_id_list", uid, "group_image", str(g, "image"),
                "group_cover", str(g, "cover"), "count_user", g.optJSONArray("members").length(),
                "isjoin", String.valueOf(isMember(g, my))));
    }

    // ---- profiles ----------------------------------------------------------------------------

    /** An array with the user's header fields, empty for an unknown user. */
    private Object profile(Req r) throws JSONException {
        JSONObject u = byId("users", r.num("user_id"));
        JSONArray out = new JSONArray();
        if (u != null) out.put(o("id", u.optInt("id"), "name", str(u, "name"), "user_status", str(u, "user_status"),
                "cover", str(u, "cover"), "image", str(u, "image"), "email", str(u, "email")));
        return out;
    }

    private Object updateProfile(Req r) throws JSONException {
        JSONObject u = me(r, "id");
        for (String k : new String[]{"name", "nip", "telp", "user_status"}) {
            if (r.has(k) && (k.equals("user_status") || !r.p.get(k).trim().isEmpty())) u.put(k, r.p.get(k));
        }
        return o("message", "Profil berhasil diperbarui");
    }

    /** Stores the base64 image under a new file name and makes it the user's image or cover. */
    private Object photo(Req r, String kind) throws JSONException {
        JSONObject u = me(r, "id");
        String other = kind.equals("image") ? "cover" : "image";
        String b64 = (r.has(kind) && !r.p.get(kind).trim().isEmpty() ? r.p.get(kind) : r.str(other)).replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Req.Fail(500, "Gambar tidak valid");
        }
        JSONObject images = db().optJSONObject("images");
        if (images == null) db().put("images", images = new JSONObject());
        String name;
        int n = images.length() + 1;
        do {
            name = (kind.equals("image") ? "user_" : "usercover_") + u.optInt("id") + "_" + n++ + ".jpg";
        } while (images.has(name));
        images.put(name, o("user_id", u.optInt("id"), "kind", kind, "size", bytes.length, "data", b64));
        u.put(kind, name);
        return o("message", kind.equals("image") ? "Foto profil berhasil diperbarui" : "Foto sampul berhasil diperbarui",
                "image_name", name);
    }
}
