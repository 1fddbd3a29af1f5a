package com.dordero.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.app.ActivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.core.ErrorCode;
import com.ZaldaTo.core.RecPlay;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.TestServer;
import com.google.gson.JsonObject;
import com.ixsatro.orangecow.damiadapter.RecordVideoListAdapter;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiui.PublishVideoActivity;
import com.ixsatro.orangecow.damiui.VideoEditActivity;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.ixsatro.orangecow.damiui.RecordVideoListActivity;
import com.ixsatro.orangecow.ui.LiveFailedActivity;
import com.ixsatro.orangecow.ui.LiveInfoActivity;
import com.ixsatro.orangecow.ui.MainActivity;
import com.ixsatro.orangecow.ui.RecActivity;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import wei.mark.standout.StandOutWindow;

import static com.ixsatro.orangecow.TestServer.anchor;
import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen live and screen recording: 阿牛 (13800000002) is anchor 101 of room 201, chat room
 * live_201.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host runs the service of this class the app asks for next (recorder threads ask too). */
    private static <T extends android.app.Service> ServiceController<T> run(Class<T> cls) {
        return Robolectric.buildService(cls, next(cls)).create().startCommand(0, 1);
    }

    private static Intent next(Class<?> cls) {
        Intent[] asked = new Intent[1];
        TestServer.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) {
                    asked[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return asked[0];
    }

    /** Opens the toolbar's menu and taps the item with this text. */
    private static void menu(ToolbarLive toolbar, String item) {
        View arrow = toolbar.arrowView.getVisibility() == View.VISIBLE ? toolbar.arrowView : toolbar.arrowTimeView;
        arrow.performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (item.equals(((TextView) v.findViewById(com.ixsatro.orangecow.R.id.description)).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void theLiveToolbarStartsAndEndsTheScreenLive() {
        // The app's main screen asks for screen capture and the anchor allows it; he logs in and
        // the app shows his live toolbar.
        ActivityController<MainActivity> main = allowCapture();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        login("13800000002");
        ServiceController<ToolbarLive> window = run(ToolbarLive.class);
        ToolbarLive toolbar = window.get();
        ServiceController<YRecorderService> recorder = run(YRecorderService.class);

        menu(toolbar, "开始直播");
        TestServer.waitFor(() -> RecPlay.Recorder.isRecording());
        assertEquals(RecPlay.Recorder.TYPE_LIVE, RecPlay.Recorder.getType());
        ServiceController<GameShowService> service = run(GameShowService.class);
        TestServer.waitFor(() -> anchor(101).get("is_live").getAsInt() == 1);
        // The server's chat settings come to the toolbar, which joins the room (the service's
        // re-login shows the toolbar again, which changes nothing).
        window.withIntent(next(ToolbarLive.class)).startCommand(0, 2);
        window.withIntent(next(ToolbarLive.class)).startCommand(0, 3);
        TestServer.waitFor(() -> XmppHelper.getInstance().getXRoom("live_201", "conference.localhost") != null);
        TestServer.waitFor(() -> toolbar.arrowTimeView.getVisibility() == View.VISIBLE);

        // The ranking shows the viewers who gave most.
        menu(toolbar, "排行榜");
        ViewGroup ranking = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestServer.waitFor(() -> ranking.getChildCount() >= 2
                && ranking.getChildAt(0).findViewById(com.ixsatro.orangecow.R.id.tv_ranking_name) != null);
        assertEquals("橙子玩家", ((TextView) ranking.getChildAt(0).findViewById(com.ixsatro.orangecow.R.id.tv_ranking_name)).getText().toString());

        // Ending stops the capture and tells the server.
        menu(toolbar, "结束直播");
        run(GameShowService.class);
        TestServer.waitFor(() -> !RecPlay.Recorder.isRecording() && anchor(101).get("is_live").getAsInt() == 0);
        // The screen's frames went to the publisher.
        List<ShadowLog.LogItem> pushed = ShadowLog.getLogsForTag("LivePusher");
        assertTrue(pushed.get(pushed.size() - 1).msg, pushed.get(pushed.size() - 1).msg.matches(".* after [1-9]\\d* frames.*"));
        window.destroy();
        TestServer.settle();
        main.pause().stop().destroy();
        recorder.destroy();
    }

    /** The SD card is in and has room; no screen capture is held until the user allows it. */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        VideoRecorderThread.setMediaProjection(null);
    }

    /** The main screen opens, asks for screen capture, and the user allows it. */
    private static ActivityController<MainActivity> allowCapture() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowActivity.IntentForResult consent = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(((MediaProjectionManager) app().getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent().getComponent(), consent.intent.getComponent());
        shadowOf(main.get()).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        return main;
    }

    @Test
    public void aLiveStartWithoutAnchorOrScreenCaptureFails() {
        // An ordinary user has no anchor id: nothing starts.
        login("13800000001");
        ServiceController<ToolbarLive> window = Robolectric.buildService(ToolbarLive.class,
                StandOutWindow.d(app(), ToolbarLive.class, 1)).create().startCommand(0, 1);
        ServiceController<YRecorderService> recorder = run(YRecorderService.class);
        menu(window.get(), "开始直播");
        TestServer.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!RecPlay.Recorder.isRecording());

        // The anchor refused screen capture: the live info screen closes, and a live start opens
        // the failed-live screen with the reason.
        login("13800000002");
        LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class,
                new Intent(app(), LiveInfoActivity.class)).setup().get();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(info.isFinishing());
        menu(window.get(), "开始直播");
        TestServer.frames(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent failed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(ErrorCode.NO_SCREEN_CAPTURE, failed.getIntExtra("code", 0));
        assertTrue(!RecPlay.Recorder.isRecording());

        // 退出直播 closes the toolbar and, with no task of the app listed, opens the live info screen.
        menu(window.get(), "退出直播");
        Intent infoAgain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveInfoActivity.class.getName(), infoAgain.getComponent().getClassName());
        window.destroy();
        recorder.destroy();
    }

    @Test
    public void theFloatingButtonRecordsPausesStopsAndOpensTheApp() throws Exception {
        // Another app (a game) is on top.
        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(game));

        // A user who is no anchor allows screen capture on the main screen, which shows the floating button.
        login("13800000001");
        ActivityController<MainActivity> main = allowCapture();
        ServiceController<YRecorderService> recorder = run(YRecorderService.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecorderToolBar bar = RecorderToolBar.getInstance(app());
        FloatView view = RecorderToolBar.floatView;
        assertTrue(bar.isFloatViewShown());

        File dir = new File(RecPlay.getVideoDir());
        for (int recording = 1; recording <= 2; recording++) {
            button(view, "rightStartButton").performClick();
            TestServer.waitFor(() -> RecPlay.Recorder.isRecording() && view.status == FloatView.FloatViewStatus.RECORDING_FOCUS);
            assertEquals(RecPlay.Recorder.TYPE_RECORD, RecPlay.Recorder.getType());
            // The screen's frames go into a new file.
            int files = recording;
            TestServer.waitFor(() -> Arrays.stream(dir.listFiles()).filter(f -> f.length() > 0).count() == files);
            TestServer.waitFor(() -> RecPlay.Recorder.getRecTime() >= 7000);
            button(view, "rightPauseButton").performClick();
            TestServer.waitFor(RecPlay.Recorder::isPaused);
            button(view, "rightContinueButton").performClick();
            TestServer.waitFor(() -> !RecPlay.Recorder.isPaused());
            button(view, "rightStopButton").performClick();
            TestServer.waitFor(() -> !RecPlay.Recorder.isRecording() && "录制视频成功".equals(view.rightTipsText.getText().toString()));

            // Share opens the recorded videos, which list each recording; the button hides meanwhile.
            button(view, "rightShareButton").performClick();
            assertEquals(View.GONE, view.getVisibility());
            Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(RecordVideoListActivity.class.getName(), share.getComponent().getClassName());
            main.pause().stop();
            ActivityController<RecordVideoListActivity> list = Robolectric.buildActivity(RecordVideoListActivity.class, share).setup();
            ListView rows = (ListView) list.get().findViewById(com.ixsatro.orangecow.R.id.listview);
            TestServer.waitFor(() -> rows.getAdapter() instanceof RecordVideoListAdapter);
            assertEquals(recording, rows.getAdapter().getCount());
            list.pause().stop().destroy();
            // Back on the main screen, the button shows again.
            main.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(bar.isFloatViewShown());
        }

        // The upload list (the Me tab's 上传视频) shows the newest recording; its 编辑 opens the editor
        // with the recording's length, which cuts it and opens the publish screen.
        ActivityController<RecordVideoListActivity> uploads = Robolectric.buildActivity(RecordVideoListActivity.class,
                new Intent(app(), RecordVideoListActivity.class)).setup();
        ListView rows = (ListView) uploads.get().findViewById(com.ixsatro.orangecow.R.id.listview);
        TestServer.waitFor(() -> rows.getAdapter() instanceof RecordVideoListAdapter);
        Video recording = (Video) rows.getAdapter().getItem(0);
        assertTrue(recording.getVideoDuration() >= 6000);
        rows.getAdapter().getView(0, null, rows).findViewById(com.ixsatro.orangecow.R.id.tv_upload_state).performClick();
        uploads.pause().stop().destroy();
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(String.format("00:%02d", recording.getVideoDuration() / 1000),
                ((TextView) edit.findViewById(com.ixsatro.orangecow.R.id.tv_duration)).getText().toString());
        edit.findViewById(com.ixsatro.orangecow.R.id.tv_finish).performClick();
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(com.ixsatro.orangecow.R.id.et_video_title)).setText("我的录屏");
        publish.findViewById(com.ixsatro.orangecow.R.id.choose_game).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("id", 1L).putExtra("name", "英雄联盟"));
        publish.findViewById(com.ixsatro.orangecow.R.id.tv_right_title).performClick();
        // The list uploads the cut, larger than one of the upload's blocks, and the server keeps it.
        Video cut = stored(recording.getVideoId());
        assertTrue(cut.getVideoSize() > 512 * 1024);
        ActivityController<RecordVideoListActivity> list = Robolectric.buildActivity(RecordVideoListActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> stored(recording.getVideoId()).getShareType() == UploadType.FINISH.value());
        list.pause().stop().destroy();
        JsonObject video = TestServer.store().table("videos").stream()
                .filter(v -> v.has("title") && "我的录屏".equals(v.get("title").getAsString())).findFirst().get();
        assertEquals(String.valueOf(cut.getVideoDuration() / 1000), video.get("duration").getAsString());
        assertArrayEquals(Files.readAllBytes(new File(cut.getVideoUrl()).toPath()),
                TestServer.store().upload(video.get("url").getAsString()).data);

        // Back opens the app over the game.
        button(view, "rightBreakButton").performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecActivity.class.getName(), back.getComponent().getClassName());
        RecActivity rec = Robolectric.buildActivity(RecActivity.class, back).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rec.isFinishing());
        // With no running task listed, the button (shown again on the main screen) still opens the app.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isFloatViewShown());
        button(view, "rightBreakButton").performClick();
        assertEquals(RecActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
        bar.destroyFloatView();
        shadowOf(Looper.getMainLooper()).idle();
        recorder.destroy();
    }

    /** The recorded-video store's row of this video. */
    private static Video stored(String id) {
        return DbManager.getInstance().getVideoFromDb().stream().filter(v -> id.equals(v.getVideoId())).findFirst().get();
    }

    private static View button(FloatView view, String name) {
        return ReflectionHelpers.getField(view, name);
    }

    @Test
    public void theRootCheckRunsThroughTheShell() throws Exception {
        // This machine runs as root and has su.
        RootExec root = new RootExec();
        root.startSession();
        TestServer.waitFor(root::isRootGranted);
        root.stopSession();
        assertTrue(ShellUtils.hasRoot());
        ShellUtils.CommandResult result = ShellUtils.runCommand("echo recorded", false, true);
        assertEquals(0, result.result);
        assertEquals("recorded\r\n", result.successMsg);

        // More output than a pipe holds, on both streams, is read while the shell writes it.
        FutureTask<ShellUtils.CommandResult> large = new FutureTask<ShellUtils.CommandResult>(
                () -> ShellUtils.runCommand("seq 1 20000; seq 1 20000 >&2", false, true));
        new Thread(large).start();
        result = large.get(60, TimeUnit.SECONDS);
        assertEquals(0, result.result);
        assertTrue(result.successMsg.endsWith("\r\n20000\r\n"));
        assertTrue(result.errorMsg.endsWith("\r\n20000\r\n"));
    }
}
