/*
 * Binds GoodsList items to small cards with an image, a name cut to six characters, a secondary
 * price line and the sale price with its spec type. Tapping the image sets that item's goods
 * number to zero and opens GoodsDetails with the item as a Serializable extra. getView and the
 * click listener both read the same shared list by position.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.GoodsDetails;
import com.app.beebox.R;
import com.app.beebox.bean.GoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class GoodsHozListViAdapter extends BaseAdapter{
	private Context context;
	private List<GoodsList> goodsLists;

	public GoodsHozListViAdapter(Context context,List<GoodsList> lists) {
		this.context = context;
		this.goodsLists = lists;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.goodslistadav, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goodsImg);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.gname = (TextView) convertView.findViewById(R.id.gname);
			viewHolder.tsjg = (TextView) convertView.findViewById(R.id.tsjg);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String gname = goodsLists.get(position).getGoodsname();
		// Names longer than six UTF-16 characters are cut, so "ABCDEFGH" shows as "ABCDEF", while
		// shorter names appear in full.
		viewHolder.gname.setText(gname.length()>6?gname.substring(0, 6):gname);
		// When tsjg is null or empty the original price is shown instead: tsjg "" with origin
		// price 20 shows "20".
		viewHolder.tsjg.setText( goodsLists.get(position).getTsjg() == null || "".equals( goodsLists.get(position).getTsjg()) ? goodsLists.get(position).getGoodsoriginprice()  : goodsLists.get(position).getTsjg());
		// A sale price of 12.5 with spec type "box" shows as "￥12.5/box".
		viewHolder.price.setText("￥"+goodsLists.get(position).getGoodssaleprice() + "/" + goodsLists.get(position).getSpecType());
		// Only the image is clickable. A new listener per bind keeps the position current on
		// recycled cards.
		viewHolder.imageView.setOnClickListener(new MyOnclick(position));
		ImageLoader.getInstance().displayImage(goodsLists.get(position).getGoodsimages(), viewHolder.imageView);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView imageView;
		private TextView price;
		private TextView tsjg;
		private TextView gname;
	}
	
	/**
	 * Remembers the card's position and opens the details screen for the item there.
	 */
	class MyOnclick implements View.OnClickListener{
		private int position;
		
		public MyOnclick(int position) {
			this.position =position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context.getApplicationContext(), GoodsDetails.class);
			// This sets the goods number on the list's own item, so it stays at zero in this
			// adapter too. The cast needs GoodsList to implement Serializable, or it throws
			// ClassCastException.
			goodsLists.get(position).setGoodNum(0);
			intent.putExtra("GoodsList",(Serializable)goodsLists.get(position));
			context.startActivity(intent);
		}
	}
}
