/*
 * Covers the trips list XingchengActivity, its editor XingchengbianjiActivity and the order screen
 * IndexFormActivity, each loading orders placed on the local server in chosen states. Lists are
 * read by asking the adapter for row views, and a list counts as loaded once it has an adapter.
 */
package com.ixvafen.dache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.app.CarAppConts;
import com.zy.qudadid.model.Stroke;
import com.zy.qudadid.ui.activity.IndexFormActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TripsTest extends AppTest {

    View row(ListView list, int position) {
        // Builds a fresh row with no view to recycle.
        return list.getAdapter().getView(position, null, list);
    }

    ListView loaded(android.app.Activity activity, int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void tripsListLeadsOnByState() throws Exception {
        login("1", "13800000001");
        String unpaid = placeOrder("1", "5");
        String finished = placeOrder("1", "3");
        // Rows run newest first: row 0 is the cancelled order placed last, and row 2 is the unpaid
        // one placed first.
        placeOrder("1", "4");
        MainActivity main = main();
        main.findViewById(R.id.xingcheng).performClick();
        XingchengActivity trips = started(main, XingchengActivity.class);
        ListView list = loaded(trips, R.id.xingcheng_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("已取消", ((TextView) row(list, 0).findViewById(R.id.xc_state)).getText().toString());

        // A cancelled trip only gets a toast. A finished one opens the order form with its id in a
        // Stroke, and an unpaid one opens payment showing its price.
        row(list, 0).findViewById(R.id.xingcheng).performClick();
        assertEquals("订单已被取消", toast());
        row(list, 1).findViewById(R.id.xingcheng).performClick();
        Intent form = shadowOf(trips).getNextStartedActivity();
        assertEquals(finished, ((Stroke) form.getBundleExtra("data").getSerializable("stroke")).id);
        row(list, 2).findViewById(R.id.xingcheng).performClick();
        ZhifuActivity zhifu = started(trips, ZhifuActivity.class);
        assertEquals("21.48元", ((TextView) zhifu.findViewById(R.id.z_money)).getText().toString());
        trips.findViewById(R.id.bianji).performClick();
        started(trips, XingchengbianjiActivity.class);
    }

    @Test
    public void editorDeletesOnlyCheckedTripsNotBeingDriven() throws Exception {
        login("1", "13800000001");
        String finished = placeOrder("1", "3");
        placeOrder("1", "2");
        String backendUrl = CarAppConts.base_url;
        // Port 1 is unreachable, so the list never loads and deleting is tried with no rows at
        // all.
        CarAppConts.base_url = "http://127.0.0.1:1/index.php?";
        XingchengbianjiActivity editor = Robolectric.buildActivity(XingchengbianjiActivity.class).setup().get();
        editor.findViewById(R.id.shanchu).performClick();
        assertEquals("未选中订单", toast());
        // The server URL is put back before the next editor is built.
        CarAppConts.base_url = backendUrl;
        editor = Robolectric.buildActivity(XingchengbianjiActivity.class).setup().get();
        loaded(editor, R.id.xingcheng_jinxingzhong);
        editor.findViewById(R.id.shanchu).performClick();
        assertEquals("未选中订单", toast());

        editor = Robolectric.buildActivity(XingchengbianjiActivity.class).setup().get();
        ListView list = loaded(editor, R.id.xingcheng_jinxingzhong);
        // Row 0 is the order at state 2, which was placed last.
        View row = row(list, 0);
        row.findViewById(R.id.xc_check).performClick();
        // Reusing row 0's checked view for row 1 must not carry the check mark over.
        assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.xc_check)).isChecked());
        // The selection holds an order at state 2, so the whole delete is refused.
        editor.findViewById(R.id.shanchu).performClick();
        assertEquals("包含已被接单和行驶中的订单，不能删除此类订单。", toast());

        editor = Robolectric.buildActivity(XingchengbianjiActivity.class).setup().get();
        list = loaded(editor, R.id.xingcheng_jinxingzhong);
        // Only the finished trip is checked; deleting sets its deleted flag on the server, while
        // order "2" keeps 0.
        row(list, 1).findViewById(R.id.xc_check).performClick();
        editor.findViewById(R.id.shanchu).performClick();
        waitFor(() -> "1".equals(order(finished).get("deleted").getAsString()));
        assertEquals("0", order("2").get("deleted").getAsString());
    }

    @Test
    public void orderScreenShowsTheStrokesOrder() throws Exception {
        login("1", "13800000001");
        // Only the id is set on the Stroke; the screen loads the rest of the order from the
        // server.
        Stroke stroke = new Stroke();
        stroke.id = placeOrder("1", "3");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stroke", stroke);
        IndexFormActivity form = Robolectric.buildActivity(IndexFormActivity.class,
                new Intent(app, IndexFormActivity.class).putExtra("data", bundle)).setup().get();
        final TextView state = (TextView) form.findViewById(R.id.if_state);
        waitFor(() -> "状态：已完成".equals(state.getText().toString()));
        assertEquals("出发地：" + TIANANMEN_ADDRESS, ((TextView) form.findViewById(R.id.if_departure)).getText().toString());
        assertEquals("价格：21.48 元", ((TextView) form.findViewById(R.id.if_price)).getText().toString());
    }
}
