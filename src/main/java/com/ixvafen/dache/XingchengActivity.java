/*
 * Lists the logged-in user's trips in a ListView from the backend's order list. The request is
 * sent from onResume, so the list also refreshes after returning from XingchengbianjiActivity,
 * opened by the bianji label. The user id comes from UserUtil's saved user, with a fixed state
 * value, and the body is encrypted into the single "args" parameter. On code "200" the datas array
 * becomes Dingdan objects shown through XingchengAdapter; other codes toast the server's message.
 */
package com.ixvafen.dache;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ixvafen.adapter.XingchengAdapter;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.Dingdan;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.UserUtil;
import com.ixvafen.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程：all the user's trips; reloaded whenever the screen comes back, as after editing.
 */
public class XingchengActivity extends BaseActivity {

    ImageView back;
    TextView bianji;
    ListView xingcheng_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingcheng);
        back = (ImageView) findViewById(R.id.back);
        bianji = (TextView) findViewById(R.id.bianji);
        xingcheng_list = (ListView) findViewById(R.id.xingcheng_list);
        back.setOnClickListener(this);
        bianji.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a new request, so several replies can arrive, and the last one to land
        // sets the adapter.
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();
            map.put("user_id", new UserUtil(this).getUserId());
            // state is always sent as "6", whatever the screen shows.
            map.put("state", "6");
            String json = JsonUtils.toJson(map);
            // The JSON is encrypted and its whitespace stripped before it becomes "args".
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=myOrder")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // A network failure is only logged and leaves whatever list is already shown.
                    Log.i("GGGG", "获取行程失败");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            // datas is read as a JSON array through a TypeToken for List<Dingdan>.
                            // Each reply builds a new adapter, replacing the old rows.
                            ArrayList<Dingdan> list = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Dingdan>>() {
                            }.getType());
                            xingcheng_list.setAdapter(new XingchengAdapter(XingchengActivity.this, list));
                        } else {
                            // Non-200 replies show the server's message and keep the previous
                            // rows.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bianji:
                // After the editor closes, onResume runs again and reloads the list.
                startActivity(new Intent(this, XingchengbianjiActivity.class));
                break;
        }
    }
}
