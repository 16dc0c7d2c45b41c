/*
 * Binds tenant names and images to grid cells, and the list can be swapped through notifyDateSet.
 * The constructor builds one DisplayImageOptions shared by every cell: a placeholder while
 * loading, separate images for an empty URI and a failed load, memory and disk caching, RGB_565
 * bitmaps at two bytes per pixel, and a 20-pixel corner radius.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.TenantBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Grid adapter that shows the first four tenants, with rounded images.
 */
public class SHSignFourListAdapter extends BaseAdapter {
	private Context context;
	private List<TenantBean> tenants;
	 LayoutInflater inflater;
	 DisplayImageOptions options;

	 public SHSignFourListAdapter(Context context,
			List<TenantBean> tenants) {
		super();
		this.context = context;
		this.tenants = tenants;
		ImageLoaderConfiguration.createDefault(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding)
				.showImageForEmptyUri(R.drawable.zw).showImageOnFail(R.drawable.err_pic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();

	}
	
	public void notifyDateSet(List<TenantBean> tenants) {
		this.tenants = tenants;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At most four, fewer when the list holds fewer tenants.
		return Math.min(4, tenants.size());
	}

	@Override
	public Object getItem(int position) {
		// Positions passed in stay below four because of getCount, so only the first entries of
		// the list are ever read.
		return tenants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		new DisplayMetrics();
		// A cell is inflated only when none is recycled, using the application context; the holder
		// in the tag keeps view lookups out of later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.sh_sign_four_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_sh_head);
			holder.name = (TextView) convertView.findViewById(R.id.txt_sh_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(tenants.get(position).getShmc());
		// The shared options apply to every cell, so a missing URL shows the empty-URI image
		// rather than a stale image from a recycled cell.
		ImageLoader.getInstance().displayImage(tenants.get(position).getShtp(),holder.imageView,options);
		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView name;

	}

}
