/*
 * Shows the user's trip orders in a checkable list and deletes the checked ones. On creation it
 * posts an AES-encrypted JSON request (user id and state "6") to the myOrder endpoint. The
 * callback parses the "datas" array into Dingdan objects and installs a BianjixingchengAdapter.
 * The delete button reads the orders back from that adapter and refuses the whole batch if any
 * checked order has state "1" or "2". Otherwise it sends one delete request per checked id and
 * closes the screen without waiting for the replies.
 */
package com.ixvafen.dache;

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
import com.ixvafen.adapter.BianjixingchengAdapter;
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

public class XingchengbianjiActivity extends BaseActivity{
	
	ImageView back;
	TextView shanchu;
	ListView xingcheng_jinxingzhong;
	/**
	 * Replaced by each successful list response; the adapter is built from this list.
	 */
	private ArrayList<Dingdan> list=new ArrayList<>();
	/**
	 * Stays empty until the adapter exists, so pressing delete before the list loads finds nothing
	 * checked and shows the "none selected" toast.
	 */
	ArrayList<Dingdan> temp=new ArrayList<>();

	BianjixingchengAdapter xingchengAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingchengbianji);
		back=(ImageView) findViewById(R.id.back);
		shanchu=(TextView) findViewById(R.id.shanchu);
		xingcheng_jinxingzhong=(ListView) findViewById(R.id.xingcheng_jinxingzhong);
		back.setOnClickListener(this);
		
		shanchu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(xingchengAdapter!=null){
					temp=xingchengAdapter.getData();
				}
				ArrayList<String> checkid=new ArrayList<String>();
				// Ids are collected before any request is sent, so one blocked order cancels
				// everything. Example: three checked orders where the second has state "2" gives a
				// toast and a return, no deletes, and the screen stays open.
				for (Dingdan d : temp) {
					if(d.checked.equals("1")){
						if(d.state.equals("2")||d.state.equals("1")){
							Toast.makeText(getApplicationContext(), "包含已被接单和行驶中的订单，不能删除此类订单。", Toast.LENGTH_SHORT).show();
							return;
						}else{
							checkid.add(d.id);
				}
					}
		}
			// Each id gets its own request; there is no batch call.
			if (checkid.size()!=0) {
				for (String id : checkid) {
					deleteDingdan(id);
				}			
			}else {
				Toast.makeText(getApplicationContext(), "未选中订单", Toast.LENGTH_SHORT).show();
			}
			// Runs both after the deletes are sent and after the "none selected" toast, so the
			// screen closes in either case.
			finish();
	}
	});
		try {
			xingchengjilu();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Builds the {user_id, state} map, serialises it, AES-encrypts it and posts it as the single
	  * "args" parameter. The reply is handled by xingchengcallback, not returned.
	  */
	 private void xingchengjilu() throws Exception{
			 HashMap<String,String> map = new HashMap<String,String>();
			 AESCrypt aesCrypt = new AESCrypt();
			 map.put("user_id", new UserUtil(getBaseContext()).getUserId());
			 map.put("state", "6");
			 String json=JsonUtils.toJson(map);
			 Log.i("GGGG", "行程 json="+json);		 
			 try {
				OkHttpUtils.post().url(CarAppConts.base_url+"c=infoOrderCar&a=myOrder").addParams("args", Util.replaceBlank(aesCrypt.encrypt(json))).build().execute(xingchengcallback);
				Log.i("GGGG", "行程加密==="+Util.replaceBlank(aesCrypt.encrypt(json))+"     lainjie==="+CarAppConts.base_url+"login_with_reg&args="+Util.replaceBlank(aesCrypt.encrypt(json)));
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		 }
		
		 StringCallback xingchengcallback=new StringCallback() {
				
				@Override
				public void onError(Request request, Exception e) {
					Log.i("GGGG", "获取行程失败");
				}
				
				@Override
				public void onResponse(String response) {
					Log.i("GGGG", "行程"+response);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// Only code "200" counts as success; any other code shows the server's
						// "message". A missing key throws JSONException, which is only logged.
						if(jsonObject.getString("code").equals("200")){
							list = new Gson().fromJson(jsonObject.getString("datas"), new TypeToken<List<Dingdan>>(){}.getType());
							// Gson gives null when "datas" is JSON null, so in that case no
							// adapter is set and the list view stays as it was.
							if(list!=null){
								xingchengAdapter = new BianjixingchengAdapter(XingchengbianjiActivity.this, list);
								
								xingcheng_jinxingzhong.setAdapter(xingchengAdapter);
								
							}
							
						}else{
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			};
			
		/**
		 * Only the back button is handled here; the delete button has its own listener set in
		 * onCreate.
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
		
		//做删除操作
		public void deleteDingdan(String id){
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				AESCrypt aesCrypt = new AESCrypt();
				map.put("order_id", id);
				String json=JsonUtils.toJson(map);
				OkHttpUtils.post().url(CarAppConts.base_url+"c=infoOrderCar&a=deletemytravel").addParams("args", Util.replaceBlank(aesCrypt.encrypt(json))).build().execute(new StringCallback() {
					
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(getBaseContext(), "订单删除失败", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if(jsonObject.getString("code").equals("200")){
						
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
