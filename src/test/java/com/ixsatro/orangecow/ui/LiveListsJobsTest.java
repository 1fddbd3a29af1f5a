/*
 * Robolectric tests start each live-list or search screen as its caller does, through a static
 * active method or the click that starts it. Then open builds that screen from the started intent,
 * after checking its class. open keeps the controller in mController so close tears it down after
 * the test. Results are read from adapters with rooms, and tap with houseOf checks that a
 * LiveVideoActivity is started and returns its room's anchor_house_id. Server rows the tests
 * change, such as an anchor's is_live or online value, are set back afterwards.
 */
package com.ixsatro.orangecow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.model.LiveInfo;
import com.ixsatro.orangecow.view.SearchDialog;
import com.ixsatro.orangecow.xmpp.XmppHelper;

import net.lanvofen.pullrefresh.RefreshableGridView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live lists (all lives, other anchors, zone and show lives, the anchors I follow, the rich
 * lists, a push's room) and the searches, each started as its caller starts it, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListsJobsTest {
    /**
     * Holds only the latest controller from open, or the live room's. A test that opens a second
     * screen destroys the first itself before doing so.
     */
    private ActivityController<? extends Activity> mController;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void close() {
        if (mController != null) {
            // Runs the lifecycle in order so the screen releases what it holds before the next
            // test.
            mController.pause().stop().destroy();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen a list is opened from. */
    private static Activity host() {
        // A bare set-up Activity serves as the context that the active methods start from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity the caller's intent names. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> type) {
        // Reads the next intent recorded at application level, whichever activity started it; each
        // call takes the next one from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A wrong target class fails here, before any screen is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mController = controller;
        return controller.get();
    }

    private static List<String> rooms(Adapter adapter) {
        List<String> names = new ArrayList<String>();
        // A null adapter gives an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((LiveInfo) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Taps the row the list shows at a position and returns the room the next screen is given. */
    private static Intent tap(AbsListView list, int position) {
        // Rows appear only after the asynchronous load and layout, so the wait needs one child
        // more than the position.
        TestServer.frames(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int houseOf(Intent intent) {
        assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The room travels as a serializable LiveInfo under "live_info".
        return ((LiveInfo) intent.getSerializableExtra("live_info")).getAnchor_house_id();
    }

    @Test
    public void liveAllAndOtherAnchorsListLiveRoomsThatOpen() {
        // From a game section's "all" button.
        LiveAllActivity.active(host(), true);
        LiveAllActivity all = open(LiveAllActivity.class);
        assertEquals(app().getString(R.string.live_all), ((TextView) all.findViewById(R.id.tv_header_mid_title)).getText());
        TestServer.frames(() -> all.mLiveListAdater.getCount() > 0);
        // Game rooms on air: 阿牛's; 老K's is off air.
        assertEquals(1, all.mLiveListAdater.getCount());
        assertEquals(201, houseOf(tap(all.mGridView.getRefreshableView(), 0)));
        // The first screen is destroyed by hand because mController is about to point at the next
        // one.
        mController.pause().stop().destroy();

        // 老K's tower-defence room, of a game that is not hot, goes on air.
        JsonObject laoK = TestServer.anchor(103);
        laoK.addProperty("is_live", 1);
        try {
            // With false, the screen shows the other-lives title and lists rooms outside the hot
            // games.
            LiveAllActivity.active(host(), false);
            LiveAllActivity other = open(LiveAllActivity.class);
            assertEquals(app().getString(R.string.other_live), ((TextView) other.findViewById(R.id.tv_header_mid_title)).getText());
            TestServer.frames(() -> other.mLiveListAdater.getCount() > 0);
            assertEquals(java.util.Arrays.asList("老K塔防研究所"), rooms(other.mLiveListAdater));
        } finally {
            laoK.addProperty("is_live", 0);
        }
    }

    @Test
    public void areaLivesAndShowLivesListTheirRooms() {
        TestServer.login("13800000001");
        // The argument 2 opens the show-lives list, and 1 below opens the zone list, each with its
        // own bar title.
        AreaLiveActivity.active(host(), 2);
        AreaLiveActivity show = open(AreaLiveActivity.class);
        TestServer.frames(() -> show.mAdapter.getCount() > 0);
        assertEquals("娱乐秀场", show.getBarTitle().getText().toString());
        // The show rooms on air, most watched first.
        assertEquals(java.util.Arrays.asList("小鹿的歌房", "萌萌的舞蹈室"), rooms(show.mAdapter));
        assertEquals(202, houseOf(tap(show.mGridView.getRefreshableView(), 0)));
        mController.pause().stop().destroy();

        AreaLiveActivity.active(host(), 1);
        AreaLiveActivity area = open(AreaLiveActivity.class);
        TestServer.frames(() -> area.mAdapter.getCount() > 0);
        assertEquals("专区直播", area.getBarTitle().getText().toString());
        // 橙子玩家's zone: the game rooms on air.
        assertEquals(java.util.Arrays.asList("阿牛的峡谷教室"), rooms(area.mAdapter));
        // The zone's one room fills less than a page, so no more data is offered.
        assertFalse(area.hasMoreData());
    }

    @Test
    public void followedAnchorsShowLiveStatusAndOpenTheRoom() {
        // 橙子玩家 follows 阿牛 and 小鹿, both on air.
        TestServer.login("13800000001");
        MyFousLiveUserActivity.active(host());
        MyFousLiveUserActivity mine = open(MyFousLiveUserActivity.class);
        // Waits first for both anchors in the adapter, then for both rows laid out in the grid.
        TestServer.frames(() -> mine.mAdapter.getCount() == 2);
        AbsListView shown = ((RefreshableGridView) mine.findViewById(R.id.gridview)).getRefreshableView();
        TestServer.frames(() -> shown.getChildCount() == 2);
        TextView state = (TextView) shown.getChildAt(0).findViewById(R.id.tv_live);
        assertEquals(app().getString(R.string.anchor_living), state.getText().toString());
        int house = houseOf(tap(shown, 0));
        // Either of the two rooms may come first, so both houses are accepted.
        assertTrue(house == 201 || house == 202);
    }

    /** The names the rich list's top row shows, first to third. */
    private static List<String> top(RankActitivity rank) {
        // The top three share the list's first row, so all three names are read from that one
        // view.
        View row = rank.mListView.getRefreshableView().getChildAt(0);
        List<String> names = new ArrayList<String>();
        for (int id : new int[]{R.id.tv_nick_top1, R.id.tv_nick_top2, R.id.tv_nick_top3}) {
            names.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return names;
    }

    @Test
    public void richListsSwitchBetweenSpendersAndEarners() {
        // From the live tab's ranking button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_bar_2).performClick();
        // The lambda can assign only through an array cell; the condition both finds the attached
        // fragment and stores it.
        LiveRecyclerFragment[] live = new LiveRecyclerFragment[1];
        TestServer.frames(() -> (live[0] = (LiveRecyclerFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveRecyclerFragment).findFirst().orElse(null)) != null);
        live[0].mBtnRanking.performClick();
        RankActitivity rank = open(RankActitivity.class);
        // This week's spenders. A tab's header opens only from rest, so the first one is let back
        // before the switch, as a user's tap comes.
        TestServer.frames(() -> rank.mAdapters[0].getCount() > 0 && TestServer.atRest(rank.mListView));
        assertEquals("土豪排行榜", rank.getBarTitle().getText().toString());
        // The third slot is empty because only two users spent this week.
        assertEquals("[橙子玩家, 阿牛, ]", top(rank).toString());

        // Switching the tab also changes the bar title at once, before the earners list has
        // loaded.
        rank.findViewById(R.id.rb_star_of_anchor).performClick();
        assertEquals("财富排行榜", rank.getBarTitle().getText().toString());
        // This week's earners, by the coins their gifts cost.
        TestServer.frames(() -> rank.mAdapters[3].getCount() > 0);
        assertEquals("[阿牛, 萌萌, 小鹿]", top(rank).toString());
    }

    @Test
    public void aLivePushOpensTheAnchorsRoomAndAnythingElseNothing() {
        Intent push = new Intent(app(), MsgDeliveryActivity.class);
        push.putExtra("action", "living");
        push.putExtra("anchor_id", "101");
        // The push carries the anchor id and stream url as string extras.
        push.putExtra("rtmp_video_url", "rtmp://127.0.0.1:1935/live/live_201");
        ActivityController<MsgDeliveryActivity> delivery = Robolectric.buildActivity(MsgDeliveryActivity.class, push).setup();
        // MsgDeliveryActivity only routes the push: it finishes itself and starts the room.
        assertTrue(delivery.get().isFinishing());
        Intent room = shadowOf(delivery.get()).getNextStartedActivity();
        LiveInfo info = (LiveInfo) room.getSerializableExtra("live_info");
        assertEquals(101, info.getAnchor_id());
        // The room the push names is entered; the viewer it counts is taken off after.
        JsonObject niu = TestServer.store().table("anchors").get(0);
        int online = niu.get("online").getAsInt();
        ActivityController<LiveVideoActivity> controller = Robolectric.buildActivity(LiveVideoActivity.class, room).setup();
        mController = controller;
        LiveVideoActivity activity = controller.get();
        // Waits until the room's XMPP info has loaded and the chat room live_201 is joined on
        // conference.localhost.
        TestServer.waitFor(() -> activity.mXmppInfo != null
                && XmppHelper.getInstance().getXRoom("live_201", "conference.localhost") != null);
        assertEquals("阿牛的峡谷教室", ((TextView) activity.findViewById(R.id.video_header_mid_title_tv)).getText().toString());
        niu.addProperty("online", online);

        Intent other = new Intent(app(), MsgDeliveryActivity.class);
        other.putExtra("action", "other");
        // An action other than "living" finishes the screen without starting anything.
        ActivityController<MsgDeliveryActivity> nothing = Robolectric.buildActivity(MsgDeliveryActivity.class, other).setup();
        assertTrue(nothing.get().isFinishing());
        assertNull(shadowOf(nothing.get()).getNextStartedActivity());
    }

    private static SearchDialog dialog() {
        // The search box is the latest dialog shown, cast to SearchDialog.
        return (SearchDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(SearchDialog dialog, String text) {
        EditText et = (EditText) dialog.findViewById(R.id.searchEt);
        et.setText(text);
        // Sends the IME search action, which is what triggers the search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsHotKeysAndFindsVideosGamesAndUsers() {
        SearchActivity.active(host());
        SearchActivity search = open(SearchActivity.class);
        assertTrue(dialog().isShowing());
        // The hot keys of videos come from the server.
        TestServer.frames(() -> search.mHotKeyAdapter.getCount() == 3);
        assertEquals("峡谷对决", search.mHotKeyAdapter.getItem(0).getKeyword());

        // An empty keyword is refused.
        type(dialog(), "  ");
        TestServer.frames(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // mKeyword stays null, so the blank keyword never started a search.
        assertNull(search.mKeyword);

        // A hot key searches the videos; a result opens the video.
        search.mHotKeyView.performItemClick(null, 0, 0);
        assertFalse(dialog().isShowing());
        assertEquals(VideoInforActivity.class.getName(), openFirst(search, 0));
        assertEquals("峡谷对决", search.getBarTitle().getText().toString());
        // The games tab loads the same key once; a game opens its page.
        search.findViewById(R.id.navigation_bar_2).performClick();
        assertEquals(GamesRecyclerActivity.class.getName(), openFirst(search, 1));

        // Back on the videos, the title opens the box again; the users tab finds the anchor 阿牛.
        search.findViewById(R.id.navigation_bar_1).performClick();
        // The bar title reopens the search box for a new keyword.
        search.getBarTitle().performClick();
        type(dialog(), "阿牛");
        // The videos for the new keyword load here first. The intent this opens is taken off the
        // queue, so the users-tab check reads its own.
        openFirst(search, 0);
        search.findViewById(R.id.navigation_bar_3).performClick();
        assertEquals(PlayerPageActivity1.class.getName(), openFirst(search, 2));
    }

    /** Waits for a search tab's results, its header back at rest, and opens the first. */
    private static String openFirst(SearchActivity search, int tab) {
        ListView list = search.mListView.getRefreshableView();
        // Header views take the first child slots, so the first result sits at index header, both
        // as a child and as a position.
        int header = list.getHeaderViewsCount();
        // The list must be back at rest and have a row past the headers before the click.
        TestServer.frames(() -> search.mAdapters[tab].getCount() > 0 && TestServer.atRest(search.mListView)
                && list.getChildCount() > header);
        list.performItemClick(list.getChildAt(header), header, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void liveSearchFindsRoomsKeepsHistoryAndRefusesAnEmptyKey() {
        LiveSearchActivity.active(host());
        LiveSearchActivity search = open(LiveSearchActivity.class);
        // The empty keyword is refused with a toast.
        search.searchEt.setText("");
        search.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());

        // The trailing space is trimmed: the field then shows the keyword without it, and the
        // history saves it the same way.
        search.searchEt.setText("阿牛 ");
        search.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> search.mUserAdapter.getCount() == 1);
        assertEquals("阿牛", search.searchEt.getText().toString());
        // The row is built straight from the adapter, so its enter-room button can be clicked
        // without a layout pass.
        View row = search.mUserAdapter.getView(0, null, search.mListView.getRefreshableView());
        row.findViewById(R.id.tv_enter_room).performClick();
        assertEquals(201, houseOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // History is saved in the "history" preferences as names each followed by a comma, here
        // the one keyword.
        assertEquals("阿牛,", search.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history_content", ""));

        search.searchEt.setText("没有这个主播");
        search.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.frames(() -> search.noResultTv.getVisibility() == View.VISIBLE);
        // When nothing is found, the no-result text replaces the list, which is set to GONE.
        assertEquals(View.GONE, search.mListView.getVisibility());
    }
}
