package com.app.beebox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.beebox.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品详情图: one full-width image per address, stacked. A null address shows the empty image.
 * Row taps are left to the list's item click listener.
 */
public class GoodListAdapter extends BaseAdapter {
	private Activity activity;
	private String[] imageUrls;

	public GoodListAdapter(Activity activity, String[] imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the XML root's layout
			// parameters, which the full-width rows need.
			convertView = LayoutInflater.from(activity).inflate(R.layout.goodlist_item, parent, false);
		}
		// Set on every bind, so a recycled row loads the image for its new position.
		ImageLoader.getInstance().displayImage(imageUrls[position], (ImageView) convertView.findViewById(R.id.goodImage));
		return convertView;
	}
}
