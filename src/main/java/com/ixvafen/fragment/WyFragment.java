/*
 * Runs the ride-booking screen: a map with the user's location, pickup and destination rows, an
 * optional reservation time, a fare estimate, and tracking of one order from request to payment.
 * Location fixes, camera moves and reverse geocoding write the pickup into static fields on
 * MainActivity, and onResume reads those fields back to fill the rows and draw a driving route.
 * Placing an order starts a one-second countdown on handler and a five-second status poll on
 * handlerstate. The reply to each poll moves the panels and button through the order's states.
 * Every server call puts a HashMap into JSON, runs it through AESCrypt.encrypt and
 * Util.replaceBlank, and posts it as the single form field args.
 */
package com.ixvafen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.util.DateUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zy.qudadid.ui.widget.GlideCircleTransform;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.bean.Dingdan;
import com.ixvafen.bean.Driver;
import com.ixvafen.bean.PositionEntity;
import com.ixvafen.dache.DidianActivity;
import com.ixvafen.dache.MainActivity;
import com.ixvafen.dache.R;
import com.ixvafen.dache.ZhifuActivity;
import com.ixvafen.gaode.OnLocationGetListener;
import com.ixvafen.gaode.RegeocodeTask;
import com.ixvafen.gaode.RouteTask;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.StringUtil;
import com.ixvafen.util.UserUtil;
import com.ixvafen.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the only constructor takes a MainActivity, while the
 * platform recreates fragments through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class WyFragment extends Fragment implements LocationSource, AMapLocationListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, AMap.OnCameraChangeListener, OnLocationGetListener, RouteTask.OnRouteCalculateListener {
    /**
     * Fetched from mMapView once in initamap; the null check there keeps the style and listeners
     * from being set up again.
     */
    AMap aMap;

    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes to the map only
     * while this is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * 计算路径时的起点终点坐标
     */

    private LatLonPoint myLatLonPoint;
    /**
     * The destination is set only in onResume, from MainActivity.qunalat/qunalng. myLatLonPoint is
     * written both there and by each location fix, so getMapRoute uses whichever was written last.
     */
    private LatLonPoint youLatLonPoint;


    /**
     * Booking panel: pickup row, destination row, reservation-time row and its divider, fare row,
     * the reservation checkbox and the main action button.
     */
    LinearLayout shangche, mudidi, chufashijian, jiage_ll;
    TextView shijianxian, chufadian, qunaer, jiage;
    CheckBox xianzaiyyuecheck;
    Button hujiaocar;


    /**
     * sijijiedan is the waiting panel whose cz_msg shows the countdown; sijijiedan_j shows the
     * assigned driver filled in by getUserInfo.
     */
    RelativeLayout sijijiedan, sijijiedan_j;
    TextView cz_name, cz_carnumber, cz_date, cz_msg;
    ImageView cz_call, cz_image;
    LinearLayout cz_phone;

    private RegeocodeTask mRegeocodeTask;
    /**
     * Pickup address from the latest fix or reverse geocode, passed to DidianActivity as the
     * "address" extra.
     */
    String shangchedidian;
    /**
     * Static, written on each location callback, and set to "定位失败" when a fix fails; it is sent as
     * city_name for the fare estimate and as the citycz extra.
     */
    public static String city;



    /**
     * Seconds left before an unanswered order is cancelled; it is reset to TIME_INIT each time an
     * order is placed.
     */
    private int time;
    private static final int TIME_INIT = 60;
    /**
     * Two handlers, so removeCallbacks on one stops only the countdown or only the polling.
     */
    private Handler handler = new Handler();
    private Handler handlerstate = new Handler();
    /**
     * Last order state acted on by dingdanState, so repeated polls with the same state do not
     * repeat toasts, screens or driver lookups.
     */
    private String handledState = "";

    /**
     * Only read in this class, where it is sent as car_type.
     */
    private static String type = "1";


    private MainActivity mainActivity;

    /**
     * The activity is kept for the city label, the profile fetch after the first fix, and the
     * login dialog.
     */
    @SuppressLint("ValidFragment")
    public WyFragment(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    MapView mMapView = null;
    //声明AMapLocationClient类对象

    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象

    private AMapLocationClientOption mLocationOption;

    /**
     * True until the first successful fix; that fix alone triggers mainActivity.gerenxinxi().
     */
    boolean first = true;
    private int s1 = 0;

    /**
     * Reservation time built in onPicked, e.g. "明天 08:30:00"; an empty string means no time was
     * picked, and hujiaocar refuses a reservation in that case.
     */
    private String date = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the views, the map and the listeners, then restores any open trip for a logged-in
        // user.
        View view = inflater.inflate(R.layout.fragment_wy, container, false);

        mMapView = (MapView) view.findViewById(R.id.map);
        xianzaiyyuecheck = view.findViewById(R.id.xianzaiyyuecheck);
        shijianxian = view.findViewById(R.id.shijianxian);

        cz_name = view.findViewById(R.id.cz_name);
        cz_carnumber = view.findViewById(R.id.cz_carnumber);
        cz_call = view.findViewById(R.id.cz_call);
        jiage_ll = view.findViewById(R.id.jiage_ll);
        jiage = view.findViewById(R.id.jiage);

        chufashijian = view.findViewById(R.id.chufashijian);
        shangche = view.findViewById(R.id.shangche);
        cz_phone = view.findViewById(R.id.cz_phone);
        cz_image = view.findViewById(R.id.cz_image);
        cz_date = view.findViewById(R.id.cz_date);
        chufadian = view.findViewById(R.id.chufadian);
        hujiaocar = view.findViewById(R.id.hujiaocar);
        sijijiedan = view.findViewById(R.id.sijijiedan);
        sijijiedan_j = view.findViewById(R.id.sijijiedan_j);
        qunaer = view.findViewById(R.id.qunaer);
        mudidi = view.findViewById(R.id.mudidi);
        cz_msg = view.findViewById(R.id.cz_msg);

        // Hidden until an order is placed; jiaochecallback shows it.
        sijijiedan.setVisibility(View.GONE);
        xianzaiyyuecheck.setOnCheckedChangeListener(this);

        // Reverse-geocode results come back to this fragment through onLocationGet and
        // onRegecodeGet.
        mRegeocodeTask = new RegeocodeTask(getContext());
        mRegeocodeTask.setOnLocationGetListener(this);

        // This must run before initamap, which calls mMapView.getMap().
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        time = TIME_INIT;

        initamap();

        shangche.setOnClickListener(this);
        hujiaocar.setOnClickListener(this);
        mudidi.setOnClickListener(this);
        chufashijian.setOnClickListener(this);
        // Paired with removeRouteCalculateListener in onDestroy.
        RouteTask.getInstance(getContext()).addRouteCalculateListener(this);

        // Tapping the waiting panel cancels the order. The countdown is removed first so it cannot
        // call cancleDingdan again later.
        sijijiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sijijiedan.setVisibility(View.GONE);
                handler.removeCallbacks(runnabletime);
                cancleDingdan();
            }
        });

        xianzaiyyuecheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        s1 = 0;
        // Only a logged-in user has trips to restore; any exception is swallowed so the view is
        // still returned.
        if (new UserUtil(getContext()).isLogin()) {
            try {
                xingchengjilu();
            } catch (Exception e) {

            }

        }

        return view;
    }

    /**
     * Sets up the map once: custom location icon, invisible accuracy circle, location button,
     * location layer bound to this fragment as its source, zoom 20, and the camera listener.
     */
    private void initamap() {


        if (aMap == null) {
            aMap = mMapView.getMap();

            MyLocationStyle myLocationStyle = new MyLocationStyle();

            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.wo));

            // Alpha 0 in both colours makes the accuracy circle invisible, so only the icon shows.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

            aMap.moveCamera(
                    CameraUpdateFactory.zoomTo(20));

            // Each finished camera move sets off pickup reverse geocoding in onCameraChangeFinish.
            aMap.setOnCameraChangeListener(this);


        }
    }

    /**
     * Asks the server for this user's trips with state "7"; the reply goes to xingchengcallback,
     * which takes the first trip as the open order.
     */
    private void xingchengjilu() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        AESCrypt aesCrypt = new AESCrypt();
        map.put("user_id", new UserUtil(getContext()).getUserId());
        map.put("state", "7");
        String json = JsonUtils.toJson(map);
        Log.i("GGGG", "行程 json=" + json);
        try {
            // The encrypted JSON goes in one field named args; every request in this class uses
            // the same envelope.
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=myOrder")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(xingchengcallback);
            Log.i("GGGG", "行程加密===" + Util.replaceBlank(aesCrypt.encrypt(json)) + "     lainjie===" + CarAppConts.base_url + "login_with_reg&args=" + Util.replaceBlank(aesCrypt.encrypt(json)));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Releases the map, the pending runnables and the RouteTask listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Drops pending countdown ticks and state polls so they do not update views after
        // destruction.
        handler.removeCallbacks(runnabletime);
        handlerstate.removeCallbacks(runnablestate);
        RouteTask.getInstance(getContext()).removeRouteCalculateListener(this);
    }

    /**
     * Fills the rows from the pickup and destination strings shared on MainActivity and draws the
     * route when both are set. xingchengcallback also calls it directly after restoring a trip.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (MainActivity.shangche.equals("")) {
            hujiaocar.setVisibility(View.GONE);
        } else {
            chufadian.setText(MainActivity.shangche);
        }
        // Because this check runs last, the button's visibility follows quna alone: with shangche
        // "" and quna "X" it is hidden above and shown again here.
        if (MainActivity.quna.equals("")) {
            hujiaocar.setVisibility(View.GONE);
        } else {
            qunaer.setText(MainActivity.quna);
            hujiaocar.setVisibility(View.VISIBLE);
        }
        // The four coordinate strings must be numeric here, otherwise parseDouble throws.
        if (!MainActivity.shangche.equals("") && !MainActivity.quna.equals("")) {
            myLatLonPoint = new LatLonPoint(Double.parseDouble(MainActivity.shangchelat),
                    Double.parseDouble(MainActivity.shangchelng));
            youLatLonPoint = new LatLonPoint(Double.parseDouble(MainActivity.qunalat),
                    Double.parseDouble(MainActivity.qunalng));
            getMapRoute();
        }


    }

    /**
     * deactivate stops and destroys the location client; activate creates a new one the next time
     * it is called, since the field is then null.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Forwards a good fix to the map and records it as the current position, pickup address and
     * city. A failed fix changes only the city label.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Log.i("GGGG", "dingwei  ===" + amapLocation.getLatitude());
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                myLatLonPoint = new LatLonPoint(amapLocation.getLatitude(),
                        amapLocation.getLongitude());

                shangchedidian = amapLocation.getAddress();
                city = amapLocation.getCity();
                // Coordinates are stored as strings on MainActivity, e.g. 31.23 becomes "31.23".
                MainActivity.lat = amapLocation.getLatitude() + "";
                MainActivity.lng = amapLocation.getLongitude() + "";
                mainActivity.setTextcity(amapLocation.getCity());
                Log.i("GGGG", "city  ===" + city + "  " + shangchedidian);


                // Runs once per fragment instance, on the first successful fix.
                if (first) {
                    first = false;
                    try {
                        mainActivity.gerenxinxi();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mainActivity.setTextcity();
                }


            } else {
                // The error code and info are only logged; the user sees "定位失败" as the city.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                city = "定位失败";
                mainActivity.setTextcity();
            }
        }


    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Creates a client only when none exists, so repeated calls keep a single client. It asks
        // for high-accuracy mode and repeated fixes, each delivered to onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);


            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so a late fix is not forwarded to the map.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Shows a three-level picker: 2 days, 24 hours per day and 60 minutes per hour. Both days
     * share one hour list, and every hour shares one minute list, which is enough because the
     * lists are only read.
     */
    private void timepicker() {


        //选项1
        ArrayList<String> options1Items = new ArrayList<>();
        options1Items.add("今天");
        options1Items.add("明天");


        //选项2
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();


        ArrayList<String> options2ItemsTemp = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // fillZero pads to two digits, e.g. 8 gives "08点".
            options2ItemsTemp.add(DateUtils.fillZero(i) + "点");
        }
        options2Items.add(options2ItemsTemp);
        options2Items.add(options2ItemsTemp);

        //选项3
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


        ArrayList<ArrayList<String>> options3ItemsTemp = new ArrayList<>();
        ArrayList<String> options3ItemsTemp2 = new ArrayList<>();
        for (int j = 0; j < 60; j++) {
            options3ItemsTemp2.add(DateUtils.fillZero(j) + "分");
        }
        for (int j = 0; j < 24; j++) {
            options3ItemsTemp.add(options3ItemsTemp2);
        }


        options3Items.add(options3ItemsTemp);
        options3Items.add(options3ItemsTemp);
        LinkagePicker picker = new LinkagePicker(getActivity(), options1Items, options2Items, options3Items);
        picker.setSelectedItem("今天", "12点", "00分");
        picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
            @Override
            public void onPicked(String first, String second, String third) {
                // Drops the trailing unit character: "明天", "08点", "30分" becomes "明天 08:30:00".
                // Both second and third are three characters long here, so the cut at
                // second.length() - 1 keeps two digits of each.
                date = first + " " + second.substring(0, second.length() - 1) + ":" + third.substring(0, second.length() - 1) + ":" + "00";
                // Displays the unformatted choice, e.g. "明天08点30分".
                cz_date.setText(first + second + third);
            }
        });
        picker.show();

    }

    /**
     * The reservation-time row and its divider are shown only while the checkbox is ticked; date
     * keeps any earlier pick.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chufashijian.setVisibility(View.VISIBLE);
            shijianxian.setVisibility(View.VISIBLE);
        } else {
            chufashijian.setVisibility(View.GONE);
            shijianxian.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps on the rows and the main button; the pickup and destination rows require login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chufashijian:
                timepicker();
                break;
            case R.id.shangche:
                if (new UserUtil(getContext()).isLogin()) {
                    // The two branches differ only in the biaoshi extra: "kaishi" for the pickup
                    // row and "xiache" for the destination row.
                    Intent intent = new Intent(getContext(), DidianActivity.class);
                    intent.putExtra("address", shangchedidian);
                    intent.putExtra("citycz", city);
                    intent.putExtra("biaoshi", "kaishi");
                    startActivity(intent);
                } else {
                    mainActivity.dengludialog();
                }
                break;
            case R.id.mudidi:
                if (new UserUtil(getContext()).isLogin()) {
                    Intent intent = new Intent(getContext(), DidianActivity.class);
                    intent.putExtra("address", shangchedidian);
                    intent.putExtra("citycz", city);
                    intent.putExtra("biaoshi", "xiache");
                    startActivity(intent);
                } else {
                    mainActivity.dengludialog();
                }
                break;
            case R.id.hujiaocar:
                // The button label doubles as its mode: once dingdanState sets "我已上车", a tap
                // reports boarding instead of placing a new order.
                if (hujiaocar.getText().toString().equals("我已上车")) {
                    try {
                        changeOid();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        hujiaocar();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "叫车失败", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * 更改订单状态
     */
    private void changeOid() throws Exception {
        // Sends orderid and state "2" for the current order; dingdan must be non-null. On code 200
        // the label goes back to "呼叫网约车", while polling carries on.
        HashMap<String, String> map = new HashMap<>();
        AESCrypt aesCrypt = new AESCrypt();

        map.put("orderid", dingdan.id);
        map.put("state", "2");
        String json = JsonUtils.toJson(map);
        try {
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=changeOrderstate")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            hujiaocar.setText("呼叫网约车");
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places an order from the shared pickup and destination fields; the reply goes to
     * jiaochecallback.
     */
    private void hujiaocar() throws Exception {
        // A ticked reservation with no picked time shows a toast and sends nothing.
        if(xianzaiyyuecheck.isChecked()&&date.equals("")){
            Toast.makeText(getContext(), "请选择预约时间", Toast.LENGTH_SHORT).show();
        }else{
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();

            map.put("user_id", new UserUtil(getContext()).getUserId());
            map.put("car_type", type);//车型
            map.put("chufadi", MainActivity.shangche);//起始地
            map.put("chufadijingdu", MainActivity.shangchelng);//起始地经度
            map.put("chufadiweidu", MainActivity.shangchelat);//起始地纬度
            map.put("mudidi", MainActivity.quna);//目的地
            map.put("mudijingdu", MainActivity.qunalng);//目的地经度
            map.put("mudiweidu", MainActivity.qunalat);//目的地纬度
            map.put("shouji", new UserUtil(getContext()).getUser().mobile);//手机号
            map.put("people", "1");//乘车人数
            // "0" marks an immediate ride; otherwise the string built in onPicked is sent.
            map.put("yuyueche_departtime", xianzaiyyuecheck.isChecked()==false?"0":date);//预约时间


            String json = JsonUtils.toJson(map);
            Log.i("GGGG", "叫车 json=" + json);
            try {
                OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=postOrder")
                        .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                        .build().execute(jiaochecallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only logs; the pickup is updated once the camera move finishes.
        Log.i("GGGG", "中心点经纬度" + cameraPosition.toString());
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.i("GGGG", "中心点经纬度finish" + cameraPosition.toString());
        // Panning moves the pickup only while isshow is "yes"; xingchengcallback sets "no" so a
        // restored trip's pickup is kept. Either way the stored pickup is reverse-geocoded.
        if (MainActivity.isshow.equals("yes")) {
            MainActivity.shangchelat = cameraPosition.target.latitude + "";
            MainActivity.shangchelng = cameraPosition.target.longitude + "";
        }
        mRegeocodeTask.search(Double.parseDouble(MainActivity.shangchelat), Double.parseDouble(MainActivity.shangchelng));
    }

    ///////////路线规划
    @Override
    public void onLocationGet(PositionEntity entity) {
        // Passes the geocoded position to RouteTask as its start point.
        Log.i("GGGG", "onLocationGet===" + entity.address.toString());
        RouteTask.getInstance(getContext()).setStartPoint(entity);
    }

    @Override
    public void onRegecodeGet(PositionEntity entity) {
        // Makes the reverse-geocoded address the pickup shown, sent with DidianActivity and stored
        // on MainActivity, then starts a RouteTask search whose result reaches onRouteCalculate.
        Log.i("GGGG", "onRegecodeGet===" + entity.address.toString());
        chufadian.setText(entity.address);
        shangchedidian = entity.address;
        MainActivity.shangche = entity.address;
        RouteTask.getInstance(getContext()).setStartPoint(entity);
        RouteTask.getInstance(getContext()).search();
    }

    @Override
    public void onRouteCalculate(float cost, float distance, int duration) {
        // Only logs cost, distance, duration and the end address; the fare shown comes from
        // getMapRoute.
        Log.i("GGGG", "cost=" + cost + "distance=" + distance + "duration=" + duration + "adress=" + RouteTask.getInstance(getContext()).getEndPoint().address);

    }


    private DriveRouteResult driveRouteResults;
    private RouteSearch routeSearch;
    private DrivingRouteOverlay drivingRouteOverlay;

    /**
     * 计算汽车行驶路线,并绘制
     */
    public void getMapRoute() {
        // Requests a driving route from myLatLonPoint to youLatLonPoint, draws the first path
        // returned, and asks the server for a fare estimate from its distance. Each call makes a
        // new RouteSearch.
        routeSearch = new RouteSearch(getContext());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                myLatLonPoint, youLatLonPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                Log.i("GGGG", "onDriveRouteSearched===" + i + "    busRouteResult=" + busRouteResult);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                Log.i("GGGG", "onDriveRouteSearched===" + i + "    driveRouteResult=" + driveRouteResult);
                // Code 1000 is handled as success; any other code hides the fare and shows a
                // generic error toast.
                if (i == 1000) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                        driveRouteResults = driveRouteResult;
                        final DrivePath drivePath = driveRouteResults.getPaths().get(0);
                        // Clearing the map first removes the previous route overlay, so only one
                        // route is shown.
                        aMap.clear();
                        drivingRouteOverlay = new DrivingRouteOverlay(
                                getContext(), aMap, drivePath,
                                driveRouteResults.getStartPos(),
                                driveRouteResults.getTargetPos());
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        // Fits the camera to the route, which sets off onCameraChangeFinish and so
                        // another reverse geocode.
                        drivingRouteOverlay.zoomToSpan();

                        try {
                            HashMap<String, String> map = new HashMap<>();
                            AESCrypt aesCrypt = new AESCrypt();

                            map.put("city_name", city);
                            // The float distance is sent as text, e.g. 12345.0 becomes "12345.0",
                            // together with the located city.
                            map.put("mile", drivePath.getDistance() + "");
                            String json = JsonUtils.toJson(map);
                            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=qdd_user_before_payorder_est_fee")
                                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The fare row is shown only for a code 200 reply whose
                                        // datas value is the price; any other code or a parse
                                        // error hides it.
                                        if (jsonObject.getString("code").equals("200")) {
                                            String m = jsonObject.getString("datas");
                                            jiage_ll.setVisibility(View.VISIBLE);
                                            jiage.setText("价格：" + m + " 元");
                                        } else {
                                            jiage_ll.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        jiage_ll.setVisibility(View.GONE);
                                    }
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getContext(), "没有查出对应的路径", Toast.LENGTH_LONG).show();
                        jiage_ll.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getContext(), "其他未知错误", Toast.LENGTH_LONG).show();
                    jiage_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                Log.i("GGGG", "onDriveRouteSearched===" + i + "    walkRouteResult=" + walkRouteResult);
            }
        });
    }


    /**
     * The current order, or null when there is none. The two order callbacks set it; a successful
     * cancellation and the terminal states 3, 4 and 5 clear it. changeOid, cancleDingdan and
     * dingdanState all read its id.
     */
    Dingdan dingdan;
    private ArrayList<Dingdan> list = new ArrayList<>();


    /**
     * Restores an open trip: the first returned order becomes dingdan, polling starts, its
     * endpoints are copied to MainActivity, and onResume redraws the rows and route. No countdown
     * is started for a restored order.
     */
    StringCallback xingchengcallback = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Log.i("GGGG", "获取行程失败");

        }

        @Override
        public void onResponse(String response) {
            Log.i("GGGG", "行程" + response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("code").equals("200")) {
                    list = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Dingdan>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        dingdan = list.get(0);
                        // The first status poll runs five seconds after the trip is restored.
                        handlerstate.postDelayed(runnablestate, 5000);


                        MainActivity.shangche = dingdan.departure;
                        MainActivity.shangchelat = dingdan.departure_lat;
                        MainActivity.shangchelng = dingdan.departure_lng;


                        MainActivity.quna = dingdan.destination;
                        MainActivity.qunalat = dingdan.destination_lat;
                        MainActivity.qunalng = dingdan.destination_lng;
                        // Stops later camera moves from overwriting the restored pickup.
                        MainActivity.isshow = "no";
                        onResume();
                        // State "2" opens the driver panel straight away and loads the driver.
                        if (dingdan.state.equals("2")) {
                            sijijiedan_j.setVisibility(View.VISIBLE);
                            sijijiedan.setVisibility(View.GONE);
                            getUserInfo(dingdan.driver_user_id);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Order-placement reply. On code 200, even a duplicate-order message still parses the returned
     * order and restarts both the countdown and polling.
     */
    StringCallback jiaochecallback = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(getContext(), "叫车失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponse(String response) {
            Log.i("GGGG", "叫车===" + response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("code").equals("200")) {
                    if (jsonObject.getString("message").contains("重复叫车")) {
                        Toast.makeText(getContext(), "您已发布叫车行程，请到侧边菜单栏->行程内删除已发布的行程", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }

                    // Here datas is one order object, unlike the list in xingchengcallback.
                    dingdan = new Gson().fromJson(jsonObject.getString("datas"), Dingdan.class);
                    sijijiedan.setVisibility(View.VISIBLE);
                    sijijiedan_j.setVisibility(View.GONE);
                    time = TIME_INIT;
                    // A new order has had none of its states handled yet.
                    handledState = "";
                    // Pending runs are removed before posting, so each handler has at most one
                    // countdown or poll queued.
                    handler.removeCallbacks(runnabletime);
                    handlerstate.removeCallbacks(runnablestate);
                    handler.postDelayed(runnabletime, 1000);
                    handlerstate.postDelayed(runnablestate, 5000);
                } else {
                    if (jsonObject.getString("message").contains("重复叫车")) {
                        Toast.makeText(getContext(), "您已发布叫车行程，请到侧边菜单栏->行程内删除已发布的行程", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs once a second. With TIME_INIT 60 the label counts 59 down to 0, and the 61st run, about
     * 61 seconds after the order, takes time to -1 and cancels the order.
     */
    Runnable runnabletime = new Runnable() {
        @Override
        public void run() {

            time = time - 1;
            if (time >= 0) {
                cz_msg.setText("正在通知司机接单..." + "(" + time + "秒)");
                handler.postDelayed(this, 1000);
            } else {
                sijijiedan.setVisibility(View.GONE);
                // This run did not post itself again, so the call only drops any other pending
                // countdown.
                handler.removeCallbacks(runnabletime);
                cancleDingdan();
            }
        }
    };


    /**
     * 取消订单
     */
    public void cancleDingdan() {
        // Cancels the current order. If dingdan is null, the dereference throws inside the try, is
        // only printed, and no request is sent.
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();

            map.put("order_id", dingdan.id);
            String json = JsonUtils.toJson(map);
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=usercancelOrder")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getContext(), "订单取消失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // On success the order is dropped and both loops stop; on a non-200
                            // code they keep running and the order stays.
                            dingdan = null;
                            handler.removeCallbacks(runnabletime);
                            handlerstate.removeCallbacks(runnablestate);
                            hujiaocar.setText("呼叫网约车");
                        } else {
                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Polls every 5 seconds. It reschedules itself even when no order is set. Only removeCallbacks
     * stops it, which happens on cancellation, on terminal states and on destroy.
     */
    Runnable runnablestate = new Runnable() {
        @Override
        public void run() {

            // With no order the poll sends nothing but is still posted again.
            if (dingdan != null) {
                dingdanState();
            }
            handlerstate.postDelayed(this, 5000);
        }
    };


    /**
     * Fetches the current order's state and acts once per state, using handledState. State "1"
     * shows the driver, stops the countdown and switches the button to "我已上车". States "3", "4" and
     * "5" close the order, stop polling and, for "5", open ZhifuActivity. Other states, or a
     * repeat of the handled one, change nothing; replies 1, 1, 3 act on the first 1 and the 3
     * only.
     */
    public void dingdanState() {
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();
            map.put("id", dingdan.id);
            String json = JsonUtils.toJson(map);
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=passengerOrderparticulars")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getContext(), "订单状态获取失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            // The reply is read into temp, so the branches below do not depend on
                            // dingdan, which they may set to null.
                            Dingdan temp = new Gson().fromJson(jsonObject.getString("datas"), Dingdan.class);


                            if (temp.state.equals("1")&&!handledState.equals("1")) {//司机接单
                                sijijiedan_j.setVisibility(View.VISIBLE);
                                sijijiedan.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "已被接单", Toast.LENGTH_SHORT).show();
                                // The driver has answered, so the countdown stops; polling
                                // continues until a terminal state.
                                handler.removeCallbacks(runnabletime);
                                hujiaocar.setText("我已上车");
                                getUserInfo(temp.driver_user_id);
                                handledState = "1";
                            } else if (temp.state.equals("3")&&!handledState.equals("3")) {//完成
                                sijijiedan_j.setVisibility(View.GONE);
                                sijijiedan.setVisibility(View.GONE);
                                handledState = "3";
                                Toast.makeText(getContext(), "订单已完成", Toast.LENGTH_SHORT).show();
                                hujiaocar.setVisibility(View.VISIBLE);
                                dingdan = null;
                                hujiaocar.setText("呼叫网约车");
                                handlerstate.removeCallbacks(runnablestate);
                            } else if (temp.state.equals("4")&&!handledState.equals("4")) {//取消
                                sijijiedan_j.setVisibility(View.GONE);
                                sijijiedan.setVisibility(View.GONE);
                                handledState = "4";
                                hujiaocar.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "订单已被取消", Toast.LENGTH_SHORT).show();
                                hujiaocar.setText("呼叫网约车");
                                dingdan = null;
                                handlerstate.removeCallbacks(runnablestate);
                            } else if (temp.state.equals("5")&&!handledState.equals("5")) {//需要支付
                                sijijiedan_j.setVisibility(View.GONE);
                                sijijiedan.setVisibility(View.GONE);
                                handledState = "5";
                                Bundle bundle = new Bundle();
                                Toast.makeText(getContext(), "订单需要支付", Toast.LENGTH_SHORT).show();
                                hujiaocar.setText("呼叫网约车");
                                hujiaocar.setVisibility(View.VISIBLE);
                                dingdan = null;
                                // The order is carried in a Bundle as a Serializable under
                                // "dingdan", and the Bundle goes in the Intent as "data".
                                bundle.putSerializable("dingdan", temp);
                                startActivity(new Intent(getContext(), ZhifuActivity.class).putExtra("data", bundle));
                                handlerstate.removeCallbacks(runnablestate);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
 * 获取司机信息
 * */
    public void getUserInfo(String id) {


        // Loads a driver by user id and fills the driver panel with name, plate, round avatar and
        // a call button.
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();

            map.put("user_id", id);
            String json = JsonUtils.toJson(map);
            OkHttpUtils.post().url(CarAppConts.base_url + "c=user&a=getdriverbyid")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getContext(), "司机信息获取失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            Driver driver1;
                            try {
                                // datas may be a list or one object: "[{...}]" yields its first
                                // element, while "{...}" makes the list parse throw and the
                                // single-object parse is used instead.
                                driver1 = ((List<Driver>) new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Driver>>() {
                                }.getType())).get(0);
                            } catch (Exception e) {
                                driver1 = new Gson().fromJson(jsonObject.getString("datas"), Driver.class);
                            }
                            final Driver driver = driver1;
                            // Empty name or plate fields fall back to the "未命名" and "未绑定车牌号"
                            // labels.
                            cz_name.setText(StringUtil.isEmpty(driver.realname) ? "司机名：未命名" : "司机名：" + driver.realname);
                            cz_carnumber.setText(StringUtil.isEmpty(driver.carnumber) ? "未绑定车牌号" : "车牌号：" + driver.carnumber);
                            Glide.with(getContext()).load(driver.touxiang)
                                    .fitCenter()
                                    .crossFade()
                                    .transform(new GlideCircleTransform(getContext()))
                                    .placeholder(R.drawable.adm)
                                    .into(cz_image);
                            // Each call replaces the listener, so the call button dials the most
                            // recently loaded driver's user_mobile.
                            cz_call.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver.user_mobile)));
                                }
                            });
                        } else {
                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
