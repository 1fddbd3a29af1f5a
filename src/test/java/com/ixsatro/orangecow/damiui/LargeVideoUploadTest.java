package com.ixsatro.orangecow.damiui;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damimodel.Video;
import com.ixsatro.orangecow.damiupload.UploadType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertArrayEquals;

/** A recorded video over the SDK's 512 KB threshold goes up in Qiniu's blocks (mkblk, bput, mkfile). */
@RunWith(RobolectricTestRunner.class)
public class LargeVideoUploadTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theUploadListSendsALargeVideoInBlocks() throws Exception {
        login("13800000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Controller controller = Controller.getInstance(RuntimeEnvironment.getApplication());
        File file = new File(controller.getVideoDir(), "large.mp4");
        file.getParentFile().mkdirs();
        // Two blocks of Qiniu's 4 MB, the second one in two chunks.
        byte[] bytes = new byte[(4096 + 300) * 1024];
        new Random(7).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        controller.addVideoToDb(file);
        // Published as PublishVideoActivity does; the upload list's thread picks it up.
        DbManager.getInstance().updateDbTitleAndThumb(file.getAbsolutePath(), "大视频", "",
                UploadType.PREPARED.value(), null, "1");

        ActivityController<RecordVideoListActivity> list = Robolectric.buildActivity(RecordVideoListActivity.class).setup();
        TestServer.waitFor(() -> DbManager.getInstance().getVideoFromDb().get(0).getShareType() == UploadType.FINISH.value());
        list.pause().stop().destroy();
        Video row = DbManager.getInstance().getVideoFromDb().get(0);
        for (JsonObject v : TestServer.store().table("videos")) {
            if (v.has("md5key") && row.getVideoId().equals(v.get("md5key").getAsString())) {
                assertArrayEquals(bytes, TestServer.store().upload(v.get("url").getAsString()).data);
                return;
            }
        }
        throw new AssertionError("the server has no row of the video");
    }
}
