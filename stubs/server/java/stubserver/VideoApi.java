/*
 * Videos, games, tags, comments, praises, reprints, favourites, search and video uploads for the
 * API stand-in server (a replacement for the app's server, which can't be had).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

class VideoApi extends Api {

    VideoApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("/v2_video/detail", r -> {
            JsonObject v = r.has("md5key") ? st.find("videos", "md5key", r.s("md5key")) : st.find("videos", "vid", r.i("id"));
            if (v == null || "deleted".equals(s(v, "status"))) {
                throw err(1081, "视频已删除");
            }
            if ("review".equals(s(v, "status"))) {
                throw err(1171, "视频审核中");
            }
            v.addProperty("click_num", i(v, "click_num") + 1);
            return videoJson(v, r.i("oid"));
        });
        routes.put("/v2_video/get_game_video", r -> page(videos(r.i("cid"), 0, 0, 2, r.i("oid")), r.page(), r.size()));
        routes.put("/v2_video/get_user_video", r -> page(videos(0, r.i("uid"), 0, 2, r.i("oid")), r.page(), r.size()));
        routes.put("/v2_video/get_cloud_video", r -> page(videos(0, r.i("uid"), 0, r.i("order"), r.i("uid")), r.page(), r.size()));
        routes.put("/v2_video/get_hot_video", r -> page(videos(0, 0, 0, 1, r.i("oid")), r.page(), r.size()));
        routes.put("/v2_video/get_plaza_video", r -> page(videos(0, 0, 0, 2, r.i("oid")), r.page(), r.size()));
        routes.put("/video/get_week_hot_video", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject v : videos(0, 0, 0, 1, r.i("oid"))) {
                if (l(v, "add_time") > now() - 7 * 86400) {
                    rows.add(v);
                }
            }
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_video/recommend_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            // The home banner's slides: type 2 opens a video, type 3 the recommended activity's page.
            for (JsonObject v : st.all("videos", "recommend", 1)) {
                if (visible(v)) {
                    JsonObject slide = videoJson(v, 0);
                    slide.addProperty("type", 2);
                    rows.add(slide);
                }
            }
            JsonObject act = st.obj("activity");
            if (act != null && act.has("url")) {
                rows.add(o("vid", 0, "title", s(act, "cat_name"), "image_url", s(act, "image_url"), "type", 3,
                        "activity_url", s(act, "url")));
            }
            return rows;
        });
        routes.put("/v2_video/random_videos", r -> {
            List<JsonObject> rows = videos(0, 0, 0, 2, r.i("oid"));
            if (rows.isEmpty()) {
                throw err(1081, "没有视频");
            }
            return rows.get(st.random.nextInt(rows.size()));
        });
        routes.put("/v2_video/index_recommended", r -> {
            List<JsonObject> groups = new ArrayList<JsonObject>();
            for (JsonObject g : st.table("games")) {
                List<JsonObject> vs = videos(i(g, "id"), 0, 0, 2, 0);
                if (!vs.isEmpty()) {
                    groups.add(o("id", i(g, "id"), "cid", i(g, "id"), "name", s(g, "cat_name"), "recommend_type", 1,
                            "video_list", arr(vs.subList(0, Math.min(4, vs.size())))));
                }
            }
            return page(groups, r.page(), r.size());
        });
        routes.put("/v2_video/del_video", r -> {
            JsonObject v = videoRow(r.i("vid"));
            if (i(v, "uid") != r.i("oid")) {
                throw err(1044, "只能删除自己的视频");
            }
            v.addProperty("status", "deleted");
            return "";
        });
        routes.put("/v2_video/get_video_comment", r -> page(commentList(2, r.i("id"), r.i("oid"), false), r.page(), r.size()));
        routes.put("/v2_video/get_video_hot_comment", r -> page(commentList(2, r.i("id"), r.i("oid"), true), 0, 100));
        routes.put("/v2_reprint/get_reprint_comment", r -> page(commentList(5, r.i("id"), r.i("oid"), false), r.page(), r.size()));
        routes.put("/v2_reprint/get_reprint_hot_comment", r -> page(commentList(5, r.i("id"), r.i("oid"), true), 0, 100));
        routes.put("/v2_collect", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : st.all("collects", "uid", r.i("oid"))) {
                JsonObject v = st.find("videos", "vid", i(c, "top_id"));
                if (v != null && visible(v)) {
                    JsonObject j = videoJson(v, r.i("oid"));
                    j.addProperty("top_id", i(c, "top_id"));
                    j.addProperty("add_time", l(c, "time"));
                    j.addProperty("type", i(c, "type"));
                    rows.add(j);
                }
            }
            sortDesc(rows, "add_time");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_collect/add", r -> {
            userRow(r.i("oid"));
            videoRow(r.i("top_id"));
            if (!collected(r.i("oid"), r.i("top_id"))) {
                st.table("collects").add(o("uid", r.i("oid"), "top_id", r.i("top_id"), "type", r.i("type"), "time", now()));
            }
            return "";
        });
        routes.put("/v2_collect/remove", r -> {
            for (JsonObject c : st.all("collects", "uid", r.i("oid"))) {
                if (i(c, "top_id") == r.i("top_id")) {
                    st.table("collects").remove(c);
                }
            }
            return "";
        });
        routes.put("/v2_up/add", this::praise);
        routes.put("/v2_comment/add_comment", this::comment);
        routes.put("/v2_reprint/add", this::reprint);
        routes.put("/v2_reprint/detail", r -> {
            JsonObject rp = st.find("reprints", "id", r.i("id"));
            if (rp == null) {
                throw err(1029, "转发不存在");
            }
            JsonObject j = reprintAsVideo(rp, r.i("oid"));
            JsonObject orig = st.find("videos", "vid", i(rp, "original_id"));
            JsonObject ou = st.user(i(orig, "uid"));
            JsonObject ov = orig == null ? new JsonObject() : videoJson(orig, r.i("oid"));
            j.addProperty("id", i(rp, "id"));
            j.addProperty("original_id", i(rp, "original_id"));
            for (String[] k : new String[][] {{"title", "Title"}, {"image_url", "ImageUrl"}, {"duration", "Duration"},
                    {"click_num", "Click_num"}}) {
                j.add("original_" + k[0], ov.get(k[0]));
                j.add("original" + k[1], ov.get(k[0]));
            }
            j.addProperty("original_nick", s(ou, "nick"));
            j.addProperty("originalNick", s(ou, "nick"));
            j.add("original", ov);
            return j;
        });
        routes.put("/v2_game/get_game_list", this::gameList);
        routes.put("/v2_game/get_game_info", r -> {
            JsonObject g = st.find("games", "id", r.i("cid"));
            if (g == null) {
                throw err(1029, "游戏不存在");
            }
            return gameJson(g, r.i("oid"));
        });
        routes.put("/v2_game/hot_games", r -> page(games("is_hot", r.i("oid")), r.page(), r.size()));
        routes.put("/v2_game/recommend_list", r -> games("is_recommend", 0));
        routes.put("/v2_search/index", this::search);
        routes.put("/v2_tag/get_tag_detail", r -> {
            JsonObject t = st.find("tags", "tid", r.i("tag_id"));
            if (t == null) {
                throw err(1029, "标签不存在");
            }
            return tagJson(t);
        });
        routes.put("/v2_tag_relation/get_tag_relation_video", r -> {
            int order = r.i("order_type") == 2 ? 2 : r.i("order_type") == 3 ? 3 : 1;
            return page(videos(0, 0, r.i("tag_id"), order, r.i("uid")), r.page(), r.size());
        });
        routes.put("/v2_tag/get_recomment_tag", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject t : st.all("tags", "recommend", 1)) {
                rows.add(tagJson(t));
            }
            return rows;
        });
        routes.put("/hot_search/get_hot_search", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject k : st.table("search_keys")) {
                if (!r.has("type") || i(k, "type") == r.i("type")) {
                    JsonObject j = k.deepCopy();
                    j.addProperty("name", s(k, "keyword"));
                    rows.add(j);
                }
            }
            return rows;
        });
        routes.put("/v2_recommended/get_commentary_user_recomm", r -> people("commentary"));
        routes.put("/v2_recommended/original_comment", r -> people("original"));
        routes.put("/v2_activity/get_recommend_activity_info", r -> st.obj("activity"));
        routes.put("/v2_activity/get_share_num", r -> String.valueOf(st.table("shares").size()));
        routes.put("/upload/get_img_token", r -> token(r.has("key") ? r.s("key") : "img" + st.code(8)));
        routes.put("/v2_video/get_chunk", r -> {
            userRow(r.i("uid"));
            if (!r.has("md5key")) {
                throw err(1040, "缺少md5key");
            }
            if (st.find("videos", "md5key", r.s("md5key")) != null) {
                throw err(1061, "视频已存在");
            }
            for (JsonObject p : st.all("pending_videos", "md5key", r.s("md5key"))) {
                st.table("pending_videos").remove(p);
            }
            JsonObject p = new JsonObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                p.addProperty(e.getKey(), e.getValue());
            }
            p.addProperty("time", now());
            st.table("pending_videos").add(p);
            return token(r.s("md5key"));
        });
        routes.put("/v2_video/save_video_data", this::saveVideo);
        routes.put("/qiniu", r -> {
            String key = upKey(r);
            return stored(r.has("key") ? r.s("key") : key, r.files.values().iterator().next());
        });
        // Qiniu's block upload: mkblk/<block size> starts a block with its first chunk, bput/<ctx>/<offset>
        // appends the next one; mkfile/<size>/mimeType/<b64>/key/<b64> joins the blocks its body lists.
        routes.put("/qiniu/mkblk", r -> chunk(r, "b" + st.code(12), new byte[0]));
        routes.put("/qiniu/bput", r -> {
            String[] seg = r.path.split("/");
            byte[] block = st.blocks.get(seg[2]);
            if (block == null || block.length != Integer.parseInt(seg[3])) {
                throw err(701, "no such block or offset");
            }
            return chunk(r, seg[2], block);
        });
        routes.put("/qiniu/mkfile", r -> {
            String key = upKey(r);
            List<String> seg = Arrays.asList(r.path.split("/"));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (String ctx : new String(r.files.get("body").data, StandardCharsets.UTF_8).split(",")) {
                if (!st.blocks.containsKey(ctx)) {
                    throw err(701, "no such block");
                }
                data.write(st.blocks.get(ctx), 0, st.blocks.get(ctx).length);
            }
            if (data.size() != Integer.parseInt(seg.get(2))) {
                throw err(400, "size mismatch");
            }
            String type = seg.contains("mimeType") ? b64(seg.get(seg.indexOf("mimeType") + 1)) : "";
            String k = seg.contains("key") ? b64(seg.get(seg.indexOf("key") + 1)) : key;
            return stored(k, new Store.Upload(k, type, data.toByteArray()));
        });
    }

    /** Visible videos filtered by game, author and tag, ordered 1 by plays, 3 by praises/comments, else newest. */
    List<JsonObject> videos(int cid, int uid, int tag, int order, int viewer) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : st.table("videos")) {
            boolean tagged = tag <= 0;
            if (v.has("tags")) {
                for (JsonElement t : v.getAsJsonArray("tags")) {
                    tagged |= t.getAsInt() == tag;
                }
            }
            if (visible(v) && (cid <= 0 || i(v, "cid") == cid) && (uid <= 0 || i(v, "uid") == uid) && tagged) {
                rows.add(videoJson(v, viewer));
            }
        }
        sortDesc(rows, order == 1 ? "click_num" : order == 3 ? "comment_count" : "add_time");
        return rows;
    }

    List<JsonObject> games(String flag, int viewer) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : st.table("games")) {
            if (flag == null || i(g, flag) == 1) {
                rows.add(gameJson(g, viewer));
            }
        }
        return rows;
    }

    JsonObject tagJson(JsonObject t) {
        return o("tid", i(t, "tid"), "tag_id", i(t, "tid"), "name", s(t, "name"), "tag_name", s(t, "name"),
                "image_url", "~/img/tag/" + i(t, "tid") + ".png", "v_count", videos(0, 0, i(t, "tid"), 2, 0).size());
    }

    List<JsonObject> people(String flag) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : st.all("users", flag, 1)) {
            JsonObject a = anchorOfUser(i(u, "uid"));
            rows.add(o("uid", i(u, "uid"), "anchor_id", a == null ? 0 : i(a, "anchor_id"), "anchor", a == null ? 0 : 1,
                    "nick", s(u, "nick"), "sex", i(u, "sex"), "signature", s(u, "signature"), "head_image_url", head(u)));
        }
        return rows;
    }

    /** The key an upload token was granted for. */
    private String upKey(ApiServer.Req r) throws ApiServer.ApiError {
        String key = st.uploadTokens.get(r.s("token"));
        if (key == null) {
            throw err(401, "bad token");
        }
        return key;
    }

    /** Appends the request's chunk to the block under ctx; the answer has the chunk's CRC32, which the SDK checks. */
    private JsonObject chunk(ApiServer.Req r, String ctx, byte[] block) throws ApiServer.ApiError {
        upKey(r);
        byte[] c = r.files.get("body").data;
        byte[] b = Arrays.copyOf(block, block.length + c.length);
        System.arraycopy(c, 0, b, block.length, c.length);
        st.blocks.put(ctx, b);
        CRC32 crc = new CRC32();
        crc.update(c);
        return o("ctx", ctx, "crc32", crc.getValue(), "offset", b.length);
    }

    private static String b64(String s) {
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private JsonObject stored(String k, Store.Upload f) {
        st.uploads.put("/uploads/qiniu/" + k, f);
        System.out.println("[stub-server] upload stored: /uploads/qiniu/" + k + " (" + f.data.length + " bytes)");
        // The hash in this answer is the hex of Java's Arrays.hashCode over the stored bytes,
        // unlike Qiniu, whose hash is the file's etag built from SHA-1 digests of its 4 MB blocks.
        return o("key", k, "hash", Integer.toHexString(Arrays.hashCode(f.data)), "persistentId", "p" + k);
    }

    /** A token in Qiniu's form (access key, signature, URL-safe Base64 put policy), which the SDK checks. */
    JsonObject token(String key) {
        String policy = "{\"scope\":\"orangecow:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part of this token is random digits rather than a signature, unlike a real
        // Qiniu upload token, where it is the URL-safe Base64 of an HMAC-SHA1 of the encoded put
        // policy made with the account's secret key.
        String t = "stub:" + st.code(12) + ":" + java.util.Base64.getUrlEncoder().encodeToString(
                policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        st.uploadTokens.put(t, key);
        return o("qiniu_token", t, "qiniu_switch", "1", "key", key, "upload_url", "~/qiniu");
    }

    /** Up types: 2 video, 8 reprint, 1 picture; the others (3 to 7) a comment by its id. */
    private Object praise(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("from_uid"));
        int type = r.i("type");
        int id = r.i("id");
        String kind = type == 2 ? "video" : type == 8 ? "reprint" : type == 1 ? "picture" : "comment";
        JsonObject target = type == 2 ? videoRow(id) : st.find(type == 8 ? "reprints" : "comments", "id", id);
        if (target == null && type != 1) {
            throw err(1029, "内容不存在");
        }
        if (praised(kind, id, i(u, "uid"))) {
            throw err(1062, "已经赞过了");
        }
        st.table("praises").add(o("kind", kind, "target", id, "uid", i(u, "uid"), "time", now()));
        if (target != null) {
            int actType = type == 2 ? 2 : type == 8 ? 3 : type == 4 ? 5 : 2;
            message(i(target, "uid"), i(u, "uid"), 2, actType, type == 2 || type == 8 ? id : i(target, "target"),
                    "", 0, actType, id, type == 2 ? s(target, "title") : s(target, "content"), "", i(target, "uid"),
                    l(target, "add_time"));
        }
        return node(integral(u, 1, 0, "点赞成功 经验+1"));
    }

    /** Comment types: 1 picture, 2 video, 3 activity, 4 game, 5 reprint; pid answers a comment. */
    private Object comment(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("uid"));
        int type = r.i("type");
        int id = r.i("id");
        String content = ApiServer.decode(r.s("content")).trim();
        if (content.isEmpty()) {
            throw err(1040, "评论内容不能为空");
        }
        JsonObject target = type == 2 ? videoRow(id) : type == 5 ? st.find("reprints", "id", id)
                : type == 4 ? st.find("games", "id", id) : null;
        if (target == null && (type == 2 || type == 4 || type == 5)) {
            throw err(1029, "评论对象不存在");
        }
        JsonObject parent = r.i("pid") > 0 ? st.find("comments", "id", r.i("pid")) : null;
        int cid = st.nextId("comments", "id");
        st.table("comments").add(o("id", cid, "type", type, "target", id, "uid", i(u, "uid"),
                "pid", parent == null ? 0 : i(parent, "id"), "content", content, "add_time", now()));
        int actType = type == 5 ? 3 : type == 4 ? 5 : type == 3 ? 4 : type;
        String title = type == 2 ? s(target, "title") : type == 5 ? s(target, "content") : type == 4 ? s(target, "cat_name") : "";
        String image = type == 2 ? "~/img/video/" + id + ".png" : "";
        if (target != null && type != 4) {
            message(i(target, "uid"), i(u, "uid"), 1, actType, id, content, cid, actType, id, title, image,
                    i(target, "uid"), l(target, "add_time"));
        }
        if (parent != null && (target == null || i(parent, "uid") != i(target, "uid"))) {
            message(i(parent, "uid"), i(u, "uid"), 1, actType, id, content, cid, actType, id, s(parent, "content"), image,
                    i(parent, "uid"), l(parent, "add_time"));
        }
        return node(award(u, "comment"));
    }

    /** Reprint types: 2 a video (top_id = vid), 3 a reprint (top_id = reprint id). */
    private Object reprint(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("uid"));
        int parentId = 0;
        int vid = r.i("top_id");
        if (r.i("type") == 3) {
            JsonObject parent = st.find("reprints", "id", r.i("top_id"));
            if (parent == null) {
                throw err(1029, "转发不存在");
            }
            parentId = i(parent, "id");
            vid = i(parent, "original_id");
        }
        JsonObject v = videoRow(vid);
        int id = st.nextId("reprints", "id");
        String content = ApiServer.decode(r.s("content"));
        st.table("reprints").add(o("id", id, "uid", i(u, "uid"), "original_id", vid, "parent_id", parentId,
                "content", content, "add_time", now()));
        message(i(v, "uid"), i(u, "uid"), 4, 3, id, content, 0, 2, vid, s(v, "title"), "~/img/video/" + vid + ".png",
                i(v, "uid"), l(v, "add_time"));
        return String.valueOf(id);
    }

    private Object gameList(ApiServer.Req r) throws ApiServer.ApiError {
        int cid = r.i("cid");
        if (st.find("games", "id", cid) == null) {
            throw err(1029, "游戏不存在");
        }
        switch (r.i("type")) {
            case 1:
                return page(videos(cid, 0, 0, r.i("order"), r.i("oid")), r.page(), r.size());
            case 2:
                List<JsonObject> players = new ArrayList<JsonObject>();
                for (JsonObject u : st.table("users")) {
                    int n = 0;
                    for (JsonObject v : st.all("videos", "uid", i(u, "uid"))) {
                        n += i(v, "cid") == cid && visible(v) ? 1 : 0;
                    }
                    if (n > 0) {
                        JsonObject j = userJson(u, r.i("oid"));
                        j.addProperty("game_video_count", n);
                        players.add(j);
                    }
                }
                sortDesc(players, "game_video_count");
                return page(players, r.page(), r.size());
            case 3:
                return page(commentList(4, cid, r.i("oid"), false), r.page(), r.size());
            case 4:
                return page(commentList(4, cid, r.i("oid"), true), 0, 100);
            default:
                throw err(1040, "不支持的类型");
        }
    }

    /** Search types: 2 videos, 3 and 5 games, 4 users, 6 tags, 7 live rooms. */
    private Object search(ApiServer.Req r) throws ApiServer.ApiError {
        String text = plain(r.s("text")).trim().toLowerCase();
        int viewer = r.i("oid");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        switch (r.i("type")) {
            case 2:
                for (JsonObject v : videos(0, 0, 0, 2, viewer)) {
                    if (hit(text, s(v, "title"), s(v, "content"), s(v, "nick"))) {
                        rows.add(v);
                    }
                }
                break;
            case 3:
            case 5:
                for (JsonObject g : games(null, viewer)) {
                    if (hit(text, s(g, "cat_name"))) {
                        rows.add(g);
                    }
                }
                break;
            case 4:
                for (JsonObject u : st.table("users")) {
                    if (i(u, "banned") == 0 && hit(text, s(u, "nick"))) {
                        rows.add(userJson(u, viewer));
                    }
                }
                break;
            case 6:
                for (JsonObject t : st.table("tags")) {
                    if (hit(text, s(t, "name"))) {
                        rows.add(tagJson(t));
                    }
                }
                break;
            case 7:
                for (JsonObject a : liveRooms(0, 0, false, viewer)) {
                    if (hit(text, s(a, "nick"), s(a, "name"), s(a, "cat_name"), s(a, "anchor_id"))) {
                        rows.add(a);
                    }
                }
                if (r.i("sort") == 1) {
                    sortDesc(rows, "is_live");
                }
                break;
            default:
                throw err(1040, "不支持的类型");
        }
        return page(rows, r.page(), r.size());
    }

    static boolean hit(String text, String... fields) {
        for (String f : fields) {
            if (text.isEmpty() || f.toLowerCase().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private Object saveVideo(ApiServer.Req r) throws ApiServer.ApiError {
        String md5 = r.s("md5key");
        if (st.find("videos", "md5key", md5) != null) {
            throw err(10034, "视频已保存");
        }
        JsonObject p = st.find("pending_videos", "md5key", md5);
        if (p == null) {
            throw err(1080, "没有这个视频的上传记录");
        }
        int vid = st.nextId("videos", "vid");
        String key = r.has("key") ? r.s("key") : md5;
        JsonObject v = o("vid", vid, "uid", i(p, "uid"), "cid", i(p, "cid"),
                "title", r.has("title") ? r.s("title") : s(p, "title"), "content", s(p, "content"),
                "duration", r.s("duration"), "click_num", 0, "tags", new JsonArray(), "md5key", md5, "add_time", now(),
                "size", r.s("size"), "orientation", r.i("orientation"), "persistentId", r.s("persistentId"),
                "activity_id", r.s("activity_id"));
        if (st.uploads.containsKey("/uploads/qiniu/" + key)) {
            v.addProperty("url", "~/uploads/qiniu/" + key);
        }
        if (r.files.containsKey("cover") && r.files.get("cover").data.length > 0) {
            v.addProperty("cover", st.keepUpload(r.files.get("cover")));
        }
        st.table("videos").add(v);
        st.table("pending_videos").remove(p);
        return o("vid", vid, "md5key", md5);
    }
}
