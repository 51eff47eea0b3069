/*
 * Binds Dingdan trips to rows showing departure, destination, departure time, total mileage and a
 * status label, and sends a tap on the row to a screen chosen by the trip's state code. State "5"
 * opens ZhifuActivity with the whole Dingdan, states "1", "2" and "3" open IndexFormActivity with
 * a Stroke holding only the trip id, and "4" shows a short toast; "0" and any other code do
 * nothing on tap. getStrokeState turns the same codes into the label text.
 */
package com.ixvafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zy.qudadid.model.Stroke;
import com.zy.qudadid.ui.activity.IndexFormActivity;
import com.ixvafen.bean.Dingdan;
import com.ixvafen.dache.R;
import com.ixvafen.dache.ZhifuActivity;

import java.util.ArrayList;

public class XingchengAdapter  extends BaseAdapter{
	Context context; 
	public XingchengAdapter(Context context) {
		this.context = context;
	}
    public XingchengAdapter(Context context, ArrayList<Dingdan> list) {
    	this.context = context;
    	this.list = list;
	}
	private ArrayList<Dingdan> list = new ArrayList<Dingdan>();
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
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_xingcheng, parent,false);
                        holder = new ViewHolder();
                        holder.xc_end = (TextView) convertView.findViewById(R.id.xc_end);
                        holder.xc_start = (TextView) convertView.findViewById(R.id.xc_start);
                        holder.xc_starttime = (TextView) convertView.findViewById(R.id.xc_starttime);
                        holder.xc_endtime = (TextView) convertView.findViewById(R.id.xc_endtime);
                        holder.xc_state = (TextView) convertView.findViewById(R.id.xc_state);
                        holder.oxi_length = (TextView) convertView.findViewById(R.id.oxi_length);
                        holder.xingcheng = (LinearLayout) convertView.findViewById(R.id.xingcheng);
                        convertView.setTag(holder);
                }
                else {
                   holder = (ViewHolder) convertView.getTag();     
                }
                holder.xc_start.setText(list.get(position).departure);
                holder.xc_end.setText(list.get(position).destination);
                holder.xc_starttime.setText(list.get(position).yuyueche_departtime);
                
                holder.oxi_length.setText(list.get(position).totalmile);
                // The label comes from getStrokeState, whose switch throws if state is null, so
                // every Dingdan here needs a non-null state.
                holder.xc_state.setText(getStrokeState(list.get(position).state));
       
                // The listener is replaced on each bind, and it calls list.get(position) at tap
                // time, so the list must still hold that index when the row is tapped.
                holder.xingcheng.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The checks are separate ifs, but each compares state with a different
						// code, so at most one branch runs per tap.
						if(list.get(position).state.equals("5")){
							// The Dingdan is wrapped in a Bundle and attached under the "data"
							// extra, the same key the IndexFormActivity branch uses for its
							// Stroke.
							Bundle bundle = new Bundle();
							bundle.putSerializable("dingdan", list.get(position));
							context.startActivity(new Intent(context,ZhifuActivity.class).putExtra("data", bundle));
						}
		                if (list.get(position).state.equals("3") || list.get(position).state.equals("1") || list.get(position).state.equals("2") ) {
		                	// Only the id is copied into the Stroke; no other Dingdan field is
		                	// passed on.
		                	Stroke stroke = new Stroke();
		                	stroke.id = list.get(position).id;
		    				Bundle bundle = new Bundle();
		    				bundle.putSerializable("stroke", stroke);
		    				context.startActivity(new Intent(context, IndexFormActivity.class).putExtra("data", bundle));
		    		        
		                }
		                if(list.get(position).state.equals("4")){
		                	Toast.makeText(context, "订单已被取消", Toast.LENGTH_SHORT).show();
		                }
					}
				});
                return convertView;
        }

        /**
         * Codes "0" through "5" each return their own label; any other non-null code leaves the
         * switch through default and gets the fallback label. Example: "5" returns its label, and
         * the same code makes a row tap open ZhifuActivity.
         */
        public String getStrokeState(String state){
            switch (state){
                case "0":
                    return "等待中";
                case "1":
                    return "已接单";
                case "2":
                    return "行驶中";
                case "3":
                    return "已完成";
                case "4":
                    return "已取消";
                case "5":
                    return "未支付";
                default:
                    break;
            }

            return "无状态";

        }


        class ViewHolder {
        	TextView  xc_end,xc_start; 
        	TextView xc_state,xc_starttime,xc_endtime;
        	TextView oxi_length;
        	LinearLayout xingcheng;
        }



}
