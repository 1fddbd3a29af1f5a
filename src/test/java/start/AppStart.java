package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as the launcher does (ui.MainActivity, GameShowApp from the
 * manifest) against the API stand-in server, runs the services the screen starts, waits for the
 * first lists, prints the texts the screen shows and writes a screenshot:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        System.out.println("API stand-in server: http://127.0.0.1:" + TestServer.start().getPort());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        runStartedServices(RuntimeEnvironment.getApplication());
        TestServer.waitFor(() -> homeListLoaded(activity));
        final long settled = System.currentTimeMillis() + 1000;
        TestServer.waitFor(() -> System.currentTimeMillis() > settled);
        List<String> texts = new ArrayList<>();
        shownTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen shows: " + texts);
        System.out.println("Screenshot: " + Screens.screenshot(activity, "app-start").getAbsolutePath());
    }

    /** The host's part: Robolectric records startService calls; a device would run them. */
    static void runStartedServices(Application app) {
        ServiceController<GameShowService> service = null;
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!GameShowService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(GameShowService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, ++startId);
        }
    }

    /** The home tab's list (page 0 of the main pager) has rows from the server. */
    static boolean homeListLoaded(MainActivity activity) {
        Fragment home = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":0");
        View list = home == null ? null : home.getView();
        return list instanceof YRecyclerView && ((YRecyclerView) list).getAdapter() != null
                && ((YRecyclerView) list).getAdapter().getItemCount() > 0;
    }

    /** The texts of the text views that are on screen (the pager's other pages are not). */
    static void shownTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
