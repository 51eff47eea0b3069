/*
 * Reuses the parent coupon screen and replaces only its response callback. The callback is
 * assigned in an instance initializer, so the field holds it from construction on. Unlike the
 * parent, it shows the coupons through YouhuijuanNewAdapter, which also receives this activity.
 */
package com.ixvafen.dache;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ixvafen.adapter.YouhuijuanNewAdapter;
import com.ixvafen.bean.Youhuiquan;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupon picker for the payment screen: the usable coupons, a tap returns result 2010 with the
 * coupon's cid and msg.
 */
public class YilingyouhuijuanNewActivity extends YilingyouhuijuanActivity {

    {
        youhuijuancallback = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("GGGG", "获取优惠券列表失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("200")) {
                        // On code "200" the inherited list is replaced with the parsed coupons,
                        // and a new adapter shows them; this activity goes in both as context and
                        // as a further argument. Other codes toast the server's message.
                        list = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Youhuiquan>>() {
                        }.getType());
                        youhuiquan.setAdapter(new YouhuijuanNewAdapter(YilingyouhuijuanNewActivity.this, list, YilingyouhuijuanNewActivity.this));
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
