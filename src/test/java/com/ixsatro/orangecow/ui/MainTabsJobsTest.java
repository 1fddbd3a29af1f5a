/*
 * Drives MainActivity's four tabs against the local TestServer. launch builds the activity, then
 * feeds every service intent it queued to one GameShowService by calling onStartCommand directly.
 * That lets the service's commands fill the local tables and preferences the tabs read. Tests
 * switch tabs through the navigation bar and wait with await, which steps the main looper until a
 * condition holds. They read and click views through the recursive helpers texts, find and
 * clickText. Tests that edit the server's store put the old values back in finally, so later tests
 * see the original data. Each launch replaces the controller and activity fields.
 */
package com.ixsatro.orangecow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.model.Commentray;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.model.OriginalComment;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.widget.MainPageViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's jobs from the launcher: the start-up commands, the four tabs and their rows (on
 * a tall screen, so that a list's rows are all laid out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MainTabsJobsTest {

    /**
     * Kept so that tests can pause, stop, restart and resume the main activity around a child
     * screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void startRunsServiceCommandsIntoLocalStoreAndOpensHomeTab() {
        Application app = launch();
        // Waits for a row in each model table and for the preferences written by the config
        // command. The module_switch_4 default of -1 keeps a missing key from passing as 0.
        await(() -> Video.count(Video.class) > 0 && Commentray.count(Commentray.class) > 0
                && RecommendAct.count(RecommendAct.class) > 0 && Game.count(Game.class) > 0
                && OriginalComment.count(OriginalComment.class) > 0
                && PreferencesUtils.getString(app, GameShowService.ANCHOR_TEL_KEY) != null
                && PreferencesUtils.getString(app, "welcome_url") != null
                && PreferencesUtils.getInt(app, "module_switch_4", -1) == 0);
        assertEquals("400-000-0000", PreferencesUtils.getString(app, GameShowService.ANCHOR_TEL_KEY));
        // find takes a where clause with "?" placeholders, so each call counts the stored videos
        // of one type value.
        assertEquals(1, Video.find(Video.class, "type = ?", "3").size());
        assertTrue(Video.find(Video.class, "type = ?", "2").size() > 1);
        assertEquals(0, pager().getCurrentItem());
        assertTrue(tab(0) instanceof VideoRecyclerFragment);
    }

    @Test
    public void homeTabShowsServerDataRefreshesAndOpensVideoAndBanner() {
        launch();
        YRecyclerView list = (YRecyclerView) tab(0).getView();
        await(() -> texts(list).contains("原创专栏") && texts(list).contains("全部解说"));
        await(() -> texts(list).contains("峡谷搞笑瞬间合集"));
        // Index 6 of the shared videos table. After openHeader triggers a refresh, the new title
        // can only come from a fresh fetch. The finally puts the old title back even if the wait
        // fails.
        JsonObject video = TestServer.store().table("videos").get(6);
        try {
            video.addProperty("title", "刷新后的标题");
            list.openHeader();
            await(() -> texts(list).contains("刷新后的标题"));
        } finally {
            video.addProperty("title", "峡谷搞笑瞬间合集");
        }
        clickText(list, "刷新后的标题");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoInforActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row must start VideoInforActivity with an int "id" extra of 7. The default
        // of -1 shows up if the extra is missing.
        assertEquals(7, detail.getIntExtra("id", -1));

        // The banner's slides: recommended videos open their page, the activity its web page.
        ViewPager banner = find(list, ViewPager.class);
        // Jumps to the last banner page without animation, then clicks each page view the pager
        // holds as a child. Each started activity is recorded as its short class name plus its
        // "url" extra.
        banner.setCurrentItem(banner.getAdapter().getCount() - 1, false);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("url"));
        }
        // getShortClassName drops the package prefix, so the name starts with ".ui.". A "null" url
        // means that slide's intent carried no url extra.
        assertTrue(opened.toString(), opened.contains(".ui.VideoInforActivity null"));
        // Builds the expected address from the port of the server that TestServer.start() returns.
        assertTrue(opened.toString(), opened.contains(".ui.ForumActivity http://127.0.0.1:"
                + TestServer.start().getPort() + "/hot_activity"));
    }

    @Test
    public void liveTabShowsRoomsByCategoryAndOthersAndOpensRoomAllAndGame() {
        // Saves each anchor as JSON text before the edits. The finally parses each one back into
        // its slot, undoing every property change made below.
        List<JsonObject> anchors = TestServer.store().table("anchors");
        String[] saved = new String[anchors.size()];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = anchors.get(i).toString();
        }
        try {
            // Two live rooms of the hot game 1, and two of games without a category row.
            anchors.get(1).addProperty("type", 1);
            anchors.get(1).addProperty("cid", 1);
            anchors.get(2).addProperty("is_live", 1);
            anchors.get(3).addProperty("type", 1);
            anchors.get(3).addProperty("cid", 4);
            launch();
            clickNavigation(1);
            assertEquals(1, pager().getCurrentItem());
            YRecyclerView list = (YRecyclerView) tab(1).getView();
            // The category row of game 1 (titles without the game's name), then the others.
            await(() -> texts(list).contains("小鹿的歌房") && texts(list).contains("其他直播"));
            clickText(list, "【星际塔防】 老K塔防研究所");
            Intent room = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
            // The room page receives a Serializable LiveInfo under "live_info", and the test
            // checks its anchor id.
            assertEquals(103, ((LiveInfo) room.getSerializableExtra("live_info")).getAnchor_id());
            clickText(list, "其他直播");
            assertEquals(LiveAllActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            clickText(list, "荒野求生");
            Intent game = shadowOf(activity).getNextStartedActivity();
            assertEquals(GamesRecyclerActivity.class.getName(), game.getComponent().getClassName());
            // gameId travels as a long. The 0 default signals a missing extra.
            assertEquals(2L, game.getLongExtra("gameId", 0));
        } finally {
            for (int i = 0; i < saved.length; i++) {
                anchors.set(i, new com.google.gson.JsonParser().parse(saved[i]).getAsJsonObject());
            }
        }
    }

    @Test
    public void discoverTabRowsOpenTheirScreens() {
        launch();
        clickNavigation(2);
        View find = tab(2).getView();
        // rows and screens are parallel: clicking rows[i] must start screens[i]. The ForumActivity
        // entry must also carry a url ending in /hot_activity.
        int[] rows = {R.id.ll_search, R.id.tv_square, R.id.tv_hot_video, R.id.tv_daren_player,
                R.id.tv_rock_video, R.id.tv_hot_game, R.id.tv_hot_activity, R.id.tv_sm_game};
        Class<?>[] screens = {SearchActivity.class, SquareVideoActivity.class, WeekHotVideoActivity.class,
                SuperiorPlayerActivity.class, WobbleActivity.class, HotGameActivity.class, ForumActivity.class,
                SGameActivity.class};
        for (int i = 0; i < rows.length; i++) {
            find.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == ForumActivity.class) {
                assertTrue(next.getStringExtra("url").endsWith("/hot_activity"));
            }
        }
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_sm_game).getVisibility());

        // With the SM game's module switch off on the server, the next start hides its row.
        JsonObject sm = TestServer.store().table("switches").stream()
                .filter(o -> o.get("module").getAsInt() == 5).findFirst().get();
        try {
            sm.addProperty("on", 0);
            // A second launch replaces controller and activity. The wait uses a default of 1, so
            // only a stored 0 ends it.
            Application app = launch();
            await(() -> PreferencesUtils.getInt(app, "module_switch_5", 1) == 0);
        } finally {
            sm.addProperty("on", 1);
        }
        clickNavigation(2);
        // Reads the tab from the newly launched activity, whose stored switch is now 0. This holds
        // even though the server row is already back on.
        assertEquals(View.GONE, tab(2).getView().findViewById(R.id.ll_sm_game).getVisibility());
    }

    @Test
    public void tabsSwitchByTheBarAndBackFromAChildReturnsToTheTab() {
        launch();
        int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3, R.id.navigation_bar_4};
        int[] words = {R.drawable.main_tab_home, R.drawable.main_tab_live, R.drawable.main_tab_find, R.drawable.main_tab_my};
        // Ends on position 2, so the discover tab is the one selected when the child screen opens
        // below.
        for (int position : new int[]{2, 3, 1, 0, 2}) {
            clickNavigation(position);
            assertEquals(position, pager().getCurrentItem());
            // the selected tab shows its word's picture in place of its text
            TextView tab = (TextView) ((ViewGroup) activity.findViewById(ids[position])).getChildAt(0);
            // Checks the drawable resource behind the tab TextView's left compound drawable.
            assertEquals(words[position], shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        tab(2).getView().findViewById(R.id.tv_hot_game).performClick();
        // Stopping the main activity before building the child mimics the child covering it. After
        // the child finishes, restart and resume must bring back tab 2 with its fragment resumed.
        controller.pause().stop();
        HotGameActivity child = Robolectric.buildActivity(HotGameActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        child.onBackPressed();
        assertTrue(child.isFinishing());
        controller.restart().resume();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(tab(2).isResumed());
    }

    @Test
    public void meTabLoggedOutAsksForLoginAndLoggedInShowsUserFromServer() {
        launch();
        clickNavigation(3);
        View me = tab(3).getView();
        TextView name = (TextView) me.findViewById(R.id.tv_anchor_name);
        // Logged out, the name field holds the login prompt string and tv_yb is gone.
        assertEquals(activity.getString(R.string.login_immediately), name.getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.tv_yb).getVisibility());
        me.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        me.findViewById(R.id.rl_anchor_info).performClick();
        // Clicking the profile row while logged out must start LoginActivity. The main activity is
        // stopped while the login screen runs.
        controller.pause().stop();
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.accountTv)).setText("13800000001");
        ((TextView) login.findViewById(R.id.passwordTv)).setText("123456");
        login.findViewById(R.id.loginBt).performClick();
        // Login finishes itself after the server accepts the account. await keeps the looper
        // moving until it does.
        await(login::isFinishing);
        // The server's balance changed since the login: the tab shows it after the login returns.
        JsonObject user = TestServer.store().user(10001);
        String xd = user.get("xd").getAsString();
        try {
            // The balance is changed after the login, so the new text can only come from a fetch
            // made once the main activity resumes.
            user.addProperty("xd", "1234");
            // Hands the login's result code and intent to the main activity, as a return from the
            // login screen would, before restarting it.
            shadowOf(activity).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            controller.restart().resume();
            await(() -> texts(me).contains("牛豆：1234"));
        } finally {
            user.addProperty("xd", xd);
        }
        assertEquals("橙子玩家", name.getText().toString());
        // The experience value is shown over a fixed 200.
        String exp = user.get("experience").getAsString() + "/200";
        assertTrue(texts(me).toString(), texts(me).contains("牛币：" + user.get("yb").getAsString()) && texts(me).contains(exp));

        // Parallel to screens. Logged in, rl_anchor_info now opens EditMyInfoAcitivity rather than
        // the login screen.
        int[] rows = {R.id.rl_anchor_info, R.id.tv_my_video, R.id.tv_my_info, R.id.tv_my_xd, R.id.ll_fous_anchor,
                R.id.tv_friend_dynamics, R.id.tv_viewing_history, R.id.tv_my_collection, R.id.tv_my_friends,
                R.id.tv_my_games, R.id.tv_upload_video, R.id.tv_setting};
        Class<?>[] screens = {EditMyInfoAcitivity.class, MyVideoActivity.class, PlayerPageActivity1.class,
                MyTaskListActivity.class, MyFousLiveUserActivity.class, PlaymateActivity.class,
                MyHistoryVideoActivity.class, MyCollectVideoActivity.class, MyFriendsActivity.class,
                MyGamesActivity.class, com.ixsatro.orangecow.damiui.RecordVideoListActivity.class,
                SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Feedback: the dialog, then the feedback stand-in says it is not available.
        me.findViewById(R.id.tv_user_feedback).performClick();
        // The tips dialog lives in the platform FragmentManager, not the support one, so it is
        // looked up there.
        await(() -> activity.getFragmentManager().findFragmentByTag("tipsDialog") != null);
        android.app.DialogFragment tips = (android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("tipsDialog");
        tips.getDialog().findViewById(R.id.cancel).performClick();
        // Pressing the dialog's cancel button must leave this toast text as the latest one.
        assertEquals("意见反馈不可用", ShadowToast.getTextOfLatestToast());
    }

    // ---- the host's part and the waits ----

    private Application launch() {
        // setup() runs create, start and resume. Any service intents the activity sends are only
        // queued in the shadow application until the loop below handles them.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<GameShowService> service = null;
        Intent intent;
        // Drains the started-service queue. The service is created once, on the first intent, and
        // every intent goes to that same instance with flags 0 and startId 1. With no queued
        // intent, no service is built.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(GameShowService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        return app;
    }

    private MainPageViewPager pager() {
        return (MainPageViewPager) activity.findViewById(R.id.main_view_pager);
    }

    /**
     * Uses the page tag format of FragmentPagerAdapter. It returns null for a position whose
     * fragment has not been made yet.
     */
    private Fragment tab(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + position);
    }

    private void clickNavigation(int position) {
        int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3, R.id.navigation_bar_4};
        activity.findViewById(ids[position]).performClick();
        // Advances the looper by 50 ms so that the page change and the new fragment's views settle
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Steps the main looper's clock (the pull headers re-post at one time) until the condition holds. */
    private void await(Callable<Boolean> condition) {
        // Uses a deadline of 10 s of wall-clock time. Each round advances the looper's clock 20 ms
        // and also sleeps 20 ms, giving other threads, such as server responses, real time to
        // finish. A false or null result keeps waiting.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waited 10 s in vain; the screen shows "
                            + texts(activity.getWindow().getDecorView()));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same depth-first walk as the other helper, but it returns a fresh list on each call, so
     * conditions can call it repeatedly.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A pre-order search that returns the first view of the given type, the root included, or null
     * when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    private static boolean clickText(View view, String text) {
        // Children are tried before the view itself, so the deepest match in tree order wins. It
        // returns false when no TextView has exactly that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            // Climbs from the matching TextView to the nearest ancestor with a click listener,
            // stopping at a non-View parent. The assertion fails if none is found.
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            assertNotNull("nothing to click for " + text, v);
            v.performClick();
            return true;
        }
        return false;
    }
}
