/*
 * Binds goods names, sale prices and images to grid cells, and the list can be swapped through
 * notifyDateSet. Images load through the ImageLoader singleton into a CircleImageView. Each cell
 * is inflated once and then reused through the holder in its tag.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.tools.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter that shows the first four goods with round images and per-portion prices.
 */
public class SHSinlgleFourListAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsList> goodsLists;
	

	public SHSinlgleFourListAdapter(Context context,
			List<GoodsList> goodsLists) {
		super();
		this.context = context;
		this.goodsLists = goodsLists;
	}
	
	/**
	 * Replaces the list by reference and redraws; getCount is recomputed, so a shorter list shows
	 * fewer cells.
	 */
	public void notifyDateSet(List<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At most four, fewer when the list holds fewer goods.
		return Math.min(4, goodsLists.size());
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		new DisplayMetrics();
		// Inflation and lookup of the three views happen only for a fresh cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.sh_single_four_item, null);
			holder.imageView = (CircleImageView) convertView.findViewById(R.id.ccimg_dj);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.name = (TextView) convertView.findViewById(R.id.txt_sh_name);
	convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The price gets a ￥ prefix and a /份 suffix, so 8.8 shows as ￥8.8/份.
		holder.price.setText("￥"+goodsLists.get(position).getGoodssaleprice()+"/份");
		holder.name.setText(goodsLists.get(position).getGoodsname());
		// No DisplayImageOptions are passed, so the placeholder and caching follow the loader's
		// global configuration.
		ImageLoader.getInstance().displayImage(goodsLists.get(position).getGoodsimages(),holder.imageView);
		return convertView;
	}

	class ViewHolder {
		private CircleImageView imageView;
		private TextView price;
		private TextView name;

	}

}
