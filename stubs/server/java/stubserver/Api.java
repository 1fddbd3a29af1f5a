/*
 * Shared part of the API stand-in server's handlers (a replacement for the app's server, which
 * can't be had): the JSON views of users, videos, games, comments and live rooms as the app's
 * model classes read them (snake_case keys equal to the getters), paging, levels and rewards.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

abstract class Api {
    static final String[] COLORS = {"#8c8c8c", "#3aa0ff", "#21c07a", "#ff9a00", "#ff5215", "#c438ff"};

    final Store st;

    Api(Store st) {
        this.st = st;
    }

    abstract void register(Map<String, ApiServer.Handler> routes);

    static ApiServer.ApiError err(int code, String msg) {
        return new ApiServer.ApiError(code, msg);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            put(o, (String) kv[k], kv[k + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            o.add(key, null);
        } else if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else {
            o.addProperty(key, String.valueOf(v));
        }
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    /** ResultList as the app reads it: {"count": total, "result": [one page]}. */
    static JsonObject page(List<JsonObject> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        return o("count", all.size(), "result", arr(all.subList(from, to)));
    }

    static void sortDesc(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(d(b, key), d(a, key));
            }
        });
    }

    static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String plain(String text) {
        if (text != null && text.matches(".*%[0-9A-Fa-f]{2}.*")) {
            return ApiServer.decode(text);
        }
        return text == null ? "" : text;
    }

    static long today() {
        return now() / 86400;
    }

    // ---- users ----

    JsonObject userRow(int uid) throws ApiServer.ApiError {
        JsonObject u = st.user(uid);
        if (u == null) {
            throw err(1029, "用户不存在");
        }
        return u;
    }

    JsonObject anchorOfUser(int uid) {
        return st.find("anchors", "uid", uid);
    }

    /** An anchor by anchor id or by live-room id (callers send either under anchor_id). */
    JsonObject anchor(int id) throws ApiServer.ApiError {
        JsonObject a = st.find("anchors", "anchor_id", id);
        if (a == null) {
            a = st.find("anchors", "anchor_house_id", id);
        }
        if (a == null) {
            throw err(1029, "主播不存在");
        }
        return a;
    }

    int focusState(int viewer, int target) {
        if (viewer <= 0 || viewer == target) {
            return 0;
        }
        boolean a = st.follows(viewer, target);
        boolean b = st.follows(target, viewer);
        return a && b ? 4 : a ? 1 : b ? 2 : 3;
    }

    static int level(JsonObject u) {
        return Math.min(50, 1 + i(u, "experience") / 100);
    }

    JsonObject tagRef(String table, int id) {
        return id <= 0 ? null : st.find(table, "id", id);
    }

    String head(JsonObject u) {
        String h = s(u, "head");
        return h.isEmpty() ? "~/img/avatar/" + i(u, "uid") + ".png" : h;
    }

    int videoCount(int uid) {
        int n = 0;
        for (JsonObject v : st.all("videos", "uid", uid)) {
            n += visible(v) ? 1 : 0;
        }
        return n;
    }

    static boolean visible(JsonObject v) {
        return s(v, "status").isEmpty();
    }

    JsonObject userJson(JsonObject u, int viewer) {
        int uid = i(u, "uid");
        JsonObject a = anchorOfUser(uid);
        int lv = level(u);
        int newFocus = 0;
        for (JsonObject m : st.all("messages", "to", uid)) {
            newFocus += i(m, "msg_type") == 3 && i(m, "read") == 0 ? 1 : 0;
        }
        return o("uid", uid, "username", s(u, "username"), "nick", s(u, "nick"), "sex", i(u, "sex"),
                "head_image_url", head(u), "signature", s(u, "signature"), "birthday", l(u, "birthday"),
                "province", i(u, "province"), "city", i(u, "city"), "area", i(u, "area"), "nature", i(u, "nature"),
                "mobile", s(u, "mobile"), "type", s(u, "type"), "openid", s(u, "openid"),
                "anchor", a == null ? 0 : 1, "anchor_id", a == null ? 0 : i(a, "anchor_id"),
                "anchor_house_id", a == null ? 0 : i(a, "anchor_house_id"), "is_live", a == null ? 0 : i(a, "is_live"),
                "f_count", st.all("follows", "to", uid).size(), "focus_count", st.all("follows", "from", uid).size(),
                "v_count", videoCount(uid), "focus_user_state", focusState(viewer, uid),
                "yb", s(u, "yb"), "xd", s(u, "xd"), "experience", i(u, "experience"), "max_experience", lv * 100,
                "user_level", String.valueOf(lv), "name_color", COLORS[Math.min(5, (lv - 1) / 5)],
                "style", 1 + Math.min(5, (lv - 1) / 5), "tag_one", tagRef("anchor_tags_one", i(u, "tag_one")),
                "tag_two", tagRef("anchor_tags_two", i(u, "tag_two")), "hobby", s(u, "hobby"),
                "manifesto", s(u, "manifesto"), "share_url", "~/user/" + uid,
                "need_update_info", i(u, "need_update") == 1 ? "1" : "0", "new_focus", newFocus,
                "invitation_code", s(u, "invitation_code"), "integral", null);
    }

    /** Adds experience and coins to a user; the Integral object the app reads after an action. */
    JsonObject integral(JsonObject u, int exp, int xd, String tip) {
        int before = level(u);
        u.addProperty("experience", i(u, "experience") + exp);
        if (xd != 0) {
            u.addProperty("xd", money(d(u, "xd") + xd));
        }
        int after = level(u);
        String reward = exp == 0 && xd == 0 ? "" : tip;
        return o("reward_info", reward, "tip", tip, "is_promote", after > before ? 1 : 0,
                "promote_tip", after > before ? "恭喜升级到Lv" + after : "", "style", 1 + Math.min(5, (after - 1) / 5),
                "new_experience", i(u, "experience"), "max_experience", after * 100,
                "new_user_level_name", "Lv" + after, "experience", exp, "xd", xd);
    }

    /** Marks a task done for the user (once, or once a day) and gives its reward the first time. */
    JsonObject award(JsonObject u, String key) {
        JsonObject t = st.find("tasks", "key", key);
        if (t == null || u == null) {
            return integral(u == null ? new JsonObject() : u, 0, 0, "");
        }
        if (taskDone(i(u, "uid"), t)) {
            return integral(u, 0, 0, "");
        }
        st.done.add(i(u, "uid") + ":" + key + (i(t, "daily") == 1 ? ":" + today() : ""));
        return integral(u, i(t, "experience"), i(t, "xd"), "完成任务「" + s(t, "name") + "」"
                + (i(t, "experience") > 0 ? " 经验+" + i(t, "experience") : "") + (i(t, "xd") > 0 ? " 牛豆+" + i(t, "xd") : ""));
    }

    /** Done by a mark, or (once-only tasks) by what the user row already holds. */
    boolean taskDone(int uid, JsonObject t) {
        JsonObject u = st.user(uid);
        String key = s(t, "key");
        return st.done.contains(uid + ":" + key + (i(t, "daily") == 1 ? ":" + today() : ""))
                || "bind".equals(key) && !s(u, "mobile").isEmpty() || "avatar".equals(key) && !s(u, "head").isEmpty()
                || "invite".equals(key) && st.find("users", "invited_by", uid) != null;
    }

    static JsonObject node(JsonObject integral) {
        return o("integral", integral);
    }

    void message(int to, int from, int msgType, int actType, int actId, String content, int msgId,
                 int origType, int origId, String origContent, String origImage, int origUid, long origTime) {
        if (to <= 0 || to == from) {
            return;
        }
        int id = st.nextId("messages", "id");
        st.table("messages").add(o("id", id, "to", to, "msg_id", msgId > 0 ? msgId : 100000 + id, "msg_type", msgType,
                "act_type", actType, "act_id", actId, "act_uid", from, "act_content", content, "act_add_time", now(),
                "original_type", origType, "original_id", origId, "original_content", origContent,
                "original_image_url", origImage, "original_uid", origUid, "original_add_time", origTime, "read", 0));
    }

    // ---- videos, reprints, games, comments ----

    JsonObject videoRow(int vid) throws ApiServer.ApiError {
        JsonObject v = st.find("videos", "vid", vid);
        if (v == null || "deleted".equals(s(v, "status"))) {
            throw err(1081, "视频已删除");
        }
        return v;
    }

    boolean praised(String kind, int target, int uid) {
        for (JsonObject p : st.table("praises")) {
            if (s(p, "kind").equals(kind) && i(p, "target") == target && i(p, "uid") == uid) {
                return true;
            }
        }
        return false;
    }

    int praiseCount(String kind, int target) {
        int n = 0;
        for (JsonObject p : st.table("praises")) {
            n += s(p, "kind").equals(kind) && i(p, "target") == target ? 1 : 0;
        }
        return n;
    }

    boolean collected(int uid, int vid) {
        for (JsonObject c : st.all("collects", "uid", uid)) {
            if (i(c, "top_id") == vid) {
                return true;
            }
        }
        return false;
    }

    String gameName(int cid) {
        JsonObject g = st.find("games", "id", cid);
        return g == null ? "娱乐" : s(g, "cat_name");
    }

    JsonObject videoJson(JsonObject v, int viewer) {
        int vid = i(v, "vid");
        JsonObject u = st.user(i(v, "uid"));
        JsonObject a = anchorOfUser(i(v, "uid"));
        List<JsonObject> tags = new ArrayList<JsonObject>();
        if (v.has("tags")) {
            for (JsonElement t : v.getAsJsonArray("tags")) {
                JsonObject tag = st.find("tags", "tid", t.getAsInt());
                if (tag != null) {
                    tags.add(o("tag_id", i(tag, "tid"), "tag_name", s(tag, "name")));
                }
            }
        }
        int lv = level(u);
        String image = s(v, "cover");
        return o("vid", vid, "id", vid, "uid", i(v, "uid"), "cid", i(v, "cid"), "anchor_id", a == null ? 0 : i(a, "anchor_id"),
                "title", s(v, "title"), "sub_title", s(v, "content"), "content", s(v, "content"),
                "image_url", image.isEmpty() ? "~/img/video/" + vid + ".png" : image,
                "video_url", s(v, "url").isEmpty() ? "~/media/" + s(v, "md5key") + ".mp4" : s(v, "url"),
                "md5key", s(v, "md5key"), "duration", s(v, "duration"), "add_time", l(v, "add_time"),
                "click_num", i(v, "click_num"), "comment_count", st.comments(2, vid).size(),
                "up_count", praiseCount("video", vid), "r_count", st.all("reprints", "original_id", vid).size(),
                "praised", praised("video", vid, viewer) ? 1 : 0, "collected", collected(viewer, vid) ? 1 : 0,
                "nick", s(u, "nick"), "video_nick", s(u, "nick"), "sex", i(u, "sex"), "head_image_url", head(u),
                "signature", s(u, "signature"), "f_count", st.all("follows", "to", i(v, "uid")).size(),
                "video_count", videoCount(i(v, "uid")), "is_live", a == null ? 0 : i(a, "is_live"),
                "focus_user_state", focusState(viewer, i(v, "uid")), "cat_name", gameName(i(v, "cid")),
                "android_download_url", st.find("games", "id", i(v, "cid")) == null ? "" : "~/download/game-" + i(v, "cid") + ".apk",
                "type", 1, "rid", 0, "user_level", String.valueOf(lv), "name_color", COLORS[Math.min(5, (lv - 1) / 5)],
                "activity_url", "", "share_url", "~/video/play/" + vid, "orientation", i(v, "orientation"),
                "tag", page(tags, 0, 100));
    }

    /** A reprint shown as a feed item: the original video with the reprinter's part on top. */
    JsonObject reprintAsVideo(JsonObject rp, int viewer) {
        JsonObject orig = st.find("videos", "vid", i(rp, "original_id"));
        JsonObject v = orig == null ? o("vid", 0) : videoJson(orig, viewer);
        JsonObject u = st.user(i(rp, "uid"));
        JsonObject a = anchorOfUser(i(rp, "uid"));
        int rid = i(rp, "id");
        v.addProperty("rid", rid);
        v.addProperty("uid", i(rp, "uid"));
        v.addProperty("nick", s(u, "nick"));
        v.addProperty("sex", i(u, "sex"));
        v.addProperty("head_image_url", head(u));
        v.addProperty("anchor_id", a == null ? 0 : i(a, "anchor_id"));
        v.addProperty("is_live", a == null ? 0 : i(a, "is_live"));
        v.addProperty("content", s(rp, "content"));
        v.addProperty("repeat_info", s(rp, "content"));
        v.addProperty("add_time", l(rp, "add_time"));
        v.addProperty("up_count", praiseCount("reprint", rid));
        v.addProperty("praised", praised("reprint", rid, viewer) ? 1 : 0);
        v.addProperty("r_count", st.all("reprints", "parent_id", rid).size());
        v.addProperty("comment_count", st.comments(5, rid).size());
        v.addProperty("focus_user_state", focusState(viewer, i(rp, "uid")));
        return v;
    }

    JsonObject gameJson(JsonObject g, int viewer) {
        int id = i(g, "id");
        boolean followed = false;
        for (JsonObject f : st.all("game_follows", "cid", id)) {
            followed |= i(f, "uid") == viewer && viewer > 0;
        }
        int videos = 0;
        for (JsonObject v : st.all("videos", "cid", id)) {
            videos += visible(v) ? 1 : 0;
        }
        int live = 0;
        for (JsonObject a : st.all("anchors", "cid", id)) {
            live += i(a, "is_live");
        }
        int fans = st.all("game_follows", "cid", id).size();
        return o("id", id, "cid", id, "cat_name", s(g, "cat_name"), "name", s(g, "cat_name"),
                "cat_small_image", "~/img/game/" + id + "_s.png", "publicity_image", "~/img/game/" + id + "_p.png",
                "image_url", "~/img/game/" + id + "_s.png", "description", s(g, "description"),
                "android_download_url", "~/download/game-" + id + ".apk", "f_count", fans, "focus_game_count", fans,
                "v_count", videos, "live_count", live, "focus_game_state", followed ? 4 : 3,
                "is_hot_ico", i(g, "is_hot_ico"), "is_hot", i(g, "is_hot"), "download_count", i(g, "downloads"));
    }

    JsonObject commentJson(JsonObject c, int viewer) {
        JsonObject u = st.user(i(c, "uid"));
        JsonObject a = anchorOfUser(i(c, "uid"));
        JsonObject parent = i(c, "pid") > 0 ? st.find("comments", "id", i(c, "pid")) : null;
        JsonObject pu = parent == null ? null : st.user(i(parent, "uid"));
        int id = i(c, "id");
        int lv = level(u);
        return o("id", id, "uid", i(c, "uid"), "pid", i(c, "pid"), "type", i(c, "type"), "target_id", i(c, "target"),
                "content", s(c, "content"), "add_time", l(c, "add_time"), "nick", s(u, "nick"), "sex", i(u, "sex"),
                "head_image_url", head(u), "to_nick", pu == null ? "" : s(pu, "nick"),
                "to_uid", pu == null ? 0 : i(pu, "uid"), "anchor_id", a == null ? 0 : i(a, "anchor_id"),
                "up_count", praiseCount("comment", id), "praised", praised("comment", id, viewer) ? 1 : 0,
                "user_level", String.valueOf(lv), "name_color", COLORS[Math.min(5, (lv - 1) / 5)]);
    }

    List<JsonObject> commentList(int type, int target, int viewer, boolean hot) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : st.comments(type, target)) {
            JsonObject j = commentJson(c, viewer);
            if (!hot || i(j, "up_count") > 0) {
                rows.add(j);
            }
        }
        sortDesc(rows, hot ? "up_count" : "add_time");
        return hot && rows.size() > 3 ? new ArrayList<JsonObject>(rows.subList(0, 3)) : rows;
    }

    /** A user's feed: own visible videos and reprints, newest first. */
    List<JsonObject> userFeed(int uid, int viewer) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : st.all("videos", "uid", uid)) {
            if (visible(v)) {
                rows.add(videoJson(v, viewer));
            }
        }
        for (JsonObject rp : st.all("reprints", "uid", uid)) {
            rows.add(reprintAsVideo(rp, viewer));
        }
        sortDesc(rows, "add_time");
        return rows;
    }

    // ---- live rooms ----

    String xmppPassword(JsonObject u) {
        if (s(u, "xmpp_password").isEmpty()) {
            u.addProperty("xmpp_password", st.code(8));
        }
        return s(u, "xmpp_password");
    }

    /** The XMPP settings of a room for one user (uid 0: a guest). */
    JsonObject xmpp(JsonObject anchor, int uid) {
        JsonObject x = st.obj("xmpp");
        JsonObject owner = st.user(i(anchor, "uid"));
        JsonObject u = uid > 0 ? st.user(uid) : null;
        return o("xmpp_domain", s(x, "domain"), "xmpp_server", s(x, "server"), "xmpp_port", i(x, "port"),
                "xmpp_room_domain", s(x, "room_domain"), "xmpp_live_chat_id", "live_" + i(anchor, "anchor_house_id"),
                "xmpp_username", u == null ? "guest" : "u" + uid, "xmpp_password", u == null ? "" : xmppPassword(u),
                "xmpp_nick", u == null ? "游客" : s(u, "nick"), "xmpp_room_owner", s(owner, "nick"));
    }

    JsonObject liveJson(JsonObject a, int viewer) {
        JsonObject u = st.user(i(a, "uid"));
        int house = i(a, "anchor_house_id");
        String image = s(a, "image_url");
        JsonObject j = o("uid", i(a, "uid"), "anchor_id", i(a, "anchor_id"), "anchor_house_id", house,
                "nick", s(u, "nick"), "name", s(a, "name"), "title", s(a, "name"), "description", s(a, "description"),
                "sex", i(u, "sex"), "signature", s(u, "signature"), "head_image_url", head(u),
                "image_url", image.isEmpty() ? "~/img/live/" + house + ".png" : image,
                "video_url", st.seed.get("rtmp_base").getAsString() + "live_" + house,
                "http_url", "~/live/stream/live_" + house + ".flv", "cat_name", gameName(i(a, "cid")),
                "cid", i(a, "cid"), "type", i(a, "type"), "vid", i(a, "vid"), "orientation", i(a, "orientation"),
                "click_num", i(a, "online"), "online", i(a, "online"), "popularity", i(a, "popularity"),
                "total_popularity", i(a, "popularity"), "is_live", i(a, "is_live"), "is_push", i(a, "is_live"),
                "is_award", i(a, "is_award") == 1, "focus_user_state", focusState(viewer, i(a, "uid")),
                "f_count", String.valueOf(st.all("follows", "to", i(a, "uid")).size()), "anchor", 1,
                "start_time", l(a, "start_time"), "share_url", "~/live/index/" + i(a, "anchor_id"));
        for (Map.Entry<String, JsonElement> e : xmpp(a, viewer).entrySet()) {
            j.add(e.getKey(), e.getValue());
        }
        return j;
    }

    List<JsonObject> liveRooms(int houseType, int cid, boolean liveOnly, int viewer) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : st.table("anchors")) {
            if ((!liveOnly || i(a, "is_live") == 1) && (houseType <= 0 || i(a, "type") == houseType)
                    && (cid <= 0 || i(a, "cid") == cid)) {
                rows.add(liveJson(a, viewer));
            }
        }
        sortDesc(rows, "online");
        return rows;
    }
}
