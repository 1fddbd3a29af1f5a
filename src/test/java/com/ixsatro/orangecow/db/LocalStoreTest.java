/*
 * Checks two local stores. RecommendDBManager keeps home page sections as JSON text rows keyed by
 * a sort number, filled from the server's live answers. DbManager keeps recorded videos and tracks
 * their upload state. The first test fetches four sections, inserts them, and reads them back
 * through quaryRecommendCursor, whose two flags choose which sections are returned. The slides are
 * read through their own cursor. The second test writes a file into the controller's video
 * directory, registers it, and walks its row from unprepared through PREPARED and FINISH to
 * deleted.
 */
package com.ixsatro.orangecow.db;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.damidb.DbManager;
import com.ixsatro.orangecow.damiupload.UploadType;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.CommentaryListResult;
import com.ixsatro.orangecow.http.rs.HotGameRecommendResult;
import com.ixsatro.orangecow.http.rs.RecommendActResult;
import com.ixsatro.orangecow.http.rs.RecommendVideoResult;
import com.ixsatro.orangecow.model.Game;
import com.ixsatro.orangecow.model.RecommendAct;
import com.ixsatro.orangecow.model.Video;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local stores: the home page sections (db/) and the recorded videos (damidb/).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void homePageSectionsFromTheServerAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        Request request = Request.getInstance(context);
        // answer turns each callback request into a returned result, so the four sections are
        // fetched one after another.
        RecommendActResult act = TestServer.answer(cb -> request.getRecommendAct(cb));
        HotGameRecommendResult games = TestServer.answer(cb -> request.loadRecommentGame(cb));
        CommentaryListResult commentrays = TestServer.answer(cb -> request.loadCommentrayList(1, 2, cb));
        RecommendVideoResult slides = TestServer.answer(cb -> request.loadRecommentVideo(cb));
        assertFalse(games.isEmpty());
        assertFalse(commentrays.isEmpty());
        assertFalse(slides.isEmpty());

        RecommendDBManager db = new RecommendDBManager(context);
        db.insertRecommendAct(act.getResult_data());
        db.insertRecommendGame(games.getResult_data());
        db.insertRecommendUser(commentrays.getResult_data());
        db.insertRecommendSlide(slides.getResult_data());

        Gson gson = new Gson();
        List<Integer> sorts = new ArrayList<Integer>();
        // With both flags true, exactly three rows come back in sort order: 0 activity, 1 games
        // and 2 commentary; slides are not among them.
        Cursor cursor = db.quaryRecommendCursor(true, true);
        try {
            while (cursor.moveToNext()) {
                // The sort number decides how the JSON in the data column is decoded.
                int sort = cursor.getInt(cursor.getColumnIndex(HomeRecommend.RECOMMEND_SORT));
                String data = cursor.getString(cursor.getColumnIndex(HomeRecommend.RECOMMEND_DATA));
                sorts.add(sort);
                if (sort == 0) {
                    assertEquals(act.getResult_data().getUrl(), gson.fromJson(data, RecommendAct.class).getUrl());
                } else if (sort == 1) {
                    // The games section is stored as one JSON array, so its length must match the
                    // server's list.
                    Game[] stored = gson.fromJson(data, Game[].class);
                    assertEquals(games.getResult_data().size(), stored.length);
                    assertEquals(games.getResult_data().get(0).getCat_name(), stored[0].getCat_name());
                }
            }
        } finally {
            cursor.close();
        }
        // The positions are checked, not just the set, so the cursor's ordering is part of what is
        // tested.
        assertEquals(Integer.valueOf(0), sorts.get(0));
        assertEquals(Integer.valueOf(1), sorts.get(1));
        assertEquals(Integer.valueOf(2), sorts.get(2));
        assertEquals(3, sorts.size());

        // The activity section without the games section.
        sorts.clear();
        // A false second flag leaves out the games row (sort 1) and keeps 0 and 2.
        cursor = db.quaryRecommendCursor(true, false);
        try {
            while (cursor.moveToNext()) {
                sorts.add(cursor.getInt(cursor.getColumnIndex(HomeRecommend.RECOMMEND_SORT)));
            }
        } finally {
            cursor.close();
        }
        assertEquals(Arrays.asList(0, 2), sorts);

        // After deleteRecommendGame no row with sort 1 may remain, while the other sections stay.
        db.deleteRecommendGame();
        cursor = db.quaryRecommendCursor(true, true);
        try {
            while (cursor.moveToNext()) {
                assertTrue(cursor.getInt(cursor.getColumnIndex(HomeRecommend.RECOMMEND_SORT)) != 1);
            }
        } finally {
            cursor.close();
        }

        // The slides come from their own cursor; the first row holds a Video array whose first vid
        // must match the server's.
        Cursor slideCursor = db.quaryRecommendSlideCursor();
        try {
            assertTrue(slideCursor.moveToFirst());
            Video[] stored = gson.fromJson(slideCursor.getString(slideCursor.getColumnIndex(HomeRecommend.RECOMMEND_DATA)),
                    Video[].class);
            assertEquals(slides.getResult_data().get(0).getVid(), stored[0].getVid());
        } finally {
            slideCursor.close();
        }
        db.closeDb();
    }

    @Test
    public void recordedVideosGoIntoTheStoreAndThroughTheUploadStates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Controller controller = Controller.getInstance(context);
        // initialize() runs before getVideoDir() and addVideoToDb() use the controller.
        controller.initialize();
        File file = new File(controller.getVideoDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(file);
        // 1234 zero bytes are written, and the stored size must equal that length.
        out.write(new byte[1234]);
        out.close();
        controller.addVideoToDb(file);

        DbManager db = DbManager.getInstance();
        List<com.ixsatro.orangecow.damimodel.Video> videos = db.getVideoFromDb();
        assertEquals(1, videos.size());
        com.ixsatro.orangecow.damimodel.Video video = videos.get(0);
        assertEquals(file.getAbsolutePath(), video.getVideoUrl());
        assertEquals(1234, video.getVideoSize());
        // A freshly added video is not yet prepared, so there is nothing to upload.
        assertNull(db.getNextPrepareUploadVideoInfo());

        // Setting the title with PREPARED makes it the next video to upload; it still counts as
        // unfinished.
        db.updateDbTitleAndThumb(file.getAbsolutePath(), "我的视频", "thumb.jpg", UploadType.PREPARED.value(), "", "1");
        com.ixsatro.orangecow.damimodel.Video next = db.getNextPrepareUploadVideoInfo();
        assertEquals("我的视频", next.getVideoTitle());
        assertEquals(1, db.getUnFinishVideoList().size());

        // Marking it FINISH takes it off the unfinished list.
        db.updataVideoStatus(next.getVideoId(), UploadType.FINISH.value());
        assertEquals(UploadType.FINISH.value(), db.getVideoInfo(next.getVideoId()).getShareType());
        assertTrue(db.getUnFinishVideoList().isEmpty());

        // Deleting by file path removes the row, leaving the store empty.
        db.deleteAndUpdateDbByPath(file.getAbsolutePath());
        assertTrue(db.getVideoFromDb().isEmpty());
        db.release();
    }
}
