/*
 * Binds locker parcel records to rows and supports paging: setData replaces the list, appendData
 * adds a page, and getLastId returns the last record's id for the next request. Each row shows a
 * coloured state label with an icon, the order code, and the store and expiry dates.
 */
package com.app.beebox.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.ReciverExpress;
import com.app.beebox.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReceivedExpressAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 and getLastId returns "0" before any data is set.
	 */
	private List<ReciverExpress> dataList = new ArrayList<ReciverExpress>();
	private LayoutInflater inflater;
	private Context context;
	public ReceivedExpressAdapter(Context context) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<ReciverExpress> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * Adds into whatever list is current, including the one passed to setData, so that caller's
	 * list grows as well.
	 */
	public void appendData(List<ReciverExpress> dataList) {
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's reciver id as the row id instead of the position.
		return dataList.get(position).getReciverId();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_reciver_express,
					null);
		}

		TextView expressState = ViewHolder.get(convertView, R.id.expressState);
		TextView saveDate = ViewHolder.get(convertView, R.id.saveDate);
		TextView orderCode = ViewHolder.get(convertView, R.id.orderCode);
		TextView overDate = ViewHolder.get(convertView, R.id.overDate);
		final ReciverExpress _express = dataList.get(position);
		// State 1 is styled as awaiting pickup and 2 as picked up. Any other value leaves the
		// label's text, colour and icon as the recycled row had them.
		switch (_express.getExpressSate()) {
		case 1:
			expressState.setTextColor(Color.parseColor("#FFCC01"));
			expressState.setText(" 待取件");
			expressState.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.daiqu_ico), null, null, null);
			break;
		case 2:
			expressState.setTextColor(Color.parseColor("#019485"));
			expressState.setText(" 已取件");
			expressState.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.yiqu_ico), null, null, null);
			break;
		default:
			break;
		}
		orderCode.setText(" 订单号:"+_express.getOrderCode());
		orderCode.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.daiqu_ico_b), null, null, null);
		saveDate.setText("存柜时间:" + _express.getSaveDate());
		overDate.setText("到期时间:" + _express.getOverDate());
		return convertView;
	}

	/**
	 * 获取列表中的最后一个Id号
	 */
	public String getLastId() {
		// An empty list yields "0"; otherwise a last record with id 57, for example, yields "57".
		if (dataList.size() == 0) {
			return "0";
		} else {
			return dataList.get(dataList.size() - 1).getReciverId() + "";
		}

	}
}
