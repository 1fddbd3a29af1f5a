/*
 * Anchors and live rooms, gifts and rankings, albums, anchor application, recharge orders and
 * app settings for the API stand-in server (a replacement for the app's server, which can't be
 * had). Orders are created and left unpaid: nothing here marks one paid.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

class LiveApi extends Api {

    LiveApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("/v2_anchor/get_anchor_house", r -> house(anchor(r.i("anchor_id"))));
        routes.put("/v2_anchor/update_anchor_house", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            if (r.p.containsKey("name") && r.s("name").isEmpty()) {
                throw err(1040, "房间标题不能为空");
            }
            if (r.i("cid") > 0 && st.find("games", "id", r.i("cid")) == null) {
                throw err(1029, "游戏不存在");
            }
            for (String k : new String[] {"cid", "type", "vid", "orientation"}) {
                if (r.has(k)) {
                    a.addProperty(k, r.i(k));
                }
            }
            for (String k : new String[] {"name", "description"}) {
                if (r.p.containsKey(k)) {
                    a.addProperty(k, plain(r.s(k)));
                }
            }
            if (r.files.containsKey("file")) {
                a.addProperty("image_url", st.keepUpload(r.files.get("file")));
            }
            return "";
        });
        routes.put("/v2_anchor/get_live_list", r -> {
            int type = r.i("type") == 2 ? 2 : r.i("type") == 3 ? 1 : 0;
            return page(liveRooms(type, 0, true, 0), r.page(), r.size());
        });
        routes.put("/v2_anchor/get_live_list_game_cid", r -> page(liveRooms(0, r.i("cid"), true, 0), r.page(), r.size()));
        routes.put("/v2_anchor/get_community_by_user", r -> {
            List<JsonObject> follows = st.all("game_follows", "uid", r.i("uid"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject room : liveRooms(1, 0, true, r.i("uid"))) {
                boolean mine = follows.isEmpty();
                for (JsonObject f : follows) {
                    mine |= i(f, "cid") == i(room, "cid");
                }
                if (mine) {
                    rows.add(room);
                }
            }
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_anchor/get_anchor_banner", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject b : st.table("banners")) {
                JsonObject a = st.find("anchors", "anchor_id", i(b, "anchor_id"));
                if (a != null) {
                    rows.add(o("id", i(b, "id"), "image_url", s(b, "image_url"), "anchor_id", i(a, "anchor_id"),
                            "liveInfo", liveJson(a, 0)));
                }
            }
            return rows;
        });
        routes.put("/v2_anchor/get_anchor_list_game", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject g : st.all("games", "is_hot", 1)) {
                List<JsonObject> rooms = liveRooms(1, i(g, "id"), true, 0);
                if (!rooms.isEmpty()) {
                    rows.add(o("cid", i(g, "id"), "cat_name", s(g, "cat_name"),
                            "anchor_list", arr(rooms.subList(0, Math.min(4, rooms.size())))));
                }
            }
            return rows;
        });
        routes.put("/v2_anchor/get_other_game_anchor_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject room : liveRooms(1, 0, true, 0)) {
                JsonObject g = st.find("games", "id", i(room, "cid"));
                if (g == null || i(g, "is_hot") == 0) {
                    rows.add(room);
                }
            }
            JsonObject pg = page(rows, r.page(), r.size());
            return o("cid", 0, "cat_name", "其他游戏", "count", rows.size(), "anchor_list", pg.get("result"));
        });
        routes.put("/v2_anchor/get_focus_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject f : st.all("follows", "from", r.i("uid"))) {
                JsonObject a = anchorOfUser(i(f, "to"));
                if (a != null) {
                    rows.add(liveJson(a, r.i("uid")));
                }
            }
            sortDesc(rows, "is_live");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_anchor/start_live", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            a.addProperty("is_live", 1);
            a.addProperty("start_time", now());
            a.addProperty("beat_time", now());
            System.out.println("[stub-server] live started: room live_" + i(a, "anchor_house_id"));
            return xmpp(a, i(a, "uid"));
        });
        routes.put("/v2_anchor/end_live", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            a.addProperty("is_live", 0);
            a.addProperty("online", 0);
            a.addProperty("end_time", now());
            for (JsonObject u : st.all("room_users", "house", i(a, "anchor_house_id"))) {
                st.table("room_users").remove(u);
            }
            return "";
        });
        routes.put("/v2_anchor/anchor_beat", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            a.addProperty("beat_time", now());
            return String.valueOf(i(a, "is_live"));
        });
        routes.put("/v2_anchor/get_push_token", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            if (s(a, "push_key").isEmpty()) {
                a.addProperty("push_key", st.code(10));
            }
            String url = st.seed.get("rtmp_base").getAsString() + "live_" + i(a, "anchor_house_id") + "?key=" + s(a, "push_key");
            return o("push_token", url, "anchor_id", i(a, "anchor_id"));
        });
        routes.put("/v2_anchor/umeng_push_by_anchor_id", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            List<JsonObject> fans = st.all("follows", "to", i(a, "uid"));
            for (JsonObject f : fans) {
                message(i(f, "from"), i(a, "uid"), 5, 6, i(a, "anchor_id"), s(a, "name"), 0, 6, i(a, "anchor_id"),
                        s(a, "name"), "", i(a, "uid"), now());
            }
            st.table("pushes").add(o("anchor_id", i(a, "anchor_id"), "fans", fans.size(), "time", now()));
            return String.valueOf(fans.size());
        });
        routes.put("/v2_anchor/entry_anchor_house", r -> {
            JsonObject a = anchor(r.i("anchor_house_id"));
            int house = i(a, "anchor_house_id");
            boolean in = false;
            for (JsonObject u : st.all("room_users", "house", house)) {
                in |= s(u, "card").equals(r.s("card")) && i(u, "uid") == r.i("uid");
            }
            if (!in) {
                st.table("room_users").add(o("house", house, "uid", r.i("uid"), "card", r.s("card"), "entry_time", now()));
                a.addProperty("online", i(a, "online") + 1);
            }
            return liveJson(a, r.i("uid"));
        });
        routes.put("/v2_anchor/leave_anchor_house", r -> {
            JsonObject a = anchor(r.i("anchor_house_id"));
            for (JsonObject u : st.all("room_users", "house", i(a, "anchor_house_id"))) {
                if (s(u, "card").equals(r.s("card")) && i(u, "uid") == r.i("uid")) {
                    st.table("room_users").remove(u);
                    a.addProperty("online", Math.max(0, i(a, "online") - 1));
                }
            }
            return "";
        });
        routes.put("/v2_anchor/get_anchor_house_user_list", r -> {
            JsonObject a = anchor(r.i("anchor_house_id"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject u : st.all("room_users", "house", i(a, "anchor_house_id"))) {
                JsonObject user = st.user(i(u, "uid"));
                if (user != null && l(u, "entry_time") >= r.i("entry_time")) {
                    JsonObject j = userJson(user, 0);
                    j.addProperty("entry_time", l(u, "entry_time"));
                    rows.add(j);
                }
            }
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_anchor/anchor_house_info", r -> houseInfo(anchor(r.i("anchor_house_id")), r.i("uid")));
        routes.put("/v2_anchor/anchor_house_base_info", r -> houseInfo(anchor(r.i("anchor_house_id")), 0));
        routes.put("/v2_anchor/anchor_online_status", r -> {
            JsonObject a = anchor(r.i("anchor_house_id"));
            return o("anchor_house_id", i(a, "anchor_house_id"), "is_live", i(a, "is_live"), "status", i(a, "is_live"),
                    "online", i(a, "online"));
        });
        routes.put("/v2_anchor/get_hot_words", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement w : st.arr("hot_words")) {
                rows.add(o("name", w.getAsString()));
            }
            return rows;
        });
        routes.put("/v2_popularity/add_popularity", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            int n = Math.max(0, r.i("popularity"));
            a.addProperty("popularity", i(a, "popularity") + n);
            st.table("popularity_log").add(o("uid", r.i("oid"), "anchor_id", i(a, "anchor_id"), "popularity", n, "time", now()));
            return String.valueOf(i(a, "popularity"));
        });
        routes.put("/v2_product/product_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject p : st.table("products")) {
                if (!r.has("type") || s(p, "type").equals(r.s("type"))) {
                    rows.add(product(p));
                }
            }
            return page(rows, r.page(), r.size()).get("result");
        });
        routes.put("/v2_product/gift_number_des_list", r -> st.table("gift_numbers"));
        routes.put("/v2_product/give_gifts", this::giveGifts);
        routes.put("/v2_popularity/anchor_popularity_ranking", r -> senders(anchor(r.i("anchor_id")), 0, "total_popularity"));
        routes.put("/v2_popularity/anchor_gift_ranking", r -> senders(anchor(r.i("anchor_id")), 0, "yb"));
        routes.put("/v2_anchor/guardian_star", r -> senders(anchor(r.i("anchor_id")), 0, "yb"));
        routes.put("/v2_statis/anchor_weeks_statis", r -> senders(anchor(r.i("anchor_id")), now() - 7 * 86400, "yb"));
        routes.put("/v2_statis/anchor_total_statis", r -> senders(anchor(r.i("anchor_id")), 0, "yb"));
        routes.put("/v2_statis/user_tyrants_ranking", r -> ranking(false, since(r.i("type"))));
        routes.put("/v2_statis/anchor_randing", r -> ranking(true, since(r.i("type"))));
        routes.put("/v2_anchor/anchor_gifts", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
            for (JsonObject g : st.all("gift_log", "anchor_id", i(a, "anchor_id"))) {
                Integer n = counts.get(i(g, "product_id"));
                counts.put(i(g, "product_id"), (n == null ? 0 : n) + i(g, "quantity"));
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JsonObject p = product(st.find("products", "id", e.getKey()));
                p.addProperty("quantity", e.getValue());
                rows.add(p);
            }
            sortDesc(rows, "quantity");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_anchor/upload_anchor_album", r -> {
            JsonObject a = anchor(r.i("anchor_id"));
            if (!r.files.containsKey("file")) {
                throw err(1120, "请选择图片");
            }
            JsonObject al = o("album_id", st.nextId("albums", "album_id"), "anchor_id", i(a, "anchor_id"),
                    "image_url", st.keepUpload(r.files.get("file")), "time", now());
            st.table("albums").add(al);
            return album(al);
        });
        routes.put("/v2_anchor/get_album_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject al : st.all("albums", "anchor_id", i(anchor(r.i("anchor_id")), "anchor_id"))) {
                rows.add(album(al));
            }
            return page(rows, 0, 1000);
        });
        routes.put("/v2_anchor/edit_anchor_album", r -> {
            JsonObject al = albumRow(r);
            if (!r.files.containsKey("file")) {
                throw err(1120, "请选择图片");
            }
            al.addProperty("image_url", st.keepUpload(r.files.get("file")));
            return album(al);
        });
        routes.put("/v2_anchor/delete_anchor_album", r -> {
            st.table("albums").remove(albumRow(r));
            return node(null);
        });
        routes.put("/v2_anchor/get_anchor_info", this::anchorInfo);
        routes.put("/v2_anchor/check_verified", r -> {
            JsonObject u = userRow(r.i("oid"));
            if (anchorOfUser(i(u, "uid")) != null) {
                return o("verified_anchor", "1", "msg", "已是主播");
            }
            JsonObject v = st.find("verifications", "uid", i(u, "uid"));
            return v != null ? v : o("verified_anchor", "-1", "msg", "未申请");
        });
        routes.put("/v2_anchor/verified", r -> {
            JsonObject u = userRow(r.i("oid"));
            if (anchorOfUser(i(u, "uid")) != null) {
                throw err(1047, "已经是主播");
            }
            if (!r.has("full_name") || !r.has("id_card") || !r.has("qq")) {
                throw err(1040, "请填写完整信息");
            }
            if (!r.s("id_card").matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw err(1048, "身份证号不正确");
            }
            JsonObject old = st.find("verifications", "uid", i(u, "uid"));
            if (old != null) {
                st.table("verifications").remove(old);
            }
            JsonObject v = o("uid", i(u, "uid"), "verified_anchor", "0", "msg", "审核中", "time", now());
            for (String k : new String[] {"full_name", "qq", "mobile", "id_card", "card_photo1", "card_photo2", "card_photo3"}) {
                v.addProperty(k, r.s(k).replaceFirst("^https?://[^/]+/uploads/", "~/uploads/"));
            }
            st.table("verifications").add(v);
            return "";
        });
        routes.put("/v2_anchor/upload", r -> {
            if (r.files.isEmpty()) {
                throw err(1120, "请选择图片");
            }
            return st.keepUpload(r.files.values().iterator().next());
        });
        routes.put("/v2_order/create_order", r -> {
            JsonObject u = userRow(r.i("uid"));
            JsonObject opt = st.find("price_options", "id", r.s("yb_item_id"));
            if (opt == null) {
                throw err(1029, "充值选项不存在");
            }
            int id = st.nextId("orders", "id");
            String no = "OC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id);
            JsonObject order = o("id", id, "order_no", no, "uid", i(u, "uid"), "yb_item_id", s(opt, "id"),
                    "order_amount", s(opt, "price"), "get_yb_number", money(d(opt, "p_yb") + d(opt, "giving_yb")),
                    "additional_yb", s(opt, "giving_yb"), "status", 0, "payment_type", "", "add_time", now(), "payment_time", 0);
            st.table("orders").add(order);
            System.out.println("[stub-server] order " + no + " created for uid " + i(u, "uid") + " (left unpaid)");
            return o("id", id, "order_no", no, "order_amount", s(opt, "price"), "get_yb_number", s(order, "get_yb_number"));
        });
        routes.put("/v2_order/get_price_option", r -> st.table("price_options"));
        routes.put("/v2_order/get_payment_type", r -> payTypes());
        routes.put("/v2_order/pay_list", r -> payTypes());
        routes.put("/v2_order/return_wx_info", r -> {
            JsonObject order = st.find("orders", "order_no", r.s("order_no"));
            if (order == null) {
                throw err(1029, "订单不存在");
            }
            if (i(order, "status") == 1) {
                throw err(1050, "订单已支付");
            }
            if (r.has("amount") && d(order, "order_amount") != Double.parseDouble(r.s("amount"))) {
                throw err(1049, "订单金额不符");
            }
            order.addProperty("payment_type", "微信支付");
            String nonce = st.code(16);
            String ts = String.valueOf(now());
            // The sign here is Java's String hashCode of the order number, nonce and timestamp,
            // written in hex, so it is at most eight hex digits. WeChat Pay's app payment expects
            // an MD5 or HMAC-SHA256 signature over the sorted parameters, made with the merchant
            // key, and also needs a package field, which is not returned here. With the fixed
            // appid and partnerid as well, a real WeChat SDK would not accept these values.
            return o("appid", "stub-wx-appid", "partnerid", "stub-partner", "prepayid", "wx" + s(order, "order_no"),
                    "noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((s(order, "order_no") + nonce + ts).hashCode()));
        });
        routes.put("/v2_order/order_detail", r -> {
            JsonObject order = st.find("orders", "id", r.i("order_id"));
            if (order == null) {
                throw err(1029, "订单不存在");
            }
            return order;
        });
        routes.put("/v2_user/order_record", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>(st.orders(r.i("uid")));
            sortDesc(rows, "add_time");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_config/index", r -> st.obj("config"));
        routes.put("/v2_switchs/get_all_switch", r -> st.table("switches"));
        routes.put("/version", r -> {
            JsonObject v = st.obj("version");
            int code = r.i("version_code");
            return o("upload", code < i(v, "version_code"), "mandatory", code < i(v, "min_version_code"),
                    "update_info", s(v, "update_info"), "update_url", s(v, "update_url"),
                    "version_code", i(v, "version_code"), "version_name", s(v, "version_name"));
        });
        routes.put("/root_tool", r -> st.table("root_tools"));
        routes.put("/v2_index/get_run_image", r -> st.obj("welcome"));
    }

    JsonObject house(JsonObject a) {
        return o("anchor_id", i(a, "anchor_id"), "anchor_house_id", i(a, "anchor_house_id"), "uid", i(a, "uid"),
                "cid", i(a, "cid"), "cat_name", gameName(i(a, "cid")), "type", i(a, "type"), "vid", i(a, "vid"),
                "name", s(a, "name"), "description", s(a, "description"), "orientation", i(a, "orientation"),
                "image_url", s(a, "image_url").isEmpty() ? "~/img/live/" + i(a, "anchor_house_id") + ".png" : s(a, "image_url"),
                "is_live", i(a, "is_live"), "share_url", "~/live/index/" + i(a, "anchor_id"));
    }

    JsonObject houseInfo(JsonObject a, int uid) {
        JsonObject j = liveJson(a, uid);
        j.addProperty("user_count", st.all("room_users", "house", i(a, "anchor_house_id")).size());
        j.addProperty("gift_count", st.all("gift_log", "anchor_id", i(a, "anchor_id")).size());
        return j;
    }

    JsonObject product(JsonObject p) {
        JsonObject j = p.deepCopy();
        j.addProperty("image", "~/img/gift/" + i(p, "id") + ".png");
        j.addProperty("quantity", 0);
        return j;
    }

    JsonObject album(JsonObject al) {
        return o("album_id", i(al, "album_id"), "anchor_id", i(al, "anchor_id"), "image_url", s(al, "image_url"),
                "thumb_image_url", s(al, "image_url"), "add_time", l(al, "time"));
    }

    JsonObject albumRow(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject a = anchor(r.i("anchor_id"));
        JsonObject al = st.find("albums", "album_id", r.i("album_id"));
        if (al == null || i(al, "anchor_id") != i(a, "anchor_id")) {
            throw err(1029, "相册不存在");
        }
        return al;
    }

    List<JsonObject> payTypes() {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : st.table("pay_types")) {
            JsonObject j = t.deepCopy();
            j.add("price", arr(st.table("price_options")));
            rows.add(j);
        }
        return rows;
    }

    static long since(int type) {
        return type == 3 ? now() - 7 * 86400 : type == 2 ? now() - 30 * 86400 : 0;
    }

    double ybOf(JsonObject g) {
        JsonObject p = st.find("products", "id", i(g, "product_id"));
        return i(p, "currency_type") == 2 ? d(p, "need_yb") * i(g, "quantity") : 0;
    }

    int popularityOf(JsonObject g) {
        return i(st.find("products", "id", i(g, "product_id")), "popularity") * i(g, "quantity");
    }

    JsonObject rankRow(Map<Integer, JsonObject> rows, JsonObject u, int anchorId) {
        JsonObject row = rows.get(i(u, "uid"));
        if (row == null) {
            int lv = level(u);
            row = o("uid", i(u, "uid"), "anchor_id", anchorId, "nick", s(u, "nick"), "sex", i(u, "sex"),
                    "head_image_url", head(u), "user_level", String.valueOf(lv), "yb", "0", "total_use_yb", "0",
                    "total_popularity", 0);
            rows.put(i(u, "uid"), row);
        }
        return row;
    }

    static void add(JsonObject row, double yb, int popularity) {
        row.addProperty("yb", money(d(row, "yb") + yb));
        row.addProperty("total_use_yb", row.get("yb").getAsString());
        row.addProperty("total_popularity", i(row, "total_popularity") + popularity);
    }

    /** Who gave this anchor the most since a time (guardians, gift and popularity rankings). */
    List<JsonObject> senders(JsonObject a, long since, String by) {
        Map<Integer, JsonObject> rows = new LinkedHashMap<Integer, JsonObject>();
        for (JsonObject g : st.all("gift_log", "anchor_id", i(a, "anchor_id"))) {
            JsonObject u = st.user(i(g, "uid"));
            if (u != null && l(g, "time") >= since) {
                add(rankRow(rows, u, 0), ybOf(g), popularityOf(g));
            }
        }
        if (by.equals("total_popularity")) {
            for (JsonObject p : st.all("popularity_log", "anchor_id", i(a, "anchor_id"))) {
                JsonObject u = st.user(i(p, "uid"));
                if (u != null && l(p, "time") >= since) {
                    add(rankRow(rows, u, 0), 0, i(p, "popularity"));
                }
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>(rows.values());
        sortDesc(out, by);
        return out;
    }

    /** Spenders (tyrants) or anchors (by coins received) since a time. */
    List<JsonObject> ranking(boolean anchors, long since) {
        Map<Integer, JsonObject> rows = new LinkedHashMap<Integer, JsonObject>();
        for (JsonObject g : st.table("gift_log")) {
            if (l(g, "time") < since) {
                continue;
            }
            JsonObject a = st.find("anchors", "anchor_id", i(g, "anchor_id"));
            JsonObject u = st.user(anchors ? i(a, "uid") : i(g, "uid"));
            if (u != null) {
                add(rankRow(rows, u, anchors ? i(a, "anchor_id") : 0), ybOf(g), popularityOf(g));
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>(rows.values());
        sortDesc(out, "yb");
        return out;
    }

    private Object giveGifts(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("uid"));
        JsonObject a = anchor(r.i("anchor_id"));
        JsonObject p = st.find("products", "id", r.i("product_id"));
        if (p == null) {
            throw err(1029, "礼物不存在");
        }
        if (i(a, "uid") == i(u, "uid")) {
            throw err(1045, "不能给自己送礼物");
        }
        int q = Math.max(1, r.i("quantity"));
        String purse = i(p, "currency_type") == 1 ? "xd" : "yb";
        double cost = d(p, "need_" + purse) * q;
        if (d(u, purse) < cost) {
            throw err(1137, "余额不足");
        }
        u.addProperty(purse, money(d(u, purse) - cost));
        JsonObject log = o("uid", i(u, "uid"), "anchor_id", i(a, "anchor_id"), "product_id", i(p, "id"), "quantity", q, "time", now());
        st.table("gift_log").add(log);
        a.addProperty("popularity", i(a, "popularity") + popularityOf(log));
        a.addProperty("income_yb", money(d(a, "income_yb") + ybOf(log)));
        award(u, "gift");
        return userJson(u, i(u, "uid"));
    }

    private Object anchorInfo(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject a = anchor(r.i("anchor_id"));
        JsonObject u = userRow(i(a, "uid"));
        JsonObject j = userJson(u, r.i("oid"));
        List<JsonObject> all = new ArrayList<JsonObject>(st.table("anchors"));
        sortDesc(all, "popularity");
        List<JsonObject> achieve = new ArrayList<JsonObject>();
        if (!st.all("gift_log", "anchor_id", i(a, "anchor_id")).isEmpty()) {
            achieve.add(o("id", 1, "name", "人气新星", "achieve_image", "~/img/achieve/1.png"));
        }
        if (st.all("follows", "to", i(u, "uid")).size() >= 3) {
            achieve.add(o("id", 2, "name", "粉丝达人", "achieve_image", "~/img/achieve/2.png"));
        }
        if (videoCount(i(u, "uid")) >= 2) {
            achieve.add(o("id", 3, "name", "视频达人", "achieve_image", "~/img/achieve/3.png"));
        }
        if (i(a, "is_award") == 1) {
            achieve.add(o("id", 4, "name", "签约主播", "achieve_image", "~/img/achieve/4.png"));
        }
        j.addProperty("live", i(a, "is_live"));
        j.addProperty("name", s(a, "name"));
        j.addProperty("total_popularity", i(a, "popularity"));
        j.add("popularity_ranking", page(senders(a, 0, "total_popularity"), 0, 10));
        j.addProperty("income_yb", money(d(a, "income_yb")));
        j.add("achieve_list", page(achieve, 0, 100));
        return j;
    }
}
