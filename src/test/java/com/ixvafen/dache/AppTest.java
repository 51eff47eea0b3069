/*
 * Base for the screen tests. Before each test it starts a fresh local BackendServer, points the
 * app's static base and pay URLs at it, resets the static trip fields and grants location
 * permissions; after each test it stops the server. Helpers fake a GPS fix, a saved login and a
 * chosen trip, build activities, and step the main looper until a condition holds. Requests that
 * another party would make go straight to the server over HTTP, encoded the way the app sends
 * them, so a test can move an order through its states and read the server's record back with
 * order().
 */
package com.ixvafen.dache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.bean.Users;
import com.ixvafen.fragment.CzFragment;
import com.ixvafen.fragment.WyFragment;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.UserUtil;
import com.ixvafen.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the backend replacement on a free port, points the app at it and waits for answers on
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Latitude is at index 0 and longitude at index 1, which is the order locateAt and trip read
     * them in.
     */
    static final double[] TIANANMEN = {39.908722, 116.397499};
    static final double[] XIZHAN = {39.8949, 116.3212};
    static final String TIANANMEN_ADDRESS = "北京市东城区东长安街天安门";
    static final String XIZHAN_ADDRESS = "北京市丰台区莲花池东路118号北京西站";
    /**
     * Replaced in startBackend before every test, so no server state carries over from one test to
     * the next.
     */
    BackendServer backend;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take a free port, which is read back through port() for the URLs
        // below.
        backend = new BackendServer(0);
        backend.start();
        // These URLs are static and the app reads them when it sends a request, so they must be
        // set before any activity is built.
        CarAppConts.base_url = "http://127.0.0.1:" + backend.port() + "/index.php?";
        CarAppConts.pay_url = "http://127.0.0.1:" + backend.port() + "/pingxx/api/pay.php";
        // The trip fields are static on MainActivity and the fragments, so they can still hold
        // values left by an earlier test unless they are reset here.
        clearTrip();
        // Granted before any activity starts, so the location lookups at startup are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The app's state before the first start: no places, no located city. */
    void clearTrip() {
        MainActivity.shangche = MainActivity.shangchelat = MainActivity.shangchelng = "";
        MainActivity.quna = MainActivity.qunalat = MainActivity.qunalng = "";
        MainActivity.lat = MainActivity.lng = "";
        MainActivity.isshow = "yes";
        WyFragment.city = CzFragment.city = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Sets only the GPS provider's last known fix, stamped with the current time;
     * noFixShowsLocationFailure shows what the screen does when this is never called.
     */
    void locateAt(double[] point) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Saves a user with only an id and a mobile, which is enough for the app to treat the test as
     * logged in; the mobile may be empty.
     */
    void login(String id, String mobile) {
        Users user = new Users();
        user.id = id;
        user.mobile = mobile;
        new UserUtil(app).saveUser(user);
    }

    /** Both ends of the trip, as DidianActivity leaves them. */
    void trip() {
        // Coordinates are stored as strings built by concatenation, so TIANANMEN[0] becomes
        // "39.908722".
        MainActivity.shangche = TIANANMEN_ADDRESS;
        MainActivity.shangchelat = TIANANMEN[0] + "";
        MainActivity.shangchelng = TIANANMEN[1] + "";
        MainActivity.quna = XIZHAN_ADDRESS;
        MainActivity.qunalat = XIZHAN[0] + "";
        MainActivity.qunalng = XIZHAN[1] + "";
    }

    MainActivity main() {
        // setup() runs create, start and resume and makes the activity visible, so the fragments
        // already have views when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends View> T view(Fragment fragment, int id) {
        // Unchecked cast: the type the caller assigns the result to decides T, so a mismatch fails
        // there with ClassCastException. getView() is null until the fragment's view exists.
        return (T) fragment.getView().findViewById(id);
    }

    <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next queued start intent from the activity, so each call consumes one; asking
        // again sees the following start, or null if there is none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls for at most 1000 rounds of one idle and a 10 ms sleep, which is about 10 seconds plus
     * idle time, and then fails the test. The sleep gives the server and network threads time to
     * work, and each idle runs the callbacks they posted to the main looper.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer in time");
    }

    void later(int seconds) {
        // Advances the main looper's clock and runs every task that falls due in that span, which
        // triggers countdowns and periodic polls without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JsonObject order(String id) {
        // The server's record for an order id, or null if no order with that id was placed.
        return backend.orders.get(id);
    }

    /** A request to the backend as the app sends it, for what another party (a driver) does. */
    JsonObject call(String endpoint, String... keysAndValues) throws Exception {
        // Arguments come as key, value pairs. An odd count throws at keysAndValues[i + 1], and a
        // repeated key keeps its last value.
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Encodes the map the way the app does: it becomes JSON, is encrypted with AESCrypt, is
        // passed through Util.replaceBlank, and is sent as the single form field args.
        String args = Util.replaceBlank(new AESCrypt().encrypt(JsonUtils.toJson(map)));
        Request request = new Request.Builder().url(CarAppConts.base_url + endpoint)
                .post(new FormBody.Builder().add("args", args).build()).build();
        // Runs synchronously on the test thread, so it needs no looper; a body that is not a JSON
        // object makes parsing throw.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    String placeOrder(String userId, String state) throws Exception {
        // Posts an order from the first trip point to the second with car type 1 and departure
        // time "0", and takes its id from datas.id in the answer.
        String id = call("c=infoOrderCar&a=postOrder", "user_id", userId, "car_type", "1", "chufadi", TIANANMEN_ADDRESS,
                "chufadiweidu", TIANANMEN[0] + "", "chufadijingdu", TIANANMEN[1] + "", "mudidi", XIZHAN_ADDRESS,
                "mudiweidu", XIZHAN[0] + "", "mudijingdu", XIZHAN[1] + "", "yuyueche_departtime", "0")
                .getAsJsonObject("datas").get("id").getAsString();
        // Then moves the order straight to the wanted state with driver 101 attached, so a test
        // can start from an order in any state.
        call("c=infoOrderCar&a=changeOrderstate", "orderid", id, "state", state, "driver_user_id", "101");
        return id;
    }
}
