/*
 * Robolectric tests drive the game screens against the TestServer, reaching most screens the way
 * the app does: a click on a main tab or an earlier screen starts an intent, and the test builds
 * the next activity from that intent. The helpers fromMainTab, hotGames and zone chain those
 * steps. TestServer.frames waits for each asynchronous load, and texts collects the visible text
 * of a window, which most assertions check. The two tests that add rows to the shared Store do so
 * under its lock and remove them in a finally block, so other tests still see the seeded data.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.model.Video;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games against the stand-in server: hot games, a game's zone (GamesRecyclerActivity, and
 * GamesActivity by its intent), more about a game, my games and choosing a game. Game 1 峡谷对决
 * has the live room of anchor 101; 13800000001 (橙子玩家) follows games 1 and 2.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, and every test needs it for its network loads.
        TestServer.start();
    }

    @Test
    public void hotGamesShowRecommendedAndOftenPlayedGames() {
        // The intent comes from the main screen's third tab and its hot-games row, so the test
        // also checks that this row starts HotGameActivity.
        ActivityController<HotGameActivity> c = Robolectric.buildActivity(HotGameActivity.class,
                fromMainTab(R.id.navigation_bar_3, R.id.tv_hot_game)).setup();
        HotGameFragment f = fragment(c.get());
        // The recommended list loads asynchronously; until the adapter has items, the text checks
        // below would see an empty screen.
        TestServer.frames(() -> f.mAdapter.getItemCount() > 0);
        List<String> shown = texts(c.get());
        // The whole shown list is the failure message, so a failed check prints what the screen
        // actually displayed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("热门游戏", "推荐游戏", "峡谷对决", "荒野求生", "三国卡牌")));
        assertFalse(shown.contains("像素赛车"));
        // The often-played heading is absent while no zone has been visited yet.
        assertFalse(shown.contains("常玩游戏"));

        // A visited zone is kept in the local store, and the often-played row shows it on return.
        zone(c.get(), 1);
        // The same controller is paused and resumed, not rebuilt, and that return alone makes the
        // row pick up the zone visited just before.
        c.pause().resume();
        shown = texts(c.get());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("常玩游戏", "荒野求生")));
        // zone(…, 1) opened the second recommended game, and the started intent carries gameId 2,
        // so that game's id is 2.
        c.get().findViewById(R.id.hot_game_name).performClick();
        assertEquals(2L, shadowOf(c.get()).getNextStartedActivity().getLongExtra("gameId", 0));

        // The fragment's own start opens the screen that holds it.
        HotGameFragment.active(c.get());
        assertEquals(HotGameActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameZoneShowsLivesAndSortedPagedVideosAndDownloadsTheGame() {
        Store store = TestServer.store();
        List<JsonObject> added = new ArrayList<>();
        // Eight extra videos of cid 1 (vids 900 to 907) have add_time and click_num 0 to 7, below
        // the seeded ones, so they sort last and push the list past one page of ten.
        for (int k = 0; k < 8; k++) {
            JsonObject v = new JsonObject();
            v.addProperty("vid", 900 + k);
            v.addProperty("uid", 10003);
            v.addProperty("cid", 1);
            v.addProperty("title", "峡谷新视频" + k);
            v.addProperty("duration", "00:01:00");
            v.addProperty("click_num", k);
            v.addProperty("md5key", "zone" + k);
            v.addProperty("add_time", k);
            added.add(v);
        }
        // The store is changed only under its own lock here, as in the other test that edits it.
        synchronized (store) {
            store.table("videos").addAll(added);
        }
        try {
            // Index 0 opens the first recommended game, whose header must show game 1's name and
            // its live room.
            GamesRecyclerActivity a = zone(hotGames(), 0);
            List<String> shown = texts(a);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("峡谷对决", " 12", "下载", "直播", "阿牛的峡谷教室")));

            // This switches to the video tab; the default order puts the highest comment count
            // first.
            a.findViewById(R.id.tv_game_video).performClick();
            TestServer.frames(() -> a.mGamesVideoAdapter.getItemCount() == 10);
            for (int k = 1; k < 10; k++) {
                // Each item is compared with the one before it, so equal counts pass and only a
                // rise fails.
                assertTrue(video(a, k - 1).getComment_count() >= video(a, k).getComment_count());
            }
            // Under the newest order, add_time must not increase down the list.
            a.findViewById(R.id.rb_newest).performClick();
            TestServer.frames(() -> a.mGamesVideoAdapter.getItemCount() == 10);
            assertEquals("峡谷搞笑瞬间合集", video(a, 0).getTitle());
            for (int k = 1; k < 10; k++) {
                assertTrue(video(a, k - 1).getAdd_time() >= video(a, k).getAdd_time());
            }
            a.findViewById(R.id.rb_clickest).performClick();
            TestServer.frames(() -> a.mGamesVideoAdapter.getItemCount() == 10);
            assertEquals("极限反杀 一打三", video(a, 0).getTitle());
            // The play count is shown in its formatted, shortened form, not as the raw number.
            assertTrue(texts(a).contains("播放:1.2万"));
            // Scrolling to the end brings the next page.
            a.mYrvGameVideos.smoothScrollToPosition(20);
            TestServer.frames(() -> a.mGamesVideoAdapter.getItemCount() == 12);
            assertEquals("峡谷新视频0", video(a, 11).getTitle());

            // The download goes to the platform's download manager; once it is done, the service
            // running beside the screens opens the installer.
            GameShowService service = Robolectric.buildService(GameShowService.class).create().get();
            a.mHeaderView.findViewById(R.id.tx_downloadBt).performClick();
            // The download goes through a confirmation dialog, and the confirm button starts it.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // The server records the download request in its downloads table; the test waits for
            // that row before reading the local request.
            TestServer.waitFor(() -> store.table("downloads").size() > 0);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
            // The app stores the DownloadManager id in preferences under the game id as a string,
            // here "1".
            long id = PreferencesUtils.getLong(a, "1");
            assertTrue(shadowOf(downloads.getRequest(id)).getUri().toString().endsWith("/download/game-1.apk"));
            // Robolectric does not run the download, so the test marks the request successful and
            // sends the completion broadcast with that id itself.
            shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Idling the main looper delivers the broadcast before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent install = shadowOf(service).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/game-1.apk"));
        } finally {
            // The added videos are removed even when an assertion fails, because the store is
            // shared with the later tests.
            synchronized (store) {
                store.table("videos").removeAll(added);
            }
        }
    }

    @Test
    public void gamesActivityShowsTheGameByItsIntent() {
        // GamesActivity is built directly with the long extra gameId, the same key the zone
        // intents use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamesActivity.class).putExtra("gameId", 1L);
        GamesActivity a = Robolectric.buildActivity(GamesActivity.class, intent).setup().get();
        // The header is back at rest before the next tab's first load opens it.
        TestServer.frames(() -> a.mHeaderView.getGame() != null && !a.mGridView.isEmpty() && TestServer.atRest(a.mGridView));
        assertTrue(texts(a).containsAll(Arrays.asList("峡谷对决", "阿牛的峡谷教室")));
        a.findViewById(R.id.tv_game_video).performClick();
        // The video tab's first load is asynchronous; the wait ends when a known title appears.
        TestServer.frames(() -> texts(a).contains("【萌萌】峡谷搞笑瞬间合集"));
        assertTrue(texts(a).containsAll(Arrays.asList("最热", "【阿牛】极限反杀 一打三")));
    }

    @Test
    public void moreAboutAGameShowsItsPageAndHotAndAllCommentsAndAPostedOne() {
        Store store = TestServer.store();
        // A like row targeting comment 4 is added before the screen loads and removed in the
        // finally block.
        JsonObject praise = new JsonObject();
        praise.addProperty("kind", "comment");
        praise.addProperty("target", 4);
        praise.addProperty("uid", 10003);
        synchronized (store) {
            store.table("praises").add(praise);
        }
        try {
            // Logs in before the screens load, so posting a comment does not send the user to
            // LoginActivity.
            login("13800000001");
            GamesRecyclerActivity zone = zone(hotGames(), 0);
            // The more button in the zone header starts GamesMoreActivity, and the test builds it
            // from that intent.
            zone.mHeaderView.findViewById(R.id.more_img).performClick();
            GamesMoreActivity a = Robolectric.buildActivity(GamesMoreActivity.class,
                    shadowOf(zone).getNextStartedActivity()).setup().get();
            ListView list = (ListView) a.findViewById(R.id.lv_content);
            // The list's first child is a WebView, and the game's page reaches it as HTML through
            // loadDataWithBaseURL, whose data is checked here.
            TestServer.frames(() -> list.getChildAt(0) instanceof WebView);
            assertTrue(shadowOf((WebView) list.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("五对五公平竞技手游"));

            ((ViewGroup) a.findViewById(R.id.rg_reduce)).getChildAt(1).performClick();
            TestServer.frames(() -> texts(a).contains("全部评论"));
            List<String> shown = texts(a);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("热门评论", "这个游戏新赛季平衡性不错", "求带上分")));

            ((EditText) a.findViewById(R.id.comment_edit)).setText("新赛季上分真快");
            a.findViewById(R.id.comment_commit).performClick();
            // texts(list) reads only the list, so the wait ends when the posted comment shows
            // among the rows.
            TestServer.frames(() -> texts(list).contains("新赛季上分真快"));
            assertTrue(texts(a).containsAll(Arrays.asList("简介", "评论")));
            // Exactly one stored comment from uid 10001 with this text must exist, so one tap
            // saves it once under the logged-in user.
            assertEquals(1, store.comments(4, 1).stream().filter(c -> c.get("uid").getAsInt() == 10001
                    && "新赛季上分真快".equals(c.get("content").getAsString())).count());
        } finally {
            synchronized (store) {
                store.table("praises").remove(praise);
            }
        }
    }

    @Test
    public void myGamesListsTheFollowedGames() {
        login("13800000001");
        // The row sits on the fourth main tab, so the test also checks which screen that row
        // starts.
        MyGamesActivity a = Robolectric.buildActivity(MyGamesActivity.class,
                fromMainTab(R.id.navigation_bar_4, R.id.tv_my_games)).setup().get();
        TestServer.frames(() -> texts(a).contains("荒野求生"));
        assertTrue(texts(a).containsAll(Arrays.asList("我的游戏", "峡谷对决")));
        // A row opens the game's zone.
        a.mListView.getRefreshableView().getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GamesRecyclerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("gameId", 0));
    }

    @Test
    public void selectGameReturnsAFollowedOrASearchedGame() {
        login("13800000001");
        // As the video publisher and the live settings start it, for a result.
        SelectGameActivity a = Robolectric.buildActivity(SelectGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectGameActivity.class)).setup().get();
        TestServer.frames(() -> texts(a).contains("荒野求生"));
        assertTrue(texts(a).containsAll(Arrays.asList("选择游戏", "峡谷对决")));

        EditText search = (EditText) a.findViewById(R.id.searchEt);
        search.setText("赛车");
        // The search runs on the IME search action, not on each change to the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> texts(a).contains("像素赛车"));
        assertFalse(texts(a).contains("峡谷对决"));
        // An item click at position 0 with no view picks the first search result, here game 3.
        a.mListView.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("像素赛车", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals(3L, shadowOf(a).getResultIntent().getLongExtra("id", 0));
        // Picking a game also finishes the screen, so the caller gets the result at once.
        assertTrue(a.isFinishing());
    }

    @Test
    public void gameScreensRefuseWhatTheyCheck() {
        // Logged out: my games and a comment ask for the login first; an empty comment is refused.
        MyGamesActivity mine = Robolectric.buildActivity(MyGamesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGamesActivity.class)).setup().get();
        // With no user logged in, MyGamesActivity starts LoginActivity as soon as it is set up.
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        GamesRecyclerActivity zone = Robolectric.buildActivity(GamesRecyclerActivity.class, zoneIntent(1)).setup().get();
        TestServer.frames(() -> zone.mHeaderView.getGame() != null);
        zone.mHeaderView.findViewById(R.id.more_img).performClick();
        GamesMoreActivity more = Robolectric.buildActivity(GamesMoreActivity.class,
                shadowOf(zone).getNextStartedActivity()).setup().get();
        ((ViewGroup) more.findViewById(R.id.rg_reduce)).getChildAt(1).performClick();
        EditText comment = (EditText) more.findViewById(R.id.comment_edit);
        // Text is typed and then cleared, so the field is empty after an edit rather than never
        // touched.
        comment.setText("沙");
        comment.setText("");
        more.findViewById(R.id.comment_commit).performClick();
        // An empty comment is refused with a toast, before any login check.
        TestServer.frames(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        comment.setText("沙发");
        more.findViewById(R.id.comment_commit).performClick();
        // A non-empty comment from a logged-out user starts LoginActivity instead of being posted.
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // Choosing a game: a blank search is not sent, and a search that finds nothing says so.
        SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectGameActivity.class)).setup().get();
        EditText search = (EditText) select.findViewById(R.id.searchEt);
        // Spaces alone count as a blank keyword, so the search is refused with a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> "请输入搜索关键字!".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("没有这个游戏");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown keyword leaves the list empty and shows the no-result text.
        TestServer.frames(() -> texts(select).contains("没有找到相关游戏"));
    }

    /** The intent GamesRecyclerActivity.active(context, gameId) builds (the often-played row). */
    private static Intent zoneIntent(long gameId) {
        // Builds the intent with a long gameId extra, which the zone screen reads.
        return new Intent(RuntimeEnvironment.getApplication(), GamesRecyclerActivity.class).putExtra("gameId", gameId);
    }

    /** Opens a tab of the main screen and clicks the row with the id there; the screen it starts. */
    private static Intent fromMainTab(int tab, int row) {
        // A fresh MainActivity is built on each call, and only the intent it starts is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // Idling the main looper completes the tab switch, so the row is in the view tree before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static HotGameActivity hotGames() {
        HotGameActivity hot = Robolectric.buildActivity(HotGameActivity.class,
                fromMainTab(R.id.navigation_bar_3, R.id.tv_hot_game)).setup().get();
        // Returns only once the recommended list has items, so callers can click a row at once.
        TestServer.frames(() -> fragment(hot).mAdapter.getItemCount() > 0);
        return hot;
    }

    private static HotGameFragment fragment(HotGameActivity hot) {
        // The fragment is the one the activity placed in its fl_content container.
        return (HotGameFragment) hot.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The zone of the n-th recommended game, opened by a click on it. */
    private static GamesRecyclerActivity zone(HotGameActivity hot, int n) {
        HotGameFragment f = fragment(hot);
        // A RecyclerView creates no rows until it is measured and laid out; without this,
        // findViewByPosition would return null.
        f.mListView.measure(1080, 1920);
        f.mListView.layout(0, 0, 1080, 1920);
        f.mListView.getLayoutManager().findViewByPosition(n).performClick();
        GamesRecyclerActivity a = Robolectric.buildActivity(GamesRecyclerActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        // Returns once both the header's game and the first video page have loaded.
        TestServer.frames(() -> a.mHeaderView.getGame() != null && a.mGamesVideoAdapter.getItemCount() > 0);
        return a;
    }

    private static Video video(GamesRecyclerActivity a, int position) {
        // The adapter hands out Object items, so each is cast to Video.
        return (Video) a.mGamesVideoAdapter.getItem(position);
    }

    static List<String> texts(Activity a) {
        // Starts from the decor view, so the whole window counts, including dialogs' parent views
        // but not separate dialog windows.
        return texts(a.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped, which is how the absence checks tell a hidden row from a shown
        // one. The walk is depth first, parent before children.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
