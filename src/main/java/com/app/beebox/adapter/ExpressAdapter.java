/*
 * Lists Express items, starting empty and filled by setData, which replaces the list, or
 * appendData, which adds to its end. getView turns expressState, counted from 1, into label text
 * from the supplied array at index state-1, plus a colour, and shows a bid count only for state 1.
 * It then puts one time view in timeLay: a countdown from CastTimeView_ for state 1, expected
 * arrival for state 2, send time otherwise. getLastId reports the last item's id, or "0" when the
 * list is empty.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.Express;
import com.app.beebox.tools.ViewHolder;
import com.app.beebox.utils.CastTimeView_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount and getLastId work before any data is set.
	 */
	List<Express> list = new ArrayList<Express>();
	Context context;
	LayoutInflater infalter;
	String[] expressState;

	public ExpressAdapter(Context context, String[] expressState) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.expressState = expressState;
	}

	/**
	 * The given list becomes the backing list itself, so it must be modifiable if appendData will
	 * be called later; addAll on a fixed-size list throws UnsupportedOperationException.
	 */
	public void setData(List<Express> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void appendData(List<Express> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The express id is parsed as a long, so a non-numeric id throws NumberFormatException
		// here.
		return Long.parseLong(list.get(position).getExpressId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Express _exp = list.get(position);
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.adapter_send_express, null);
		}
		ImageView expressImg = (ImageView) ViewHolder.get(convertView,
				R.id.expressImg);
		TextView expressName = (TextView) ViewHolder.get(convertView,
				R.id.expressName);
		TextView expressStateView = (TextView) ViewHolder.get(convertView,
				R.id.expressState);
		TextView bidsNum = (TextView) ViewHolder.get(convertView, R.id.bidsNum);
		LinearLayout timeLay = (LinearLayout) ViewHolder.get(convertView,
				R.id.timeLay);

		// 快件图片
		if (!TextUtils.isEmpty(_exp.getPhoto())) {
			ImageLoader.getInstance().displayImage(_exp.getPhoto(), expressImg);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.zw, expressImg);
		}
		// 快件标题
		expressName.setText(_exp.getExpressName());
		// 快件状态
		expressStateView.setText(expressState[_exp.getExpressState() - 1]);
		// 给快件状态设置颜色
		setExpressStateViewColor(expressStateView, _exp.getExpressState());
		// The bid count is hidden for every other state so a recycled row does not keep an earlier
		// item's count.
		if (_exp.getExpressState() == 1) {
			bidsNum.setVisibility(View.VISIBLE);
			bidsNum.setText("抢单数:" + _exp.getBidsNum());
		} else {
			bidsNum.setVisibility(View.GONE);
		}
		// A new time view is created on each bind. The later cast to TextView for setTextSize
		// needs every branch, including CastTimeView_.build, to return a TextView.
		View view;
		// 快件剩余时间
		if (_exp.getExpressState() == 1) {
			view = CastTimeView_.build(context, _exp.getOverTime());
		} else if (_exp.getExpressState() == 2) {
			view = new TextView(context);
			((TextView) view).setText("预计到达时间 " + _exp.getArrivalTime());
			((TextView) view).setTextColor(Color.parseColor("#999999"));
		} else {
			view = new TextView(context);
			((TextView) view).setText("发件时间 " + _exp.getSendTime());
			((TextView) view).setTextColor(Color.parseColor("#999999"));
		}
		((TextView) view).setTextSize(12);
		// Both branches leave exactly one child. On a recycled row, say from a state-2 item to a
		// state-1 item, the old arrival text is removed before the countdown is added.
		if (timeLay.getChildCount() == 0) {
			timeLay.addView(view);
		} else {
			timeLay.removeAllViews();
			timeLay.addView(view);
		}
		return convertView;
	}

	/**
	 * States 1 to 5 each set a colour, with 3 and 5 sharing the grey used for time text. Any other
	 * value leaves the view's current colour unchanged.
	 */
	private void setExpressStateViewColor(TextView expressStateView,
			int expressState) {
		switch (expressState) {
		case 1:
			expressStateView.setTextColor(Color.parseColor("#009585"));
			break;
		case 2:
			expressStateView.setTextColor(Color.parseColor("#ffcc01"));
			break;
		case 3:
			expressStateView.setTextColor(Color.parseColor("#999999"));
			break;
		case 4:
			expressStateView.setTextColor(Color.parseColor("#fc6226"));
			break;
		case 5:
			expressStateView.setTextColor(Color.parseColor("#999999"));
			break;
		default:
			break;
		}
	}
	/**
	 * Returns the id as stored, without parsing; "0" stands for an empty list.
	 */
	public String getLastId(){
		return list.size() == 0 ? "0" : list.get(list.size() - 1).getExpressId();
	}
}
