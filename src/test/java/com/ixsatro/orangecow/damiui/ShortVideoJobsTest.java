/*
 * Runs one short video end to end against TestServer: logs in, opens the upload list, records ten
 * frames over twenty seconds of looper time, trims in the editor, publishes with a title and a
 * game, and waits until the list has uploaded it. next() moves from screen to screen by building
 * the activity from the intent the previous one started, so the clicks and next() calls must come
 * in this order. At the end the server's videos row and stored upload are compared with the
 * trimmed file, and DbManager must report the upload finished.
 */
package com.ixsatro.orangecow.damiui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.zaldato.ipcamera.IPCamera;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording, trimming, publishing and uploading a short video as 橙子玩家 (13800000001, uid 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zaldato.ipcamera") // the camera's recorder reads the host's clock
public class ShortVideoJobsTest {

    @BeforeClass
    public static void server() {
        // One server is started for the whole class, and its store carries the uploaded video that
        // the assertions read.
        TestServer.start();
    }

    /** The phone has a back and a front camera. */
    @Before
    public void cameras() {
        Cameras.backAndFront();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the given activity started and checks its target class before building
        // that activity through setup; it fails if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String toast() {
        // Toasts shown from posted tasks appear only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject video(String title) {
        // Scans the server's videos table for a title match and returns null when there is none,
        // which waitFor treats as "not uploaded yet".
        for (JsonObject v : TestServer.store().table("videos")) {
            if (v.has("title") && title.equals(v.get("title").getAsString())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void recordTrimPublishUploadAndSeeItInMyVideos() throws Exception {
        login("13800000001");
        // 上传视频 on the Me tab opens the list; its 录制 opens the recorder.
        ActivityController<RecordVideoListActivity> uploads = Robolectric.buildActivity(RecordVideoListActivity.class,
                new Intent(app(), RecordVideoListActivity.class)).setup();
        uploads.get().findViewById(R.id.tv_right_title).performClick();
        // The list is paused and stopped as it would be when the recorder covers it, then the
        // recorder is built from the intent the click started.
        uploads.pause().stop();
        RecordVideoActivity record = next(uploads.get(), RecordVideoActivity.class);
        Cameras.surfaceCreated(record);
        CheckBox button = (CheckBox) record.findViewById(R.id.checkbox_record);
        button.setChecked(true);
        assertTrue(IPCamera.getInstance().isStarted());
        String path = IPCamera.getInstance().mUrl;
        // The camera hands a frame every 2 s for 20 s.
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Each pass advances the clock 2 s and appends the frame the recorder is handed, so the
        // byte stream holds the ten frames in order, which the slice check relies on.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            frames.write(Cameras.frame(i * 20));
        }
        button.setChecked(false);
        assertTrue(!IPCamera.getInstance().isStarted());
        // Stopping the recording has added exactly one row to the local video store.
        assertEquals(1, DbManager.getInstance().getVideoFromDb().size());

        // The editor shows its length (the first frame at 2 s to the last at 20 s) and plays half a second
        // of it; then it cuts 5..15 s beside the recording, from the key frame at or before 5 s (each
        // camera frame is one: the 3rd) to the 8th, and opens the publish screen for it.
        VideoEditActivity edit = next(record, VideoEditActivity.class);
        assertEquals("00:18", ((TextView) edit.findViewById(R.id.tv_duration)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Cuts from 5000 to 15000 ms of an 18000 ms total; the zero arguments are passed as given.
        edit.onProgressChanged(null, 5000, 15000, 0, 0, 0, 18000);
        edit.findViewById(R.id.tv_finish).performClick();
        PublishVideoActivity publish = next(edit, PublishVideoActivity.class);
        // After finish the file at the recorded path holds the cut, and these bytes are what the
        // server must receive later.
        byte[] cut = java.nio.file.Files.readAllBytes(new File(path).toPath());
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        extractor.selectTrack(0);
        // Each sample is read into a 1 MiB buffer, so a single sample must fit in it.
        ByteBuffer sample = ByteBuffer.allocate(1 << 20);
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        do {
            int size = extractor.readSampleData(sample, 0);
            // Each sample is zlib-inflated back to the frame bytes it carries and appended, so the
            // result can be compared with the frames fed in.
            kept.write(new InflaterInputStream(new ByteArrayInputStream(sample.array(), 0, size)).readAllBytes());
        } while (extractor.advance());
        extractor.release();
        // The slice takes every frame as size/10 bytes, so [2/10, 8/10) of the stream is frames 3
        // through 8; with 100-byte frames it is bytes 200 to 800.
        assertArrayEquals(Arrays.copyOfRange(frames.toByteArray(), frames.size() / 10 * 2, frames.size() / 10 * 8), kept.toByteArray());

        // Title and game are required; then the video is queued and the list uploads it.
        publish.findViewById(R.id.tv_right_title).performClick();
        assertEquals("请输入视频标题", toast());
        ((EditText) publish.findViewById(R.id.et_video_title)).setText("我的第一个短视频");
        publish.findViewById(R.id.tv_right_title).performClick();
        assertEquals("请选择视频类型", toast());
        publish.findViewById(R.id.choose_game).performClick();
        // The game picker's result is handed back by hand with id 1, which later shows up as the
        // row's cid.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("id", 1L).putExtra("name", "英雄联盟"));
        publish.findViewById(R.id.tv_right_title).performClick();
        // A complete form makes the publish screen finish and start the list, which then runs the
        // upload.
        assertTrue(publish.isFinishing());
        ActivityController<RecordVideoListActivity> list = Robolectric.buildActivity(RecordVideoListActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> video("我的第一个短视频") != null);
        // Waits for both the server row and the local record's upload state to reach FINISH, so
        // the list is destroyed only after the upload is done.
        TestServer.waitFor(() -> DbManager.getInstance().getVideoFromDb().get(0).getShareType() == UploadType.FINISH.value());
        list.pause().stop().destroy();

        JsonObject v = video("我的第一个短视频");
        assertEquals(10001, v.get("uid").getAsInt());
        assertEquals(1, v.get("cid").getAsInt());
        String url = v.get("url").getAsString();
        // The server holds exactly the bytes of the trimmed file read before publishing.
        assertArrayEquals(cut, TestServer.store().upload(url).data);
    }
}
