/*
 * Plain web pages of the API stand-in server (a replacement for the app's server, which can't be
 * had): the pages the app opens under WAP_HOST and SHARE_HOST, built from the store.
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Store.i;
import static stubserver.Store.s;

class Pages {
    private final Store st;

    Pages(Store st) {
        this.st = st;
    }

    /** The page for a path, or null when there is none. */
    String page(String path, ApiServer.Req r) {
        String[] seg = path.replaceAll("/+$", "").split("/");
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        if (path.equals("/") || path.isEmpty()) {
            return html("橙牛TV", "<ul><li><a href=\"/hot_activity\">热门活动</a></li><li><a href=\"/faq\">常见问题</a></li>"
                    + "<li><a href=\"/explain\">任务说明</a></li><li><a href=\"/user/reg_agreement\">用户协议</a></li></ul>");
        }
        if (path.equals("/explain")) {
            StringBuilder b = new StringBuilder("<p>完成任务可获得经验和牛豆：</p><ul>");
            for (JsonObject t : st.table("tasks")) {
                b.append("<li>").append(esc(s(t, "name"))).append("：经验+").append(i(t, "experience"))
                        .append("，牛豆+").append(i(t, "xd")).append("</li>");
            }
            return html("任务说明", b.append("</ul>").toString());
        }
        if (path.equals("/faq")) {
            return html("常见问题", "<h3>如何充值牛币？</h3><p>在“我的”页面进入充值，选择金额和支付方式。</p>"
                    + "<h3>如何成为主播？</h3><p>在“我的”页面申请主播，填写实名信息后等待审核。</p>"
                    + "<h3>客服电话</h3><p>" + esc(s(st.obj("config"), "anchor_tel")) + "</p>");
        }
        if (path.equals("/hot_activity")) {
            JsonObject a = st.obj("activity");
            return html("热门活动", "<p>" + esc(s(a, "cat_name")) + " 视频大赛进行中，上传视频即可参加。</p>"
                    + "<img src=\"~/img/activity/" + i(a, "id") + ".png\"><p>已分享 " + st.table("shares").size() + " 次</p>");
        }
        if (path.equals("/user/reg_agreement")) {
            return html("用户协议", "<p>欢迎使用橙牛TV。注册即表示你同意遵守社区规范，文明发言，不上传违法违规内容。</p>");
        }
        if (path.equals("/live/zbxz")) {
            return html("直播须知", "<ol><li>主播需实名认证。</li><li>直播内容须健康向上。</li><li>违规直播间将被封禁。</li></ol>");
        }
        if (path.startsWith("/live/index/")) {
            JsonObject a = st.find("anchors", "anchor_id", last);
            if (a == null) {
                a = st.find("anchors", "anchor_house_id", last);
            }
            if (a == null) {
                return html("直播间不存在", "<p>没有这个直播间。</p>");
            }
            JsonObject u = st.user(i(a, "uid"));
            return html(s(a, "name"), "<p>主播：" + esc(s(u, "nick")) + "</p><p>" + (i(a, "is_live") == 1 ? "直播中，在线 "
                    + i(a, "online") + " 人" : "主播休息中") + "</p><p>" + esc(s(a, "description")) + "</p>");
        }
        if (path.startsWith("/video/play/")) {
            JsonObject v = st.find("videos", "vid", last);
            if (v == null) {
                v = st.find("videos", "md5key", last);
            }
            if (v == null || !s(v, "status").isEmpty()) {
                return html("视频不存在", "<p>视频已删除或不存在。</p>");
            }
            return html(s(v, "title"), "<p>" + esc(s(v, "content")) + "</p><p>播放 " + i(v, "click_num") + " 次</p>"
                    + "<video src=\"~/media/" + s(v, "md5key") + ".mp4\" controls></video>");
        }
        if (path.startsWith("/user/") && last.matches("\\d+")) {
            JsonObject u = st.user(Integer.parseInt(last));
            return u == null ? html("用户不存在", "<p>没有这个用户。</p>")
                    : html(s(u, "nick"), "<p>" + esc(s(u, "signature")) + "</p>");
        }
        if (path.startsWith("/download/")) {
            return "placeholder download of " + last + " (API stand-in server)\n";
        }
        if (path.equals("/dnpush")) {
            return "{\"sug\":[\"" + st.seed.get("rtmp_base").getAsString() + "push_" + st.code(6) + "\"]}";
        }
        if (path.equals("/dnget")) {
            return "{\"sug\":[\"127.0.0.1\"]}";
        }
        if (path.equals("/2.0/open/app_url")) {
            // The danmu site's API (com.lannotra.sdk.WM): a known appid, its query signed with the app's key.
            JsonObject app = st.find("wm_apps", "appid", r.s("appid"));
            if (app == null) {
                return "{\"code\":1001,\"msg\":\"unknown appid\"}";
            }
            if (!sign(r.p, s(app, "appkey")).equals(r.s("sign"))) {
                return "{\"code\":1002,\"msg\":\"bad sign\"}";
            }
            return "{\"code\":0,\"url\":\"~/sm_game\"}";
        }
        if (path.equals("/sm_game")) {
            StringBuilder b = new StringBuilder("<p id=\"who\">欢迎来玩</p><ul>");
            for (JsonObject g : st.table("games")) {
                b.append("<li>").append(esc(s(g, "cat_name"))).append("：").append(esc(s(g, "description"))).append("</li>");
            }
            return html(s(st.table("wm_apps").get(0), "name"), b.append("</ul><button onclick=\"share()\">分享</button>")
                    .append("<button onclick=\"lannotraSDK.login()\">登录</button><script>var sdk=window.lannotraSDK;")
                    .append("function who(){var p=sdk&&sdk.getProfile();if(p){document.getElementById('who').innerText='欢迎，'+JSON.parse(p).name;}}")
                    .append("function share(){sdk.share(JSON.stringify({title:document.title,content:'一起来玩',page_url:location.href}));}")
                    .append("window.lannotraSDKCallback={onLoginResult:function(){who();},onShareResult:function(ok){if(ok){")
                    .append("document.getElementById('who').innerText+='（已分享）';}}};who();</script>").toString());
        }
        if (path.equals("/payment_notify/alipay")) {
            System.out.println("[stub-server] payment notify ignored: " + r.p);
            return "fail";
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** md5 of the params but sign, sorted by key as k=v joined by &, then the secret. */
    private static String sign(java.util.Map<String, String> params, String secret) {
        StringBuilder plain = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : new java.util.TreeMap<String, String>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((plain + secret).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
