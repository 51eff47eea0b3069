/*
 * Pays for a single Dingdan order passed in the "data" bundle under "dingdan". Four checkboxes act
 * as one exclusive choice stored in num, and the pay button sends that choice to one of four
 * calls. Two of them, channels "wx" and "alipay", ask the payment server for a charge and hand it
 * to the Ping++ SDK. The other two post encrypted requests that either mark the order paid offline
 * or pay from the balance with a chosen coupon. The coupon picker and the Ping++ result both
 * return through onActivityResult, which tells them apart by request code.
 */
package com.ixvafen.dache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingplusplus.android.Pingpp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.Dingdan;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.Util;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhifuActivity extends BaseActivity {

    ImageView back;
    Button z_zhifu;
    CheckBox z_weixin,z_xianjin,z_yue,z_zhifubao;
    TextView youhuiquan,z_money;

    RelativeLayout z_youhuiquan;

    /**
     * Selected method: -1 none, 0 "wx", 1 offline, 2 balance, 3 "alipay". The pay button does
     * nothing while this is -1.
     */
    private int num=-1;
    /**
     * Coupon id sent with the balance payment; "0" until a coupon is picked. The other three
     * methods do not send it.
     */
    private String cid="0";
    Dingdan dingdan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifuyemian);
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        // Expects the launching Intent to carry a bundle under "data" holding a serialised Dingdan
        // under "dingdan".
        dingdan= (Dingdan) data.getSerializable("dingdan");

        back = (ImageView) findViewById(R.id.back);
        z_money= (TextView) findViewById(R.id.z_money);
        z_weixin = (CheckBox) findViewById(R.id.z_weixin);
        youhuiquan = (TextView) findViewById(R.id.youhuiquan);
        z_youhuiquan = (RelativeLayout) findViewById(R.id.z_youhuiquan);

        z_xianjin = (CheckBox) findViewById(R.id.z_xianjin);
        z_yue = (CheckBox) findViewById(R.id.z_yue);
        z_zhifubao = (CheckBox) findViewById(R.id.z_zhifubao);
        z_zhifu = (Button) findViewById(R.id.z_zhifu);
        z_money.setText(dingdan.price+"元");
        back.setOnClickListener(this);
        z_youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1021 is matched in onActivityResult, which reads the picked coupon.
                startActivityForResult(YilingyouhuijuanNewActivity.class,1021);
            }
        });
        z_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each box clears the other three, so at most one stays checked. Unticking the
                // current box resets num to -1. Example: ticking z_yue sets num to 2; then ticking
                // z_zhifubao sets num to 3 and clears z_yue.
                num=z_weixin.isChecked()?0:-1;
                z_xianjin.setChecked(false);
                z_yue.setChecked(false);
                z_zhifubao.setChecked(false);
            }
        });
        z_xianjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num=z_xianjin.isChecked()?1:-1;
                z_weixin.setChecked(false);
                z_yue.setChecked(false);
                z_zhifubao.setChecked(false);
            }
        });
        z_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num=z_yue.isChecked()?2:-1;
                z_xianjin.setChecked(false);
                z_weixin.setChecked(false);
                z_zhifubao.setChecked(false);
            }
        });
        z_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num=z_zhifubao.isChecked()?3:-1;
                z_xianjin.setChecked(false);
                z_yue.setChecked(false);
                z_weixin.setChecked(false);
            }
        });
        z_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no default branch, so with no method chosen (num -1) a press does
                // nothing.
                switch (num){
                    case 0:
                        wx();
                        break;
                    case 1:
                        offPay();
                        break;
                    case 2:
                        yuePay();
                        break;
                    case 3:
                        alipay();
                        break;
                }
            }
        });

    }


    /**
     * Convenience overload that builds an explicit Intent for the given activity class before
     * starting it for a result.
     */
    public void startActivityForResult(Class clazz,int i){
        Intent intent = new Intent(getBaseContext(), clazz);
        startActivityForResult(intent,i);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Posts the channel, the amount taken from dingdan.price, the order number from dingdan.oid,
     * and a subject and body to pay_url. The raw reply is treated as a Ping++ charge and passed
     * whole to Pingpp.createPayment.
     */
    public void alipay(){
        try {
            OkHttpUtils.post().url(CarAppConts.pay_url).addParams("channel", "alipay").addParams("amount", dingdan.price).addParams("ordernum", dingdan.oid).addParams("subject", "OK打车订单").addParams("body", "OK打车消费").build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getBaseContext(), "订单创建失败", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    try{
                        // Parsing only checks that the reply is valid JSON; the parsed object is
                        // not read, and a parse failure shows the order-creation error toast.
                        jsonObject = new JSONObject(response);
                        // 开始 ping++ sdk 方式调起支付
                        Pingpp.createPayment(ZhifuActivity.this, response);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "订单创建失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as alipay, with channel "wx".
     */
    public void wx(){
        try {
            OkHttpUtils.post().url(CarAppConts.pay_url).addParams("channel", "wx").addParams("amount", dingdan.price).addParams("ordernum", dingdan.oid).addParams("subject", "OK打车订单").addParams("body", "OK打车消费").build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getBaseContext(), "订单创建失败", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    try{
                        jsonObject = new JSONObject(response);
                        // 开始 ping++ sdk 方式调起支付
                        Pingpp.createPayment(ZhifuActivity.this, response);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "订单创建失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ping++ reports back under its own request code. Its "pay_result" extra decides the
        // toast, and only "success" closes the screen.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                switch (result){
                    case "success":
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case "fail":
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case "cancel":
                        Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                        break;
                    case "invalid":
                        Toast.makeText(getApplicationContext(), "支付插件未安装", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
            }
        }
        // Coupon picker result: only result code 2010 applies. It stores the coupon id for yuePay
        // and shows the returned "msg" text as the coupon label.
        if(requestCode==1021){
            if(resultCode==2010){
                cid=data.getStringExtra("cid");
                youhuiquan.setText(data.getStringExtra("msg"));
            }
        }
    }

    /**
     * Posts the order's id field (not oid) and the current coupon id, encrypted, to user_payOrder.
     * Code "200" shows a completion toast and finishes; any other code shows the server message.
     */
    public void yuePay(){
        try {
            HashMap<String,String> map = new HashMap<String,String>();
            AESCrypt aesCrypt = new AESCrypt();
            map.put("order_id", dingdan.id);
            map.put("coupon_id", cid);
            String json=JsonUtils.toJson(map);
            OkHttpUtils.post().url(CarAppConts.base_url+"c=infoOrderCar&a=user_payOrder").addParams("args", Util.replaceBlank(aesCrypt.encrypt(json))).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(getBaseContext(), "钱包余额获取失败", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if(jsonObject.getString("code").equals("200")){
                            Toast.makeText(getApplicationContext(), "订单已完成", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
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

    /**
     * Asks the server to set the order's state to "3" via changeOrderstate. Both branches show the
     * server's message, but only code "200" closes the screen.
     */
    public void offPay(){
        try {
        HashMap<String,String> map = new HashMap<String,String>();
        AESCrypt aesCrypt = new AESCrypt();
        map.put("orderid", dingdan.id);
        map.put("state", "3");
        String json=JsonUtils.toJson(map);
        OkHttpUtils.post().url(CarAppConts.base_url+"c=infoOrderCar&a=changeOrderstate").addParams("args", Util.replaceBlank(aesCrypt.encrypt(json))).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getBaseContext(), "线下支付失败", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if(jsonObject.getString("code").equals("200")){
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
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
}
