/*
 * Binds a list of Arrends records to rows built from adapter_send_arrends, one row per record.
 * Each record's stype (1-based) drives several parts of the row: it picks the status label from
 * arrendsState, the progress rating, the status background, whether the cancel bar or the step bar
 * shows, and which kind of time view goes into timeLay. setData swaps in a new list and appendData
 * adds to it, and both refresh the list. getLastId reports the id of the last record held.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.tools.ViewHolder;
import com.app.beebox.utils.Arrends;
import com.app.beebox.utils.CastTimeView_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 码上邦派adapter
 * 
 */
public class ArrendsAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount is 0 before any setData call. After setData it is the
	 * caller's own list, so appendData writes into that list, and that list must allow addAll.
	 */
	List<Arrends> list = new ArrayList<Arrends>();
	Context context;
	LayoutInflater infalter;
	/**
	 * Status labels indexed by stype - 1, so it needs at least as many entries as the largest
	 * stype received, and stype 0 or below has no label.
	 */
	String[] arrendsState;

	public ArrendsAdapter(Context context, String[] arrendsState) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.arrendsState = arrendsState;
	}

	public void setData(List<Arrends> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void appendData(List<Arrends> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Narrows the id through intValue, so only the low 32 bits of a larger id survive.
		return this.list.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Arrends arrends = this.list.get(position);
		// Recycled rows keep their old child views, which is why timeLay is emptied further down
		// before the new time view is added.
		if (convertView == null) {
			convertView = this.infalter.inflate(R.layout.adapter_send_arrends,
					null);
		}
		ImageView expressImg = ViewHolder.get(convertView, R.id.expressImg);
		TextView expressName = ViewHolder.get(convertView, R.id.expressName);
		TextView expressStateView = ViewHolder.get(convertView,
				R.id.expressState);
		RatingBar step = ViewHolder.get(convertView, R.id.step);
		RatingBar cancelState = ViewHolder.get(convertView, R.id.cancelState);
		LinearLayout timeLay = ViewHolder.get(convertView, R.id.timeLay);
		if (!TextUtils.isEmpty(arrends.getImage())) {
			ImageLoader.getInstance().displayImage(arrends.getImage(),
					expressImg);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.zw, expressImg);
		}
		expressName.setText(arrends.getPstype());
		// stype 3 reads arrendsState[2].
		expressStateView.setText(arrendsState[arrends.getStype().intValue() - 1]);
		// stype 7 resets the step rating to 0. Any other stype shows stype - 1 steps, so stype 4
		// gives 3 filled steps.
		if (arrends.getStype().intValue() == 7) {
			step.setRating(0);
		} else {
			step.setRating(arrends.getStype().intValue() - 1);
		}
		setExpressStateViewColor(expressStateView, arrends.getStype());
		// stype 6 replaces the step bar with the cancel bar. Every other stype shows the step bar.
		if (arrends.getStype() == 6) {
			cancelState.setVisibility(View.VISIBLE);
			step.setVisibility(View.GONE);
		} else {
			cancelState.setVisibility(View.GONE);
			step.setVisibility(View.VISIBLE);
		}

		TextView time;
		// Only stype 1 gets a view built by CastTimeView_ from senddate. Every other stype shows
		// createdate as plain grey text with 5dp of top padding.
		if (arrends.getStype() == 1) {
			time = CastTimeView_.build(context,
					arrends.getSenddate());
		} else {
			time = new TextView(context);
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
							.getDisplayMetrics());
			time.setPadding(0, padding, 0, 0);
			time.setText(arrends.getCreatedate());
			time.setTextColor(Color.parseColor("#999999"));
		}
		time.setTextSize(12);
		// Both branches end with exactly one time view in timeLay. The else branch clears the view
		// left by the row's previous record.
		if (timeLay.getChildCount() == 0) {
			timeLay.addView(time);
		} else {
			timeLay.removeAllViews();
			timeLay.addView(time);
		}
		return convertView;
	}

	/**
	 * 设置码上邦派状态字体框的颜色
	 * 
	 * @param expressStateView
	 * @param expressState
	 */
	private void setExpressStateViewColor(TextView expressStateView,
			int expressState) {
		// stype 7 shares the background of stype 1, and any value outside 1 to 7 falls back to the
		// background of stype 6.
		switch (expressState) {
		case 1:
			expressStateView.setBackgroundResource(R.drawable.bmi_1);
			break;
		case 2:
			expressStateView.setBackgroundResource(R.drawable.bmi_2);
			break;
		case 3:
			expressStateView.setBackgroundResource(R.drawable.bmi_3);
			break;
		case 4:
			expressStateView.setBackgroundResource(R.drawable.bmi_4);
			break;
		case 5:
			expressStateView.setBackgroundResource(R.drawable.bmi_5);
			break;
		case 6:
			expressStateView.setBackgroundResource(R.drawable.bmi_6);
			break;
		case 7:
			expressStateView.setBackgroundResource(R.drawable.bmi_1);
			break;
		default:
			expressStateView.setBackgroundResource(R.drawable.bmi_6);
			break;
		}
	}

	/**
	 * Returns 0 for an empty list. Otherwise it returns the id of the last record in list order,
	 * narrowed like getItemId.
	 */
	public int getLastId() {
		return this.list.isEmpty() ? 0 : this.list.get(this.list.size() - 1)
				.getId().intValue();
	}
}
