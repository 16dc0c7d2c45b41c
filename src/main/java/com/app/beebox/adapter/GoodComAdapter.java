/*
 * Binds comment records to rows showing the nickname, comment time, comment text and a rating bar,
 * reusing views through a ViewHolder kept in the tag. The list is held by reference and read by
 * position on each bind.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.Goodscomments;

import java.util.List;

/**
 * 评论适配器
 *
 */
public class GoodComAdapter extends BaseAdapter {
	private Context context;
	private List<Goodscomments> goodscomments;
	
	/**
	 * The list is not copied, so changes to it show only after the caller calls
	 * notifyDataSetChanged.
	 */
	public GoodComAdapter(Context context, List<Goodscomments> goodscomments) {
		this.context = context;
		this.goodscomments = goodscomments;
	}

	@Override
	public int getCount() {
		return goodscomments.size();
	}

	@Override
	public Object getItem(int position) {
		return goodscomments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the root's layout_* attributes from the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.goodcom_adapterlay, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time1);
			viewHolder.commits = (TextView) convertView.findViewById(R.id.commits1);
			viewHolder.ratingBarComm = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The star value arrives as a string and is doubled into progress units, so "4" becomes
		// progress 8. A non-numeric or null value makes Integer.parseInt throw.
		viewHolder.ratingBarComm.setProgress(Integer.parseInt(goodscomments.get(position).getServiceStars())*2);
		viewHolder.name.setText(goodscomments.get(position).getUsernickname());
		viewHolder.time.setText(goodscomments.get(position).getCommenttime());
		viewHolder.commits.setText(goodscomments.get(position).getCommenttxt());
		return convertView;
	}
	
	
	
	/**
	 * Caches the four child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView name;
		TextView time;
		TextView commits;
		RatingBar ratingBarComm;
	}
}
