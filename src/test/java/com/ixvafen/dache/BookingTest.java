/*
 * Walks a booking through MainActivity's two tabs against the local server. It covers the fare for
 * the located city, calling a car now or for a reserved time, refusing a second call, and the
 * waiting countdown ending by a tap or a timeout. It also follows an order until a driver accepts
 * it, it finishes, it is cancelled, or it needs paying. Most tests start from ready(), which logs
 * in, fixes the location, sets both trip ends and waits until the city is known. The order is then
 * changed from outside through AppTest.call, as a driver would, and later() moves the clock so the
 * screen's poll sees the change.
 */
package com.ixvafen.dache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.bean.Dingdan;
import com.ixvafen.fragment.WyFragment;
import com.ixvafen.gaode.RouteTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class BookingTest extends AppTest {

    /** Logged in, located, both ends chosen: the call button shows. */
    MainActivity ready() throws Exception {
        return readyController().get();
    }

    ActivityController<MainActivity> readyController() throws Exception {
        login("1", "13800000001");
        locateAt(TIANANMEN);
        trip();
        // Set before the activity is built, matching the value placesArePickedInTheLocatedCity
        // shows once a place has been chosen.
        MainActivity.isshow = "no";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The city arrives asynchronously after the fix, so waiting for it lets the tests see the
        // located city's fare.
        waitFor(() -> "北京市".equals(WyFragment.city));
        return controller;
    }

    /**
     * Overloads AppTest.call. It taps the call button on the given tab, waits until the waiting
     * view sijijiedan shows, and returns the number of orders on the server, which the tests use
     * as the id of the order just placed.
     */
    String call(final Fragment fragment) throws Exception {
        view(fragment, R.id.hujiaocar).performClick();
        waitFor(() -> view(fragment, R.id.sijijiedan).getVisibility() == View.VISIBLE);
        return String.valueOf(backend.orders.size());
    }

    @Test
    public void placesArePickedInTheLocatedCity() throws Exception {
        login("1", "13800000001");
        locateAt(TIANANMEN);
        MainActivity main = main();
        waitFor(() -> "北京市".equals(WyFragment.city));
        // Tapping mudidi starts DidianActivity with biaoshi "xiache"; that screen is then built by
        // hand from the captured intent.
        view(main.wyFragment, R.id.mudidi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("xiache", intent.getStringExtra("biaoshi"));
        final DidianActivity didian = Robolectric.buildActivity(DidianActivity.class, intent).setup().get();
        // A search with an empty keyword is refused with a toast, before any lookup is made.
        didian.findViewById(R.id.sousuo).performClick();
        assertEquals("请输入地点关键字", toast());
        ((EditText) didian.findViewById(R.id.guanjianzi)).setText("北京西站");
        didian.findViewById(R.id.sousuo).performClick();
        final ListView list = (ListView) didian.findViewById(R.id.didian_list);
        // Search answers arrive asynchronously; an adapter on the list marks that results have
        // come back.
        waitFor(() -> list.getAdapter() != null);
        // Choosing the first result writes it to the quna fields and to RouteTask's end point, and
        // then finishes the picker.
        list.performItemClick(null, 0, 0);
        assertEquals(XIZHAN_ADDRESS, MainActivity.quna);
        assertEquals(XIZHAN[0] + "", MainActivity.qunalat);
        assertEquals(XIZHAN_ADDRESS, RouteTask.getInstance(app).getEndPoint().address);
        assertTrue(didian.isFinishing());

        view(main.wyFragment, R.id.shangche).performClick();
        final DidianActivity pickup = started(main, DidianActivity.class);
        ((EditText) pickup.findViewById(R.id.guanjianzi)).setText("天安门");
        pickup.findViewById(R.id.sousuo).performClick();
        final ListView places = (ListView) pickup.findViewById(R.id.didian_list);
        waitFor(() -> places.getAdapter() != null);
        places.performItemClick(null, 0, 0);
        assertEquals(TIANANMEN_ADDRESS, MainActivity.shangche);
        assertEquals("no", MainActivity.isshow);
    }

    @Test
    public void fareFollowsTheLocatedCitysRule() throws Exception {
        // No locateAt here, so WyFragment.city is still null from clearTrip when the fare is
        // worked out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView jiage = view(controller.get().wyFragment, R.id.jiage);
        // Runs the startup tasks before the trip is set, so the fare is only worked out on the
        // resume below.
        shadowOf(app.getMainLooper()).idle();
        trip();
        // Pausing and resuming makes the screen read the static trip fields again.
        controller.pause().resume();
        waitFor(() -> "价格：17.38 元".equals(jiage.getText().toString()));

        clearTrip();
        locateAt(TIANANMEN);
        // A second activity built after a fix in Beijing: the same trip now costs 21.48 instead of
        // 17.38, and the call button shows.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView beijing = view(controller.get().wyFragment, R.id.jiage);
        waitFor(() -> "北京市".equals(WyFragment.city));
        trip();
        controller.pause().resume();
        waitFor(() -> "价格：21.48 元".equals(beijing.getText().toString()));
        assertEquals(View.VISIBLE, view(controller.get().wyFragment, R.id.hujiaocar).getVisibility());
    }

    @Test
    public void callNowReservedAndDuplicate() throws Exception {
        MainActivity main = ready();
        ((CheckBox) view(main.wyFragment, R.id.xianzaiyyuecheck)).setChecked(true);
        view(main.wyFragment, R.id.hujiaocar).performClick();
        assertEquals("请选择预约时间", toast());
        assertTrue(backend.orders.isEmpty());

        view(main.wyFragment, R.id.chufashijian).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals("今天12点00分", ((TextView) view(main.wyFragment, R.id.cz_date)).getText().toString());
        String id = call(main.wyFragment);
        // The reserved time reaches the server as the label's day part followed by 12:00:00. This
        // tab sends car type 1, and the price is the one shown for Beijing.
        assertEquals("今天 12:00:00", order(id).get("yuyueche_departtime").getAsString());
        assertEquals("1", order(id).get("car_type").getAsString());
        assertEquals("21.48", order(id).get("price").getAsString());

        ((CheckBox) view(main.wyFragment, R.id.xianzaiyyuecheck)).setChecked(false);
        // The first order is still waiting, so this second call is refused with a toast pointing
        // to the trips menu and no order is added.
        view(main.wyFragment, R.id.hujiaocar).performClick();
        waitFor(() -> toast().contains("侧边菜单栏->行程"));
        assertEquals(1, backend.orders.size());
    }

    @Test
    public void taxiIsCalledNow() throws Exception {
        MainActivity main = ready();
        // The taxi tab posts car type 2 and departure time "0", since no reservation is made.
        String id = call(main.czFragment);
        assertEquals("2", order(id).get("car_type").getAsString());
        assertEquals("0", order(id).get("yuyueche_departtime").getAsString());
    }

    @Test
    public void waitingIsCancelledByTapOrTimeout() throws Exception {
        MainActivity main = ready();
        final String first = call(main.wyFragment);
        // One second into the wait the countdown reads 59 seconds, so it starts at 60.
        later(1);
        assertEquals("正在通知司机接单...(59秒)", ((TextView) view(main.wyFragment, R.id.cz_msg)).getText().toString());
        // Tapping the waiting view cancels the order, which the server records as state 4.
        view(main.wyFragment, R.id.sijijiedan).performClick();
        waitFor(() -> "4".equals(order(first).get("state").getAsString()));

        final String second = call(main.czFragment);
        // 62 seconds is past the 60-second countdown: the order is cancelled without a tap and the
        // waiting view hides.
        later(62);
        waitFor(() -> "4".equals(order(second).get("state").getAsString()));
        assertEquals(View.GONE, view(main.czFragment, R.id.sijijiedan).getVisibility());
    }

    @Test
    public void eachNewOrderIsFollowedAfreshAfterACancelledOne() throws Exception {
        MainActivity main = ready();
        // Two orders in a row on each tab, each cancelled from outside. Every new order must again
        // show a fresh countdown and get its own cancel toast, so anything left over from
        // following the previous order must not stop the next one.
        for (Fragment fragment : new Fragment[]{main.wyFragment, main.czFragment}) {
            for (int i = 0; i < 2; i++) {
                String id = call(fragment);
                later(1);
                assertEquals("正在通知司机接单...(59秒)", ((TextView) view(fragment, R.id.cz_msg)).getText().toString());
                call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", "4");
                // Gives the screen's poll time to see state 4 before waiting for the toast.
                later(4);
                waitFor(() -> "订单已被取消".equals(toast()));
            }
        }
    }

    @Test
    public void destroyedScreensStopFollowingTheirOrders() throws Exception {
        ActivityController<MainActivity> controller = readyController();
        call(controller.get().wyFragment);
        // A second user places the taxi order, so both tabs are following an order when the
        // activity is destroyed.
        login("2", "13800000002");
        call(controller.get().czFragment);
        controller.pause().stop().destroy();
        later(5);
        // A zero next-task time means nothing is left queued on the main looper, so neither tab
        // keeps polling after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void acceptedOrderShowsDriverAndBoards() throws Exception {
        MainActivity main = ready();
        final String id = call(main.wyFragment);
        // Driver 101 accepts the order as state 1; after the clock moves, the poll fills in the
        // driver's name and plate and shows a toast.
        call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", "1", "driver_user_id", "101");
        later(5);
        final TextView name = view(main.wyFragment, R.id.cz_name);
        waitFor(() -> "司机名：张师傅".equals(name.getText().toString()));
        assertEquals("车牌号：京A12345", ((TextView) view(main.wyFragment, R.id.cz_carnumber)).getText().toString());
        assertEquals("已被接单", toast());
        // The call button dials the driver's number through a tel: URI.
        view(main.wyFragment, R.id.cz_call).performClick();
        assertEquals("tel:13900000101", shadowOf(main).getNextStartedActivity().getData().toString());
        Button hujiaocar = view(main.wyFragment, R.id.hujiaocar);
        assertEquals("我已上车", hujiaocar.getText().toString());
        // Once the order is accepted, the main button changes its label, and tapping it moves the
        // order to state 2.
        hujiaocar.performClick();
        waitFor(() -> "2".equals(order(id).get("state").getAsString()));
    }

    @Test
    public void taxiDriverIsTheAcceptingOne() throws Exception {
        MainActivity main = ready();
        String id = call(main.czFragment);
        // Driver 102 accepts this time, and the name shown belongs to that driver rather than to
        // driver 101.
        call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", "1", "driver_user_id", "102");
        later(5);
        final TextView name = view(main.czFragment, R.id.cz_name);
        waitFor(() -> "司机名：李师傅".equals(name.getText().toString()));
    }

    @Test
    public void pollEndsOnFinishedCancelledAndUnpaid() throws Exception {
        MainActivity main = ready();
        // Each pair is a state and its expected toast: 3 is finished, 4 is cancelled, 5 is unpaid.
        // Each one resets the main button to its call label, so the next order in the loop can be
        // placed.
        String[][] ends = {{"3", "订单已完成"}, {"4", "订单已被取消"}, {"5", "订单需要支付"}};
        for (final String[] end : ends) {
            String id = call(main.wyFragment);
            call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", end[0]);
            later(5);
            waitFor(() -> end[1].equals(toast()));
            assertEquals("呼叫网约车", ((TextView) view(main.wyFragment, R.id.hujiaocar)).getText().toString());
        }
        // The unpaid state opens the payment screen, which gets the order as a Dingdan in the data
        // bundle, still at state 5.
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhifuActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5", ((Dingdan) pay.getBundleExtra("data").getSerializable("dingdan")).state);
    }
}
