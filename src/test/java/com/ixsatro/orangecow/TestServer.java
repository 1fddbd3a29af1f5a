package com.ixsatro.orangecow;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.ResultCallback;
import com.ixsatro.orangecow.http.rs.UserResult;
import com.ixsatro.orangecow.model.User;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.ApiServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API stand-in server for tests, started once on a free port, with the app's hosts pointed at
 * it. Call start() first (in a @BeforeClass), before any app class reads its hosts. Robolectric
 * loads the app and the tests again for each sandbox; each sandbox gets its server and its hosts
 * from here the first time it asks.
 */
public final class TestServer {

    private static ApiServer sServer;

    private TestServer() {
    }

    public static synchronized ApiServer start() {
        if (sServer == null) {
            try {
                sServer = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("the API stand-in server did not start", e);
            }
            String host = "http://127.0.0.1:" + sServer.getPort();
            String up = "http://127.0.0.1:" + sServer.getUploadPort();
            System.setProperty("orangecow.up.host", up);
            System.setProperty("orangecow.api.host", host);
            System.setProperty("orangecow.wap.host", host);
            System.setProperty("orangecow.share.host", host);
            // If an app class has read the hosts already, it is pointed here too.
            com.ZaldaTo.common.Constants.API_HOST = host;
            com.ZaldaTo.common.Constants.WAP_HOST = host;
            com.ZaldaTo.common.Constants.SHARE_HOST = host;
            com.ZaldaTo.common.Constants.UP_HOST = up;
            com.ixsatro.orangecow.config.Constants.HOST = host;
            com.ixsatro.orangecow.config.Constants.WAP_HOST = host;
        }
        return sServer;
    }

    public static Store store() {
        return start().store();
    }

    /** A copy of a table of the store, taken under the lock its handlers write under. */
    public static List<JsonObject> rows(String table) {
        synchronized (store()) {
            return new ArrayList<JsonObject>(store().table(table));
        }
    }

    /** The server's row of this anchor. */
    public static JsonObject anchor(int anchorId) {
        for (JsonObject a : store().table("anchors")) {
            if (a.get("anchor_id").getAsInt() == anchorId) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the main looper (where Volley and the broadcasts deliver) until the condition holds;
     * fails after about 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waited 10 s in vain");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like waitFor, but lets the clock run on by frames, one task at a time: the pull-refresh
     * header's scroll re-posts itself until its time is up, which a looper idled at one instant
     * never reaches. It returns once the condition holds and the looper is idle.
     */
    public static void frames(Callable<Boolean> condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                    looper.runOneTask();
                }
                if (looper.isIdle() && Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waited 10 s in vain");
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True once the list's last openHeader() refresh has ended and its header is back at rest, as a
     * user sees it: ultra-ptr clears its auto-refresh flag only then, and drops an openHeader()
     * (a tab's first load) that comes before.
     */
    public static boolean atRest(PtrFrameLayout list) {
        return !list.isAutoRefresh();
    }

    /**
     * Waits until the app's own looper threads (the chat handler's) have run what is due, e.g. a
     * room's leave posted by onDestroy: left for later, it would meet the next test's store.
     */
    public static void settle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Logs the app in as the seeded user with this mobile (password 123456), as the login screen does; its uid. */
    public static int login(String mobile) {
        User user = new User();
        user.setUsername(mobile);
        user.setUserpwd("123456");
        UserResult result = answer(cb -> Request.getInstance(RuntimeEnvironment.getApplication()).login(user, cb));
        if (!result.isSuccess()) {
            throw new AssertionError("login of " + mobile + " refused");
        }
        return result.getUser().getUid();
    }

    /**
     * Sends a request the way a screen does and waits for its callback, e.g.
     * {@code answer(cb -> Request.getInstance(ctx).loadHotVideo(0, 0, cb))}.
     */
    public static <V> V answer(Consumer<ResultCallback<V>> send) {
        final AtomicReference<V> result = new AtomicReference<V>();
        final boolean[] called = new boolean[1];
        send.accept(new ResultCallback<V>() {
            @Override
            public void onCallback(V v) {
                result.set(v);
                called[0] = true;
            }
        });
        waitFor(() -> called[0]);
        return result.get();
    }
}
