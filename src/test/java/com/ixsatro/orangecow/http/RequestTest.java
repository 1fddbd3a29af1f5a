/*
 * Sends requests through Request, the way the screens do, against TestServer and checks what comes
 * back. It covers a successful login updating the Controller session and GameShowApp's login user,
 * and error codes from the server and from a port with no listener. It also covers hot-video
 * paging and a photo upload landing in the server store. login() builds a User and blocks through
 * TestServer.answer. Tests that change shared state put it back or guard it: Constants.HOST is
 * restored in a finally, and the videos table is grown while holding the store's lock.
 */
package com.ixsatro.orangecow.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.GameShowApp;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.config.Constants;
import com.ixsatro.orangecow.http.rs.SimpleResult;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.http.rs.VideoResultList;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.model.Video;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests as the screens send them, answered by the stand-in server: login, its errors, paging,
 * an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a User from the number and password and blocks until the login callback answers.
     */
    private static UserResult login(String mobile, String password) {
        User user = new User();
        user.setUsername(mobile);
        user.setUserpwd(password);
        return TestServer.answer(cb -> Request.getInstance(app()).login(user, cb));
    }

    @Test
    public void loginGivesTheStoredUserAndTheSessionKeepsIt() {
        // The stored row is read first, so the uid the login returns can be compared with it.
        JsonObject stored = TestServer.store().userByMobile("13800000001");
        UserResult result = login("13800000001", "123456");

        assertTrue(result.isSuccess());
        assertEquals(stored.get("uid").getAsInt(), result.getUser().getUid());
        User session = Controller.getInstance(app()).getUser();
        assertNotNull(session);
        assertEquals(stored.get("uid").getAsInt(), session.getUid());
        // The session keeps the password that was typed.
        assertEquals("123456", session.getUserpwd());
        assertEquals(session.getUid(), GameShowApp.getInstance().getLoginUser().getUid());
    }

    @Test
    public void loginErrorsCarryTheServerCodeOrTheNetworkCode() throws Exception {
        UserResult wrong = login("13800000001", "not-the-password");
        // A wrong password gives server code 1029 and leaves no session user.
        assertEquals(1029, wrong.getResult_code());
        assertNull(Controller.getInstance(app()).getUser());

        // The second number gets 1102 from the server rather than a success.
        assertEquals(1102, login("13800000006", "123456").getResult_code());

        String host = Constants.HOST;
        // Binding to port 0 and then closing the socket gives a port with no listener, so the
        // request cannot connect.
        ServerSocket socket = new ServerSocket(0);
        int deadPort = socket.getLocalPort();
        socket.close();
        // HOST is a mutable static read by Request, so it is restored in finally and later tests
        // reach the server again.
        Constants.HOST = "http://127.0.0.1:" + deadPort;
        try {
            UserResult offline = login("13800000001", "123456");
            // With no connection there is no server code, so the result carries ResultCode.UNKNOWN
            // and says it is a network error.
            assertEquals(ResultCode.UNKNOWN, offline.getResult_code());
            assertTrue(offline.isNetworkErr());
        } finally {
            Constants.HOST = host;
        }
        assertNull(Controller.getInstance(app()).getUser());
    }

    @Test
    public void listsComePageByPageAsTheScreensAskForThem() {
        // Enough videos for a second page.
        List<JsonObject> videos = TestServer.store().table("videos");
        // The table is grown while holding the store's lock, since the server thread reads the
        // same list.
        synchronized (TestServer.store()) {
            JsonObject model = videos.get(0);
            // The first row is copied with fresh vid and md5key values from 9001 on until the
            // table holds 15 rows, each vid distinct so the overlap check means something.
            for (int vid = 9001; videos.size() < 15; vid++) {
                JsonObject copy = model.deepCopy();
                copy.addProperty("vid", vid);
                copy.addProperty("md5key", "test" + vid);
                videos.add(copy);
            }
        }
        VideoResultList first = hotVideos(0);
        int total = first.getTotalCount();
        // The test needs PAGE_SIZE below the table size, or there is no second page.
        assertTrue("enough videos for two pages", total > Constants.PAGE_SIZE);
        assertEquals(Constants.PAGE_SIZE, first.getList().size());
        // The screens' test for a next page.
        assertTrue(total > (0 + 1) * Constants.PAGE_SIZE);

        VideoResultList second = hotVideos(1);
        assertEquals(total, second.getTotalCount());
        // The second page holds the rest, which is true only while total is at most twice
        // PAGE_SIZE.
        assertEquals(total - Constants.PAGE_SIZE, second.getList().size());
        assertFalse(total > (1 + 1) * Constants.PAGE_SIZE);

        Set<Integer> ids = new HashSet<Integer>();
        for (Video video : first.getList()) {
            ids.add(video.getVid());
        }
        for (Video video : second.getList()) {
            // Set.add returns false on a vid already seen, so any vid on both pages fails here.
            assertTrue("pages overlap", ids.add(video.getVid()));
        }
    }

    @Test
    public void anUploadCarriesItsFileToTheServer() throws Exception {
        File photo = new File(app().getCacheDir(), "photo.jpg");
        byte[] bytes = "not really a jpeg".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(bytes);
        out.close();

        // The result data is the key under which the store keeps the uploaded bytes.
        SimpleResult result = TestServer.answer(cb -> Request.getInstance(app()).uploadPhoto(photo, cb));

        assertTrue(result.isSuccess());
        Store.Upload upload = TestServer.store().upload(result.getResult_data());
        assertNotNull(upload);
        assertArrayEquals(bytes, upload.data);
    }

    private static VideoResultList hotVideos(int page) {
        // Loads the given page with the second argument fixed at 0 and fails at once unless the
        // request succeeded.
        VideoResultList list = TestServer.answer(cb -> Request.getInstance(app()).loadHotVideo(page, 0, cb));
        assertTrue(list.isSuccess());
        return list;
    }
}
