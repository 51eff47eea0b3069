/*
 * Shows the same coupon rows as YouhuijuanAdapter from the same layout, but makes each row
 * selectable: a tap hands the coupon's id and a summary message back as the result of the given
 * YilingyouhuijuanNewActivity, then finishes it.
 */
package com.ixvafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.bean.Youhuiquan;
import com.ixvafen.dache.R;
import com.ixvafen.dache.YilingyouhuijuanNewActivity;

import java.util.ArrayList;

public class YouhuijuanNewAdapter  extends BaseAdapter{
	Context context;
	/**
	 * Target of setResult and finish on tap; context is used only to inflate rows.
	 */
	public YilingyouhuijuanNewActivity yilingyouhuijuanNewActivity;
	public YouhuijuanNewAdapter(Context context,ArrayList<Youhuiquan> list,YilingyouhuijuanNewActivity yilingyouhuijuanNewActivity) {

		this.context = context;
		this.yilingyouhuijuanNewActivity =yilingyouhuijuanNewActivity;
		this.list = list;
	}

	public ArrayList<Youhuiquan> list = new ArrayList<Youhuiquan>();
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuijuan, parent, false);
			holder = new ViewHolder();
			holder.y_time = (TextView) convertView.findViewById(R.id.y_time);
			holder.y_money = (TextView) convertView.findViewById(R.id.y_money);
			holder.y_tiaojian = (TextView) convertView.findViewById(R.id.y_tiaojian);
			holder.y_title = (TextView) convertView.findViewById(R.id.y_title);
			// The youhuiquan container is the row's tap target, which YouhuijuanAdapter does not
			// look up.
			holder.youhuiquan = (RelativeLayout) convertView.findViewById(R.id.youhuiquan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.y_time.setText("有效期至"+list.get(position).deadline);
		holder.y_money.setText(list.get(position).value);
		holder.y_tiaojian.setText("满"+list.get(position).min_total+"可用");
		holder.y_title.setText(list.get(position).title);
		holder.youhuiquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// msg is built from min_total and value, so 50 and 10 give "满50可用的10元优惠券".
				intent.putExtra("cid",list.get(position).id);
				intent.putExtra("msg","满"+list.get(position).min_total+"可用的"+list.get(position).value+"元优惠券");
				// The result code is always 2010, and setResult is called before finish so the
				// result reaches the starting activity.
				yilingyouhuijuanNewActivity.setResult(2010,intent);
				yilingyouhuijuanNewActivity.finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView y_time,y_money,y_tiaojian,y_title;
		RelativeLayout youhuiquan;
	}

}
