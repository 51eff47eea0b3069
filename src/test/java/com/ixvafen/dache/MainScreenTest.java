/*
 * Checks MainActivity's own screen against the local server: the two tabs and the side menu, what
 * the first location fix or its absence shows, how the map centre becomes the pickup, the login
 * dialog, and restoring an unfinished trip at start. It also checks two helpers the screen relies
 * on, RouteTask and ImageSelectorUtil. Each test builds the activity after setting up location,
 * login or server orders, then steps the main looper until the asynchronous results arrive.
 */
package com.ixvafen.dache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelectorActivity;
import com.ixvafen.bean.PositionEntity;
import com.ixvafen.fragment.WyFragment;
import com.ixvafen.gaode.RouteTask;
import com.ixvafen.util.UserUtil;
import com.zy.qudadid.utils.ImageSelectorUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsBothTabsCityAndSideMenu() {
        MainActivity main = main();
        assertEquals("网约车", ((TextView) main.findViewById(R.id.wangyueche)).getText().toString());
        assertTrue(main.wyFragment.isVisible());
        assertTrue(main.czFragment.isHidden());
        // Tapping chuzuche swaps which fragment is hidden; the idle lets the fragment transaction
        // run before the checks.
        main.findViewById(R.id.chuzuche).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.wyFragment.isHidden());
        assertTrue(main.czFragment.isVisible());
        assertEquals("行程", ((TextView) main.findViewById(R.id.xingcheng)).getText().toString());
        assertEquals("优惠券", ((TextView) main.findViewById(R.id.youhuiquan)).getText().toString());
    }

    @Test
    public void firstFixSetsCityAndLoadsProfile() throws Exception {
        locateAt(TIANANMEN);
        // Logged in with an empty mobile, so the number shown must come from the profile loaded
        // from the server for user 1.
        login("1", "");
        final MainActivity main = main();
        final TextView city = (TextView) main.findViewById(R.id.city);
        final TextView phone = (TextView) main.findViewById(R.id.shouji);
        waitFor(() -> "北京市".equals(city.getText().toString()) && "13800000001".equals(phone.getText().toString()));
        assertEquals("北京市", WyFragment.city);
        assertTrue(MainActivity.lat.startsWith("39.908"));
    }

    @Test
    public void noFixShowsLocationFailure() {
        MainActivity main = main();
        // No fix was set, so once the startup tasks run, the city label shows the failure text.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("定位失败", ((TextView) main.findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void pickupFollowsMapCentre() throws Exception {
        locateAt(TIANANMEN);
        final MainActivity main = main();
        final TextView chufadian = view(main.wyFragment, R.id.chufadian);
        // The pickup follows the located map centre and is resolved to TIANANMEN_ADDRESS, both on
        // screen and in the shangche fields.
        waitFor(() -> TIANANMEN_ADDRESS.equals(chufadian.getText().toString()));
        assertEquals(TIANANMEN_ADDRESS, MainActivity.shangche);
        assertTrue(MainActivity.shangchelat.startsWith("39.908"));
    }

    @Test
    public void loginDialogLogsInAndRefusesEmptyFields() throws Exception {
        MainActivity main = main();
        // No user is saved in this test, so tapping shangche opens a login dialog instead of a
        // place picker.
        view(main.wyFragment, R.id.shangche).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button denglu = (Button) dialog.findViewById(R.id.denglu);
        ((EditText) dialog.findViewById(R.id.denglu_phone)).setText("13800000001");
        // With the password still empty, the dialog refuses the login.
        denglu.performClick();
        assertEquals("手机号和密码不能为空", toast());
        ((EditText) dialog.findViewById(R.id.denglu_password)).setText("123456");
        denglu.performClick();
        // The login answer is asynchronous; a saved user marks that it arrived, and the dialog
        // then closes.
        waitFor(() -> new UserUtil(app).isLogin());
        assertEquals("1", new UserUtil(app).getUserId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ongoingTripIsRestoredOnStartButFinishedOneIsNot() throws Exception {
        login("1", "13800000001");
        // A state 2 order already exists before start, so the screen restores its destination and
        // driver and sets isshow to "no".
        String id = placeOrder("1", "2");
        final MainActivity main = main();
        final TextView qunaer = view(main.wyFragment, R.id.qunaer);
        final TextView driver = view(main.wyFragment, R.id.cz_name);
        waitFor(() -> XIZHAN_ADDRESS.equals(qunaer.getText().toString()) && "司机名：张师傅".equals(driver.getText().toString()));
        assertEquals("no", MainActivity.isshow);

        // Once the order is finished, a new start after the reset leaves the destination empty.
        // The wait on the phone number gives the startup loads time to answer before the check.
        call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", "3");
        clearTrip();
        locateAt(TIANANMEN);
        final MainActivity again = main();
        waitFor(() -> "13800000001".equals(((TextView) again.findViewById(R.id.shouji)).getText().toString()));
        assertEquals("", ((TextView) view(again.wyFragment, R.id.qunaer)).getText().toString());
    }

    @Test
    public void routeTaskWaitsForBothPoints() {
        final List<Float> distances = new ArrayList<>();
        RouteTask task = RouteTask.getInstance(app);
        // Records only the distance from each route result.
        task.addRouteCalculateListener((cost, distance, duration) -> distances.add(distance));
        // With no end point set, search produces no result.
        task.setEndPoint(null);
        task.setStartPoint(new PositionEntity(TIANANMEN_ADDRESS, TIANANMEN[0], TIANANMEN[1], "北京市"));
        task.search();
        shadowOf(app.getMainLooper()).idle();
        assertTrue(distances.isEmpty());
        task.setEndPoint(new PositionEntity(XIZHAN_ADDRESS, XIZHAN[0], XIZHAN[1], "北京市"));
        task.search();
        shadowOf(app.getMainLooper()).idle();
        // With both points set, the route distance between the two constants comes back as 6687,
        // within 1.
        assertEquals(6687, distances.get(0), 1);
    }

    @Test
    public void imageSelectorOpensOnlyWithLoaderAndStorage() {
        MainActivity main = main();
        // A config with a null loader is refused with a toast.
        ImageSelectorUtil.open(main, new ImageConfig(null), 7);
        assertEquals(app.getString(R.string.open_camera_fail), toast());
        // With a loader set but storage removed, the refusal comes as a different toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageConfig config = new ImageConfig(new ImageLoader() {
        });
        ImageSelectorUtil.open(main, config, 7);
        assertEquals(app.getString(R.string.empty_sdcard), toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageSelectorUtil.open(main, config, 7);
        // With storage mounted, ImageSelectorActivity is started for a result.
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
