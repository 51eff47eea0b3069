/*
 * Shows one passenger order's departure, destination, state and price. The order id arrives as a
 * Stroke inside the intent's "data" bundle. onCreate posts that id, as encrypted JSON, to the
 * backend's order-details action. On code "200" the reply's datas is parsed into a Dingdan, and
 * its fields fill four labels. The state text comes from XingchengAdapter's getStrokeState.
 */
package com.zy.qudadid.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zy.qudadid.model.Stroke;
import com.ixvafen.adapter.XingchengAdapter;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.Dingdan;
import com.ixvafen.dache.R;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.Util;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：the order whose id comes in the Stroke under "stroke" in the bundle "data".
 */
public class IndexFormActivity extends BaseActivity {

    ImageView back;
    TextView if_departure, if_destination, if_state, if_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_form);
        back = (ImageView) findViewById(R.id.back);
        if_departure = (TextView) findViewById(R.id.if_departure);
        if_destination = (TextView) findViewById(R.id.if_destination);
        if_state = (TextView) findViewById(R.id.if_state);
        if_price = (TextView) findViewById(R.id.if_price);
        back.setOnClickListener(this);
        // The intent must carry a "data" bundle holding a Stroke under "stroke"; only its id is
        // used.
        Stroke stroke = (Stroke) getIntent().getBundleExtra("data").getSerializable("stroke");
        try {
            HashMap<String, String> map = new HashMap<>();
            AESCrypt aesCrypt = new AESCrypt();
            // The id is the only field in the request JSON, which is encrypted and
            // whitespace-stripped like every other request.
            map.put("id", stroke.id);
            String json = JsonUtils.toJson(map);
            OkHttpUtils.post().url(CarAppConts.base_url + "c=infoOrderCar&a=passengerOrderparticulars")
                    .addParams("args", Util.replaceBlank(aesCrypt.encrypt(json)))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // A network failure shows a toast and leaves the labels empty.
                    Toast.makeText(getApplicationContext(), "订单获取失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            // datas is parsed as a single Dingdan object, not a list.
                            Dingdan dingdan = new Gson().fromJson(jsonObject.getString("datas"), Dingdan.class);
                            if_departure.setText("出发地：" + dingdan.departure);
                            if_destination.setText("目的地：" + dingdan.destination);
                            // A throwaway XingchengAdapter is built only to turn the state code
                            // into display text.
                            if_state.setText("状态：" + new XingchengAdapter(IndexFormActivity.this).getStrokeState(dingdan.state));
                            // The price text is shown as received, followed by a yuan unit.
                            if_price.setText("价格：" + dingdan.price + " 元");
                        } else {
                            // Non-200 replies toast the server's message and leave the labels
                            // unfilled.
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
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
