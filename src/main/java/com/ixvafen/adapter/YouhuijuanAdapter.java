/*
 * Renders each Youhuiquan as a row with title, value, expiry and minimum-total condition, reusing
 * row views through a ViewHolder tag. Rows have no click handling here.
 */
package com.ixvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvafen.bean.Youhuiquan;
import com.ixvafen.dache.R;

import java.util.ArrayList;

public class YouhuijuanAdapter extends BaseAdapter {
	Context context;

	public YouhuijuanAdapter(Context context, ArrayList<Youhuiquan> list) {

		this.context = context;
		this.list = list;
	}

	/**
	 * Replaced by the constructor's argument, so the adapter shows the caller's list directly, and
	 * changes to it appear once the adapter is notified.
	 */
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
	public View getView(int position,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuijuan, parent, false);
			holder = new ViewHolder();
			holder.y_time = (TextView) convertView.findViewById(R.id.y_time);
			holder.y_money = (TextView) convertView.findViewById(R.id.y_money);
			holder.y_tiaojian = (TextView) convertView.findViewById(R.id.y_tiaojian);
			holder.y_title = (TextView) convertView.findViewById(R.id.y_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are joined to fixed prefix and suffix text; a null field prints as "null".
		// Example: min_total "50" gives "满50可用".
		holder.y_time.setText("有效期至"+list.get(position).deadline);
		holder.y_money.setText(list.get(position).value);
		holder.y_tiaojian.setText("满"+list.get(position).min_total+"可用");
		holder.y_title.setText(list.get(position).title);
		return convertView;
	}

	class ViewHolder {
		TextView y_time,y_money,y_tiaojian,y_title;
	}

}
