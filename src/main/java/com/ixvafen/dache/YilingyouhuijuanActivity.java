/*
 * Loads and lists the current user's coupons. On creation it posts an AES-encrypted JSON request
 * with the user id and youxiao "1" to the getmycouponlist endpoint. The callback turns the "datas"
 * array into Youhuiquan objects and shows them through a YouhuijuanAdapter. The back button closes
 * the screen.
 */
package com.ixvafen.dache;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ixvafen.adapter.YouhuijuanAdapter;
import com.ixvafen.app.CarAppConts;
import com.ixvafen.base.AESCrypt;
import com.ixvafen.base.BaseActivity;
import com.ixvafen.bean.Youhuiquan;
import com.ixvafen.util.JsonUtils;
import com.ixvafen.util.UserUtil;
import com.ixvafen.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class YilingyouhuijuanActivity extends BaseActivity{
	
	ImageView back;
	ListView youhuiquan;
	/**
	 * Replaced on every successful response rather than appended to.
	 */
	public ArrayList<Youhuiquan> list=new ArrayList<Youhuiquan>();
	YouhuijuanAdapter youhuijuanAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yilingyouhuiquan);
		back=(ImageView) findViewById(R.id.back);
		youhuiquan=(ListView) findViewById(R.id.youhuiquan);
		// The request is sent before the back listener is attached; the list is filled later, when
		// youhuijuancallback runs.
		try {
			youhuijuan();
		} catch (Exception e) {
			e.printStackTrace();
		}
		back.setOnClickListener(this);
	}	
	
	/**
	 * Serialises the {userid, youxiao} map, encrypts it with AESCrypt, passes it through
	 * Util.replaceBlank and posts it as "args". Errors while building the request are printed and
	 * swallowed.
	 */
	private void youhuijuan() throws Exception{
		 HashMap<String,String> map = new HashMap<String,String>();
		 AESCrypt aesCrypt = new AESCrypt();
		 map.put("userid", new UserUtil(getBaseContext()).getUserId());
		 map.put("youxiao", "1");
		 String json=JsonUtils.toJson(map);
		 Log.i("GGGG", "优惠券 json="+json);		 
		 try {
			OkHttpUtils.post().url(CarAppConts.base_url+"c=infoOrderCar&a=getmycouponlist").addParams("args", Util.replaceBlank(aesCrypt.encrypt(json))).build().execute(youhuijuancallback);
		 } catch (Exception e) {
			e.printStackTrace();
		 }
	 }
	
	 StringCallback youhuijuancallback=new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
				Log.i("GGGG", "获取优惠券列表失败");
			}
			
			@Override
			public void onResponse(String response) {
				Log.i("GGGG", "优惠券"+response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// Code "200" is success; otherwise the server's "message" is shown. The parsed
					// list goes to the adapter without a null check.
					if(jsonObject.getString("code").equals("200")){
						list = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Youhuiquan>>(){}.getType());	
						youhuijuanAdapter = new YouhuijuanAdapter(YilingyouhuijuanActivity.this, list);
						
						youhuiquan.setAdapter(youhuijuanAdapter);
						
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		
		};
		
	/**
	 * Only the back button is handled; it finishes the activity.
	 */
	@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			default:
				break;
			}
		}	

}
