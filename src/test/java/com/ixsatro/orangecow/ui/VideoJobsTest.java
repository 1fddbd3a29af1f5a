/*
 * Drives the app's video screens under Robolectric against the test server and its in-memory
 * store, and checks both what the screens show and the rows they write back. Helpers open an
 * activity and then call frames, follow the intent a screen started, and search view trees for
 * shown texts, for a view type or for the comment row tagged with an id. openVideo reports a
 * connected Wi-Fi network and registers media info for the stream URL before the page is built, so
 * the player can reach the playing state. Tests add store rows, log in, act on views, then poll
 * TestServer.frames until the expected state holds.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.adapter.CommentAdapter;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.model.MyHistoryVideo;
import com.ixsatro.orangecow.model.Tag;
import com.ixsatro.orangecow.view.UserItemView;
import com.ixsatro.orangecow.view.VideoItemView;
import com.ixsatro.orangecow.widget.CommentLayout;
import com.ixsatro.orangecow.widget.CountEditText;
import com.ZaldaTo.common.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video jobs against the stand-in server: the video page and what it opens, a repost's page,
 * the big picture, the tag pages and tag choice, the video lists and the shake screen. A tall
 * screen shows the comment rows below the player without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoJobsTest {

    /**
     * Runs once, before any test in the class, so every test's requests go to the same started
     * server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; frames is then called
     * with a condition that is already met, before the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestServer.frames(() -> true);
        return activity;
    }

    /** The activity the caller started last. */
    private static <T extends Activity> T next(Activity caller, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second call for the same
        // start finds nothing; the class-name check fails the test if the caller started some
        // other screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Walks the tree depth first in child order and keeps the text of each TextView for which
     * isShown is true. Buttons and EditTexts are TextViews, so their text counts as well. Children
     * of a hidden group also fail isShown, so a hidden subtree adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition doubles as the type check: for a view that is not a ViewGroup the
        // loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first match in pre-order, the root included, or null if there is none; because
     * isInstance is used, subclasses of the type also match.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view of a shown comment row that holds the comment. */
    private static View commentText(View list, int commentId) {
        // A comment row carries its Comment as the tag under R.id.content. Only rows the ListView
        // currently holds as children are searched, so a comment that is scrolled out of view
        // gives null.
        if (list.getTag(R.id.content) instanceof Comment && ((Comment) list.getTag(R.id.content)).getId() == commentId) {
            return list;
        }
        for (int i = 0; list instanceof ViewGroup && i < ((ViewGroup) list).getChildCount(); i++) {
            View found = commentText(((ViewGroup) list).getChildAt(i), commentId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last row of the store's table whose key has the value. */
    private static JsonObject row(String table, String key, int value) {
        // Keeps going after a match, so the last matching row wins, and returns null if no row has
        // the value. Every row needs the key, or get returns null and getAsInt throws.
        JsonObject last = null;
        for (JsonObject o : TestServer.rows(table)) {
            last = o.get(key).getAsInt() == value ? o : last;
        }
        return last;
    }

    /**
     * True if any collects row pairs this uid with the video id stored under top_id.
     */
    private static boolean collected(int uid, int vid) {
        for (JsonObject c : TestServer.rows("collects")) {
            if (c.get("uid").getAsInt() == uid && c.get("top_id").getAsInt() == vid) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject lastComment(int type, int target) {
        // Picks the comment with the highest id rather than the last one in list order, so the
        // result does not depend on how the store orders its rows; it returns null when the target
        // has no comments.
        List<JsonObject> rows = TestServer.store().comments(type, target);
        JsonObject last = null;
        for (JsonObject c : rows) {
            last = last == null || c.get("id").getAsInt() > last.get("id").getAsInt() ? c : last;
        }
        return last;
    }

    /** Opens a video's page the way the lists do (active with the caller's context), on Wi-Fi. */
    private static ActivityController<VideoInforActivity> openVideo(int vid) {
        // Sets the active network to a connected Wi-Fi network before the page is built.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ShadowMediaPlayer needs registered info for a data source before it will play it. The
        // URL is built from the video row's md5key under the API host, and the media is given a
        // 150000 ms duration with a preparation delay of 0.
        String md5 = row("videos", "vid", vid).get("md5key").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.API_HOST + "/media/" + md5 + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(150000, 0));
        // A throwaway activity launches the page through the page's own active() helper, so the
        // page receives the same intent that helper builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoInforActivity.active(caller, vid);
        // The started intent is turned into a real activity; the controller is returned so a test
        // can later deliver a new intent or drive pause, stop and destroy.
        ActivityController<VideoInforActivity> c = Robolectric.buildActivity(VideoInforActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        VideoInforActivity a = c.get();
        // Waits until the detail, the all-comments list and playback are all in, because the
        // tests' first assertions read each of them.
        TestServer.frames(() -> a.mVideoDetail != null && a.mAllCommentlist != null && a.mStreamingPlayer.isPlaying());
        return c;
    }

    /** Types into the comment bar and sends. */
    private static void comment(CommentLayout bar, String text) {
        ((EditText) bar.findViewById(R.id.comment_edit)).setText(text);
        // Sends with the commit button. When no one is logged in, the login screen is started and
        // nothing is stored, as commentingNeedsTextAndALogin checks.
        bar.findViewById(R.id.comment_commit).performClick();
    }

    @Test
    public void videoPagePlaysWithItsDetailsAndPagesThroughHotAndAllComments() {
        // Adds twelve comments on type 2, target 5, which openVideo(5) reads. The final wait
        // expects the second page to add the total minus ten rows, so the first page is taken to
        // hold ten comments and the second page the rest.
        List<JsonObject> comments = TestServer.store().table("comments");
        for (int i = 0; i < 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", 5000 + i);
            c.addProperty("type", 2);
            c.addProperty("target", 5);
            c.addProperty("uid", 10001);
            c.addProperty("pid", 0);
            c.addProperty("content", "第" + i + "条");
            // Times start 1000 s in the past and go up by one second per i, so a higher i is a
            // newer comment.
            c.addProperty("add_time", System.currentTimeMillis() / 1000 - 1000 + i);
            comments.add(c);
        }
        // A single praise from user 10002 on comment 5003, the one added with i = 3, is what makes
        // adapter item 1 be that comment once the hot list loads.
        JsonObject up = new JsonObject();
        up.addProperty("kind", "comment");
        up.addProperty("target", 5003);
        up.addProperty("uid", 10002);
        TestServer.store().table("praises").add(up);

        VideoInforActivity a = openVideo(5).get();
        assertEquals("辅助位思路分享", ((TextView) a.findViewById(R.id.video_header_mid_title_tv)).getText().toString());
        assertTrue(texts(a.mListView).toString(), texts(a.mListView).contains("小鹿"));
        // The label is checked against the store's full count for the video, which includes the
        // twelve comments added above.
        int total = TestServer.store().comments(2, 5).size();
        assertTrue(a.countTv.getText().toString(), a.countTv.getText().toString().contains(total + " 条评论"));
        // The hot comments come in separately from the all-comments list, so they are waited for
        // before the adapter is read.
        TestServer.frames(() -> a.mHotCommentlist != null);
        CommentAdapter.Data<?> hot = a.mVideoCommentAdapter.getItem(1);
        assertEquals("第3条", ((Comment) hot.data).getContent());
        // The controls: play/pause.
        a.findViewById(R.id.btnPlay).performClick();
        // Each click on btnPlay toggles the player; the paused and playing states are read
        // straight from the player.
        assertTrue(a.mStreamingPlayer.isPaused());
        a.findViewById(R.id.btnPlay).performClick();
        assertTrue(a.mStreamingPlayer.isPlaying());

        // Scrolling to the end loads the second page of all comments.
        int firstPage = a.mVideoCommentAdapter.getCount();
        // Selecting the last row and waiting until it is the last visible position puts the list
        // at its end.
        ListView rows = a.mListView.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        TestServer.frames(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        // setSelection does not fire scroll-state callbacks, so IDLE is reported by hand; the
        // list's own listener decides from there to fetch the next page.
        a.mListView.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.frames(() -> a.mVideoCommentAdapter.getCount() == firstPage + total - 10);
        // After one extra page has been fetched, the page index is expected to be 1.
        assertEquals(1, a.mVideoCommentPageIndex);
    }

    @Test
    public void aCommentAndAReplyArePostedAndShown() {
        login("13800000001");
        // Logs in first so that the send is stored rather than sent to the login screen.
        VideoInforActivity a = openVideo(3).get();
        comment(a.mCommentLayout, "塔防 学到了");
        // Waits on the store rather than the screen, until the newest comment on video 3 holds the
        // sent text.
        TestServer.frames(() -> lastComment(2, 3) != null && lastComment(2, 3).get("content").getAsString().equals("塔防 学到了"));
        JsonObject posted = lastComment(2, 3);
        // Then waits until a row tagged with that stored id has been built in the list.
        TestServer.frames(() -> commentText(a.mListView, posted.get("id").getAsInt()) != null);

        // A tap on the comment offers a reply.
        commentText(a.mListView, posted.get("id").getAsInt()).performClick();
        // The tap on the comment row shows a dialog, and its tv_with_fous item starts a reply. The
        // next send must then carry the tapped comment's id as pid.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_with_fous).performClick();
        comment(a.mCommentLayout, "自己回复自己");
        // Passes once the newest stored comment names the first comment as its parent and the
        // reply text is shown in the list.
        TestServer.frames(() -> lastComment(2, 3).get("pid").getAsInt() == posted.get("id").getAsInt()
                && texts(a.mListView).toString().contains("自己回复自己"));
    }

    @Test
    public void commentingNeedsTextAndALogin() {
        VideoInforActivity a = openVideo(3).get();
        int before = TestServer.store().comments(2, 3).size();
        // Sent while logged out: the comment count for the video must not change, and
        // LoginActivity is started instead.
        comment(a.mCommentLayout, "没登录");
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        login("13800000001");
        ((EditText) a.mCommentLayout.findViewById(R.id.comment_edit)).setText("");
        ((EditText) a.mCommentLayout.findViewById(R.id.comment_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.frames(() -> true);
        assertEquals(a.getString(R.string.comment_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestServer.store().comments(2, 3).size());
    }

    @Test
    public void aDeletedOrUnreviewedVideosPageTellsSoAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Videos 11 and 12 each give their own toast text; for each, the page must close by
        // itself.
        for (int vid : new int[] {11, 12}) {
            VideoInforActivity.active(caller, vid);
            VideoInforActivity a = open(VideoInforActivity.class, shadowOf(caller).getNextStartedActivity());
            // Polls until the page is finishing and its all-comments list is set.
            TestServer.frames(() -> a.isFinishing() && a.mAllCommentlist != null);
            assertEquals(vid == 11 ? "该视频已被删除" : "该视频正在审核", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void favouriteAndUnfavouriteAreStoredAndShareGoesToTheSharePanel() {
        login("13800000001");
        VideoInforActivity a = openVideo(4).get();
        // The first click collects and the second removes; each wait checks both the page's flag
        // and the collects table for user 10001 and video 4.
        a.mVideoCollect.performClick();
        TestServer.frames(() -> a.mIsCollect && collected(10001, 4));
        a.mVideoCollect.performClick();
        TestServer.frames(() -> !a.mIsCollect && !collected(10001, 4));

        // Counts the shares rows before the click, so the check can show that nothing was added.
        int shares = TestServer.store().table("shares").size();
        a.mShareBtn.performClick();
        TestServer.frames(() -> true);
        // The share stand-in opens and reports the share as not made, so nothing is recorded.
        assertEquals("开始分享", ShadowToast.getTextOfLatestToast());
        assertEquals(shares, TestServer.store().table("shares").size());
    }

    @Test
    public void aReportFromTheMoreMenuIsStored() {
        login("13800000001");
        VideoInforActivity a = openVideo(2).get();
        // The header's right image opens the more menu; the menu's reportTv starts ReportActivity.
        a.findViewById(R.id.video_header_right_img).performClick();
        a.reportTv.performClick();
        ReportActivity report = next(a, ReportActivity.class);
        report.findViewById(R.id.rb_false_info).performClick();
        ((EditText) report.findViewById(R.id.et_report)).setText("标题党");
        report.findViewById(R.id.btn_report).performClick();
        TestServer.frames(report::isFinishing);
        // Reads the newest reports row. report_id must be the video id, report_type must be 4
        // after choosing rb_false_info, and content must be the typed text.
        JsonObject stored = TestServer.store().table("reports").get(TestServer.store().table("reports").size() - 1);
        assertEquals(2, stored.get("report_id").getAsInt());
        assertEquals(4, stored.get("report_type").getAsInt());
        assertEquals("标题党", stored.get("content").getAsString());
    }

    @Test
    public void aRepostIsPostedAndShowsInMyPosts() {
        login("13800000008");
        VideoInforActivity a = openVideo(1).get();
        // The loaded detail is handed to RepeatActivity.active directly, so the repost screen
        // shows the video's title as its content.
        RepeatActivity.active(a, a.mVideoDetail);
        RepeatActivity repeat = next(a, RepeatActivity.class);
        assertEquals("峡谷对决 打野入门十分钟", ((TextView) repeat.findViewById(R.id.contentTv)).getText().toString());
        ((CountEditText) repeat.findViewById(R.id.repeatEt)).setText("萌新 必看");
        repeat.findViewById(R.id.tv_header_right).performClick();
        TestServer.frames(repeat::isFinishing);
        // Finds the last reprints row whose uid is 10008, the uid this test expects for the
        // logged-in user.
        JsonObject reprint = row("reprints", "uid", 10008);
        assertEquals("萌新 必看", reprint.get("content").getAsString());

        // With uid 0 and is_edit set to true, the screen is expected to list the logged-in user's
        // own posts under the title checked below.
        MyVideoActivity posts = open(MyVideoActivity.class, new Intent(app(), MyVideoActivity.class)
                .putExtra("uid", 0).putExtra("is_edit", true));
        TestServer.frames(() -> posts.mAdapter.getCount() > 0 && texts(posts.mListView).contains("萌新 必看"));
        assertEquals("我的动态", ((TextView) posts.findViewById(R.id.tv_header_mid_title)).getText().toString());
    }

    @Test
    public void theAuthorsPageAndTheGameOpenFromTheVideoPage() {
        VideoInforActivity a = openVideo(2).get();
        // The first UserItemView in the list is expected to open the author's page with uid 10002.
        find(a.mListView, UserItemView.class).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerPageActivity1.class.getName(), author.getComponent().getClassName());
        assertEquals(10002, author.getIntExtra("uid", 0));

        // The second tab loads the game; mGameView can be clicked only once mGame is set.
        a.findViewById(R.id.navigation_bar_2).performClick();
        TestServer.frames(() -> a.mGame != null);
        a.mGameView.performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GamesRecyclerActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void aWatchedVideoIsInTheHistoryUntilCleared() {
        login("13800000001");
        ActivityController<VideoInforActivity> c = openVideo(7);
        // Waits until playback has gone past 1 before another video is opened.
        TestServer.frames(() -> c.get().getCurrentTime() > 1);
        // Another video opened from this screen comes to it as a new intent; both are kept.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.API_HOST + "/media/a1b2c3d4e5f60008.mp4"),
                new ShadowMediaPlayer.MediaInfo(150000, 0));
        // Calling active() on the page itself starts an intent for video 8. The controller
        // delivers it through onNewIntent on the same activity rather than building a second one.
        VideoInforActivity.active(c.get(), 8);
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        TestServer.frames(() -> c.get().mVideoDetail != null && c.get().mVideoDetail.getVid() == 8 && c.get().getCurrentTime() > 1);
        // Pause, stop and destroy run the page's closing callbacks before the history screen reads
        // its list, which must then hold both titles.
        c.pause().stop().destroy();
        MyHistoryVideoActivity history = open(MyHistoryVideoActivity.class, new Intent(app(), MyHistoryVideoActivity.class));
        TestServer.frames(() -> texts(history.mListView).contains("峡谷搞笑瞬间合集") && texts(history.mListView).contains("三国卡牌 开局抽卡"));

        // The header's right button asks for confirmation. Confirming must show the empty view and
        // leave no MyHistoryVideo rows.
        history.findViewById(R.id.tv_header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, history.mEmpty.getVisibility());
        assertEquals(0, MyHistoryVideo.listAll(MyHistoryVideo.class).size());
    }

    @Test
    public void aRepostsPageShowsTheVideoAndTakesAComment() {
        login("13800000003");
        // The caller activity is not kept, so the started intent is read from the application's
        // shadow.
        ForwordInfoActivity.active(Robolectric.buildActivity(Activity.class).setup().get(), 1);
        ForwordInfoActivity page = open(ForwordInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // atRest makes sure the list has stopped moving before its texts are read.
        TestServer.frames(() -> TestServer.atRest(page.mListView) && texts(page.mListView).contains("谢谢转发"));
        assertTrue(texts(page.mHeaderView).toString(), texts(page.mHeaderView).contains("大家快看这个反杀"));

        // Comments on a repost are read back from the store as type 5 with the repost id as
        // target.
        comment(page.mCommentLayout, "转得好");
        TestServer.frames(() -> lastComment(5, 1).get("content").getAsString().equals("转得好")
                && TestServer.atRest(page.mListView) && texts(page.mListView).contains("转得好"));

        // A tap on a comment offers a reply to it.
        commentText(page.mListView, 6).performClick();
        // Replies to comment 6, which already exists; the newest stored comment must then have pid
        // 6 and its text must be shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_with_fous).performClick();
        comment(page.mCommentLayout, "不客气");
        TestServer.frames(() -> lastComment(5, 1).get("pid").getAsInt() == 6 && texts(page.mListView).toString().contains("不客气"));
    }

    @Test
    public void aBigPictureShowsAndATapClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The image URL points at the server's host; the wait below holds until the picture is in
        // the view.
        ShowBigImageAcitivity.active(caller, Constants.API_HOST + "/img/album/1.png");
        ShowBigImageAcitivity big = next(caller, ShowBigImageAcitivity.class);
        View image = big.findViewById(R.id.hd_avatar_iv);
        TestServer.frames(() -> ((ImageView) image).getDrawable() != null);
        // The tap finishes the screen directly, so the check needs no frames in between.
        image.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void aTagInAListOpensTheTagsVideosByHotNewAndComments() {
        HotVideoActivity hot = open(HotVideoActivity.class, new Intent(app(), HotVideoActivity.class));
        TestServer.frames(() -> find(hot.mListView, VideoItemView.class) != null);
        // Clicks the matching tag text inside the first video row's tag area, which starts
        // LablesActivity.
        clickText(find(hot.mListView, VideoItemView.class).findViewById(R.id.tag_info), "高手操作");
        LablesActivity tag = next(hot, LablesActivity.class);
        // The tag has three videos. The hot tab expects video 2 first, the new tab video 4 first,
        // and the comments tab expects comment counts that do not rise from row 0 to row 1.
        TestServer.frames(() -> tag.mHotVideoAdapter.getCount() == 3 && TestServer.atRest(tag.mListView));
        assertEquals("高手操作", ((TextView) tag.findViewById(R.id.tv_header_mid_title)).getText().toString());
        assertEquals(2, tag.mHotVideoAdapter.getItem(0).getVid());
        tag.findViewById(R.id.navigation_bar_2).performClick();
        TestServer.frames(() -> tag.mNewVideoAdapter.getCount() == 3 && TestServer.atRest(tag.mListView));
        assertEquals(4, tag.mNewVideoAdapter.getItem(0).getVid());
        tag.findViewById(R.id.navigation_bar_3).performClick();
        TestServer.frames(() -> tag.mCommentAdapter.getCount() == 3);
        // Only the order of the first two rows is checked.
        assertTrue(tag.mCommentAdapter.getItem(0).getComment_count() >= tag.mCommentAdapter.getItem(1).getComment_count());
    }

    @Test
    public void tagsAreChosenFromRecommendedAndSearchedOnesAtMostThree() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result, so the chosen tags come back through the result intent that is
        // read below.
        caller.startActivityForResult(new Intent(caller, AddTagActivity.class), 1);
        AddTagActivity add = next(caller, AddTagActivity.class);
        // Waits until all three recommended tags have been added to the flow layout.
        TestServer.frames(() -> texts(add.findViewById(R.id.flowlayout)).containsAll(Arrays.asList("搞笑", "高手操作", "新手教学")));
        // In its scroll view the flow layout is as tall as its rows, so the tags show.
        assertTrue(add.findViewById(R.id.flowlayout).getHeight() > 0);
        for (String name : Arrays.asList("搞笑", "高手操作", "新手教学")) {
            clickText(add.findViewById(R.id.flowlayout), name);
        }
        add.searchEt.setText("五杀");
        // The search action adds the matching tags to the same flow layout.
        add.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> texts(add.findViewById(R.id.flowlayout)).contains("五杀集锦"));
        // A fourth choice is refused, and the limit toast is checked.
        clickText(add.findViewById(R.id.flowlayout), "五杀集锦");
        TestServer.frames(() -> true);
        assertEquals("仅可添加3个标签", ShadowToast.getTextOfLatestToast());
        // One tap on a chosen chip, then on another, only marks each for deleting.
        clickText(add.findViewById(R.id.ll), "搞笑");
        clickText(add.findViewById(R.id.ll), "高手操作");

        // Confirming returns the chosen list. The single taps above must not have removed
        // anything, so all three names come back in the order they were chosen.
        add.findViewById(R.id.tv_header_right).performClick();
        Intent result = shadowOf(add).getResultIntent();
        List<String> chosen = new ArrayList<String>();
        for (Tag t : (ArrayList<Tag>) result.getSerializableExtra(AddTagActivity.EXTRA_DATAS)) {
            chosen.add(t.getName());
        }
        assertEquals(Arrays.asList("搞笑", "高手操作", "新手教学"), chosen);
    }

    /**
     * Clicks every TextView whose text equals the given text, not only the first one, and keeps
     * descending after a click; the child count is read again on each step, so views added or
     * removed by a click change what is visited.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void hotWeekAndSquareListsShowTheServersVideosAndOpenThem() {
        HotVideoActivity hot = open(HotVideoActivity.class, new Intent(app(), HotVideoActivity.class));
        // The hot list and the week list are both expected to put video 2 first.
        TestServer.frames(() -> hot.vAdapter.getCount() > 0);
        assertEquals(2, hot.vAdapter.getItem(0).getVid());
        WeekHotVideoActivity week = open(WeekHotVideoActivity.class, new Intent(app(), WeekHotVideoActivity.class));
        TestServer.frames(() -> week.vAdapter.getCount() > 0);
        assertEquals(2, week.vAdapter.getItem(0).getVid());
        SquareVideoActivity square = open(SquareVideoActivity.class, new Intent(app(), SquareVideoActivity.class));
        // Also waits for a built VideoItemView, because the row checks below read laid-out
        // children.
        TestServer.frames(() -> square.vAdapter.getCount() > 0 && find(square.mListView, VideoItemView.class) != null);
        // a plain video's row shows its title and its video card
        assertTrue(texts(square.mListView).contains(square.vAdapter.getItem(0).getTitle()));
        // The row's VideoView must be shown as well as its title.
        assertTrue(find(square.mListView, com.ixsatro.orangecow.view.VideoView.class).isShown());
        ListView rows = square.mListView.getRefreshableView();
        // Header views come first in the ListView, so both the child index and the position skip
        // them; the id comes from the list's own adapter, which wraps the headers.
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(),
                rows.getAdapter().getItemId(rows.getHeaderViewsCount()));
        Intent video = shadowOf(square).getNextStartedActivity();
        assertEquals(VideoInforActivity.class.getName(), video.getComponent().getClassName());
        // The video page reads the video id from the id extra.
        assertEquals(square.vAdapter.getItem(0).getVid(), video.getIntExtra("id", 0));
    }

    @Test
    public void topPlayersAreListedAndOpenTheirPage() {
        SuperiorPlayerActivity top = open(SuperiorPlayerActivity.class, new Intent(app(), SuperiorPlayerActivity.class));
        TestServer.frames(() -> top.mAdapter.getCount() > 0 && texts(top.mListView).contains("阿牛"));
        assertEquals("阿牛", top.mAdapter.getItem(0).getNick());
        ListView rows = top.mListView.getRefreshableView();
        // The id passed is 0, so the anchor_id 101 checked below must come from the row's data.
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        Intent page = shadowOf(top).getNextStartedActivity();
        assertEquals(PlayerPageActivity1.class.getName(), page.getComponent().getClassName());
        assertEquals(101, page.getIntExtra("anchor_id", 0));
    }

    @Test
    public void aUsersVideosSortByPlaysAndMyPostsNeedALogin() {
        // 阿牛's newest video, and the most played.
        JsonObject newest = null;
        // The expected order comes from the store: the newest video and the most clicked video of
        // user 10002, skipping any row that has a status field.
        JsonObject most = null;
        for (JsonObject v : TestServer.rows("videos")) {
            if (v.get("uid").getAsInt() == 10002 && !v.has("status")) {
                newest = newest == null || v.get("add_time").getAsLong() > newest.get("add_time").getAsLong() ? v : newest;
                most = most == null || v.get("click_num").getAsInt() > most.get("click_num").getAsInt() ? v : most;
            }
        }
        int newestVid = newest.get("vid").getAsInt();
        int mostVid = most.get("vid").getAsInt();
        // With no sort chosen, the list must start with the newest video.
        MyVideoActivity videos = open(MyVideoActivity.class, new Intent(app(), MyVideoActivity.class).putExtra("uid", 10002));
        TestServer.frames(() -> videos.mAdapter.getCount() > 0 && TestServer.atRest(videos.mListView));
        assertEquals(newestVid, videos.mAdapter.getItem(0).getVid());
        videos.findViewById(R.id.ll_video_sort).performClick();
        // The sort button shows a popup window, which is taken from the application's shadow.
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sortRows = (ListView) sorts.getContentView().findViewById(R.id.lv_hot_word);
        TestServer.frames(() -> sortRows.getChildCount() > 1);
        // Child 1 is the second sort option, after which the most played video must come first.
        sortRows.performItemClick(sortRows.getChildAt(1), 1, 1);
        TestServer.frames(() -> videos.mAdapter.getItem(0).getVid() == mostVid);

        // is_edit with no uid while logged out must start the login screen.
        MyVideoActivity posts = open(MyVideoActivity.class, new Intent(app(), MyVideoActivity.class).putExtra("is_edit", true));
        Intent login = shadowOf(posts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void favouritesAreListedAndOneIsRemoved() {
        login("13800000001");
        MyCollectVideoActivity mine = open(MyCollectVideoActivity.class, new Intent(app(), MyCollectVideoActivity.class));
        String title = "峡谷对决 打野入门十分钟";
        TestServer.frames(() -> texts(mine.mListView).contains(title));
        ListView rows = mine.mListView.getRefreshableView();
        // Only the rows the list has built are searched; the row with the title has its ib_pull
        // button clicked, which shows a dialog holding cancel_collect.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).findViewById(R.id.ib_pull).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_collect).performClick();
        // Passes once user 10001's collect of video 1 is gone from the store and the title has
        // left the list.
        TestServer.frames(() -> !collected(10001, 1) && !texts(mine.mListView).contains(title));
    }

    @Test
    public void aShakePlaysTheSoundAndShowsARandomUserOrVideo() {
        login("13800000001");
        // The host's accelerometer, which the screen listens to while it is shown.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // A shadow SensorManager has no accelerometer until one is added, so it is added before
        // the screen is opened and registers for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The screen is opened with type 0, the mode this test expects to give a user as the first
        // shake's result.
        WobbleActivity wobble = open(WobbleActivity.class, new Intent(app(), WobbleActivity.class).putExtra("type", 0));
        // The sound pool is a private field, so it is read by reflection in order to check which
        // sounds were played.
        SoundPool sounds = ReflectionHelpers.getField(wobble.mSoundManager, "mSoundPool");

        shake(sensors, accelerometer);
        // Waits until a result has come in and the content layout is visible.
        TestServer.frames(() -> wobble.contentLayout.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_sound_male));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_match));
        // The candidates are all users with sex 0 except uid 10001; exactly one of their nicks
        // must be among the texts shown in the result view.
        List<String> girls = new ArrayList<String>();
        for (JsonObject u : TestServer.rows("users")) {
            if (u.get("sex").getAsInt() == 0 && u.get("uid").getAsInt() != 10001) {
                girls.add(u.get("nick").getAsString());
            }
        }
        List<String> shown = texts(wobble.wobbleGrilResultView);
        shown.retainAll(girls);
        assertEquals(texts(wobble.wobbleGrilResultView).toString(), 1, shown.size());

        // Switching to rb_video makes the next shake's result a video, whose title must appear in
        // the video result view.
        wobble.findViewById(R.id.rb_video).performClick();
        shake(sensors, accelerometer);
        TestServer.frames(() -> wobble.video != null && wobble.contentLayout.getVisibility() == View.VISIBLE);
        assertTrue(texts(wobble.wobbleVideoResultView).toString(),
                texts(wobble.wobbleVideoResultView).toString().contains(wobble.video.getTitle()));
    }

    /** Two accelerometer readings 100 ms apart, far enough from each other to be a shake. */
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // The first reading gives the baseline and the second moves x from 0 to 40, with gravity
        // on z unchanged.
        for (float x : new float[] {0, 40}) {
            try {
                // The sleep runs before each reading, so real time passes between the two events;
                // an interrupt fails the test.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
        }
    }
}
