/*
 * Robolectric tests walk through the screens an anchor uses before and around a live, driving each
 * view as a user would and then checking both the screen and the rows held by TestServer. Each
 * test logs in by phone number, builds its activity with Robolectric, and waits on
 * TestServer.waitFor or TestServer.frames until the server's answers reach the views. The store is
 * shared across tests, so a test that changes a row first passes it to keep(), and putBack()
 * writes the saved contents back into that same row object once the test ends. Screens that
 * another screen would start are built by hand from the recorded intent, and their results are
 * handed back with receiveResult.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.damiui.LiveManagerActivity;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.widget.wheel.WheelView;
import com.dordero.core.RecordConfig;
import com.dordero.core.RecorderService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preparing a live: the anchor's details, the show room's settings, starting a game live, the
 * recording quality and a failed live. 老K (uid 10004) holds game room 203 of anchor 103, 萌萌
 * (uid 10008) show room 204 of anchor 104.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePrepareJobsTest {

    /**
     * Runs once before any test in the class, and every test here talks to the server it starts.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Rows a test changes, with their values before: other tests share the store. */
    private final List<JsonObject[]> mKept = new ArrayList<JsonObject[]>();

    /**
     * Looks the row up and saves it next to a deep copy taken now, before the test touches it. The
     * live row is returned so a test can change it in place, as the failed-live test does with
     * is_live. If no row matches, row() gives null and deepCopy() throws, so the test fails before
     * it starts.
     */
    private JsonObject keep(String table, String key, int value) {
        JsonObject r = row(table, key, value);
        mKept.add(new JsonObject[]{r, r.deepCopy()});
        return r;
    }

    /**
     * JUnit builds a new instance for each test, so mKept holds only the rows this test kept. The
     * rows are restored in place because the store and the test's own references point at the same
     * JsonObject.
     */
    @After
    public void putBack() {
        for (JsonObject[] k : mKept) {
            // The key set is copied first, because removing from a set while iterating over it
            // throws ConcurrentModificationException. Clearing every key also drops fields the
            // test added, such as a push key written by a live start.
            for (String name : new ArrayList<String>(k[0].keySet())) {
                k[0].remove(name);
            }
            // Writes back every field the row had when it was kept.
            for (Map.Entry<String, JsonElement> e : k[1].entrySet()) {
                k[0].add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * A linear scan that returns the first row whose integer field equals value, or null when none
     * does. If a row lacks the key, get() returns null and getAsInt() throws.
     */
    private static JsonObject row(String table, String key, int value) {
        for (JsonObject r : TestServer.rows(table)) {
            if (r.get(key).getAsInt() == value) {
                return r;
            }
        }
        return null;
    }

    /**
     * The cast to TextView covers the EditText and button views read here as well, since they
     * extend it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a matching toast that a later one replaced would
        // not end the wait.
        TestServer.frames(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static EditAnchorInfoAcitivity anchorInfo() {
        EditAnchorInfoAcitivity activity = Robolectric.buildActivity(EditAnchorInfoAcitivity.class,
                new Intent(app(), EditAnchorInfoAcitivity.class)).setup().get();
        // A filled nickname field shows that the server's answer has been applied; reading the
        // other fields before that would see the layout's defaults.
        TestServer.waitFor(() -> text(activity, R.id.et_user_name).length() > 0);
        return activity;
    }

    @Test
    public void anchorDetailsSavedShowOnTheNextRead() {
        // That phone logs in uid 10008, whose users row is kept because the save rewrites it.
        login("13800000008");
        keep("users", "uid", 10008);
        EditAnchorInfoAcitivity edit = anchorInfo();
        assertEquals("萌萌", text(edit, R.id.et_user_name));
        assertEquals("颜值", text(edit, R.id.btn_first_personal_label));

        // Opens the tag popup and picks its third row; the label changes at once, before any save.
        edit.findViewById(R.id.btn_second_personal_label).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tags = (ListView) pop.getContentView().findViewById(R.id.lv_hot_word);
        tags.performItemClick(tags.getChildAt(2), 2, 2);
        assertEquals("大神", text(edit, R.id.btn_second_personal_label));
        ((RadioButton) edit.findViewById(R.id.rb_man)).setChecked(true);
        edit.findViewById(R.id.ibtn_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the screen shows 1995-05-07.
        date.updateDate(1995, 4, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's callback sets the text through posted work, so the main looper is run empty
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-05-07", text(edit, R.id.tv_birthday));

        // Errors first: a hobby or a signature too long.
        EditText hobby = (EditText) edit.findViewById(R.id.et_user_interesting);
        // Eleven repeats of a two-character word make 22 characters, over the 20 named by the
        // toast, so the save stops and the screen stays open.
        hobby.setText("跳舞跳舞跳舞跳舞跳舞跳舞跳舞跳舞跳舞跳舞跳舞");
        edit.findViewById(R.id.tv_save).performClick();
        toast(edit.getString(R.string.character_not_more_than_20));
        hobby.setText("爵士舞");
        ((EditText) edit.findViewById(R.id.et_signature)).setText("周末晚上八点开播");
        edit.findViewById(R.id.tv_save).performClick();
        // The nick has not been changed yet, so the rename dialog asks to confirm it.
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.rename_dialog_confirm_btn).performClick();
        // The screen finishes only after the server has answered the save, so the store is read
        // after that answer.
        TestServer.waitFor(edit::isFinishing);

        // The stored row holds the hobby as text and the second tag as the number 13, not the
        // label the screen shows.
        JsonObject user = row("users", "uid", 10008);
        assertEquals("爵士舞", user.get("hobby").getAsString());
        assertEquals(13, user.get("tag_two").getAsInt());
        // A new screen reads everything back from the server, so these checks prove the values
        // were saved and not just left in the old views.
        EditAnchorInfoAcitivity again = anchorInfo();
        assertEquals("爵士舞", text(again, R.id.et_user_interesting));
        assertEquals("周末晚上八点开播", text(again, R.id.et_signature));
        assertEquals("大神", text(again, R.id.btn_second_personal_label));
        assertEquals("1995-05-07", text(again, R.id.tv_birthday));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_man)).isChecked());
    }

    /** A tap one row below (or above) the middle of a wheel, which turns it to that row. */
    private static void tap(WheelView wheel, int rows) {
        // Each row is one fifth of the wheel's height from its middle; with a height of 500, rows
        // 1 gives y 350 and rows -1 gives y 150.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void tagsTurnedOnTheWheelsAreTheAnchorsTagsOnTheNextRead() {
        // That phone logs in uid 10002, whose users row is kept because the save rewrites its
        // tags.
        login("13800000002");
        keep("users", "uid", 10002);
        EditMyInfoAcitivity me = Robolectric.buildActivity(EditMyInfoAcitivity.class,
                new Intent(app(), EditMyInfoAcitivity.class)).setup().get();
        TestServer.frames(() -> "技术流".equals(text(me, R.id.signLabel1)));
        me.findViewById(R.id.signLabel1).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView first = (WheelView) pop.getContentView().findViewById(R.id.ll_label1);
        WheelView second = (WheelView) pop.getContentView().findViewById(R.id.ll_label2);
        // The wheels open on the tags the anchor has.
        TestServer.frames(() -> second.getHeight() > 0);
        assertEquals("技术流", text(me, R.id.signLabel1));
        // The wheels open on the anchor's current tags: index 0 on the first and index 2 on the
        // second.
        assertEquals(0, first.getCurrentItem());
        assertEquals(2, second.getCurrentItem());
        tap(first, 1);
        tap(second, -1);
        TestServer.frames(() -> "搞笑".equals(text(me, R.id.signLabel1)) && "萌妹".equals(text(me, R.id.signLabel2)));
        // The popup is closed before the header save is tapped, and the save then goes through the
        // rename dialog's confirm button.
        pop.dismiss();
        me.findViewById(R.id.tv_header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_dialog_confirm_btn).performClick();
        TestServer.frames(me::isFinishing);

        // The anchor-info screen loads the same user row, so it shows the tags chosen on the
        // wheels.
        EditAnchorInfoAcitivity anchor = anchorInfo();
        assertEquals("搞笑", text(anchor, R.id.btn_first_personal_label));
        assertEquals("萌妹", text(anchor, R.id.btn_second_personal_label));
    }

    @Test
    public void showLiveSettingsSaveTheTitleAndCoverToTheRoom() {
        login("13800000008");
        // Anchor 104's row is kept because starting the show live rewrites its name, type, cover
        // and push key.
        keep("anchors", "anchor_id", 104);
        EntertainmentLivingSettingActivity settings = Robolectric.buildActivity(EntertainmentLivingSettingActivity.class,
                new Intent(app(), EntertainmentLivingSettingActivity.class)).setup().get();
        EditText title = (EditText) settings.findViewById(R.id.et_living_title);
        TestServer.waitFor(() -> "萌萌的舞蹈室".equals(title.getText().toString()));

        // The host's gallery hands back a picture, then its crop screen the cropped bitmap.
        settings.findViewById(R.id.tv_choose_cover).performClick();
        // Choosing a cover starts a pick for result; the returned content URI leads the screen to
        // ask for a crop next.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 300 by 300 bitmap in the data extra, and the cover button's
        // text changes once the bitmap is taken.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("重新拍摄", text(settings, R.id.tv_choose_cover));

        // An empty title is refused with a toast and the screen stays open; the next start, with a
        // real title, goes on to the server.
        title.setText("");
        settings.findViewById(R.id.btn_living_start).performClick();
        toast(settings.getString(R.string.live_title_illegal));
        title.setText("萌萌今晚跳爵士");
        settings.findViewById(R.id.btn_living_start).performClick();
        TestServer.waitFor(settings::isFinishing);

        // After the save the row holds the new title, type 2, a cover path under uploads and a
        // push key.
        JsonObject room = row("anchors", "anchor_id", 104);
        assertEquals("萌萌今晚跳爵士", room.get("name").getAsString());
        assertEquals(2, room.get("type").getAsInt());
        assertTrue(room.get("image_url").getAsString().startsWith("~/uploads/"));
        assertTrue(room.has("push_key"));
    }

    @Test
    public void aGameLiveSavesTheRoomFetchesPushUrlAndChatAndOpensTheLiveManager() {
        login("13800000004");
        // Anchor 103's row is kept, since the live start changes its name, description, category,
        // orientation and is_live.
        keep("anchors", "anchor_id", 103);
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class,
                new Intent(app(), LiveInfoActivity.class)).setup().get();
        // It asks for screen capture first; the anchor allows it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Takes the next started activity off the queue, so later reads of started activities
        // begin after it.
        shadowOf(info).getNextStartedActivity();
        EditText title = (EditText) info.findViewById(R.id.roomTitle);
        TestServer.frames(() -> "老K塔防研究所".equals(title.getText().toString()));
        // Both the stored title and the app's isRoot flag are awaited before the screen is driven.
        TestServer.frames(() -> GameShowApp.getInstance().isRoot());

        info.findViewById(R.id.choose_game).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // Robolectric records the start for result but builds nothing, so the picker is built from
        // the recorded intent.
        SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class, asked.intent).setup().get();
        // 老K follows no game, so his grid is empty and he searches.
        TestServer.frames(() -> select.findViewById(R.id.refresh_layout).getVisibility() == View.GONE);
        assertEquals(0, ((GridView) select.findViewById(R.id.hot_words_grid)).getAdapter().getCount());
        EditText search = (EditText) select.findViewById(R.id.searchEt);
        search.setText("赛车");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView games = select.mListView.getRefreshableView();
        TestServer.frames(() -> games.getAdapter().getCount() > 0);
        assertEquals("像素赛车", ((Game) games.getAdapter().getItem(0)).getCat_name());
        // Picking the first result finishes the picker with a result, which is handed back to the
        // live screen by hand with the picker's own code and intent.
        games.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        shadowOf(info).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("像素赛车", text(info, R.id.choose_game));
        // The picker's start is still the next plain started activity; taking it off leaves that
        // queue free for the live manager.
        assertEquals(asked.intent, shadowOf(info).getNextStartedActivity());

        // This 19-character title is refused with the illegal-title toast, while the empty title
        // that follows gets a different message.
        title.setText("老K今晚开赛车赛车赛车赛车赛车赛车");
        info.findViewById(R.id.liveBt).performClick();
        toast(info.getString(R.string.live_title_illegal));
        title.setText("");
        info.findViewById(R.id.liveBt).performClick();
        toast("房间标题不能为空");
        title.setText("老K今晚开赛车");
        ((EditText) info.findViewById(R.id.et_live_description)).setText("新版本赛道试跑");
        info.findViewById(R.id.liveBt).performClick();
        // The host is on a mobile network, so the screen asks before it spends the traffic.
        TestServer.frames(() -> info.getFragmentManager().findFragmentByTag("NetworkTipsDialog") != null);
        DialogFragment ask = (DialogFragment) info.getFragmentManager().findFragmentByTag("NetworkTipsDialog");
        ask.getDialog().findViewById(R.id.confirm).performClick();
        TestServer.frames(() -> shadowOf(info).peekNextStartedActivity() != null);

        Intent manager = shadowOf(info).getNextStartedActivity();
        assertEquals(LiveManagerActivity.class.getName(), manager.getComponent().getClassName());
        JsonObject room = row("anchors", "anchor_id", 103);
        // The push URL is the host, live_ and house id 203, with the room's push key as its key
        // parameter, read from the row after the start wrote it.
        assertEquals("rtmp://127.0.0.1:1935/live/live_203?key=" + room.get("push_key").getAsString(),
                manager.getStringExtra("live_url"));
        // The chat room id follows the same live_ plus house id pattern.
        assertEquals("live_203", GameShowApp.getInstance().getXMPPConfigureInfo().getXmpp_live_chat_id());
        assertEquals("老K今晚开赛车", room.get("name").getAsString());
        assertEquals("新版本赛道试跑", room.get("description").getAsString());
        assertEquals(3, room.get("cid").getAsInt());
        assertEquals(3, room.get("orientation").getAsInt());
        assertEquals(1, room.get("is_live").getAsInt());
    }

    @Test
    public void aUserWhoIsNoAnchorIsSentBackFromTheGameLive() {
        // That phone logs in uid 10001, who has no anchor room, so the screen finishes on its own
        // and shows a toast.
        login("13800000001");
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class,
                new Intent(app(), LiveInfoActivity.class)).setup().get();
        TestServer.frames(info::isFinishing);
        toast("你还不是主播！");
        TestServer.frames(() -> GameShowApp.getInstance().isRoot());
    }

    @Test
    public void theQualityPickedIsWhatTheRecorderReads() {
        // 直播画质 in the settings opens it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup().get();
        settings.findViewById(R.id.rec_setting).performClick();
        // The quality screen is built from the intent the settings screen started, since
        // Robolectric does not start it.
        LiveQualitySettingActivity quality = Robolectric.buildActivity(LiveQualitySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Standard definition is checked when no quality has been saved yet.
        assertTrue(((RadioButton) quality.findViewById(R.id.rec_sd)).isChecked());
        ((RadioButton) quality.findViewById(R.id.rec_fd)).performClick();
        // Tapping a choice saves it and finishes at once; the recorder's config then reports a
        // short side of 360, and the preferences file holds fd.
        assertTrue(quality.isFinishing());
        assertEquals(360, RecordConfig.getInstance(app()).getShortSide());
        assertEquals("fd", app().getSharedPreferences("record_config", Context.MODE_PRIVATE).getString("video_quality", null));
    }

    @Test
    public void aFailedLiveGoesOnThroughTheRecorderOrStopsOnTheServer() {
        login("13800000004");
        // Clearing now means the next started service read later is the one the cancel sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the anchor's live toolbar
        JsonObject room = keep("anchors", "anchor_id", 103);
        // The same intent builds both screens, so both carry the same code extra.
        Intent failed = new Intent(app(), LiveFailedActivity.class).putExtra("code", 7)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LiveFailedActivity goOn = Robolectric.buildActivity(LiveFailedActivity.class, failed).setup().get();
        // Confirming keeps the live going: the last two broadcasts are a record stop and then a
        // live start carrying anchor id 103.
        goOn.mLiveDialog.findViewById(R.id.live_failed_dialog_confirm_btn).performClick();
        assertTrue(goOn.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(RecorderService.RecorderAction.RECORD_STOP, sent.get(sent.size() - 2).getAction());
        assertEquals(RecorderService.RecorderAction.LIVE_START, sent.get(sent.size() - 1).getAction());
        assertEquals(103, sent.get(sent.size() - 1).getIntExtra(RecorderService.ANCHOR_ID_EXTRA, 0));

        // The row is marked live in the store directly, so the server has a live room to end.
        room.addProperty("is_live", 1);
        LiveFailedActivity stop = Robolectric.buildActivity(LiveFailedActivity.class, failed).setup().get();
        // Cancelling ends the live through a command to GameShowService rather than a broadcast.
        stop.mLiveDialog.findViewById(R.id.live_failed_dialog_cancle_btn).performClick();
        assertTrue(stop.isFinishing());
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameShowService.END_LIVE, command.getIntExtra("command", 0));
        // The host runs the service it was asked to start.
        Robolectric.buildService(GameShowService.class, command).create().startCommand(0, 1);
        // The end-live request clears is_live on this same row object, and putBack() restores the
        // row after the test.
        TestServer.waitFor(() -> room.get("is_live").getAsInt() == 0);
    }
}
