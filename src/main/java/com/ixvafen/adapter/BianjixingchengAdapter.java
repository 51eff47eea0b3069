/*
 * Lists Dingdan trips with departure, destination and departure time, each beside a checkbox whose
 * clicks write "1" or "0" into that same Dingdan's checked field, so getData returns the list with
 * the user's choices. Rows are recycled, with a ViewHolder kept as each row's tag.
 */
package com.ixvafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvafen.bean.Dingdan;
import com.ixvafen.dache.R;

import java.util.ArrayList;

public class BianjixingchengAdapter  extends BaseAdapter{
	Context context; 
	public BianjixingchengAdapter(Context context) {
		
		this.context = context;
	}
    public BianjixingchengAdapter(Context context, ArrayList<Dingdan> list) {
    	this.context = context;
    	this.list = list;
	}
	/**
	 * The two-argument constructor replaces this with the caller's list, so the caller's own
	 * objects are the ones updated; the one-argument constructor keeps it empty and getCount
	 * returns 0.
	 */
	public ArrayList<Dingdan> list = new ArrayList<Dingdan>();
    public ArrayList<Dingdan> getData(){
    	return list;
    }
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
                // A recycled row keeps its old holder from the tag, so every view is reset below
                // for the new position.
                if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_xingchengbianji, parent,false);
                        holder = new ViewHolder();
                        holder.xc_end = (TextView) convertView.findViewById(R.id.xc_end);
                        holder.xc_start = (TextView) convertView.findViewById(R.id.xc_start);
                        holder.xc_starttime = (TextView) convertView.findViewById(R.id.xc_starttime);
                        holder.xc_check = (CheckBox) convertView.findViewById(R.id.xc_check);
                        convertView.setTag(holder);
                }
                else {
                	holder = (ViewHolder) convertView.getTag();
                }
                holder.xc_start.setText(list.get(position).departure);
                holder.xc_end.setText(list.get(position).destination);
                holder.xc_starttime.setText(list.get(position).yuyueche_departtime);
                // Only the exact string "1" ticks the box; null or any other value clears it,
                // which also erases the state shown by a recycled row.
                holder.xc_check.setChecked("1".equals(list.get(position).checked));
                final ViewHolder holder1 = holder;
                // Set anew on each bind so the listener captures this position, replacing the
                // listener for the row's previous item.
                holder.xc_check.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records the checkbox as "1" or "0" in the item's checked field for the caller
						// to read back.
						if(holder1.xc_check.isChecked()){
			                getData().get(position).checked = "1";
						}else{
							getData().get(position).checked = "0";
						}
					}
				});
                return convertView;
        }

        class ViewHolder {
        	TextView xc_end,xc_start;
        	TextView xc_starttime;
        	CheckBox xc_check;
        }



}
