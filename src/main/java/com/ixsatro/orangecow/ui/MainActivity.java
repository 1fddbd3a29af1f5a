/*
 * Builds the main screen in code as a vertical LinearLayout: a four-page pager on top and a
 * NavigationLayout bar below. The pager and the bar stay in step through one shared index: a bar
 * click in onClick finds its index in ids and moves the pager, and a swipe reports its page to
 * onPageSelected, which checks the bar entry at that index. onCreate also starts GameShowService
 * three times and, if VideoRecorderThread has no projection, asks for screen capture;
 * onActivityResult passes a granted token to the recorder thread.
 */
package com.ixsatro.orangecow.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dordero.core.RecorderToolBar;
import com.dordero.core.VideoRecorderThread;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.view.NavigationLayout;
import com.ixsatro.orangecow.widget.MainPageViewPager;

/**
 * The launcher and main screen: the home feed, live, discover and me tabs on a MainPageViewPager,
 * switched by the NavigationLayout bar below it. On creation it asks GameShowService for the
 * start-up data (home tables, gifts, config, user, module switches, welcome image) and, when the
 * recorder holds no screen capture, asks for it as LiveInfoActivity does. Each time it comes to the
 * front it shows the screen recorder's floating button (RecorderToolBar), which hides itself on share
 * and back. Other screens bring it back with CLEAR_TOP|SINGLE_TOP.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Only onActivityResult matches this code; results for any other request code are ignored
     * there.
     */
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 1;

    /**
     * These four arrays are parallel and indexed by tab position, and ids.length also sets the
     * pager's page count, so a new tab needs an entry in each array plus a case in getItem.
     */
    private final int[] drawables = {R.drawable.main_tab_home, R.drawable.main_tab_live,
            R.drawable.main_tab_find, R.drawable.main_tab_my};
    private final int[] shapes = {R.drawable.line_bg_home_shape, R.drawable.ll_line_bg_orange_dark_shape,
            R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape};
    private final int[] buttonTexts = {R.string.main_tab_home, R.string.main_tab_live,
            R.string.main_tab_find, R.string.main_tab_my};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
            R.id.navigation_bar_4};

    MainPageViewPager mViewPager;
    NavigationLayout mNavigationLayout;

    public static void active(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mViewPager = new MainPageViewPager(this);
        // FragmentPagerAdapter names its fragments by the container's id, and a view built in code
        // has no id until one is set.
        mViewPager.setId(R.id.main_view_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 falls through to default, so any position above 2 would also get
                // MyInfoFragment.
                switch (position) {
                    case 0:
                        return new VideoRecyclerFragment();
                    case 1:
                        return new LiveRecyclerFragment();
                    case 2:
                        return new FindFragment();
                    default:
                        return new MyInfoFragment();
                }
            }

            @Override
            public int getCount() {
                return ids.length;
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // Height 0 with weight 1 lets the pager take all the height that the wrap_content
        // navigation bar leaves.
        root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // ids[0] starts with the home button checked, matching the pager's first page, 0.
        mNavigationLayout = new NavigationLayout(this, drawables, shapes, buttonTexts, ids, ids[0]);
        // Bar clicks arrive in this activity's onClick, where ids maps them to pages.
        mNavigationLayout.setOnClickListener(this);
        root.addView(mNavigationLayout.getNavigationBar(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        startGameShowService();
        // The projection is a static field of VideoRecorderThread, so a later onCreate in the same
        // process does not ask again once capture was granted.
        if (VideoRecorderThread.projection == null) {
            MediaProjectionManager projections = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projections.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the front, not just the first start, so the floating button
        // appears again after other screens.
        RecorderToolBar.getInstance(getApplicationContext()).showFloatView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal leaves the recorder without capture: its start then fails with NO_SCREEN_CAPTURE.
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            MediaProjectionManager projections = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // The token needs both resultCode and data from this result, and it is stored
            // statically on VideoRecorderThread for its later recording.
            VideoRecorderThread.setMediaProjection(projections.getMediaProjection(resultCode, data));
        }
    }

    /** The start-up batch GameShowService runs in switchCammands, then its module-switch and welcome-image commands. */
    private void startGameShowService() {
        Intent commands = new Intent(this, GameShowService.class);
        // Eight commands go in one intent as an int array under COMMANDS, while the switch and
        // welcome-image requests below each go in their own intent under COMMAND.
        commands.putExtra(GameShowService.COMMANDS, new int[]{GameShowService.MAINPAGE_BANNER,
                GameShowService.MAINPAGE_COMMENTARY, GameShowService.MAINPAGE_ACT, GameShowService.MAINPAGE_GAME,
                GameShowService.LIVE_ROOM_GIFT, GameShowService.ORIGINAL_COMMENT, GameShowService.GET_CONFIG,
                GameShowService.LOAD_USER_INFO});
        startService(commands);
        Intent switches = new Intent(this, GameShowService.class);
        switches.putExtra(GameShowService.COMMAND, GameShowService.GET_ALL_SWITCH);
        startService(switches);
        Intent welcome = new Intent(this, GameShowService.class);
        welcome.putExtra(GameShowService.COMMAND, GameShowService.GET_RUN_IMAGE);
        startService(welcome);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created this
        // instance rather than the one that reused it.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping navigation_bar_3 while on page 0 matches i = 2 and jumps straight to
        // page 2 with no scroll animation; tapping the current tab changes nothing.
        for (int i = 0; i < ids.length; i++) {
            if (v.getId() == ids[i] && mViewPager.getCurrentItem() != i) {
                mViewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to page 1 checks navigation_bar_2, so the bar follows swipes as well as
        // clicks.
        mNavigationLayout.setDefaultCheck(ids[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
