/*
 * Adapter that shows one text line per winning record: a fixed label followed by the record's
 * timestamp string, in rows inflated from win_layout2 and reused through a holder kept in each
 * view's tag.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;

import java.util.List;

public class WinningRecords extends BaseAdapter {

	/**
	 * The bean type is written in full because this adapter has the same simple name.
	 */
	private List<com.app.beebox.bean.WinningRecords> winningRecords;

	private Context context;

	public WinningRecords(
			List<com.app.beebox.bean.WinningRecords> winningRecords,
			Context context) {
		this.winningRecords = winningRecords;
		this.context = context;
	}

	@Override
	public int getCount() {
		return winningRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return winningRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate the row and look up the text view only for a fresh view; recycled views bring
		// their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.win_layout2, null);
			holder.datetimestamp = (TextView) convertView
					.findViewById(R.id.datetimestamp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The timestamp is shown exactly as stored, without parsing or formatting.
		holder.datetimestamp.setText("中奖时间："
				+ winningRecords.get(position).getDatetimestamp());
		return convertView;
	}

	class ViewHolder {
		TextView datetimestamp;
	}
}
