// Part of the backend stand-in (see Backend): lookups in the in-memory store, paging, and the
// reply shapes the app's parsers read (../shared/notes/api.md S1 post, S2 comment row, S4 group).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class Store {
    static final int PAGE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    interface Shape {
        JSONObject of(JSONObject row) throws JSONException;
    }

    private final Backend backend;

    Store(Backend backend) {
        this.backend = backend;
    }

    JSONObject db() {
        return backend.store;
    }

    // ---- store access ----------------------------------------------------------------------

    /** The array under key in obj, created when missing. */
    static JSONArray arr(JSONObject obj, String key) throws JSONException {
        JSONArray a = obj.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            obj.put(key, a);
        }
        return a;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        }
        return out;
    }

    List<JSONObject> rows(String table) throws JSONException {
        return list(arr(db(), table));
    }

    static List<JSONObject> where(List<JSONObject> rows, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) if (keep.test(r)) out.add(r);
        return out;
    }

    static JSONObject find(JSONArray a, String key, int value) {
        for (JSONObject r : list(a)) if (r.optInt(key, Integer.MIN_VALUE) == value) return r;
        return null;
    }

    /** Removes the rows whose key equals value; true if any went. */
    static boolean remove(JSONArray a, String key, int value) {
        boolean any = false;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject r = a.optJSONObject(i);
            if (r != null && r.optInt(key, Integer.MIN_VALUE) == value) {
                a.remove(i);
                any = true;
            }
        }
        return any;
    }

    JSONObject byId(String table, int id) throws JSONException {
        return find(arr(db(), table), "id", id);
    }

    JSONObject need(String table, int id, String what) throws JSONException {
        JSONObject r = byId(table, id);
        if (r == null) throw new Req.Fail(404, what + " tidak ditemukan");
        return r;
    }

    JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject u : rows("users")) if (u.optString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** Records the seed's highest ids under "last_ids", so that ids deleted later are not reused. */
    void seeded() throws JSONException {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject p : rows("posts")) comments.addAll(list(p.optJSONArray("comments")));
        int like = maxId(allLikes());
        for (JSONObject l : allLikes()) if (!l.has("id")) l.put("id", ++like); // seed likes get row ids
        db().put("last_ids", o("posts", maxId(rows("posts")), "comments", maxId(comments),
                "notifications", maxId(rows("notifications")), "likes", like));
    }

    /** Every post's like rows. */
    List<JSONObject> allLikes() throws JSONException {
        List<JSONObject> likes = new ArrayList<>();
        for (JSONObject p : rows("posts")) likes.addAll(list(p.optJSONArray("likes")));
        return likes;
    }

    static int maxId(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject r : rows) max = Math.max(max, r.optInt("id"));
        return max;
    }

    /** A new id for the table, above every id it holds and every id it gave before ("last_ids"). */
    int nextId(String table, List<JSONObject> rows) throws JSONException {
        JSONObject last = db().optJSONObject("last_ids");
        if (last == null) db().put("last_ids", last = new JSONObject());
        int id = Math.max(last.optInt(table), maxId(rows)) + 1;
        last.put(table, id);
        return id;
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static boolean contains(JSONArray a, String key, int value) {
        return find(a, key, value) != null;
    }

    /** The key's values in order, comma-separated (the app's like and member lists). */
    static String csv(JSONArray a, String key) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject r : list(a)) sb.append(sb.length() == 0 ? "" : ",").append(r.optInt(key));
        return sb.toString();
    }

    /** Text of a key; null when it is missing or JSON null. */
    static String text(JSONObject o, String key) {
        return o == null || o.isNull(key) ? null : o.optString(key);
    }

    static String str(JSONObject o, String key) {
        String v = text(o, key);
        return v == null ? "" : v;
    }

    /** A JSON object from key/value pairs; a null value becomes JSON null (org.json's put would drop it). */
    static JSONObject o(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JSONObject r) -> r.optString("created_date"))
                .thenComparingInt(r -> r.optInt("id")).reversed());
        return out;
    }

    /** Ten rows from offset, each in the given shape; past the end an empty array ("[]"). */
    static JSONArray page(List<JSONObject> rows, int offset, Shape shape) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + PAGE; i++) out.put(shape.of(rows.get(i)));
        return out;
    }

    // ---- reply shapes ------------------------------------------------------------------------

    boolean isMember(JSONObject group, int userId) {
        return group != null && contains(group.optJSONArray("members"), "user_id", userId);
    }

    boolean bookmarked(int userId, int postId) throws JSONException {
        for (JSONObject b : rows("bookmarks"))
            if (b.optInt("user_id") == userId && b.optInt("content_id") == postId) return true;
        return false;
    }

    /** S1: a post as the feed, list and detail parsers read it; is_bookmark is the viewer's. */
    JSONObject post(JSONObject p, int viewer) throws JSONException {
        int id = p.optInt("id");
        JSONObject author = byId("users", p.optInt("user_id"));
        int gid = p.optInt("master_komunitas_id");
        JSONObject group = gid > 0 ? byId("groups", gid) : null;
        List<JSONObject> comments = newestFirst(list(p.optJSONArray("comments")));
        JSONArray preview = new JSONArray();
        if (!comments.isEmpty()) preview.put(comment(comments.get(0), id));
        JSONArray likes = p.optJSONArray("likes");
        return o("id", id, "master_komunitas_id", gid,
                "group_name", str(group, "name"), "group_image", str(group, "image"),
                "description", str(p, "description"), "body", str(p, "body"),
                "cover", text(p, "cover"), "width", str(p, "width").isEmpty() ? "0" : str(p, "width"),
                "height", str(p, "height").isEmpty() ? "0" : str(p, "height"),
                "pdf", text(p, "pdf"), "video", text(p, "video"), "thumbnail", str(p, "thumbnail"),
                "user_id", p.optInt("user_id"), "image", str(author, "image"), "user_cover", str(author, "cover"),
                "name", str(author, "name"), "user_status", str(author, "user_status"),
                "title", str(p, "title"), "created_date", str(p, "created_date"),
                "comment_number", comments.size(), "comment", preview,
                "like", csv(likes, "user_id"), "like_number", likes == null ? 0 : likes.length(),
                "is_sticky", p.optInt("is_sticky"), "is_update", p.optInt("is_update"),
                "is_berita", p.optInt("is_berita"), "is_survey", p.optInt("is_survey"),
                "is_group", p.optInt("is_group"), "share", p.optInt("share"),
                "is_bookmark", bookmarked(viewer, id) ? 1 : 0);
    }

    /** S2 row (also the feed's last-comment preview): the comment with its author's fields. */
    JSONObject comment(JSONObject c, int contentId) throws JSONException {
        JSONObject u = byId("users", c.optInt("user_id"));
        return o("id", c.optInt("id"), "comment", str(c, "comment"), "created_date", str(c, "created_date"),
                "content_id", contentId, "user_id", c.optInt("user_id"), "name", str(u, "name"),
                "email", str(u, "email"), "nip", str(u, "nip"), "user_status", str(u, "user_status"),
                "cover", str(u, "cover"), "image", str(u, "image"));
    }

    /** S4: a group with its member count and member ids; status_list is 1 for the viewer's group, else null. */
    JSONObject group(JSONObject g, int viewer) throws JSONException {
        JSONArray members = g.optJSONArray("members");
        return o("id", g.optInt("id"), "count_user", members == null ? 0 : members.length(),
                "name", str(g, "name"), "image", str(g, "image"), "cover", str(g, "cover"),
                "description", str(g, "description"), "created_date", str(g, "created_date"),
                "modified_date", str(g, "modified_date"), "status", g.optInt("status", 1),
                "user_id", csv(members, "user_id"), "status_list", isMember(g, viewer) ? (Object) 1 : null);
    }

    /** The user object the login reply carries (Sessions.setupSessionLogin reads it). */
    static JSONObject account(JSONObject u) throws JSONException {
        return o("id", u.optInt("id"), "name", str(u, "name"), "image", str(u, "image"), "cover", str(u, "cover"),
                "email", str(u, "email"), "nip", str(u, "nip"), "telp", str(u, "telp"),
                "user_status", str(u, "user_status"));
    }
}
