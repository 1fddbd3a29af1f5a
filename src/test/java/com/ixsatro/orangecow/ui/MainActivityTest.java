/*
 * Launches MainActivity from a launcher intent against the local TestServer and checks three
 * things. The home page is a VideoRecyclerFragment whose list shows at least one title from the
 * server's videos table. The first service intent queued at start-up is for GameShowService. That
 * intent carries eight command codes in a fixed order. The recursive texts helper gathers the
 * visible TextView texts that the title check compares.
 */
package com.ixsatro.orangecow.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.refresh.YRecyclerView;
import com.ixsatro.orangecow.widget.MainPageViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // the home list's headers and first video rows all on screen
public class MainActivityTest {

    /**
     * Runs once before any test in the class, so the server and its data store are up before the
     * activity first asks for data.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void launcherShowsHomeTabWithVideosFromServer() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        MainPageViewPager pager = (MainPageViewPager) activity.findViewById(R.id.main_view_pager);
        assertEquals(0, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // this lookup gets the fragment at position 0.
        Fragment home = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":0");
        assertTrue(home instanceof VideoRecyclerFragment);

        final YRecyclerView list = (YRecyclerView) home.getView();
        // Waits until the adapter has rows. It then advances the main looper's clock by 100 ms so
        // that posted layout work runs before the views are read.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Set<String> titles = new HashSet<>();
        for (JsonObject video : TestServer.store().table("videos")) {
            titles.add(video.get("title").getAsString());
        }
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // Keeps only the texts that equal some server title, so headers and other labels drop out.
        // Repeated titles stay.
        shown.retainAll(titles);
        assertTrue("no server video on the home tab: " + shown, !shown.isEmpty());

        // The start-up batch goes to GameShowService as its switchCammands reads it.
        Intent batch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GameShowService.class.getName(), batch.getComponent().getClassName());
        // assertArrayEquals compares element by element, so the order of the codes counts as well
        // as which codes are present.
        assertArrayEquals(new int[]{GameShowService.MAINPAGE_BANNER, GameShowService.MAINPAGE_COMMENTARY,
                GameShowService.MAINPAGE_ACT, GameShowService.MAINPAGE_GAME, GameShowService.LIVE_ROOM_GIFT,
                GameShowService.ORIGINAL_COMMENT, GameShowService.GET_CONFIG, GameShowService.LOAD_USER_INFO},
                batch.getIntArrayExtra(GameShowService.COMMANDS));
    }

    /**
     * Walks the tree depth first, adding a parent's text before its children's. Visibility is
     * checked only on each TextView itself, so a visible TextView under a hidden parent is still
     * added.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
