/*
 * Accounts and people for the API stand-in server (a replacement for the app's server, which
 * can't be had): login, SMS register/reset/bind (a stand-in SMS gateway that prints codes),
 * profiles, follows, messages, tasks and sign-in, shares, reports.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Store.i;
import static stubserver.Store.l;
import static stubserver.Store.now;
import static stubserver.Store.s;

class AccountApi extends Api {

    AccountApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("/v2_user/login", this::login);
        routes.put("/v2_user/check_mob_register", r -> {
            // Only an 11-digit number that starts with 1 passes; "13800000000" passes and
            // "+8613800000000" fails. The checks run in a fixed order (format, then taken, then
            // password length), and success creates nothing.
            if (!r.s("mobile").matches("1\\d{10}")) {
                throw err(1031, "手机号格式不正确");
            }
            if (st.userByMobile(r.s("mobile")) != null) {
                throw err(1030, "该手机号已注册");
            }
            if (r.s("userpwd").length() < 6) {
                throw err(1032, "密码长度不正确");
            }
            return "";
        });
        routes.put("/v2_send_sms/send", this::sendSms);
        routes.put("/v2_send_sms/check_code", this::checkCode);
        routes.put("/v2_send_sms/check_binding_code", this::checkBindingCode);
        routes.put("/user/change_pwd", r -> {
            JsonObject u = st.userByMobile(r.s("mobile"));
            if (u == null) {
                throw err(1029, "用户不存在");
            }
            // The "0:"+mobile marker is set only by checkCode with is_reg 0. Removing it below
            // lets one verified code allow exactly one password change.
            if (!st.smsChecked.contains("0:" + r.s("mobile"))) {
                throw err(1056, "请先验证短信验证码");
            }
            // The password must be at least 6 characters and equal the confirmation field. It is
            // stored as given.
            if (r.s("userpwd").length() < 6 || !r.s("userpwd").equals(r.s("con_userpwd"))) {
                throw err(1032, "两次密码不一致或长度不正确");
            }
            u.addProperty("password", r.s("userpwd"));
            st.smsChecked.remove("0:" + r.s("mobile"));
            return "";
        });
        routes.put("/v2_user/get_user_default_info", r -> {
            JsonObject u = userRow(r.i("uid"));
            JsonObject j = userJson(u, r.i("uid"));
            JsonObject out = o("user_info", j, "level_group", arr(st.table("levels")));
            // Copies these fields from the user JSON to the top level as well as keeping them in
            // user_info. Gson's add turns a missing field into JsonNull.
            for (String k : new String[] {"uid", "nick", "sex", "birthday", "signature", "nature", "head_image_url"}) {
                out.add(k, j.get(k));
            }
            return out;
        });
        routes.put("/v2_user/save_user_info", this::saveUserInfo);
        routes.put("/v2_user/get_anchor_user_default_info", r -> {
            JsonObject u = userRow(r.i("uid"));
            JsonObject a = anchorOfUser(r.i("uid"));
            // income_yb is the string "0" when the user has no anchor row.
            JsonObject info = o("uid", i(u, "uid"), "nick", s(u, "nick"), "sex", i(u, "sex"), "birthday", l(u, "birthday"),
                    "signature", s(u, "signature"), "head_image_url", head(u), "nick_edit_count", i(u, "nick_edit_count"),
                    "tag_one", i(u, "tag_one"), "tag_two", i(u, "tag_two"), "hobby", s(u, "hobby"),
                    "income_yb", a == null ? "0" : money(Store.d(a, "income_yb")));
            return o("user_info", info, "user_tag_one", arr(st.table("anchor_tags_one")),
                    "user_tag_two", arr(st.table("anchor_tags_two")));
        });
        routes.put("/v2_user/save_anchor_user_info", r -> {
            JsonObject u = userRow(r.i("uid"));
            // The nick is touched only when it really changes. nick_edit_count allows one change:
            // the second change gets 1042. nickFree rejects a nick that another uid already holds.
            if (r.has("nick") && !r.s("nick").equals(s(u, "nick"))) {
                if (i(u, "nick_edit_count") > 0) {
                    throw err(1042, "昵称只能修改一次");
                }
                nickFree(r.s("nick"), i(u, "uid"));
                u.addProperty("nick", r.s("nick"));
                u.addProperty("nick_edit_count", i(u, "nick_edit_count") + 1);
            }
            u.addProperty("need_update", 0);
            // My info (EditMyInfoAcitivity) sends no hobby ("null") and no birthday (0): those stay.
            for (String k : new String[] {"signature", "hobby"}) {
                // r.p is the raw parameter map, so a field sent empty still overwrites the stored
                // value. Only the literal "null" is skipped.
                if (r.p.containsKey(k) && !"null".equals(r.p.get(k))) {
                    u.addProperty(k, plain(r.s(k)));
                }
            }
            for (String k : new String[] {"sex", "birthday", "tag_one", "tag_two"}) {
                // The fraction is dropped before parsing, so "1.0" becomes 1 and "12.5" becomes
                // 12. Text that is not a number throws NumberFormatException.
                if (r.has(k) && !("birthday".equals(k) && r.i(k) == 0)) {
                    u.addProperty(k, Long.parseLong(r.s(k).replaceAll("\\..*", "")));
                }
            }
            // The avatar award is taken before head is replaced, and only that result is returned.
            // Without a file, the profile award is returned instead.
            if (r.files.containsKey("file")) {
                JsonObject in = award(u, "avatar");
                u.addProperty("head", st.keepUpload(r.files.get("file")));
                return node(in);
            }
            return node(award(u, "profile"));
        });
        routes.put("/v2_user/get_user_info_by_uid", r -> userJson(userRow(r.i("uid")), r.i("oid")));
        routes.put("/v2_user/get_user_for_nick", r -> {
            // After plain() cleans the nick, one leading "@" is stripped, so "@Tom" finds the user
            // "Tom".
            JsonObject u = st.find("users", "nick", plain(r.s("nick")).replaceFirst("^@", ""));
            if (u == null) {
                throw err(1029, "用户不存在");
            }
            return userJson(u, r.i("oid"));
        });
        routes.put("/v2_user/find_girls", r -> {
            List<JsonObject> girls = new ArrayList<JsonObject>();
            for (JsonObject u : st.table("users")) {
                // Candidates are users with sex 0 who are not banned and are not the viewer. One
                // of them is picked at random through st.random.
                if (i(u, "sex") == 0 && i(u, "banned") == 0 && i(u, "uid") != r.i("oid")) {
                    girls.add(u);
                }
            }
            if (girls.isEmpty()) {
                throw err(1029, "没有找到玩家");
            }
            return userJson(girls.get(st.random.nextInt(girls.size())), r.i("oid"));
        });
        routes.put("/v2_user/daren_list", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject u : st.table("users")) {
                if (i(u, "daren") == 1 && i(u, "banned") == 0) {
                    rows.add(userJson(u, r.i("oid")));
                }
            }
            // Only users flagged daren and not banned are listed, highest experience first, then
            // paged.
            sortDesc(rows, "experience");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_user/get_user_list", this::userList);
        routes.put("/v2_user/playmate", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            // Merges the feeds of every user that uid follows, newest add_time first.
            for (JsonObject f : st.all("follows", "from", r.i("uid"))) {
                rows.addAll(userFeed(i(f, "to"), r.i("uid")));
            }
            sortDesc(rows, "add_time");
            return page(rows, r.page(), r.size());
        });
        routes.put("/common/with_focus", r -> focus(r, true));
        routes.put("/common/cancel_focus", r -> focus(r, false));
        routes.put("/v2_user/get_user_message", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : st.all("messages", "to", r.i("uid"))) {
                rows.add(messageJson(m));
                // Every message to the user is marked read while listing, including those outside
                // the returned page. get_user_message_total then stops counting them.
                m.addProperty("read", 1);
            }
            // Newest first, also within one second.
            Collections.reverse(rows);
            sortDesc(rows, "act_add_time");
            return page(rows, r.page(), r.size());
        });
        routes.put("/v2_user/get_user_message_total", r -> {
            int unread = 0;
            int focus = 0;
            for (JsonObject m : st.all("messages", "to", r.i("uid"))) {
                unread += i(m, "read") == 0 ? 1 : 0;
                // count is all unread messages. focus_count is unread messages with msg_type 3,
                // the type whose ACTS text is "关注了你".
                focus += i(m, "read") == 0 && i(m, "msg_type") == 3 ? 1 : 0;
            }
            return o("count", unread, "focus_count", focus);
        });
        routes.put("/v2_user/user_checkin", this::checkin);
        routes.put("/v2_task/index", this::tasks);
        routes.put("/v2_user/add_share_msg", r -> {
            // from_uid must be an existing user. The share row is stored, then the share award is
            // returned.
            JsonObject u = userRow(r.i("from_uid"));
            st.table("shares").add(o("uid", i(u, "uid"), "type", r.i("type"), "share_type", r.i("share_type"),
                    "top_id", r.i("top_id"), "md5key", r.s("md5key"), "time", now()));
            return node(award(u, "share"));
        });
        routes.put("/v2_report/add_report", r -> {
            // A report needs a positive report_id, except for type 6.
            if (r.i("report_id") <= 0 && r.i("type") != 6) {
                throw err(1040, "举报对象不存在");
            }
            st.table("reports").add(o("id", st.nextId("reports", "id"), "uid", r.i("uid"), "type", r.i("type"),
                    "report_id", r.i("report_id"), "report_type", r.i("report_type"), "content", r.s("content"),
                    "time", now()));
            return "";
        });
        routes.put("/v2_user/save_user_error_file_log", r -> {
            Store.Upload f = r.files.get("file");
            // A request without a file part gets 1120. Otherwise the upload is kept and its URL
            // returned, with its byte size logged.
            if (f == null) {
                throw err(1120, "没有文件");
            }
            String url = st.keepUpload(f);
            st.table("error_logs").add(o("uid", r.i("uid"), "url", url, "size", f.data.length, "time", now()));
            System.out.println("[stub-server] error log from uid " + r.i("uid") + ": " + f.data.length + " bytes at " + url);
            return url;
        });
        routes.put("/v2_user/save_umeng_app_device_token", r -> {
            // uid is stored here as the raw string, unlike the integer uid used in other tables.
            st.table("device_tokens").add(o("uid", r.s("uid"), "umeng_app_key", r.s("umeng_app_key"),
                    "device_token", r.s("device_token"), "time", now()));
            return "";
        });
        routes.put("/v2_user/user_download", r -> {
            JsonObject g = st.find("games", "id", r.i("cid"));
            if (g == null) {
                throw err(1029, "游戏不存在");
            }
            // Counts the download on the game row and logs it, then answers with a placeholder APK
            // path built from cid.
            g.addProperty("downloads", i(g, "downloads") + 1);
            st.table("downloads").add(o("uid", r.i("uid"), "cid", r.i("cid"), "type", r.i("type"), "time", now()));
            return o("cid", r.i("cid"), "android_download_url", "~/download/game-" + r.i("cid") + ".apk",
                    "downloads", i(g, "downloads"));
        });
    }

    /**
     * A QQ login with an openid finds or creates a user with no password and never fails on
     * credentials. Any other login looks up the user by mobile, then falls back to username, and
     * needs a matching non-empty password. Because of that, accounts created through QQ cannot log
     * in by password until a password is bound.
     */
    private Object login(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u;
        if ("qq".equals(r.s("type")) && r.has("openid")) {
            u = st.find("users", "openid", r.s("openid"));
            if (u == null) {
                int uid = st.nextId("users", "uid");
                // New QQ users start with need_update 1, zero balances and invitation code
                // "OC"+uid. The nickname comes from nickFor.
                u = o("uid", uid, "mobile", "", "username", "", "password", "", "nick", nickFor(r.s("nickname"), uid),
                        "sex", r.i("sex"), "type", "qq", "openid", r.s("openid"), "yb", "0", "xd", "0", "experience", 0,
                        "need_update", 1, "invitation_code", "OC" + uid, "add_time", now());
                if (r.has("user_avatars")) {
                    u.addProperty("head", r.s("user_avatars"));
                }
                st.table("users").add(u);
            }
        } else {
            u = r.has("mobile") ? st.userByMobile(r.s("mobile")) : null;
            if (u == null && r.has("username")) {
                u = st.find("users", "username", r.s("username"));
            }
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.s("userpwd"))) {
                throw err(1029, "账号或密码错误");
            }
        }
        // The ban check runs after both paths. A banned user is refused even with correct
        // credentials.
        if (i(u, "banned") == 1) {
            throw err(1102, "账号已被禁用");
        }
        u.addProperty("last_login", now());
        return userJson(u, i(u, "uid"));
    }

    /**
     * An empty wanted nick becomes "橙牛"+uid. A taken nick gets the uid appended: "Tom" taken, uid
     * 42, gives "Tom42". The result is not checked again.
     */
    private String nickFor(String wanted, int uid) {
        String n = wanted == null || wanted.isEmpty() ? "橙牛" + uid : wanted;
        return st.find("users", "nick", n) == null ? n : n + uid;
    }

    /**
     * Passes when the nick is free or held by the same uid, so keeping one's own nick is allowed.
     */
    private void nickFree(String nick, int uid) throws ApiServer.ApiError {
        JsonObject other = st.find("users", "nick", nick);
        if (other != null && i(other, "uid") != uid) {
            throw err(1041, "昵称已被使用");
        }
    }

    /** is_reg: 1 register, 0 reset password, 2 bind, 3 bind with password (QQ user), 4 change mobile. */
    private Object sendSms(ApiServer.Req r) throws ApiServer.ApiError {
        String mobile = r.s("send_no");
        int isReg = r.i("is_reg");
        if (!mobile.matches("1\\d{10}")) {
            throw err(1031, "手机号格式不正确");
        }
        JsonObject owner = st.userByMobile(mobile);
        // A reset needs a registered number, and every other kind needs a free one. Kinds 2 to 4
        // also need oid to be an existing user.
        if (isReg == 0 && owner == null) {
            throw err(1029, "该手机号未注册");
        }
        if ((isReg == 1 || isReg == 2 || isReg == 3 || isReg == 4) && owner != null) {
            throw err(1030, "该手机号已注册");
        }
        if (isReg >= 2) {
            JsonObject u = userRow(r.i("oid"));
            // Kind 4 requires old_mobile to equal the user's current mobile.
            if (isReg == 4 && !s(u, "mobile").equals(r.s("old_mobile"))) {
                throw err(1033, "旧手机号不匹配");
            }
            if (isReg == 3) {
                if (r.s("password").length() < 6) {
                    throw err(1032, "密码长度不正确");
                }
                // Kind 3 only stashes the password. checkBindingCode applies it after the code is
                // verified with type 3.
                u.addProperty("pending_password", r.s("password"));
            }
        }
        String code = st.code(4);
        // A new code replaces any earlier code and time for the number. It is printed to stdout
        // rather than sent.
        st.smsCodes.put(mobile, code);
        st.smsTimes.put(mobile, now());
        System.out.println("[stub-server] SMS to " + mobile + ": 验证码 " + code + " (is_reg=" + isReg + ")");
        return "";
    }

    /**
     * A code is rejected when missing or older than 600 in now() units. A wrong guess leaves it
     * valid. A correct one is removed, so using it again reports it as expired.
     */
    private void verify(String mobile, String code) throws ApiServer.ApiError {
        String sent = st.smsCodes.get(mobile);
        Long at = st.smsTimes.get(mobile);
        if (sent == null || at == null || now() - at > 600) {
            throw err(1055, "验证码已过期，请重新获取");
        }
        if (!sent.equals(code)) {
            throw err(1054, "验证码错误");
        }
        st.smsCodes.remove(mobile);
    }

    private Object checkCode(ApiServer.Req r) throws ApiServer.ApiError {
        String mobile = r.s("send_no");
        verify(mobile, r.s("code"));
        // is_reg 0 only records the reset marker. Any other value goes on to register the number.
        if (r.i("is_reg") == 0) {
            st.smsChecked.add("0:" + mobile);
            return node(null);
        }
        // The number is checked again because it may have been registered since the SMS was sent.
        if (st.userByMobile(mobile) != null) {
            throw err(1030, "该手机号已注册");
        }
        if (r.s("userpwd").length() < 6) {
            throw err(1032, "密码长度不正确");
        }
        int uid = st.nextId("users", "uid");
        JsonObject u = o("uid", uid, "mobile", mobile, "username", mobile, "password", r.s("userpwd"),
                "nick", nickFor("", uid), "sex", 1, "signature", "", "birthday", 0, "nature", 0, "yb", "0", "xd", "0",
                "experience", 0, "need_update", 1, "invitation_code", "OC" + uid, "add_time", now());
        st.table("users").add(u);
        // An unknown invitation code is ignored. A known one awards the inviter and records
        // invited_by on the new user.
        if (r.has("invitation_code")) {
            JsonObject inviter = st.find("users", "invitation_code", r.s("invitation_code"));
            if (inviter != null) {
                award(inviter, "invite");
                u.addProperty("invited_by", i(inviter, "uid"));
            }
        }
        // Grants 10 experience and 100 xd, using the same argument order as checkin.
        JsonObject in = integral(u, 10, 100, "注册成功，获得100牛豆");
        return node(in);
    }

    private Object checkBindingCode(ApiServer.Req r) throws ApiServer.ApiError {
        String mobile = r.s("send_no");
        JsonObject u = userRow(r.i("oid"));
        // The taken check runs before verify, so a code is not used up on a number that is already
        // registered.
        if (st.userByMobile(mobile) != null) {
            throw err(1030, "该手机号已注册");
        }
        verify(mobile, r.s("code"));
        award(u, "bind");
        u.addProperty("mobile", mobile);
        if (r.i("type") == 3 && !s(u, "pending_password").isEmpty()) {
            u.addProperty("password", s(u, "pending_password"));
            u.remove("pending_password");
        }
        // An empty username becomes the newly bound mobile.
        if (s(u, "username").isEmpty()) {
            u.addProperty("username", mobile);
        }
        return "";
    }

    private Object saveUserInfo(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("uid"));
        // Unlike the anchor route, there is no edit-count limit here. The only condition is that
        // nickFree passes.
        if (r.has("nick")) {
            String nick = plain(r.s("nick"));
            nickFree(nick, i(u, "uid"));
            u.addProperty("nick", nick);
        }
        for (String k : new String[] {"signature", "province", "city", "area"}) {
            if (r.p.containsKey(k)) {
                u.addProperty(k, plain(r.s(k)));
            }
        }
        for (String k : new String[] {"sex", "nature", "birthday"}) {
            if (r.has(k)) {
                u.addProperty(k, Long.parseLong(r.s(k).replaceAll("\\..*", "")));
            }
        }
        u.addProperty("need_update", 0);
        // With a file, both the avatar and profile awards are given, but only the avatar result is
        // returned.
        JsonObject in = award(u, r.files.containsKey("file") ? "avatar" : "profile");
        if (r.files.containsKey("file")) {
            u.addProperty("head", st.keepUpload(r.files.get("file")));
            award(u, "profile");
        }
        return node(in);
    }

    private Object userList(ApiServer.Req r) throws ApiServer.ApiError {
        int uid = r.i("uid");
        int viewer = r.i("oid");
        // Checks that uid exists before building the list. The result is unused.
        userRow(uid);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        // Type 1 is the user's feed, 3 the users they follow, 6 their fans and 4 the games they
        // follow. Other types get 1040. Follow rows whose user or game no longer exists are
        // skipped.
        switch (r.i("type")) {
            case 1:
                rows = userFeed(uid, viewer);
                break;
            case 3:
            case 6:
                boolean fans = r.i("type") == 6;
                for (JsonObject f : st.all("follows", fans ? "to" : "from", uid)) {
                    JsonObject u = st.user(i(f, fans ? "from" : "to"));
                    if (u != null) {
                        rows.add(userJson(u, viewer));
                    }
                }
                break;
            case 4:
                for (JsonObject f : st.all("game_follows", "uid", uid)) {
                    JsonObject g = st.find("games", "id", i(f, "cid"));
                    if (g != null) {
                        rows.add(gameJson(g, viewer));
                    }
                }
                break;
            default:
                throw err(1040, "不支持的类型");
        }
        return page(rows, r.page(), r.size());
    }

    /** type 1: a game (cid), type 2: a user (to_uid). */
    private Object focus(ApiServer.Req r, boolean on) throws ApiServer.ApiError {
        // Type 1 targets a game by cid, and any other type targets a user by to_uid.
        JsonObject me = userRow(r.i("from_uid"));
        int uid = i(me, "uid");
        if (r.i("type") == 1) {
            if (st.find("games", "id", r.i("cid")) == null) {
                throw err(1029, "游戏不存在");
            }
            JsonObject row = null;
            // Scans for an existing row so that following twice adds no duplicate and unfollowing
            // what was never followed does nothing.
            for (JsonObject f : st.all("game_follows", "uid", uid)) {
                row = i(f, "cid") == r.i("cid") ? f : row;
            }
            if (on && row == null) {
                st.table("game_follows").add(o("uid", uid, "cid", r.i("cid")));
            } else if (!on && row != null) {
                st.table("game_follows").remove(row);
            }
            return "";
        }
        JsonObject to = userRow(r.i("to_uid"));
        if (i(to, "uid") == uid) {
            throw err(1043, "不能关注自己");
        }
        JsonObject row = null;
        for (JsonObject f : st.all("follows", "from", uid)) {
            row = i(f, "to") == i(to, "uid") ? f : row;
        }
        // The message and the follow award happen only when a new follow row is added.
        if (on && row == null) {
            st.table("follows").add(o("from", uid, "to", i(to, "uid"), "time", now()));
            message(i(to, "uid"), uid, 3, 6, uid, "", 0, 6, uid, "", "", i(to, "uid"), now());
            award(me, "follow");
        } else if (!on && row != null) {
            st.table("follows").remove(row);
        }
        return "";
    }

    /** What a message row shows before its words, by msg_type. */
    private static final String[] ACTS = {"", "评论了你：", "赞了你", "关注了你", "转发了你的视频：", "开播啦："};

    private JsonObject messageJson(JsonObject m) {
        // Works on a deep copy so that the added display fields are not written into the stored
        // message row.
        JsonObject out = m.deepCopy();
        JsonObject u = st.user(i(m, "act_uid"));
        JsonObject a = anchorOfUser(i(m, "act_uid"));
        JsonObject ou = st.user(i(m, "original_uid"));
        out.addProperty("act_nick", s(u, "nick"));
        out.addProperty("act_sex", i(u, "sex"));
        out.addProperty("act_anchor_id", a == null ? 0 : i(a, "anchor_id"));
        out.addProperty("act_image_url", head(u));
        out.addProperty("act_msg", ACTS[i(m, "msg_type")]);
        out.addProperty("original_nick", s(ou, "nick"));
        return out;
    }

    private Object checkin(ApiServer.Req r) throws ApiServer.ApiError {
        if (r.i("uid") <= 0) {
            throw err(1035, "uid不能为空");
        }
        JsonObject u = userRow(r.i("uid"));
        // A streak continues only when the last check-in was the day before; otherwise it resets
        // to 1. A second check-in on the same day gets 1128.
        long day = today();
        if (l(u, "checkin_day") == day) {
            throw err(1128, "今天已经签到");
        }
        int times = l(u, "checkin_day") == day - 1 ? i(u, "checkin_times") + 1 : 1;
        u.addProperty("checkin_day", day);
        u.addProperty("checkin_times", times);
        st.table("checkins").add(o("uid", i(u, "uid"), "day", day, "times", times));
        JsonObject t = st.find("tasks", "key", "checkin");
        // The reward grows with the streak but caps at 7 days. A task xd of 5 and a streak of 9
        // give 5 × 7 = 35.
        int xd = i(t, "xd") * Math.min(times, 7);
        // Records the check-in task as done for this uid and day in st.done.
        st.done.add(i(u, "uid") + ":checkin:" + day);
        JsonObject in = integral(u, i(t, "experience"), xd, "签到成功，连续签到" + times + "天，牛豆+" + xd);
        return o("checkin_times", times, "integral", in);
    }

    private Object tasks(ApiServer.Req r) throws ApiServer.ApiError {
        JsonObject u = userRow(r.i("oid"));
        int uid = i(u, "uid");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : st.table("task_groups")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject t : st.all("tasks", "type", i(g, "type"))) {
                // A group of type 1 is still listed, but always with an empty task list.
                if (i(g, "type") == 1) {
                    continue;
                }
                list.add(o("name", s(t, "name"), "key", s(t, "key"), "image", "~/img/task/" + s(t, "key") + ".png",
                        "experience", i(t, "experience"), "xd", i(t, "xd"), "state", taskDone(uid, t) ? 1 : 0,
                        "invitation_code", "invite".equals(s(t, "key")) ? s(u, "invitation_code") : ""));
            }
            // The streak shown is kept only if the last check-in was today or yesterday. Otherwise
            // 0 is shown.
            boolean signed = l(u, "checkin_day") >= today() - 1;
            out.add(o("type", i(g, "type"), "name", s(g, "name"), "checkin_times", signed ? i(u, "checkin_times") : 0,
                    "list", arr(list)));
        }
        return out;
    }
}
