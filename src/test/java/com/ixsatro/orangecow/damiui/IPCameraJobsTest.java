/*
 * Drives the camera flows under Robolectric with faked hardware: the recorder's preview, flash,
 * recording and close path, then Wi-Fi scanning and joining through WifiAdmin against a shadowed
 * WifiManager, then the XploreDevice CGI setup sequence against a local HttpServer. The @Before
 * hook gives every test the same two cameras and a mounted card, so no test depends on another's
 * leftovers. camera() and setStaMode() work as a pair. camera() serves every path, notes each
 * request's path and raw query in arrival order, and refuses the chosen keys with 403.
 * setStaMode() runs one setup against it, blocks until the listener answers, and stops the server.
 */
package com.ixsatro.orangecow.damiui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.sun.net.httpserver.HttpServer;
import com.zaldato.exipcamera.XploreDevice;
import com.zaldato.ipcamera.IPCamera;
import com.zaldato.utils.WifiAdmin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screens' preview (IPCameraActivity under the recorder), and an external Wi-Fi camera
 * found, joined and set up through WifiAdmin, XploreDevice and HttpAdmin; a small HTTP server on
 * this machine plays the camera's CGI pages.
 */
@RunWith(RobolectricTestRunner.class)
public class IPCameraJobsTest {

    /** The recorder's phone: a back and a front camera, a card. */
    @Before
    public void cameras() {
        // Runs before each test, so the camera set and storage state are reset rather than carried
        // over from the previous test.
        Cameras.backAndFront();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only SSID is filled in and every other ScanResult field keeps its default, so the scan test
     * varies nothing but the network names.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /** The camera's CGI pages: each query is noted; those named in refused answer 403. */
    private static HttpServer camera(List<String> asked, String... refused) throws Exception {
        // Port 0 lets the system choose a free port, and setStaMode reads it back through
        // getAddress(); the backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The raw, undecoded query is what gets recorded, so the expected strings in the tests
            // are compared byte for byte.
            String query = ex.getRequestURI().getRawQuery();
            asked.add(ex.getRequestURI().getPath() + "?" + query);
            // The key is the text before the first '=', so with refused "resolution" the query
            // "resolution=2" gets 403 and "cbrbitrate=6" gets 200; a length of -1 sends headers
            // with no body.
            ex.sendResponseHeaders(Arrays.asList(refused).contains(query.split("=")[0]) ? 403 : 200, -1);
            ex.close();
        });
        // Requests are handled on the server's own thread, not the test thread, which is why
        // callers pass a synchronized list.
        server.start();
        return server;
    }

    private static boolean setStaMode(HttpServer camera) {
        // A Boolean reference stays null until the listener fires, so waitFor can tell "no answer
        // yet" apart from a false answer.
        AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        // The listener is installed before setStaMode is called, so an answer that arrives quickly
        // is not lost.
        XploreDevice.setCgiListener(result::set);
        // The host carries the local server's port, so every CGI request lands in camera(); these
        // six arguments produce the six queries asserted in settingsGoToTheCameraInOrder.
        XploreDevice.setStaMode("127.0.0.1:" + camera.getAddress().getPort(), "HomeNet", "homepass",
                XploreDevice.Cgi.AUTH_WPA2, XploreDevice.Cgi.RESOLUTION_LEVEL_2, XploreDevice.Cgi.SETTING_6);
        TestServer.waitFor(() -> result.get() != null);
        // The server is stopped at once, and only after the answer is in, so the recorded list is
        // final when the caller compares it.
        camera.stop(0);
        return result.get();
    }

    @Test
    public void previewSwitchesToTheBackCameraLightsItAndTimesTheRecording() {
        // setup() runs create, start and resume, so the views exist but the preview waits for a
        // surface.
        ActivityController<RecordVideoActivity> controller = Robolectric.buildActivity(RecordVideoActivity.class,
                new Intent(app(), RecordVideoActivity.class)).setup();
        RecordVideoActivity activity = controller.get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
        SurfaceHolder holder = surface.getHolder();
        // The callbacks are copied so the same set can be called again at the end with
        // surfaceDestroyed.
        List<SurfaceHolder.Callback> callbacks =
                new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks());
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(holder);
        }
        // Idling runs the tasks that surfaceCreated posted, so the preview is running before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The front camera previews; its flash can't be used, the back camera's can.
        assertTrue(IPCamera.getInstance().isPreviewing());
        // ShadowCamera keeps the id of the last opened camera, so the switch shows up as 1 turning
        // into 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        CheckBox torch = (CheckBox) activity.findViewById(R.id.checkbox_flash_light);
        assertTrue(!torch.isEnabled());
        ((CheckBox) activity.findViewById(R.id.checkbox_camera_switch)).setChecked(true);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(torch.isEnabled());
        torch.setChecked(true);
        assertTrue(IPCamera.getInstance().isTorchOn());

        // Recording shows its time; leaving the screen pauses it, coming back resumes it.
        ((CheckBox) activity.findViewById(R.id.checkbox_record)).setChecked(true);
        TextView time = (TextView) activity.findViewById(R.id.tv_record_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("00:00:00", time.getText().toString());
        // Pausing and resuming through the controller drives the real lifecycle callbacks that
        // IPCamera reacts to.
        controller.pause();
        assertTrue(IPCamera.getInstance().isPaused());
        controller.resume();
        assertTrue(!IPCamera.getInstance().isPaused());

        // Closing while recording asks first; confirmed, the recording is dropped.
        String path = IPCamera.getInstance().mUrl;
        activity.findViewById(R.id.iv_close_record).performClick();
        // The latest dialog is the one opened by the close click; pressing its confirm button
        // drops the recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(!IPCamera.getInstance().isStarted());
        assertTrue(!new File(path).exists());

        // The surface goes: the camera is let go.
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceDestroyed(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!IPCamera.getInstance().isPreviewing());
        // The rest of the lifecycle is run through to destroy, so the activity is not left alive
        // for later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void wifiFindsTheCamerasAndJoinsOne() throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the assertion after the scan shows that scan() switched it on.
        wifi.setWifiEnabled(false);
        WifiInfo first = ShadowWifiInfo.newInstance();
        // The phone starts on Xplore_A1, which is why that entry comes back marked connected with
        // 1.
        shadowOf(first).setSSID("Xplore_A1");
        shadowOf(wifi).setConnectionInfo(first);
        // Three networks, two of them starting with "Xplore", give the two results asserted below;
        // HomeNet is filtered out.
        shadowOf(wifi).setScanResults(Arrays.asList(network("Xplore_A1"), network("HomeNet"), network("Xplore_B2")));

        // The scan turns Wi-Fi on and keeps the cameras' networks, marking the one the phone is on.
        WifiAdmin admin = new WifiAdmin(app());
        AtomicReference<List<Map<String, Object>>> found = new AtomicReference<List<Map<String, Object>>>();
        // A failed scan is turned into an empty list, so waitFor still ends and the size check
        // fails instead of timing out.
        admin.setScanListener((success, list) -> found.set(success ? list : Collections.emptyList()));
        admin.scan("Xplore");
        TestServer.waitFor(() -> found.get() != null);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(2, found.get().size());
        assertEquals("Xplore_A1", found.get().get(0).get("ssid"));
        assertEquals(1, found.get().get(0).get("connected"));
        // The connected field is 1 for the network the phone is on and 2 for the other camera.
        assertEquals(2, found.get().get(1).get("connected"));

        // Joining one: it is added with the camera's password and taken once the supplicant is through.
        AtomicReference<String> joined = new AtomicReference<String>();
        admin.setConnectListener((success, ssid) -> joined.set(success + " " + ssid));
        admin.connect("Xplore_B2", XploreDevice.DEFAULT_PASSWORD, WifiAdmin.SECURITY_WPA);
        // Polls until WifiAdmin has enabled the network it added; the pair's first element is that
        // network's id.
        TestServer.waitFor(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(id);
        // The pre-shared key is stored wrapped in double quotes, the WifiConfiguration form for a
        // text passphrase.
        assertEquals("\"12345678\"", config.preSharedKey);
        // A new connection info is built to say the phone is now on Xplore_B2 under the enabled
        // id, with the supplicant COMPLETED and its own address 127.0.0.23.
        WifiInfo camera = ShadowWifiInfo.newInstance();
        shadowOf(camera).setSSID("Xplore_B2");
        shadowOf(camera).setNetworkId(id);
        shadowOf(camera).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(camera).setInetAddress(InetAddress.getByName("127.0.0.23"));
        shadowOf(wifi).setConnectionInfo(camera);
        // The state-change broadcast makes WifiAdmin read the new connection info and report the
        // join.
        app().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        TestServer.waitFor(() -> joined.get() != null);
        assertEquals("true Xplore_B2", joined.get());

        // The camera is the network's gateway; its stream is there.
        assertEquals("rtsp://127.0.0.1:554/h264", XploreDevice.getRtspUrl(admin.getIpAddress2()));
    }

    @Test
    public void settingsGoToTheCameraInOrder() throws Exception {
        // The camera turns the resolution down: that answer doesn't count, the other settings still go.
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // A 403 on the resolution key still gives a true result, and all six requests are sent.
        assertTrue(setStaMode(camera(asked, "resolution")));
        // The order is network name, password, auth (3 for AUTH_WPA2), resolution level 2, bitrate
        // setting 6, and finally the switch to station mode.
        assertEquals(Arrays.asList("/appwifista.cgi?n_w_s_li=HomeNet", "/appwifista.cgi?n_w_s_pw=homepass",
                "/appwifista.cgi?n_w_s_au=3", "/info.cgi?resolution=2", "/info.cgi?cbrbitrate=6",
                "/appwifista.cgi?n_w_s_sw=1"), asked);
    }

    @Test
    public void aCameraRefusingTheNetworkGetsNoMoreSettings() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // A 403 on the very first key makes the result false, and only that one request is ever
        // sent.
        assertTrue(!setStaMode(camera(asked, "n_w_s_li")));
        assertEquals(Arrays.asList("/appwifista.cgi?n_w_s_li=HomeNet"), asked);
    }
}
