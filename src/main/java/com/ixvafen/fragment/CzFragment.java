/*
 * Shows a map of the user's location, lets the user choose a pickup point and a destination, draws
 * the driving route between them with a fare estimate from the server, and then places, tracks and
 * cancels a taxi order. Location fixes come from an AMap location client started through activate,
 * and each finished camera move reverse-geocodes the pickup coordinates into the pickup text.
 * onResume reads the pickup and destination that MainActivity keeps in static fields and runs
 * getMapRoute when both are set. A successful order starts two Handler loops: a one-second
 * countdown that cancels the order when it runs out, and a five-second poll that reacts once to
 * each order state. The dingdan, time and handledState fields and MainActivity's static fields
 * carry the state shared by these steps.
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
 * Suppresses the lint check that asks fragments for a public no-argument constructor. This class
 * only has a constructor taking the MainActivity, which it calls back for the city label, the
 * login dialog and profile loading.
 */
@SuppressLint("ValidFragment")
public class CzFragment extends Fragment implements LocationSource,
        AMapLocationListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, AMap.OnCameraChangeListener, OnLocationGetListener, RouteTask.OnRouteCalculateListener {
    /**
     * Current order, parsed from the order-post response. It is null when no order is open and is
     * cleared when the order is cancelled or reaches state 3, 4 or 5; runnablestate only polls
     * while it is non-null.
     */
    Dingdan dingdan;
    TextView shijianxian;
    /**
     * Drives only runnabletime, the one-second countdown while waiting for a driver.
     */
    private Handler handler = new Handler();//循环执行接口
    /**
     * Drives only runnablestate, the five-second order-state poll.
     */
    private Handler handlerstate = new Handler();

    /**
     * Taken from mMapView once, in initamap.
     */
    AMap aMap;
    /**
     * Set by activate and cleared by deactivate; while it is null, onLocationChanged ignores every
     * fix, so fixes arriving after onPause do nothing.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;


    private RegeocodeTask mRegeocodeTask;
    /**
     * Last order state that dingdanState has acted on; the empty string means none yet. It keeps
     * each state's UI work from repeating on every poll.
     */
    private String handledState = "";
    MapView mMapView = null;

    TextView cz_name;//司机姓名
    TextView cz_carnumber;//车牌号
    ImageView cz_call;//拨打电话
    LinearLayout jiage_ll;
    TextView jiage;
    TextView chufadian;
    Button hujiaocar;
    TextView qunaer;
    //    司机接单信息
    RelativeLayout sijijiedan;
    RelativeLayout sijijiedan_j;

    /**
     * Route start for getMapRoute. Each successful location fix overwrites it, but onResume sets
     * it from MainActivity's pickup coordinates right before routing.
     */
    private LatLonPoint myLatLonPoint;
    /**
     * Route end for getMapRoute, set only in onResume from MainActivity's destination coordinates.
     */
    private LatLonPoint youLatLonPoint;

    private DrivingRouteOverlay drivingRouteOverlay;
    private DriveRouteResult driveRouteResults;
    private RouteSearch routeSearch;

    //出发时间
    private static final int TIME_INIT = 60;
    CheckBox xianzaiyyuecheck;//预约出租车
    LinearLayout chufashijian;//出发时间
    LinearLayout shangche;//出发点
    LinearLayout mudidi;//目的地

    LinearLayout cz_phone;
    ImageView cz_image;
    TextView cz_msg;

    TextView cz_date;

    /**
     * Whichever arrived last of the location-fix address and the reverse-geocoded pickup address;
     * it is passed to DidianActivity as "address".
     */
    String shangchedidian;//当前出发点
    private MainActivity mainActivity;
    /**
     * Seconds left in the countdown; runnabletime decrements it and jiaochecallback resets it to
     * TIME_INIT.
     */
    private int time;
    /**
     * Static, so it is shared by every instance. It holds the city of the last successful fix, or
     * the failure text after a failed fix, and is sent both as "citycz" and as the fee request's
     * city_name.
     */
    public static String city;

    @SuppressLint("ValidFragment")
    public CzFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cz, container, false);
        mMapView = (MapView) view.findViewById(R.id.map);
        xianzaiyyuecheck = (CheckBox) view.findViewById(R.id.xianzaiyyuecheck);//预约出车
        shijianxian = (TextView) view.findViewById(R.id.shijianxian);
        cz_name = (TextView) view.findViewById(R.id.cz_name);//司机姓名
        cz_carnumber = (TextView) view.findViewById(R.id.cz_carnumber);//车牌号
        cz_call = (ImageView) view.findViewById(R.id.cz_call);//拨打电话
        jiage_ll = (LinearLayout) view.findViewById(R.id.jiage_ll);
        jiage = (TextView) view.findViewById(R.id.jiage);
        chufashijian = (LinearLayout) view.findViewById(R.id.chufashijian);//出发时间
        shangche = (LinearLayout) view.findViewById(R.id.shangche);//出发点
        cz_phone = (LinearLayout) view.findViewById(R.id.cz_phone);

        cz_image = (ImageView) view.findViewById(R.id.cz_image);
        cz_date = (TextView) view.findViewById(R.id.cz_date);

        chufadian = (TextView) view.findViewById(R.id.chufadian);//出发点显示
        hujiaocar = (Button) view.findViewById(R.id.hujiaocar);//呼叫司机
        //司机接单信息
        sijijiedan = (RelativeLayout) view.findViewById(R.id.sijijiedan);
        sijijiedan_j = (RelativeLayout) view.findViewById(R.id.sijijiedan_j);

        qunaer = (TextView) view.findViewById(R.id.qunaer);//前往
        mudidi = (LinearLayout) view.findViewById(R.id.mudidi);//目的地
        cz_msg = (TextView) view.findViewById(R.id.cz_msg);

        // The waiting-for-driver panel stays hidden until jiaochecallback gets a successful order
        // response.
        sijijiedan.setVisibility(View.GONE);
        xianzaiyyuecheck.setOnCheckedChangeListener(this);


        mRegeocodeTask = new RegeocodeTask(getContext());
        mRegeocodeTask.setOnLocationGetListener(this);

        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // Starts the countdown value at 60 seconds, although jiaochecallback sets it again for
        // each order.
        time = TIME_INIT;
        initamap();

        shangche.setOnClickListener(this);
        hujiaocar.setOnClickListener(this);
        mudidi.setOnClickListener(this);
        chufashijian.setOnClickListener(this);

        // The listener is added to a shared RouteTask instance, so route results reach this
        // fragment through onRouteCalculate until onDestroy removes it.
        RouteTask.getInstance(getContext()).addRouteCalculateListener(this);
        //接单信息
        sijijiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                sijijiedan.setVisibility(View.GONE);
                // Stopping the countdown first means it cannot also reach zero and send a second
                // cancel request for the same order.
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
        return view;
    }

    /**
     * Runs its body only while aMap is null, so the style, listeners and zoom are applied once per
     * fragment instance.
     */
    private void initamap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.wo));//设置小蓝点的图标
            // An alpha of 0 makes the accuracy circle's border and fill fully transparent, so only
            // the custom icon shows.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
            myLocationStyle.strokeWidth(1f);//设置圆形的边框粗细
            aMap.setMyLocationStyle(myLocationStyle);
            // With this fragment as the location source, the map calls activate and deactivate
            // here once the location layer is enabled on the next line.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // Zoom level 20 is a street-level start; getMapRoute later rezooms to the route with
            // zoomToSpan.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
            // Every finished pan or zoom then reaches onCameraChangeFinish, which starts a reverse
            // geocode.
            aMap.setOnCameraChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        handler.removeCallbacks(runnabletime);
        handlerstate.removeCallbacks(runnablestate);
        RouteTask.getInstance(getContext()).removeRouteCalculateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (MainActivity.shangche.equals("")) {
            hujiaocar.setVisibility(View.GONE);
        } else {
            chufadian.setText(MainActivity.shangche);
        }

        if (MainActivity.quna.equals("")) {
            hujiaocar.setVisibility(View.GONE);
        } else {
            qunaer.setText(MainActivity.quna);
            hujiaocar.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.shangche.equals("") && !MainActivity.quna.equals("")) {
            // Routes only when both names are non-empty. The coordinate strings are parsed with
            // parseDouble, which throws NumberFormatException if one of them is empty or not
            // numeric.
            myLatLonPoint = new LatLonPoint(Double.parseDouble(MainActivity.shangchelat), Double.parseDouble(MainActivity.shangchelng));
            youLatLonPoint = new LatLonPoint(Double.parseDouble(MainActivity.qunalat), Double.parseDouble(MainActivity.qunalng));
            getMapRoute();
        }
    }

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
     * True until the first successful fix, which triggers the one-time profile load and city label
     * update.
     */
    boolean first = true;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Log.i("GGGG", "dingwei  ===" + amapLocation.getLatitude());
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                myLatLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                shangchedidian = amapLocation.getAddress();
                city = amapLocation.getCity();
                MainActivity.lat = amapLocation.getLatitude() + "";
                MainActivity.lng = amapLocation.getLongitude() + "";
                mainActivity.setTextcity(amapLocation.getCity());
                Log.i("GGGG", "city  ===" + city + "  " + shangchedidian);
                // The first flag makes gerenxinxi run once, on the first good fix, and not on
                // every periodic fix; an exception there is only logged so the fix is still
                // applied.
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
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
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
    public void activate(OnLocationChangedListener listener) {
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
            // 此方法为每隔固定时间会发起一次定位请求
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Empty until the time picker is used. hujiaocar refuses a reservation while it is empty, and
     * it is not cleared when reservation is unchecked.
     */
    private String date = "";

    /**
     * 选择日期时间
     */
    private void timepicker() {
        ArrayList<String> firstList = new ArrayList<>();
        firstList.add("今天");
        firstList.add("明天");

        ArrayList<ArrayList<String>> secondList = new ArrayList<>();
        ArrayList<String> secondListItem = new ArrayList<>();
        int i = 0;
        while (i < 24) {
            secondListItem.add(DateUtils.fillZero(i++) + "点");
        }
        secondList.add(secondListItem);
        secondList.add(secondListItem);

        ArrayList<ArrayList<ArrayList<String>>> thirdList = new ArrayList<>();
        ArrayList<ArrayList<String>> thirdListItem1 = new ArrayList<>();
        ArrayList<String> thirdListItem2 = new ArrayList<>();
        i = 0;
        while (i < 60) {
            thirdListItem2.add(DateUtils.fillZero(i++) + "分");
        }
        i = 0;
        while (i < 24) {
            thirdListItem1.add(thirdListItem2);
            i++;
        }
        thirdList.add(thirdListItem1);
        thirdList.add(thirdListItem1);
        LinkagePicker picker = new LinkagePicker(getActivity(), firstList, secondList, thirdList);
        picker.setSelectedItem("今天", "12点", "00分");
        picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
            @Override
            public void onPicked(String first, String second, String third) {
                // Strips the trailing unit character from hour and minute. For example, picking
                // today, "12点" and "00分" gives "今天 12:00:00". The day word is sent as picked, not
                // turned into a calendar date.
                date = first + " " + second.substring(0, second.length() - 1) + ":" + third.substring(0, second.length() - 1) + ":00";
                cz_date.setText(first + second + third);
            }
        });
        picker.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {//预约用车
            chufashijian.setVisibility(View.VISIBLE);
            shijianxian.setVisibility(View.VISIBLE);
        } else {
            chufashijian.setVisibility(View.GONE);
            shijianxian.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chufashijian:
                timepicker();
                break;
            case R.id.shangche:
                if (new UserUtil(getContext()).isLogin()) {
                    //上车点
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
                    //目的地
                    Intent intent2 = new Intent(getContext(), DidianActivity.class);
                    intent2.putExtra("address", shangchedidian);
                    intent2.putExtra("citycz", city);
                    intent2.putExtra("biaoshi", "xiache");
                    startActivity(intent2);
                } else {
                    mainActivity.dengludialog();
                }
                break;
            case R.id.hujiaocar://呼叫司机/我已上车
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
     * 改变行程状态
     *
     * @throws Exception
     */
    private void changeOid() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        AESCrypt aesCrypt = new AESCrypt();
        map.put("orderid", dingdan.id);
        map.put("state", "2");
        String json = JsonUtils.toJson(map);
        try {
            // The map is turned into JSON, encrypted with AESCrypt, passed through
            // Util.replaceBlank and sent as the single form parameter args. Every request in this
            // class uses the same pattern.
            OkHttpUtils.post()
                    .url(CarAppConts.base_url + "c=infoOrderCar&a=changeOrderstate")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("200")) {
                                    hujiaocar.setText("呼叫出租车");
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
     * Handles the order-post response. On code 200 it stores the order, shows the waiting panel
     * and starts the countdown and the state poll. Any other code only shows the server message,
     * and no loop is started.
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
                    // The duplicate-order message is checked in both branches. A 200 response
                    // carrying it still goes on to parse datas as the current order.
                    if (jsonObject.getString("message").contains("重复叫车")) {
                        Toast.makeText(getContext(), "您已发布叫车行程，请到侧边菜单栏->行程内删除已发布的行程", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    dingdan = new Gson().fromJson(jsonObject.getString("datas"), Dingdan.class);
                    sijijiedan.setVisibility(View.VISIBLE);
                    sijijiedan_j.setVisibility(View.GONE);
                    // Resets the countdown and the handled state, so a second order starts again
                    // from 60 seconds and has each of its states handled.
                    time = TIME_INIT;
                    handledState = "";
                    // The first tick comes after one second and shows 59, so the display runs 59
                    // down to 0. Earlier chains are removed first, so only one of each runs.
                    handler.removeCallbacks(runnabletime);
                    handler.postDelayed(runnabletime, 1000);
                    handlerstate.removeCallbacks(runnablestate);
                    // The first state poll runs five seconds after the order is accepted by the
                    // server, then every five seconds.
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
     * 呼叫司机
     *
     * @throws Exception
     */
    private void hujiaocar() throws Exception {
        if (xianzaiyyuecheck.isChecked()) {
            if (date.equals("")) {
                Toast.makeText(getContext(), "请选择预约时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        AESCrypt aesCrypt = new AESCrypt();
        map.put("user_id", new UserUtil(getContext()).getUserId());
        map.put("car_type", type);
        map.put("chufadi", MainActivity.shangche);
        // Keys ending in jingdu carry the longitude string and keys ending in weidu carry the
        // latitude string.
        map.put("chufadijingdu", MainActivity.shangchelng);
        map.put("chufadiweidu", MainActivity.shangchelat);
        map.put("mudidi", MainActivity.quna);
        map.put("mudijingdu", MainActivity.qunalng);
        map.put("mudiweidu", MainActivity.qunalat);
        map.put("shouji", new UserUtil(getContext()).getUser().mobile);
        // Passenger count is fixed at one, and car_type comes from the static type field.
        map.put("people", "1");
        // "0" marks an immediate ride; otherwise the picked day-and-time string is sent.
        map.put("yuyueche_departtime", xianzaiyyuecheck.isChecked() ? date : "0");
        String json = JsonUtils.toJson(map);
        Log.i("GGGG", "叫车 json=" + json);
        try {
            OkHttpUtils.post()// 异步
                    .url(CarAppConts.base_url + "c=infoOrderCar&a=postOrder")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build()
                    .execute(jiaochecallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.i("GGGG", "中心点经纬度" + cameraPosition.toString());

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //地图移动完毕后，根据位置获取对应的地址
        Log.i("GGGG", "中心点经纬度finish" + cameraPosition.toString());
        if (MainActivity.isshow.equals("yes")) {
            MainActivity.shangchelat = "" + cameraPosition.target.latitude;
            MainActivity.shangchelng = "" + cameraPosition.target.longitude;
        }
        mRegeocodeTask.search(Double.parseDouble(MainActivity.shangchelat), Double.parseDouble(MainActivity.shangchelng));
    }

    @Override
    public void onLocationGet(PositionEntity entity) {
        Log.i("GGGG", "onLocationGet===" + entity.address.toString());
        // 设置路径规划的起点
        RouteTask.getInstance(getContext()).setStartPoint(entity);
    }

    @Override
    public void onRegecodeGet(PositionEntity entity) {
        Log.i("GGGG", "onRegecodeGet===" + entity.address.toString());
        chufadian.setText(entity.address);
        shangchedidian = entity.address;
        MainActivity.shangche = entity.address;
        // 设置路径规划的起点
        RouteTask.getInstance(getContext()).setStartPoint(entity);
        // 开始路径规划
        RouteTask.getInstance(getContext()).search();
    }

    private int s1 = 0;

    //查到结果后调用方法
    @Override
    public void onRouteCalculate(float cost, float distance, int duration) {
        Log.i("GGGG", "cost=" + cost + "distance=" + distance + "duration=" + duration + "adress=" + RouteTask.getInstance(getContext()).getEndPoint().address);
    }

    /**
     * Requests a driving route in mode 0 between myLatLonPoint and youLatLonPoint, with no
     * waypoints or avoid areas, on a new RouteSearch each call. A found route is drawn, and its
     * length is sent for a fare estimate that fills the price row.
     */
    public void getMapRoute() {
        routeSearch = new RouteSearch(getContext());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                myLatLonPoint, youLatLonPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                Log.i("GGGG", "onDriveRouteSearched===" + i + "    busRouteResult=" + busRouteResult);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                Log.i("GGGG", "onDriveRouteSearched===" + errorCode + "    driveRouteResult=" + result);
                // Only errorCode 1000 with at least one path leads to drawing; any other code
                // shows an error toast and hides the price row.
                if (errorCode == 1000) {
                    if (result != null && result.getPaths() != null
                            && result.getPaths().size() > 0) {
                        driveRouteResults = result;
                        // Only the first returned path is drawn and priced.
                        final DrivePath drivePath = driveRouteResults.getPaths()
                                .get(0);
                        // Clearing every overlay first keeps an earlier route from staying on the
                        // map under the new one.
                        aMap.clear();// 清理地图上的所有覆盖物
                        drivingRouteOverlay = new DrivingRouteOverlay(
                                getContext(), aMap, drivePath,
                                driveRouteResults.getStartPos(),
                                driveRouteResults.getTargetPos());
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            AESCrypt aesCrypt = new AESCrypt();
                            map.put("city_name", city);
                            // getDistance returns a float, so the value goes out in its float text
                            // form, for example "12345.0".
                            map.put("mile", drivePath.getDistance() + "");
                            String json = JsonUtils.toJson(map);
                            OkHttpUtils.post()// 异步
                                    .url(CarAppConts.base_url + "c=infoOrderCar&a=qdd_user_before_payorder_est_fee")
                                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // On code 200 the datas string is shown as the
                                                // price; any other code or a parse error hides the
                                                // price row.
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
//获取出发点和目的地后会首先显示两者的路线信息
    }

    /**
     * 取消订单
     */
    public void cancleDingdan() {
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();
            map.put("order_id", dingdan.id);
            String json = JsonUtils.toJson(map);
            OkHttpUtils.post()// 异步
                    .url(CarAppConts.base_url + "c=infoOrderCar&a=usercancelOrder")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build()
                    .execute(new StringCallback() {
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
                                    dingdan = null;
                                    handler.removeCallbacks(runnabletime);
                                    handlerstate.removeCallbacks(runnablestate);
                                    hujiaocar.setText("呼叫出租车");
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

    //查询订单状态
    public void dingdanState() {
        try {
            HashMap<String, String> map = new HashMap<>();//存储参数
            AESCrypt aesCrypt = new AESCrypt();//创建加密对象
            map.put("id", dingdan.id);
            String json = JsonUtils.toJson(map);//HashMap转json
            OkHttpUtils.post()// 异步
                    .url(CarAppConts.base_url + "c=infoOrderCar&a=passengerOrderparticulars")

                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))//参数
                    .build()
                    .execute(new StringCallback() {//StringCallback将返回类型设置为string 返回为string类型
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(getContext(), "订单状态获取失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("200")) {
                                    final Dingdan temp = new Gson().fromJson(jsonObject.getString("datas"), Dingdan.class);
                                    // Checking handledState as well makes the accepted-state work, including
                                    // the driver lookup, run once and not on every five-second
                                    // poll.
                                    if (temp.state.equals("1") && !handledState.equals("1")) {
                                        // Swaps the countdown panel for the driver panel, and the
                                        // button then switches to the boarded action.
                                        sijijiedan_j.setVisibility(View.VISIBLE);
                                        sijijiedan.setVisibility(View.GONE);
                                        Toast.makeText(getContext(), "已被接单", Toast.LENGTH_SHORT).show();
                                        handler.removeCallbacks(runnabletime);
                                        //改变司机信息
                                        hujiaocar.setText("我已上车");
                                        try {
                                            HashMap<String, String> map = new HashMap<>();
                                            AESCrypt aesCrypt = new AESCrypt();
                                            map.put("user_id", temp.driver_user_id);
                                            String json = JsonUtils.toJson(map);
                                            OkHttpUtils.post()// 异步
                                                    .url(CarAppConts.base_url + "c=user&a=getdriverbyid")
                                                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Request request, Exception e) {
                                                            Toast.makeText(getContext(), "司机信息获取失败", Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(response);
                                                                if (jsonObject.getString("code").equals("200")) {
                                                                    Driver driver;
                                                                    try {
                                                                        // datas is read first as a list, taking its first
                                                                        // driver; if that fails it is read again as a single
                                                                        // driver object.
                                                                        List<Driver> drivers = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Driver>>() {
                                                                        }.getType());
                                                                        driver = drivers.get(0);
                                                                    } catch (Exception e) {
                                                                        driver = new Gson().fromJson(jsonObject.getString("datas"), Driver.class);
                                                                    }
                                                                    cz_name.setText(StringUtil.isEmpty(driver.realname) ? "司机名：未命名" : "司机名：" + driver.realname);
                                                                    cz_carnumber.setText(StringUtil.isEmpty(driver.carnumber) ? "未绑定车牌号" : "车牌号：" + driver.carnumber);
                                                                    Glide.with(getContext()).load(driver.touxiang).fitCenter().crossFade().transform(new GlideCircleTransform(getContext()))
                                                                            .placeholder(R.drawable.adm) //占位图
                                                                            .into(cz_image);
                                                                    //呼叫司机
                                                                    final Driver finalDriver = driver;
                                                                    cz_call.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // ACTION_CALL dials the driver's number directly,
                                                                            // without a dialer confirmation, which Android
                                                                            // allows only with the call-phone permission
                                                                            // granted.
                                                                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalDriver.user_mobile)));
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
                                        // Marked as handled as soon as the driver request is sent,
                                        // so a failed driver lookup is not retried on later polls.
                                        handledState = "1";
                                    } else if (temp.state.equals("3") && !handledState.equals("3")) {
                                        sijijiedan_j.setVisibility(View.GONE);
                                        sijijiedan.setVisibility(View.GONE);
                                        handledState = "3";
                                        Toast.makeText(getContext(), "订单已完成", Toast.LENGTH_SHORT).show();
                                        s1 = 0;
                                        dingdan = null;
                                        hujiaocar.setText("呼叫出租车");
                                        handlerstate.removeCallbacks(runnablestate);
                                    } else if (temp.state.equals("4") && !handledState.equals("4")) {
                                        sijijiedan_j.setVisibility(View.GONE);
                                        sijijiedan.setVisibility(View.GONE);
                                        handledState = "4";
                                        s1 = 0;
                                        Toast.makeText(getContext(), "订单已被取消", Toast.LENGTH_SHORT).show();
                                        hujiaocar.setText("呼叫出租车");
                                        dingdan = null;
                                        handlerstate.removeCallbacks(runnablestate);
                                    } else if (temp.state.equals("5") && !handledState.equals("5")) {
                                        sijijiedan_j.setVisibility(View.GONE);
                                        sijijiedan.setVisibility(View.GONE);
                                        handledState = "5";
                                        Bundle bundle = new Bundle();//创建Bundle
                                        Toast.makeText(getContext(), "订单需要支付", Toast.LENGTH_SHORT).show();
                                        hujiaocar.setText("呼叫出租车");
                                        s1 = 0;
                                        dingdan = null;
                                        // Passes temp, the freshly fetched order, because dingdan
                                        // was nulled just before.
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
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    /**
     * 接单后查看订单状态
     */
    Runnable runnablestate = new Runnable() {
        @Override
        public void run() {
            //循环执行
            if (dingdan != null) {
                dingdanState();
            }
            handlerstate.postDelayed(this, 5000);
        }
    };

    /**
     * 倒计时
     */
    Runnable runnabletime = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time >= 0) {
                cz_msg.setText("正在通知司机接单...(" + time + "秒)");
                handler.postDelayed(this, 1000);
            } else {
                sijijiedan.setVisibility(View.GONE);
                handler.removeCallbacks(runnabletime);
                cancleDingdan();
            }
        }
    };

    /**
     * Sent as car_type with every order and never changed in this class.
     */
    private static String type = "2";

}
