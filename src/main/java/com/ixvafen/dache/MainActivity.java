/*
 * Hosts the two trip tabs in one container, swapping them with show and hide, and keeps each tab's
 * pickup and destination in static text fields that DidianActivity writes directly. The side menu
 * opens the trip list and the coupon list only for a logged-in user; otherwise it shows a login
 * dialog. A successful login saves the user through UserUtil and then calls gerenxinxi, which
 * fetches the user's mobile number for the menu. Every request follows one pattern: a string map
 * becomes JSON, is AES-encrypted, has its whitespace stripped and is posted as the single "args"
 * parameter.
 */
package com.ixvafen.dache;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.Users;
import com.ixvafen.fragment.CzFragment;
import com.ixvafen.fragment.WyFragment;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.StringUtil;
import com.ixvafen.util.UserUtil;
import com.ixvafen.util.Util;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: the ride-hailing and taxi tabs over one map area, the city label and the side
 * menu. The pickup and destination of both tabs are kept here, as text.
 */
public class MainActivity extends BaseActivity {

    /**
     * These are static, so other activities assign them without holding this instance, and they
     * outlive any one screen. All start empty; coordinates are stored as decimal text.
     */
    public static String shangche = "", quna = "";
    public static String shangchelat = "", shangchelng = "", qunalat = "", qunalng = "";
    public static String lat = "", lng = "";
    /**
     * "yes" while the pickup follows the map centre; "no" once a pickup is picked or restored.
     */
    public static String isshow = "yes";

    DrawerLayout drawer;
    ImageView caidan;
    TextView city, wangyueche, chuzuche, shouji, xingcheng, youhuiquan;
    WyFragment wyFragment;
    CzFragment czFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        caidan = (ImageView) findViewById(R.id.caidan);
        city = (TextView) findViewById(R.id.city);
        wangyueche = (TextView) findViewById(R.id.wangyueche);
        chuzuche = (TextView) findViewById(R.id.chuzuche);
        shouji = (TextView) findViewById(R.id.shouji);
        xingcheng = (TextView) findViewById(R.id.xingcheng);
        youhuiquan = (TextView) findViewById(R.id.youhuiquan);
        caidan.setOnClickListener(this);
        wangyueche.setOnClickListener(this);
        chuzuche.setOnClickListener(this);
        xingcheng.setOnClickListener(this);
        youhuiquan.setOnClickListener(this);

        // Both fragments get this activity and go into the same R.id.content container, with
        // czFragment hidden so the ride-hailing tab shows first. Later switches only show and
        // hide, so neither fragment is recreated.
        wyFragment = new WyFragment(this);
        czFragment = new CzFragment(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, wyFragment)
                .add(R.id.content, czFragment)
                .hide(czFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.caidan:
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.wangyueche:
                // Showing one fragment and hiding the other in a single transaction keeps exactly
                // one tab visible. panel_bg colours the active label and line colours the inactive
                // one.
                getSupportFragmentManager().beginTransaction().show(wyFragment).hide(czFragment).commit();
                wangyueche.setTextColor(getResources().getColor(R.color.panel_bg));
                chuzuche.setTextColor(getResources().getColor(R.color.line));
                break;
            case R.id.chuzuche:
                getSupportFragmentManager().beginTransaction().show(czFragment).hide(wyFragment).commit();
                chuzuche.setTextColor(getResources().getColor(R.color.panel_bg));
                wangyueche.setTextColor(getResources().getColor(R.color.line));
                break;
            case R.id.xingcheng:
                // Here a user counts as logged in when UserUtil has a saved user with a non-empty
                // id; without one the login dialog opens instead of the trip list.
                if (new UserUtil(this).isLogin()) {
                    startActivity(new Intent(this, XingchengActivity.class));
                } else {
                    dengludialog();
                }
                break;
            case R.id.youhuiquan:
                if (new UserUtil(this).isLogin()) {
                    startActivity(new Intent(this, YilingyouhuijuanActivity.class));
                } else {
                    dengludialog();
                }
                break;
        }
    }

    /**
     * Sets the label to any given text, bypassing the fragments' stored cities.
     */
    public void setTextcity(String c) {
        city.setText(c);
    }

    /**
     * Shows the city the shown tab located last, or its failure text.
     */
    public void setTextcity() {
        // A hidden czFragment means the ride-hailing tab is on screen, so WyFragment's static city
        // is shown; otherwise CzFragment's is shown. Both are class fields, not fragment
        // instances.
        city.setText(czFragment.isHidden() ? WyFragment.city : CzFragment.city);
    }

    /**
     * 登录（未注册的手机号自动注册）
     */
    public void dengludialog() {
        // The layout is inflated with no parent because the AlertDialog becomes its container
        // through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_denglu, null);
        final EditText phone = (EditText) view.findViewById(R.id.denglu_phone);
        final EditText password = (EditText) view.findViewById(R.id.denglu_password);
        Button denglu = (Button) view.findViewById(R.id.denglu);
        // The dialog is built before the button listener is attached, so the response callback can
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("登录").setView(view).create();
        denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phone.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                // Both fields are trimmed before the check. If either is empty, a toast appears
                // and no request is sent.
                if (StringUtil.isEmpty(mobile) || StringUtil.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The map is turned into a JSON object by Gson, encrypted and stripped of
                    // Base64 line breaks before posting; Gson does not fix key order for a
                    // HashMap.
                    HashMap<String, String> map = new HashMap<>();
                    AESCrypt aesCrypt = new AESCrypt();
                    map.put("mobile", mobile);
                    map.put("password", pwd);
                    String json = JsonUtils.toJson(map);
                    OkHttpUtils.post().url(CarAppConts.base_url + "c=user&a=login_with_reg")
                            .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server's message is toasted for every reply that parses,
                                // whether or not the login succeeded.
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // Only code "200" saves the returned datas as the current user.
                                // The dialog then closes and the mobile number is fetched for the
                                // menu.
                                if (jsonObject.getString("code").equals("200")) {
                                    new UserUtil(getApplicationContext()).saveUser(new Gson().fromJson(jsonObject.getString("datas"), Users.class));
                                    dialog.dismiss();
                                    gerenxinxi();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * 个人信息：侧边菜单显示手机号
     */
    public void gerenxinxi() throws Exception {
        // No request goes out without a saved user id.
        if (!new UserUtil(this).isLogin()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        AESCrypt aesCrypt = new AESCrypt();
        map.put("user_id", new UserUtil(this).getUserId());
        String json = JsonUtils.toJson(map);
        OkHttpUtils.post().url(CarAppConts.base_url + "c=user&a=getuserinfo")
                .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged; the menu keeps its previous text.
                Log.i("GGGG", "获取个人信息失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "200" updates the menu's phone text with the returned mobile;
                    // other codes change nothing.
                    if (jsonObject.getString("code").equals("200")) {
                        Users user = new Gson().fromJson(jsonObject.getString("datas"), Users.class);
                        shouji.setText(user.mobile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
