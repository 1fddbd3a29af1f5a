/*
 * Tests the recharge records list and a single order's detail the way a user reaches them: the
 * records are opened through the 充值记录 header of WXPayEntryActivity, and a row tap or
 * OrderDetailActivity.actives opens the detail. Orders are created through the app's Request
 * against the test server, and the expected totals are read back from the store. Both tests wait
 * for the main looper to go idle before starting the next screen.
 */
package com.ixsatro.orangecow.ui;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.http.rs.OrderResult;
import com.ixsatro.orangecow.wxapi.WXPayEntryActivity;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Recharge records (RechargeRecordActivity, opened from the recharge screen's header) a page at a
 * time, and one order's details (OrderDetailActivity, opened from a row).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    /**
     * Starts the test server once for this class, before the first test.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Opens the records by the 充值记录 header button of the recharge screen and waits for page 0. */
    private static RechargeRecordActivity openRecords() {
        // Built from a plain intent, as the recharge screen is when opened directly. The header's
        // text is checked first, so a relabelled button fails here.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        TextView header = (TextView) pay.findViewById(R.id.tv_header_right);
        assertEquals("充值记录", header.getText().toString());
        header.performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        return Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().get();
    }

    @Test
    public void recordsPageThroughTheOrdersAndARowShowsItsDetail() throws Exception {
        // login returns the uid. Twelve orders are created so the records take more than one page,
        // as the next asserts require.
        int uid = login("13800000003");
        Request request = Request.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            TestServer.<OrderResult>answer(cb -> request.createOrder("1", uid, cb));
        }
        List<JsonObject> orders = TestServer.store().orders(uid);
        RechargeRecordActivity records = openRecords();
        RefreshableListView list = (RefreshableListView) records.findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        TestServer.frames(() -> records.mAdapter.getCount() > 0 && rows.getChildCount() > 0);
        int firstPage = records.mAdapter.getCount();
        assertTrue(firstPage < orders.size());
        assertEquals("未支付", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_statu)).getText().toString());
        // New orders are unpaid, and row 0 shows 未支付 and +60牛币.
        assertEquals("+60牛币", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // scrolled to the end, the next page is appended
        rows.setSelection(firstPage - 1);
        TestServer.frames(() -> rows.getLastVisiblePosition() == firstPage - 1);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The wait ends only when every order in the store is listed, so the second page must hold
        // the rest.
        TestServer.frames(() -> records.mAdapter.getCount() == orders.size());

        // the header's close animation ends before the next screen idles the looper
        TestServer.frames(() -> shadowOf(Looper.getMainLooper()).isIdle());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TextView number = (TextView) order.findViewById(R.id.tv_order_number);
        // The detail's order number must match the row that was tapped.
        TestServer.frames(() -> number.getText().toString().contains(records.mAdapter.getItem(0).getOrder_no()));
        assertEquals("未支付", ((TextView) order.findViewById(R.id.tv_statu)).getText().toString());
        assertTrue(((TextView) order.findViewById(R.id.tv_order_money)).getText().toString().contains("6元"));
    }

    @Test
    public void noOrdersAndAnUnknownOrderAreShownAsSuch() throws Exception {
        // This user has no orders, so the list shows its empty view and the adapter stays at 0.
        login("13800000005");
        RechargeRecordActivity records = openRecords();
        RefreshableListView list = (RefreshableListView) records.findViewById(R.id.listview);
        TestServer.frames(() -> list.findViewById(android.R.id.empty).isShown());
        assertEquals(0, records.mAdapter.getCount());
        TestServer.frames(() -> shadowOf(Looper.getMainLooper()).isIdle());

        // An id with no order. The server answers with an error, which shows as a toast, and the
        // order number stays blank.
        OrderDetailActivity.actives(records, 99999);
        Intent detail = shadowOf(records).getNextStartedActivity();
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // the server's not-found code, in the app's words for it
        String notFound = order.getString(R.string.code_1029);
        TestServer.frames(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) order.findViewById(R.id.tv_order_number)).getText().toString());
    }
}
