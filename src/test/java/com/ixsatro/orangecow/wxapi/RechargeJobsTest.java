/*
 * Tests the recharge screen reached from the user's own profile card, against TestServer started
 * once for the class. openRecharge clicks the recharge entry and checks that WXPayEntryActivity is
 * started for a result. It then builds that activity from the intent and waits until the pay-type
 * grid is filled and the price grid has had its 300 ms to follow. Each test clicks confirm and
 * judges the outcome by the latest toast text, by the user's order count in the server store
 * before and after, and by whether the screen finishes. Only the paid test installs ShadowPayTask
 * and primes it with answerPaidOnce.
 */
package com.ixsatro.orangecow.wxapi;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.pay.ShadowPayTask;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.ui.MyUserInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Recharge as the profile card opens it (WXPayEntryActivity over RechargeActivity): price options
 * and pay types from the server, an order created on the server, the Alipay stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests; every test reads users and orders from TestServer.store().
        TestServer.start();
    }

    /** Opens the recharge screen by a click on 充值 of one's own profile card and waits for its grids. */
    private static WXPayEntryActivity openRecharge(int uid) {
        // The card is opened with the uid just logged in, which is the card the recharge entry is
        // clicked on.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), MyUserInfoActivity.class).putExtra("uid", uid);
        MyUserInfoActivity info = Robolectric.buildActivity(MyUserInfoActivity.class, card).setup().get();
        info.findViewById(R.id.tv_recharge).performClick();
        // The recharge click starts an activity for a result; the test reads its intent and builds
        // the activity itself.
        Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, next).setup().get();
        GridView types = (GridView) pay.findViewById(R.id.gv_payment_method_option);
        // Pay types arrive from the server asynchronously, so this polls until the grid has at
        // least one child view.
        TestServer.waitFor(() -> types.getChildCount() > 0);
        // the price grid follows the chosen pay type 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return pay;
    }

    private static int orders(int uid) {
        // Tests compare this count before and after confirm to see whether the server created an
        // order.
        return TestServer.store().orders(uid).size();
    }

    @Test
    public void rechargeCreatesAnOrderAndTheUnpaidAnswerLeavesTheBalance() {
        int uid = login("13800000001");
        // The balance is read from the store before anything happens, so it can be compared with
        // the screen and with the balance after the failed payment.
        String yb = TestServer.store().userByMobile("13800000001").get("yb").getAsString();
        WXPayEntryActivity pay = openRecharge(uid);
        assertEquals(yb, ((TextView) pay.findViewById(R.id.tv_pay_yb_balance)).getText().toString());
        GridView types = (GridView) pay.findViewById(R.id.gv_payment_method_option);
        // The first pay type (index 0) is Alipay, and this test confirms with it without clicking
        // any type.
        assertEquals("支付宝", ((TextView) types.getChildAt(0).findViewById(R.id.text)).getText().toString());
        GridView prices = (GridView) pay.findViewById(R.id.gv_price_option);
        // The grid has one price cell for each row of price_options.
        assertEquals(TestServer.store().table("price_options").size(), prices.getAdapter().getCount());
        // Picks the second price (index 1); the order amount of "30" checked below ties this click
        // to that row.
        prices.getChildAt(1).findViewById(R.id.layout).performClick();
        // The count is taken after choosing the price and before confirming, so the only change
        // expected is the order that confirm creates.
        int before = orders(uid);

        pay.findViewById(R.id.btn_confirm_order).performClick();
        // Waiting for this toast means the pay answer has been handled and the server calls are
        // done.
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, orders(uid));
        // The new order sits at index before, since the list grew by one, and its status stays 0.
        assertEquals(0, TestServer.store().orders(uid).get(before).get("status").getAsInt());
        assertEquals("30", pay.mOrder.getOrder_amount());
        // The unpaid answer leaves the balance as it was, and the screen stays open.
        assertEquals(yb, TestServer.store().userByMobile("13800000001").get("yb").getAsString());
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidAnswerRefreshesTheUserAndCloses() {
        int uid = login("13800000001");
        WXPayEntryActivity pay = openRecharge(uid);
        // Primes a single paid answer for the next pay call only.
        ShadowPayTask.answerPaidOnce();
        pay.findViewById(R.id.btn_confirm_order).performClick();
        TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // A paid answer must start the service with the LOAD_USER_INFO command. It is read with 0
        // as the default, so a missing extra does not pass.
        Intent refresh = shadowOf(pay).getNextStartedService();
        assertEquals(GameShowService.LOAD_USER_INFO, refresh.getIntExtra(GameShowService.COMMAND, 0));
    }

    @Test
    public void weChatIsNotInstalledAndHandsNothingBack() {
        int uid = login("13800000001");
        WXPayEntryActivity pay = openRecharge(uid);
        GridView types = (GridView) pay.findViewById(R.id.gv_payment_method_option);
        TextView second = (TextView) types.getChildAt(1).findViewById(R.id.text);
        assertEquals("微信支付", second.getText().toString());
        // Chooses the second pay type, whose label was checked just above.
        types.getChildAt(1).findViewById(R.id.layout).performClick();
        // the price grid of the chosen type is laid out again
        shadowOf(Looper.getMainLooper()).idle();
        int before = orders(uid);
        pay.findViewById(R.id.btn_confirm_order).performClick();
        TestServer.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // When the toast reports that WeChat is not installed, no order has been created on the
        // server.
        assertEquals(before, orders(uid));

        // WeChat's callback intents: the stand-in hands no answer, so the screens do nothing with them
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -1);
        // Even when built from these callback extras, the pay screen still loads its pay types and
        // stays open.
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        GridView callbackTypes = (GridView) callback.findViewById(R.id.gv_payment_method_option);
        TestServer.waitFor(() -> callbackTypes.getChildCount() > 0);
        assertFalse(callback.isFinishing());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        // WXEntryActivity started with a bare intent finishes during setup.
        assertTrue(entry.isFinishing());
    }
}
