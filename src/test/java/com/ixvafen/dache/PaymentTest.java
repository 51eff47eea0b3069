/*
 * Drives ZhifuActivity, the payment screen, for an order left at state 5. It covers picking a
 * coupon from the picker activity and paying from the balance, in cash, or through a wallet app
 * via Pingpp, then checks the server's records after each. Activities built here are not linked to
 * each other, so results are handed back with receiveResult.
 */
package com.ixvafen.dache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvafen.bean.Dingdan;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PaymentTest extends AppTest {

    /** The payment screen for a trip waiting to be paid, as the trips list opens it. */
    ZhifuActivity pay(String userId) throws Exception {
        login(userId, "");
        Bundle bundle = new Bundle();
        // The server's order record is turned into a Dingdan with Gson, as the trips list would
        // pass it; the tests below read it back as order "1".
        bundle.putSerializable("dingdan", new Gson().fromJson(order(placeOrder(userId, "5")), Dingdan.class));
        return Robolectric.buildActivity(ZhifuActivity.class, new Intent(app, ZhifuActivity.class).putExtra("data", bundle)).setup().get();
    }

    void choose(Activity zhifu, int method) {
        // The payment method is tapped first, then the pay button.
        zhifu.findViewById(method).performClick();
        zhifu.findViewById(R.id.z_zhifu).performClick();
    }

    @Test
    public void balancePaysWithTheChosenCoupon() throws Exception {
        ZhifuActivity zhifu = pay("1");
        zhifu.findViewById(R.id.z_youhuiquan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(zhifu).getNextStartedActivityForResult();
        // 1021 is the request code the payment screen uses to open the coupon picker, and 2010 is
        // the result code the picker finishes with once a coupon is tapped.
        assertEquals(1021, request.requestCode);
        YilingyouhuijuanNewActivity picker = Robolectric.buildActivity(YilingyouhuijuanNewActivity.class, request.intent).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.youhuiquan);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The tap goes to a row view built fresh from the adapter, and it sets the picker's result
        // at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.youhuiquan).performClick();
        assertEquals(2010, shadowOf(picker).getResultCode());
        shadowOf(zhifu).receiveResult(request.intent, 2010, shadowOf(picker).getResultIntent());
        assertEquals("满10可用的5元优惠券", ((TextView) zhifu.findViewById(R.id.youhuiquan)).getText().toString());

        choose(zhifu, R.id.z_yue);
        waitFor(() -> "订单已完成".equals(toast()));
        assertEquals("3", order("1").get("state").getAsString());
        // After paying from the balance the order is at state 3, user 1's balance reads 83.52, and
        // the chosen coupon is marked used.
        assertEquals("83.52", backend.users.get("1").get("balance").getAsString());
        assertEquals("1", backend.users.get("1").getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsString());
    }

    @Test
    public void shortBalanceIsRefused() throws Exception {
        // User 2's balance does not cover the fare, so the order stays at state 5.
        ZhifuActivity zhifu = pay("2");
        choose(zhifu, R.id.z_yue);
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("5", order("1").get("state").getAsString());
    }

    @Test
    public void cashFinishesTheOrder() throws Exception {
        ZhifuActivity zhifu = pay("1");
        choose(zhifu, R.id.z_xianjin);
        // Cash finishes the order with no charge step.
        waitFor(() -> "3".equals(order("1").get("state").getAsString()));
    }

    @Test
    public void walletsGetAChargeAndReportEachResult() throws Exception {
        final ZhifuActivity zhifu = pay("1");
        choose(zhifu, R.id.z_zhifubao);
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // The charge arrives asynchronously before the payment activity starts, so the test waits
        // for that start; the one-element array lets the lambda keep the request it found.
        waitFor(() -> (request[0] = shadowOf(zhifu).getNextStartedActivityForResult()) != null);
        assertTrue(request[0].intent.getStringExtra("charge").contains("\"channel\":\"alipay\""));
        choose(zhifu, R.id.z_weixin);
        waitFor(() -> (request[0] = shadowOf(zhifu).getNextStartedActivityForResult()) != null);
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, request[0].requestCode);
        // The second choice uses Pingpp's request code and carries the fare, 21.48, as the amount.
        assertTrue(request[0].intent.getStringExtra("charge").contains("\"amount\":\"21.48\""));

        String[][] results = {{"fail", "支付失败"}, {"cancel", "取消支付"}, {"invalid", "支付插件未安装"}, {"success", "支付成功"}};
        for (String[] result : results) {
            // Each pay_result value maps to its own toast; finishing is checked only after the
            // last one, success.
            shadowOf(zhifu).receiveResult(request[0].intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result[0]));
            assertEquals(result[1], toast());
        }
        assertTrue(zhifu.isFinishing());
    }

    @Test
    public void myCouponsListsTheUsableOnes() throws Exception {
        login("1", "13800000001");
        MainActivity main = main();
        // The side menu's coupon entry opens the user's coupon list, which shows one usable
        // coupon.
        main.findViewById(R.id.youhuiquan).performClick();
        YilingyouhuijuanActivity coupons = started(main, YilingyouhuijuanActivity.class);
        final ListView list = (ListView) coupons.findViewById(R.id.youhuiquan);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新用户优惠券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.y_title)).getText().toString());
    }
}
