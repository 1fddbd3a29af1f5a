package com.ixsatro.orangecow.damiui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording, trimming, publishing and uploading a short video as 橙子玩家 (13800000001, uid 10001). */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {

    @BeforeClass
    public static void server() {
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

    /** What the camera leaves at the path: a 20 s MP4 of one video track. */
    private static byte[] cameraWrites(String path) throws Exception {
        byte[] samples = new byte[4096];
        Arrays.fill(samples, (byte) 7);
        FileOutputStream out = new FileOutputStream(path);
        out.write(samples);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        for (long at : new long[] {-1, 0}) {
            ShadowMediaMetadataRetriever.addFrame(path, at, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 360, 640);
        format.setLong(MediaFormat.KEY_DURATION, 20000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
        return samples;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject video(String title) {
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
        ActivityController<RecordVideoActivity> recorder = Robolectric.buildActivity(RecordVideoActivity.class,
                new Intent(app(), RecordVideoActivity.class)).setup();
        RecordVideoActivity record = recorder.get();
        Cameras.surfaceCreated(record);
        CheckBox button = (CheckBox) record.findViewById(R.id.checkbox_record);
        button.setChecked(true);
        assertTrue(IPCamera.getInstance().isStarted());
        String path = IPCamera.getInstance().mUrl;
        cameraWrites(path);
        button.setChecked(false);
        assertTrue(!IPCamera.getInstance().isStarted());
        assertEquals(1, DbManager.getInstance().getVideoFromDb().size());

        // The editor cuts 5..20 s beside the recording and opens the publish screen for it.
        VideoEditActivity edit = next(record, VideoEditActivity.class);
        edit.onProgressChanged(null, 5000, 20000, 0, 0, 0, 20000);
        edit.findViewById(R.id.tv_finish).performClick();
        PublishVideoActivity publish = next(edit, PublishVideoActivity.class);
        byte[] cut = java.nio.file.Files.readAllBytes(new File(path).toPath());
        assertTrue(cut.length > 0);

        // Title and game are required; then the video is queued and the list uploads it.
        publish.findViewById(R.id.tv_right_title).performClick();
        assertEquals("请输入视频标题", toast());
        ((EditText) publish.findViewById(R.id.et_video_title)).setText("我的第一个短视频");
        publish.findViewById(R.id.tv_right_title).performClick();
        assertEquals("请选择视频类型", toast());
        publish.findViewById(R.id.choose_game).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("id", 1L).putExtra("name", "英雄联盟"));
        publish.findViewById(R.id.tv_right_title).performClick();
        assertTrue(publish.isFinishing());
        ActivityController<RecordVideoListActivity> list = Robolectric.buildActivity(RecordVideoListActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> video("我的第一个短视频") != null);
        TestServer.waitFor(() -> DbManager.getInstance().getVideoFromDb().get(0).getShareType() == UploadType.FINISH.value());
        list.pause().stop().destroy();

        JsonObject v = video("我的第一个短视频");
        assertEquals(10001, v.get("uid").getAsInt());
        assertEquals(1, v.get("cid").getAsInt());
        String url = v.get("url").getAsString();
        assertArrayEquals(cut, TestServer.store().upload(url).data);
    }
}
