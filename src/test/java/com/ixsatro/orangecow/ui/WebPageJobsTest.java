/*
 * Drives the two web screens reached from the main screen's Discover tab through Robolectric,
 * against TestServer. Each test builds the screen from the intent that fromFindTab captures after
 * clicking an entry. It reads the WebView's shadow to see which URL was loaded, then fetches that
 * URL over HTTP with get to check the served page. The game tests depend on login state: one logs
 * in first and calls the JavaScript bridge directly, and the other does not log in and expects the
 * screen to hand over to LoginActivity.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.lannotra.sdk.WMJavascriptInterface;
import com.lannotra.sdk.data.Data;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages: ForumActivity shows the page it is given, SGameActivity the danmu game site with
 * the WM bridge; both opened from the Discover tab, the pages served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    /**
     * Runs once before the tests of this class, because they read TestServer.store() and fetch
     * URLs from the server, so it must already be up.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void forumShowsTheGivenPageUnderItsTitle() throws Exception {
        // The intent comes from a real click on the hot-activity entry, so the title and URL
        // checked below are whatever that click put into it, not extras built here.
        Activity a = Robolectric.buildActivity(ForumActivity.class, fromFindTab(R.id.tv_hot_activity)).setup().get();
        assertEquals("热门活动", ((TextView) a.findViewById(R.id.tv_header_mid_title)).getText().toString());
        // getLastLoadedUrl reports the latest loadUrl call on the WebView, and Robolectric does
        // not fetch it, which is why the page is fetched separately with get.
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Constants.WAP_HOST + "/hot_activity", url);
        assertTrue(get(url).contains("<title>热门活动</title>"));
        // A click on the header's right-hand view must end the screen, and isFinishing turns true
        // once finish() has run.
        a.findViewById(R.id.tv_header_right).performClick();
        assertTrue(a.isFinishing());

        // Without a URL there is nothing to show.
        Activity none = Robolectric.buildActivity(ForumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("title", "帮助")).setup().get();
        // With only a title extra and no URL, the screen finishes during setup and its WebView
        // never loads anything.
        assertTrue(none.isFinishing());
        assertNull(shadowOf((WebView) none.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void gameSiteLoadsWithTheBridgeThatReachesTheApp() throws Exception {
        login("13800000001");
        SGameActivity a = Robolectric.buildActivity(SGameActivity.class, fromFindTab(R.id.tv_sm_game)).setup().get();
        assertEquals("手游", ((TextView) a.findViewById(R.id.tv_header_mid_title)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The load can come after setup, so this polls until the URL ends in /sm_game.
        // String.valueOf turns a still-null URL into "null", so the check returns false instead of
        // throwing.
        TestServer.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/sm_game"));
        String page = get(shadowOf(web).getLastLoadedUrl());
        // Either spelling of the profile call in the served page is accepted.
        assertTrue(page.contains("lannotraSDK.getProfile") || page.contains("sdk.getProfile()"));

        // What the page calls through the bridge reaches the app: the logged-in user, the share.
        WMJavascriptInterface sdk = (WMJavascriptInterface) shadowOf(web).getJavascriptInterface("lannotraSDK");
        JsonObject me = TestServer.store().userByMobile("13800000001");
        JSONObject profile = new JSONObject(sdk.getProfile());
        // The profile's uid and name must equal the stored user's uid and nick for the mobile
        // logged in above.
        assertEquals(me.get("uid").getAsString(), profile.getString("uid"));
        assertEquals(me.get("nick").getAsString(), profile.getString("name"));
        assertEquals("local", new JSONObject(sdk.getAppInfo()).getString("appid"));
        assertTrue(sdk.isLoginSupported());
        // A valid share payload; its outcome comes back to the page as a later loadUrl whose text
        // contains onShareResult(true), so waitFor watches the last loaded URL.
        sdk.share("{\"title\":\"弹幕游戏站\",\"content\":\"一起来玩\",\"page_url\":\"" + shadowOf(web).getLastLoadedUrl() + "\"}");
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("onShareResult(true)"));
        // An argument that is not JSON must be answered with onShareResult(false) the same way.
        sdk.share("not json");
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("onShareResult(false)"));
    }

    @Test
    public void gameSiteAsksForTheLoginFirst() {
        SGameActivity a = Robolectric.buildActivity(SGameActivity.class, fromFindTab(R.id.tv_sm_game)).setup().get();
        // Without a login, the screen starts LoginActivity and registers no bridge on its WebView.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("lannotraSDK"));
        // The SDK has asked the site's address meanwhile.
        TestServer.waitFor(() -> Data.getInstance().getSiteUrl() != null);
        // Coming back from the login without one closes the page.
        shadowOf(a).receiveResult(new Intent(a, LoginActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled login result with no data intent makes the screen finish.
        assertTrue(a.isFinishing());
    }

    /** Opens the Discover tab of the main screen and clicks the entry with the id; the screen it starts. */
    private static Intent fromFindTab(int entry) {
        // A fresh MainActivity is built on each call, and navigation_bar_3 is the tab whose
        // entries the tests click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_bar_3).performClick();
        // Idling the main looper runs the work posted by the tab switch before the entry is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        // Returns the intent passed to startActivity without starting it, or null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The status must be 200, and it is checked before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With "\\A" as the delimiter the scanner returns the whole body as one token; an
            // empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
