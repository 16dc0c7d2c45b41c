/*
 * Lists every hot-search entry as a row that shows its label name. The row view and its holder are
 * inflated once and then reused through the view tag.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.HotSearch;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
	private List<HotSearch> hotSearchs;
	private Activity activity;
	
	public HotSearchAdapter(List<HotSearch> hotSearchs,Activity activity) {
		this.hotSearchs=hotSearchs;
		this.activity=activity;
	}
	@Override
	public int getCount() {
		// No cap here: every entry in the list gets a row.
		return hotSearchs.size();
	}

	@Override
	public Object getItem(int position) {
		return hotSearchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.hotsearada_layout, null);
			viewHolder.label=(RelativeLayout) convertView.findViewById(R.id.label);
			viewHolder.goodssaleprice=(TextView) convertView.findViewById(R.id.goodssaleprice);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The label name goes into the view named goodssaleprice; this adapter shows no price.
		viewHolder.goodssaleprice.setText(hotSearchs.get(position).getLabelname());
		return convertView;
	}
	
	/**
	 * Views found once at inflation; label is looked up but not written during binding.
	 */
	class ViewHolder{
		RelativeLayout label;
		TextView goodssaleprice;
	}

}
