/*
 * Robolectric tests of the recharge flow against a shared test server started once per class. The
 * first test drives the pay screen through a failed payment, an account check, and a second pay
 * that ShadowPayTask answers as paid. It then checks the order rows, the activity result and the
 * service started. The second test opens the result screen for a freshly created unpaid order and
 * for a seeded paid order, and checks the status text the server lookup produces.
 */
package com.alipay.sdk.pay;

import static com.ixsatro.orangecow.TestServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsatro.orangecow.GameShowService;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.TestServer;
import com.ixsatro.orangecow.http.Request;
import com.ixsatro.orangecow.model.PayOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The Alipay screen (PayActivity with its order callback, signing, pay and retry tasks, account
 * check and handler) and the payment result screen that looks the order up on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @BeforeClass
    public static void server() {
        // Both tests share one server, and each logs in a different user, so their order rows do
        // not mix.
        TestServer.start();
    }

    private static String toast() {
        // Text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payScreenOrdersPaysAgainAndTakesThePaidAnswer() {
        int uid = login("13800000004");
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the anchor's live toolbar
        // The balance is read before any payment, so the end of the test can show it has not
        // changed.
        String yb = TestServer.store().userByMobile("13800000004").get("yb").getAsString();
        // the intent PayActivity.active builds; nothing in the app calls it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        GridView types = (GridView) pay.findViewById(R.id.gv_payment_method_option);
        GridView prices = (GridView) pay.findViewById(R.id.gv_price_option);
        // The screen fills both grids asynchronously from server answers, so the test waits for
        // rows before reading them.
        TestServer.waitFor(() -> types.getChildCount() > 0 && prices.getChildCount() > 0);
        assertEquals(yb, ((TextView) pay.findViewById(R.id.tv_pay_yb_balance)).getText().toString());
        assertEquals("支付宝", ((TextView) types.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The order count before the first pay; the later count checks compare against it.
        int before = TestServer.store().orders(uid).size();

        pay.findViewById(R.id.btn_confirm_order).performClick();
        // The first pay is not answered as paid, so the screen shows the failure toast after
        // creating one order.
        TestServer.waitFor(() -> "支付失败".equals(toast()));
        assertEquals(before + 1, TestServer.store().orders(uid).size());
        // The newly added row is the order the screen created and holds in payOrder.
        assertEquals(pay.payOrder.getOrder_no(), TestServer.store().orders(uid).get(before).get("order_no").getAsString());

        // The header's right button runs the account check, whose answer appears in a toast.
        pay.findViewById(R.id.tv_header_right).performClick();
        TestServer.waitFor(() -> "检查结果为：false".equals(toast()));

        // the same amount again pays the same order again; this time the stand-in answers paid
        ShadowPayTask.answerPaidOnce();
        // The second confirm with the same amount adds no order row, as the count check below
        // shows.
        pay.findViewById(R.id.btn_confirm_order).performClick();
        TestServer.waitFor(() -> "支付成功".equals(toast()));
        assertEquals(before + 1, TestServer.store().orders(uid).size());
        // On success the screen finishes with RESULT_OK and asks GameShowService to reload user
        // info.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(GameShowService.LOAD_USER_INFO,
                shadowOf(pay).getNextStartedService().getIntExtra(GameShowService.COMMAND, 0));
        // nothing marks an order paid: the balance stays
        assertEquals(0, TestServer.store().orders(uid).get(before).get("status").getAsInt());
        assertEquals(yb, TestServer.store().userByMobile("13800000004").get("yb").getAsString());
    }

    /** Opens the result screen as PayHandler does for a pending answer (8000) and waits for the lookup. */
    private static RechargeResultActivity result(PayOrder order) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Request code 0 is passed; the test reads the intent that was fired instead of following
        // it.
        RechargeResultActivity.start(pay, 0, order);
        Intent intent = shadowOf(pay).getNextStartedActivityForResult().intent;
        RechargeResultActivity screen = Robolectric.buildActivity(RechargeResultActivity.class, intent).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.tv_statu);
        // 待确认 is the status before the lookup answers, so any other text means the server has
        // replied.
        TestServer.waitFor(() -> !"待确认".equals(status.getText().toString()));
        return screen;
    }

    @Test
    public void resultScreenShowsTheOrderAsTheServerHasIt() {
        int uid = login("13800000001");
        // Creates a real order through the app's request client, so the server has an unpaid row
        // to look up.
        PayOrder unpaid = TestServer.<com.ixsatro.orangecow.http.rs.OrderResult>answer(
                cb -> Request.getInstance(RuntimeEnvironment.getApplication()).createOrder("1", uid, cb)).getResult_data();
        RechargeResultActivity screen = result(unpaid);
        assertEquals("未支付", ((TextView) screen.findViewById(R.id.tv_statu)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_order_number)).getText().toString().contains(unpaid.getOrder_no()));

        // the seeded order paid long ago
        PayOrder paid = new Gson().fromJson("{\"order_no\":\"OC2016000001\",\"order_amount\":\"30\"}", PayOrder.class);
        // Only order_no and order_amount are filled in; the screen's lookup by order number
        // supplies the status.
        screen = result(paid);
        assertEquals("充值成功", ((TextView) screen.findViewById(R.id.tv_statu)).getText().toString());
        // A paid order also sets RESULT_OK on the result screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
