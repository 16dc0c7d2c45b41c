/*
 * Shows a list of GoodsList items as display-only rows of buycar_layout, each with the goods
 * image, name, red price and quantity. The selection mark, the plus and minus controls and the
 * delete panel are always hidden. getView reuses each row's views through a ViewHolder kept in the
 * view tag. On every bind it also stretches the orderLin panel to the screen width less a fixed
 * margin.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.tools.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuyCarGoodsAdapter2 extends BaseAdapter{
	private Activity activity;
	private List<GoodsList> goodsLists;

	/**
	 * The list is kept by reference and read again on every getCount and getView call, so a caller
	 * that changes it must call notifyDataSetChanged itself.
	 */
	public BuyCarGoodsAdapter2(Activity activity, List<GoodsList> goodsLists) {
		super();
		this.activity = activity;
		this.goodsLists = goodsLists;
	}

	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids do not follow an item when the list is
		// reordered.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the root's layout_* attributes from the XML are
			// not applied to the row.
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.buycar_layout, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goodImg);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			viewHolder.goodPrice = (TextView) convertView.findViewById(R.id.goodPrice);
			viewHolder.checkedImag = (ImageView) convertView.findViewById(R.id.checkedImag);
			viewHolder.minusGood = (ImageView) convertView.findViewById(R.id.minusGood);
			viewHolder.goodsNum = (TextView) convertView.findViewById(R.id.goodsNum);
			viewHolder.addgoods = (ImageView) convertView.findViewById(R.id.addgoods);
			viewHolder.orderLin = (RelativeLayout) convertView.findViewById(R.id.orderLin);
			viewHolder.delateRel = (RelativeLayout) convertView.findViewById(R.id.delateRel);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The width is recomputed on each bind from the current display metrics: on a 1080px-wide
		// screen where DensityUtil.dip2px returns 135 for 45, the panel gets 945px.
		ViewGroup.LayoutParams params = viewHolder.orderLin.getLayoutParams();
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		width = width - DensityUtil.dip2px(activity.getApplicationContext(), 45);
		// This changes the panel's existing LayoutParams object in place rather than assigning a
		// new one.
		params.width = width;
		
		// Visibility is set on every bind, not only at inflation, so fresh and recycled rows look
		// the same. GONE removes the delete panel's space, while INVISIBLE below keeps room for
		// the three controls.
		viewHolder.delateRel.setVisibility(View.GONE);
		// Adding an empty string turns the quantity into a String before it is passed to setText.
		viewHolder.goodsNum.setText(goodsLists.get(position).getGoodNum() + "");
		ImageLoader.getInstance().displayImage(goodsLists.get(position).getGoodsimages(), viewHolder.imageView);
		viewHolder.goodsName.setText(goodsLists.get(position).getGoodsname());
		viewHolder.goodPrice.setText("￥" +goodsLists.get(position).getGoodssaleprice());
		viewHolder.goodPrice.setTextColor(Color.RED);
		viewHolder.checkedImag.setVisibility(View.INVISIBLE);
		viewHolder.minusGood.setVisibility(View.INVISIBLE);
		viewHolder.addgoods.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	/**
	 * Holds the row's child views, found once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder{
		private ImageView imageView;
		private TextView goodsName;
		private TextView goodPrice;
		private ImageView checkedImag;
		private ImageView minusGood;
		private TextView goodsNum;			//产品数量
		private ImageView addgoods;
		private RelativeLayout orderLin;
		private RelativeLayout delateRel;
	}
	
}
