/*
 * Robolectric tests that open the user, anchor, album, friends, fans, playmate, messages and task
 * screens through the intent their caller builds, drive them with clicks, synthetic swipes and
 * activity results, and then wait with TestServer.frames until the views and the server's tables
 * agree. The texts helpers collect what a screen shows, and open turns a caller's active(...) call
 * into a running activity. hostPicture plays the host's gallery or camera, and videoCount and
 * albums read the expected values back from the server's rows. The server is started once for the
 * class, so rows a test adds are removed again and later tests see the same seed data.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.config.Constants;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.IntegralResult;
import com.ixsatro.orangecow.model.Info;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.widget.WithFousButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User and anchor pages, friends, messages and tasks, opened as their callers open them (the intent
 * each active(...) builds, or the Me tab's plain intent), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PeopleJobsTest {

    /**
     * Runs once before any test in the class, so every test works against the same server tables
     * through TestServer.store() and TestServer.rows.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * The Robolectric application context, used to build plain intents and to get the Request
     * instance.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first walk that adds the text of each visible TextView in layout order, so Buttons and
     * EditTexts are included. Only the view's own visibility is checked: a ViewGroup's children
     * are visited whatever its visibility, so a visible TextView inside a GONE parent is still
     * collected.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns a fresh list per call; the tests mostly use contains or containsAll on it, so layout
     * order rarely matters.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        texts(view, out);
        return out;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
     * not in the activity's current layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger moving up over the view, as a user scrolls to the end of a list. */
    static void swipeUp(View view) {
        // All four events share down time t and are 20 ms apart at x = 100, dragging from y = 900
        // to y = 500, a 400 px upward move. The tall w360dp-h1600dp screen in @Config lets those
        // coordinates land inside the lists.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** Opens a screen the way its caller does: the intent the caller's active(...) starts. */
    static <T extends Activity> T open(Class<T> type, Consumer<Activity> caller) {
        // A bare Activity stands in as the caller, the lambda makes it start the target, and
        // getNextStartedActivity pops that intent so the target is built with exactly the extras
        // the caller sets. Only the first activity the caller starts is used.
        Activity from = Robolectric.setupActivity(Activity.class);
        caller.accept(from);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The host's gallery or camera: a small picture kept in the host's media store, under the
     * given uri (the camera's EXTRA_OUTPUT) or a new one (a gallery pick).
     */
    static Uri hostPicture(Activity activity, Uri uri, String name) throws Exception {
        // A null uri is the gallery case: a new media-store row named name.png is inserted.
        // Otherwise the uri the app gave the camera is reused.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The DATA column gives the file path behind the row, so bytes written there are what the
        // app reads through the content resolver; moveToFirst is not checked, so the row must
        // exist.
        Cursor row = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The parent directories may not exist yet in the test file system, and Files.write would
        // fail without them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("\u0089PNG\r\n" + name).getBytes(StandardCharsets.ISO_8859_1));
        return uri;
    }

    /** A user's videos as the server counts them: those not deleted nor under review. */
    static long videoCount(int uid) {
        // Counts rows for the uid whose status is missing or empty. Rows for that uid with no
        // status, an empty status and a status "x" give a count of 2.
        return TestServer.rows("videos").stream().filter(v -> v.get("uid").getAsInt() == uid
                && (!v.has("status") || v.get("status").getAsString().isEmpty())).count();
    }

    /**
     * Linear scan in table order. Tests take get(0) or get(1) from the result, so that order
     * matters.
     */
    static List<JsonObject> albums(int anchorId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : TestServer.rows("albums")) {
            if (a.get("anchor_id").getAsInt() == anchorId) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Visitor view of an anchor's user page: video paging, follow toggling, entering the room and
     * gift paging.
     */
    @Test
    public void userPageShowsAnchorVideosGiftsFollowsAndEntersTheRoom() {
        // Ten extra videos for uid 10002 (vids 9000 to 9009, add_time 1000 to 1009) give the video
        // tab more than one page. The first page holds 5 items, and the swipe must add more.
        List<JsonObject> videos = TestServer.store().table("videos");
        List<JsonObject> added = new ArrayList<JsonObject>();
        for (int k = 0; k < 10; k++) {
            JsonObject v = new JsonObject();
            v.addProperty("vid", 9000 + k);
            v.addProperty("uid", 10002);
            v.addProperty("title", "补充视频" + k);
            v.addProperty("add_time", 1000 + k);
            added.add(v);
        }
        videos.addAll(added);
        // Ten more kinds of gift, one each, so the anchor's gifts take two pages.
        List<JsonObject> products = TestServer.store().table("products");
        List<JsonObject> gifts = TestServer.store().table("gift_log");
        List<JsonObject> addedProducts = new ArrayList<JsonObject>();
        List<JsonObject> addedGifts = new ArrayList<JsonObject>();
        for (int k = 0; k < 10; k++) {
            // deepCopy keeps every other field of the seed product and gift rows, so the server
            // treats the copies like real rows. Only the id and name, or the anchor, product and
            // quantity, are changed.
            JsonObject p = products.get(0).deepCopy();
            p.addProperty("id", 9100 + k);
            p.addProperty("name", "补充礼物" + k);
            addedProducts.add(p);
            JsonObject g = gifts.get(0).deepCopy();
            g.addProperty("anchor_id", 101);
            g.addProperty("product_id", 9100 + k);
            g.addProperty("quantity", 1);
            addedGifts.add(g);
        }
        products.addAll(addedProducts);
        gifts.addAll(addedGifts);
        // The finally block removes the added rows even when an assertion fails, so videoCount and
        // the gift pages in later tests see only seed data.
        try {
            login("13800000001");
            PlayerPageActivity1 page = open(PlayerPageActivity1.class, c -> PlayerPageActivity1.active(c, 101, 10002));
            // Waits for both the header name and the first page of videos, because they arrive
            // from separate loads.
            TestServer.frames(() -> "阿牛".equals(text(page, R.id.tv_anchor_name)) && page.mPlayerAdapter.getItemCount() > 0);
            assertEquals("房间号：201", text(page, R.id.ll_rooms));
            assertEquals("已关注", text(page, R.id.tv_follow));
            assertEquals("进入直播间", text(page, R.id.tv_enter_room));
            assertEquals("TA的相册（2）", text(page, R.id.tv_anchor_arburm));
            // The expected count is read from the server rows, so it includes the ten added
            // videos.
            assertEquals("TA的视频（" + videoCount(10002) + "）", text(page, R.id.tv_anchor_videos));
            assertEquals(5, page.mPlayerAdapter.getItemCount());
            swipeUp(page.mAnchorList);
            TestServer.frames(() -> page.mPlayerAdapter.getItemCount() > 5);

            // The page starts followed, as asserted above. Unfollowing asks for confirmation,
            // while following again at the next click does not, so the two clicks must come in
            // this order.
            page.findViewById(R.id.ll_follow).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            TestServer.frames(() -> "+ 关注".equals(text(page, R.id.tv_follow)));
            // The server state is checked as well as the label, so a label that changed without
            // the request reaching the server fails here.
            assertTrue(!TestServer.store().follows(10001, 10002));
            page.findViewById(R.id.ll_follow).performClick();
            TestServer.frames(() -> "已关注".equals(text(page, R.id.tv_follow)));
            assertTrue(TestServer.store().follows(10001, 10002));

            // Only the started intent is checked; the live room is not launched.
            page.findViewById(R.id.tv_enter_room).performClick();
            Intent room = shadowOf(page).getNextStartedActivity();
            assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());

            // The gift tab reuses mPlayerAdapter and mAnchorList, so the same adapter count
            // measures gift paging.
            page.findViewById(R.id.navigation_bar_2).performClick();
            TestServer.frames(() -> page.mPlayerAdapter.getItemCount() > 0);
            List<String> shown = texts(page.mAnchorList);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("棒棒糖", "10个")));
            // The next page of gifts comes after the first.
            int firstPage = page.mPlayerAdapter.getItemCount();
            swipeUp(page.mAnchorList);
            TestServer.frames(() -> page.mPlayerAdapter.getItemCount() == firstPage + 3);
        } finally {
            videos.removeAll(added);
            products.removeAll(addedProducts);
            gifts.removeAll(addedGifts);
        }
    }

    /**
     * Visitor view of an anchor page: profile figures, four achievement images, a non-empty fan
     * ranking, then the album and gift tabs and the follow toggle.
     */
    @Test
    public void anchorPageShowsInfoAchievementsFansAlbumGiftsAndStars() {
        login("13800000001");
        AnchorPageActivity page = open(AnchorPageActivity.class, c -> AnchorPageActivity.active(c, 101, 10002));
        TestServer.frames(() -> "阿牛".equals(text(page, R.id.tv_anchor_name)));
        assertEquals("8800", text(page, R.id.tv_num_of_popularity));
        assertEquals("打游戏、看电影", text(page, R.id.tv_anchor_hobby));
        assertEquals("已关注", text(page, R.id.tv_follow));
        assertEquals(4, ((ViewGroup) page.findViewById(R.id.ll_achieve_image)).getChildCount());
        assertTrue(((ViewGroup) page.findViewById(R.id.ll_funs_ranking)).getChildCount() > 0);

        page.findViewById(R.id.navigation_bar_2).performClick();
        TestServer.frames(() -> page.mAlbumAdapter.getCount() == 2);
        page.findViewById(R.id.navigation_bar_3).performClick();
        // Waits for the gift list header to settle before the star tab is tapped, for the same
        // reason given in the gift board test.
        TestServer.frames(() -> texts(page.mRLvGift).containsAll(Arrays.asList("棒棒糖", "10个")) && TestServer.atRest(page.mRLvGift));
        page.findViewById(R.id.rb_star_of_anchor).performClick();
        TestServer.frames(() -> texts(page.mRLvGift).contains("橙子玩家"));

        page.findViewById(R.id.ll_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The condition includes the store check, so the wait also covers the round trip to the
        // server.
        TestServer.frames(() -> "+ 关注".equals(text(page, R.id.tv_follow)) && !TestServer.store().follows(10001, 10002));
        page.findViewById(R.id.ll_follow).performClick();
        TestServer.frames(() -> "已关注".equals(text(page, R.id.tv_follow)) && TestServer.store().follows(10001, 10002));
    }

    /**
     * Owner view of an album: add from the gallery, replace by camera on a long press, then
     * delete, checking the server's albums table at each step.
     */
    @Test
    public void ownerAddsReplacesAndDeletesAlbumPhotos() throws Exception {
        login("13800000008");
        AnchorPageActivity page = open(AnchorPageActivity.class, c -> AnchorPageActivity.active(c, 104, 10008));
        TestServer.frames(() -> "萌萌".equals(text(page, R.id.tv_anchor_name)));
        // The wealth row is checked only here, as the owner's view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_user_wealth).getVisibility());
        page.findViewById(R.id.navigation_bar_2).performClick();
        GridView grid = page.mRgvAlbumDetails.getRefreshableView();
        // With no photos, the grid holds only the add tile.
        TestServer.frames(() -> grid.getChildCount() == 1);

        // The "+" tile, then the gallery: the host hands back a picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_album).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(hostPicture(page, null, "gallery")));
        // Two tiles now: the new photo and the add tile. Because the photo is child 0 at the long
        // presses below, the add tile sits after the photos.
        TestServer.frames(() -> albums(104).size() == 1 && page.mAlbumAdapter.getCount() == 2);
        JsonObject added = albums(104).get(0);
        // The URL before replacement. The wait after the camera step reads image_url from this
        // same row object, so it detects the in-place update.
        String first = added.get("image_url").getAsString();

        // A long press on the photo, then the camera: it writes where it was told and answers OK.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_carema).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera contract: the picture is written to EXTRA_OUTPUT first, and the result
        // carries no data intent.
        hostPicture(page, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "camera");
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.frames(() -> !first.equals(added.get("image_url").getAsString()));
        // The uploaded bytes end with "camera", showing that the replacement uploaded the camera
        // file and not the gallery one.
        assertTrue(new String(TestServer.store().upload(added.get("image_url").getAsString()).data,
                StandardCharsets.ISO_8859_1).endsWith("camera"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_photo).performClick();
        // After deleting, the server has no albums for anchor 104 and the grid is back to only the
        // add tile.
        TestServer.frames(() -> albums(104).isEmpty() && page.mAlbumAdapter.getCount() == 1);
    }

    @Test
    public void userPageOfAPlainUserTheOwnerAndAMissingUser() {
        // Three viewers in turn: a visitor on a plain user (anchor id 0), anyone on an unknown
        // uid, and the anchor on their own page. Each login replaces the previous one.
        login("13800000003");
        PlayerPageActivity1 user = open(PlayerPageActivity1.class, c -> PlayerPageActivity1.active(c, 0, 10001));
        TestServer.frames(() -> "橙子玩家".equals(text(user, R.id.tv_anchor_name)) && user.mPlayerAdapter.getItemCount() > 0);
        assertEquals("TA的视频（" + videoCount(10001) + "）", text(user, R.id.tv_anchor_videos));
        // A plain user has no room, so the room button reads 分享 instead of 进入直播间.
        assertEquals("分享", text(user, R.id.tv_enter_room));
        assertEquals("已关注", text(user, R.id.tv_follow));

        PlayerPageActivity1 missing = open(PlayerPageActivity1.class, c -> PlayerPageActivity1.active(c, 0, 99999));
        TestServer.frames(() -> "用户不存在".equals(text(missing, R.id.tv_anchor_name)));

        login("13800000002");
        PlayerPageActivity1 own = open(PlayerPageActivity1.class, c -> PlayerPageActivity1.active(c, 101, 10002));
        // The owner sees 我的相册 where visitors see TA的相册. The name is part of the wait so that the
        // whole profile has loaded before the visibility checks.
        TestServer.frames(() -> "我的相册（2）".equals(text(own, R.id.tv_anchor_arburm)) && "阿牛".equals(text(own, R.id.tv_anchor_name)));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_user_wealth).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.ll_follow_or_enter).getVisibility());
        assertEquals(3, own.mllArburm.getChildCount());
    }

    @Test
    public void playerGiftBoardShowsGiftsAndGuardianStars() {
        // No login is made here, so this board is checked with whatever login an earlier test
        // left.
        PlayerGiftActivity board = open(PlayerGiftActivity.class, c -> PlayerGiftActivity.active(c, 101));
        // The star tab's first load opens the header, which a list still refreshing drops: as a
        // user, the test taps it once the gift tab's header is back at rest.
        TestServer.frames(() -> texts(board.mRLvGift).containsAll(Arrays.asList("棒棒糖", "10个", "啤酒", "4个"))
                && TestServer.atRest(board.mRLvGift));
        board.findViewById(R.id.rb_star_of_player).performClick();
        TestServer.frames(() -> texts(board.mRLvGift).containsAll(Arrays.asList("橙子玩家", "萌萌")));
    }

    /**
     * Walks all four tabs of a player's info page in turn, waiting for each list to settle before
     * the next tap, then opens an unknown uid.
     */
    @Test
    public void playerInfoPageShowsPostsGamesFollowsAndFans() {
        PlayerInfoActivity info = open(PlayerInfoActivity.class, c -> PlayerInfoActivity.active(c, 10001));
        TestServer.frames(() -> "橙子玩家".equals(text(info, R.id.tv_player_name)) && info.mDynamicAdapter.getCount() > 0
                && TestServer.atRest(info.mListView));
        info.findViewById(R.id.navigation_bar_2).performClick();
        TestServer.frames(() -> texts(info.mListView).containsAll(Arrays.asList("峡谷对决", "荒野求生")) && TestServer.atRest(info.mListView));
        info.findViewById(R.id.navigation_bar_3).performClick();
        TestServer.frames(() -> texts(info.mListView).containsAll(Arrays.asList("阿牛", "小鹿")) && TestServer.atRest(info.mListView));
        info.findViewById(R.id.navigation_bar_4).performClick();
        // The fans tab is checked by adapter count as well, so an extra fan row fails the test.
        TestServer.frames(() -> info.mMyFansAdapter.getCount() == 1 && texts(info.mListView).contains("小鹿"));

        PlayerInfoActivity missing = open(PlayerInfoActivity.class, c -> PlayerInfoActivity.active(c, 99999));
        TestServer.frames(() -> missing.findViewById(R.id.user_not_exsit_tv).getVisibility() == View.VISIBLE);
    }

    /**
     * The older page classes still load the anchor and videos from the same active(...) arguments.
     */
    @Test
    public void olderPageVariantsShowTheAnchorAndVideos() {
        PlayerPageActivity old = open(PlayerPageActivity.class, c -> PlayerPageActivity.active(c, 101, 10002));
        TestServer.frames(() -> "阿牛".equals(text(old, R.id.tv_anchor_name)) && old.mVideoAdapter.getCount() > 0);
        PlayerPageActivity2 other = open(PlayerPageActivity2.class, c -> PlayerPageActivity2.active(c, 101, 10002));
        TestServer.frames(() -> "阿牛".equals(text(other, R.id.tv_anchor_name)));
        other.findViewById(R.id.rb_area).performClick();
        // PlayerPageActivity2 loads videos only after rb_area is tapped.
        TestServer.frames(() -> other.mVideoAdapter.getItemCount() > 0);
        // Its 礼物 tab shows the gift tabs, and 主页 the anchor's details again.
        other.findViewById(R.id.navigation_bar_2).performClick();
        // Tab switching only changes visibility, so these asserts need no wait.
        assertEquals(View.VISIBLE, other.mRgGiftTab.getVisibility());
        other.findViewById(R.id.navigation_bar_1).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.rv_home_details).getVisibility());
        assertEquals(View.GONE, other.mRgGiftTab.getVisibility());
    }

    @Test
    public void albumPageShowsPhotosAndTheOwnerAddsByCamera() throws Exception {
        // A visitor sees only photos (two for anchor 101), and tapping one opens the large image.
        AlbumActivity visit = open(AlbumActivity.class, c -> AlbumActivity.active(c, 101, 10002));
        GridView photos = visit.mRgvAlbumDetails.getRefreshableView();
        TestServer.frames(() -> photos.getChildCount() == 2);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Intent big = shadowOf(visit).getNextStartedActivity();
        assertEquals(ShowBigImageAcitivity.class.getName(), big.getComponent().getClassName());

        login("13800000003");
        // The owner's grid has one photo plus the add tile, so position 1 is the tile, which opens
        // the add dialog.
        AlbumActivity own = open(AlbumActivity.class, c -> AlbumActivity.active(c, 102, 10003));
        GridView grid = own.mRgvAlbumDetails.getRefreshableView();
        TestServer.frames(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_carema).performClick();
        Intent camera = shadowOf(own).getNextStartedActivityForResult().intent;
        hostPicture(own, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "camera");
        shadowOf(own).receiveResult(camera, Activity.RESULT_OK, null);
        // Three tiles now: two photos and the add tile.
        TestServer.frames(() -> albums(102).size() == 2 && grid.getChildCount() == 3);
        // Removes the photo added here (appended at index 1) so anchor 102 keeps its single seed
        // photo. This runs only if the waits above pass.
        TestServer.store().table("albums").remove(albums(102).get(1));
    }

    @Test
    public void myFriendsShowsFollowsAndFansAndFollowsBack() {
        login("13800000001");
        MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class,
                new Intent(app(), MyFriendsActivity.class)).setup().get();
        // Tab 1 lists follows, tab 2 lists fans. Waiting for rest before switching keeps the
        // second load from being dropped while the list is still refreshing.
        activity.findViewById(R.id.navigation_bar_1).performClick();
        TestServer.frames(() -> texts(activity.mListView).containsAll(Arrays.asList("阿牛", "小鹿"))
                && TestServer.atRest(activity.mListView));
        activity.findViewById(R.id.navigation_bar_2).performClick();
        TestServer.frames(() -> texts(activity.mListView).contains("小鹿") && !texts(activity.mListView).contains("阿牛"));
        // The label's count is computed from the follows rows pointing at 10001, so it stays
        // correct if the seed data changes.
        assertEquals("我的粉丝(" + TestServer.rows("follows").stream().filter(f -> f.get("to").getAsInt() == 10001)
                .count() + ")", activity.mTvBtnFans.getText().toString());

        // findViewById returns the first matching button in the list, which belongs to user 10003,
        // the one the store checks name.
        WithFousButton follow = (WithFousButton) activity.mListView.findViewById(R.id.with_fous_bt);
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Unfollowing goes through the confirm dialog. The wait covers both the server row and the
        // button's state before the second click, which follows again without a dialog.
        TestServer.frames(() -> !TestServer.store().follows(10001, 10003) && follow.getCurrentState() == 2);
        follow.performClick();
        TestServer.frames(() -> TestServer.store().follows(10001, 10003));
    }

    @Test
    public void fansPageListsAUsersFans() {
        // No login is needed; the fans page is built from the uid in the intent.
        FansActivity activity = open(FansActivity.class, c -> FansActivity.active(c, 10002));
        TestServer.frames(() -> texts(activity.mListView).containsAll(Arrays.asList("橙子玩家", "萌萌", "老K")));
        assertEquals("Ta的粉丝", text(activity, R.id.tv_header_mid_title));
    }

    @Test
    public void playmateFeedShowsVideosOfPeopleIFollow() {
        login("13800000001");
        // The feed holds videos of followed users only, five to a page, so 老K, who is not
        // followed, must not appear.
        PlaymateActivity activity = open(PlaymateActivity.class, c -> PlaymateActivity.active(c));
        TestServer.frames(() -> activity.mAdapter.getCount() > 0 && texts(activity.mListView).contains("阿牛"));
        assertEquals(5, activity.mAdapter.getCount());
        assertTrue(texts(activity.mListView).toString(), !texts(activity.mListView).contains("老K"));

        // The same feed as a tab: titled 玩伴 for a logged-in user, hot videos when logged out.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(R.layout.activity_task);
        PlaymateFragment tab = new PlaymateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TestServer.frames(() -> tab.mAdapter.getCount() == 5 && TestServer.atRest(tab.mListView));
        assertEquals("玩伴", text(host, R.id.tv_header_mid_title));

        // Deleting the stored User logs out. refreshData then switches to the hot-video adapter
        // vAdapter and retitles the header. Later tests log in again themselves.
        User.deleteAll(User.class);
        tab.refreshData();
        TestServer.frames(() -> tab.vAdapter.getCount() > 0);
        assertEquals("热门视频", text(host, R.id.tv_header_mid_title));
    }

    @Test
    public void messagesPageAndAReplyPosts() {
        Request request = Request.getInstance(app());
        // Eleven comments on video 7 are posted through the app's own Request, so the messages
        // list needs a second page of 10.
        int vid = 7;
        for (int k = 1; k <= 11; k++) {
            String text = "第" + k + "条评论";
            assertTrue(TestServer.<IntegralResult>answer(cb -> request.comment(2, 10001, vid, text, 0, cb)).isSuccess());
        }
        login("13800000008");
        // the messages open from the Me tab's row
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts a screen capture consent for a result at startup. Popping it here
        // makes the next started intent read below the messages screen.
        shadowOf(main).getNextStartedActivityForResult(); // the screen capture consent
        main.findViewById(R.id.navigation_bar_4).performClick();
        TestServer.frames(() -> main.findViewById(R.id.tv_my_news) != null);
        main.findViewById(R.id.tv_my_news).performClick();
        MyNewsActivity activity = Robolectric.buildActivity(MyNewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first page holds exactly 10 messages.
        TestServer.frames(() -> activity.mAdapter.getCount() == 10);
        assertTrue(texts(activity.mListView).toString(), texts(activity.mListView).contains("橙子玩家"));
        assertTrue(texts(activity.mListView).toString(), texts(activity.mListView).contains("评论了你：第11条评论"));

        ListView rows = (ListView) activity.mListView.getRefreshableView();
        // setSelection moves the list to its last row. Robolectric does not deliver the
        // scroll-state callback for that move, so it is called by hand to trigger loading the next
        // page.
        rows.setSelection(rows.getCount() - 1);
        TestServer.frames(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        activity.mListView.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // At least 11, because earlier tests may have left other comments for this user.
        TestServer.frames(() -> activity.mAdapter.getCount() >= 11);

        // The reply to row 0 must carry that message's msg_id as its pid, which is checked on the
        // server below.
        Info first = (Info) activity.mAdapter.getItem(0);
        rows.setSelection(0);
        TestServer.frames(() -> rows.getFirstVisiblePosition() == 0 && rows.findViewById(R.id.tv_reply) != null);
        rows.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button send = (Button) dialog.findViewById(R.id.comment_commit);
        // The send button stays disabled until the edit field has text.
        assertTrue(!send.isEnabled());
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("谢谢支持");
        send.performClick();
        TestServer.frames(() -> TestServer.store().comments(2, vid).stream().anyMatch(c ->
                c.get("uid").getAsInt() == 10008 && "谢谢支持".equals(c.get("content").getAsString())
                        && c.get("pid").getAsInt() == first.getMsg_id()));
    }

    @Test
    public void messagesOpenedLoggedOutLoadAfterTheLoginAndAReplyPosts() {
        int vid = 7;
        // One comment is enough for a reply target.
        assertTrue(TestServer.<IntegralResult>answer(cb -> Request.getInstance(app())
                .comment(2, 10001, vid, "好视频", 0, cb)).isSuccess());
        // The messages open logged out and ask for the login, which answers OK.
        MyNewsActivity activity = Robolectric.buildActivity(MyNewsActivity.class,
                new Intent(app(), MyNewsActivity.class)).setup().get();
        // Logged out, the screen starts the login for a result. The test logs in, then answers
        // RESULT_OK, and the list loads only after that.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        login("13800000008");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        ListView rows = (ListView) activity.mListView.getRefreshableView();
        TestServer.frames(() -> activity.mAdapter.getCount() > 0 && rows.findViewById(R.id.tv_reply) != null);
        Info first = (Info) activity.mAdapter.getItem(0);
        rows.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText("谢谢");
        dialog.findViewById(R.id.comment_commit).performClick();
        TestServer.frames(() -> TestServer.store().comments(2, vid).stream().anyMatch(c ->
                c.get("uid").getAsInt() == 10008 && "谢谢".equals(c.get("content").getAsString())
                        && c.get("pid").getAsInt() == first.getMsg_id()));
    }

    @Test
    public void friendsMessagesAndTasksAskForLoginAndShowANetworkFailure() throws Exception {
        // Each of the three screens, opened logged out, must start LoginActivity for a result.
        for (Class<? extends Activity> screen : Arrays.asList(MyFriendsActivity.class, MyNewsActivity.class,
                MyTaskListActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
            Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }

        login("13800000001");
        String host = Constants.HOST;
        // Binding port 0 gets a free port, and closing it right away leaves a local address that
        // refuses connections. Requests to HOST then fail with a network error.
        ServerSocket socket = new ServerSocket(0);
        Constants.HOST = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        // Constants.HOST is a mutable static shared by all tests, so the finally block puts it
        // back even when the wait fails.
        try {
            MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class,
                    new Intent(app(), MyNewsActivity.class)).setup().get();
            TestServer.frames(() -> texts(news.mListView).contains("网络异常"));
        } finally {
            Constants.HOST = host;
        }
    }

    @Test
    public void signInRaisesStreakAndBalanceOnceADayAndTasksShowRewards() {
        login("13800000004");
        // The store's own row for user 10004, read again after each action to see the server's
        // changes. The test needs this user not to have signed in yet.
        JsonObject row = TestServer.store().user(10004);
        double xd = row.get("xd").getAsDouble();
        MyTaskListActivity activity = Robolectric.buildActivity(MyTaskListActivity.class,
                new Intent(app(), MyTaskListActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        TestServer.frames(() -> list.getChildCount() > 2);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("每日任务"));
        assertTrue(shown.toString(), shown.contains("关注一位玩家 (+5经验)"));

        Button sign = (Button) list.findViewById(R.id.btn_sign_in);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        // A first sign-in adds 10 to xd and sets checkin_times to 1. The second tap shows 今天已经签到
        // and leaves xd at the first value, so the reward is given once a day.
        TestServer.frames(() -> sign.getText().toString().equals("连续签到1天"));
        assertEquals(xd + 10, row.get("xd").getAsDouble(), 0.01);
        assertEquals(1, row.get("checkin_times").getAsInt());

        sign.performClick();
        TestServer.frames(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(xd + 10, row.get("xd").getAsDouble(), 0.01);

        // The header's right button opens the help page in ForumActivity, with a url ending in
        // /explain.
        activity.findViewById(R.id.tv_header_right).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").endsWith("/explain"));
    }
}
