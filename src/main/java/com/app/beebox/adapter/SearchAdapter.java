/*
 * Binds a list of GoodsList search results to rows of the search_goodslist layout and lets the
 * user change each item's cart count in place. getView fills a cached ViewHolder from the item at
 * that position and attaches listeners that carry the position and holder. A click reads the
 * current count back from the goodsNumHead1 text, changes it, writes it into the GoodsList bean
 * and broadcasts an addBuyCarGoods intent with that bean. Tapping the image opens GoodsDetails
 * with the bean. The list is held by reference, so counts written by clicks stay in the beans and
 * are shown again when a row is rebound.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.GoodsDetails;
import com.app.beebox.R;
import com.app.beebox.bean.GoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter{

	/**
	 * Backing items; notifyDateSet replaces the whole list, and click handlers change its elements
	 * through setGoodNum.
	 */
	private List<GoodsList> goodsLists;
	
	/**
	 * Scratch count shared by every row's listeners; each onClick reloads it from the row's
	 * displayed count before changing it, so its value between clicks carries no meaning.
	 */
	private int goodnum=0;
	
	private Activity activity;
	
	public SearchAdapter(List<GoodsList> goodsLists,Activity activity) {
		super();
		this.goodsLists=goodsLists;
		this.activity=activity;
	}

	/**
	 * Swaps in a new list and redraws; the old list is dropped, not merged.
	 */
	public void notifyDateSet(List<GoodsList> goodsLists){
		
		this.goodsLists=goodsLists;
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in the view's tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.search_goodslist, null);
			holder.goodPrice = (TextView) convertView.findViewById(R.id.goodPrice);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			holder.goodsSaleNum = (TextView) convertView.findViewById(R.id.goodSalesNum);
			holder.earlyoffer = (ImageView) convertView.findViewById(R.id.earlyoffer);
			holder.tsjg = (TextView) convertView.findViewById(R.id.goodoriginPrice);
			holder.headEmpty=(ImageView)convertView.findViewById(R.id.headEmpty);
			holder.addImage=(ImageView) convertView.findViewById(R.id.addImage);
			holder.goodsNumHead1=(TextView) convertView.findViewById(R.id.goodsNumHead1);
			holder.goodsNum=(TextView) convertView.findViewById(R.id.goodsNum);
			holder.minusImage=(ImageView)convertView.findViewById(R.id.minusImage);
			holder.goodsRel=(RelativeLayout) convertView.findViewById(R.id.goodsRel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		goodnum=0;
		Log.i("难道这里会出现多次：", ""+goodnum);
		// Rows are recycled, so the count views are set from this row's own goods: the minus
		// button and count show once it has been added. A reused view shows no count left over
		// from another position.
		int num=goodsLists.get(position).getGoodNum();
		holder.goodsNumHead1.setText(num+"");
		holder.goodsNum.setText(num+"");
		holder.minusImage.setVisibility(num>0?View.VISIBLE:View.INVISIBLE);
		holder.goodsNum.setVisibility(num>0?View.VISIBLE:View.INVISIBLE);
		holder.goodsRel.setVisibility(View.INVISIBLE);
		holder.goodsRel.setVisibility(View.VISIBLE);
		
		holder.goodsSaleNum.setText("销量："+goodsLists.get(position).getSalesVolumn());
		// Universal Image Loader loads the picture into the head view asynchronously.
		ImageLoader.getInstance().displayImage(goodsLists.get(position).getGoodsimages(), holder.head);
		
		// Items whose stock is exactly 0 show the empty overlay, and no add listener is attached
		// to them here.
		if(goodsLists.get(position).getGoodstocknum()==0){
			holder.headEmpty.setVisibility(View.VISIBLE);
			holder.addImage.setClickable(false);
		}else{
			holder.headEmpty.setVisibility(View.GONE);
			holder.addImage.setOnClickListener(new MyOnclicListener(position, holder));
		}
		
		// Names longer than 11 characters are cut to their first 11 with no ellipsis, e.g. a
		// 15-character name shows characters 0 to 10.
		if(goodsLists.get(position).getGoodsname().length()>11){
			holder.goodsName.setText(goodsLists.get(position).getGoodsname().substring(0, 11));
		}else{
			holder.goodsName.setText(goodsLists.get(position).getGoodsname());
		}

		// Any label containing 预订 shows the early-offer badge; the same test chooses the detail
		// screen mode in onClick.
		if (goodsLists.get(position).getGoodslabel().contains("预订")) {
			holder.earlyoffer.setVisibility(View.VISIBLE);
		} else {
			holder.earlyoffer.setVisibility(View.GONE);
		}
		// Shown as ￥, the sale price, a slash and the spec type, e.g. ￥12.5/box.
		holder.goodPrice.setText("￥"+goodsLists.get(position).getGoodssaleprice()+"/"+goodsLists.get(position).getSpecType());
		// Shows tsjg when it is non-null and non-empty, otherwise the original price.
		holder.tsjg.setText((goodsLists.get(position).getTsjg()!=null&&!"".equals(goodsLists.get(position).getTsjg()))?goodsLists.get(position).getTsjg():goodsLists.get(position).getGoodsoriginprice());
		// A new listener on each bind replaces any listener left from the position this view
		// showed before.
		holder.minusImage.setOnClickListener(new MyOnclicListener(position, holder));
		holder.head.setOnClickListener(new MyOnclicListener(position, holder));
		return convertView;
	}

	/**
	 * Caches the view lookups for one row so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView goodPrice,goodsName,goodsSaleNum,tsjg,goodsNum,goodsNumHead1;
		private ImageView head,earlyoffer,headEmpty,addImage,minusImage;
		private RelativeLayout goodsRel;
	}
	
	
	/**
	 * Handles the add, minus and image taps for one row, using the position and holder captured
	 * when the row was last bound.
	 */
	class MyOnclicListener implements View.OnClickListener{

		private int position;
		private ViewHolder viewHolder;
		
		
		public MyOnclicListener(int position, ViewHolder viewHolder) {
			super();
			this.position = position;
			this.viewHolder = viewHolder;
		}


		@Override
		public void onClick(View v) {
			String countText = null;
			// The count comes from the row's displayed text, not from the bean; empty text counts
			// as 0.
			if(viewHolder.goodsNumHead1.getText()!=null&&!"".equals(viewHolder.goodsNumHead1.getText())){
				countText = viewHolder.goodsNumHead1.getText().toString();
			}else{
				countText="0";
			}
			
			// getView writes the bean's integer count into this text before any click can happen,
			// so it parses as a number.
			goodnum=Integer.parseInt(countText);
			Log.i("goodnum===", "outter"+goodnum);
			Intent intent=new Intent();
			// Every count change sends this broadcast action with the updated bean as the
			// GoodsList extra.
			intent.setAction("addBuyCarGoods");
			
			switch(v.getId()){
			case R.id.addImage:
				
				// Add: e.g. a displayed 2 becomes 3, shown in both count views, and the minus
				// button is revealed.
				goodnum++;
				Log.i("goodnum===add", "inner"+goodnum);
				viewHolder.goodsNum.setVisibility(View.VISIBLE);
				viewHolder.goodsNum.setText(goodnum+"");
				viewHolder.minusImage.setVisibility(View.VISIBLE);
				viewHolder.goodsNumHead1.setText(goodnum+"");
				
				GoodsList goodsList = goodsLists.get(position);
				goodsList.setGoodNum(goodnum);
				intent.putExtra("GoodsList", goodsList);
				activity.sendBroadcast(intent);
				break;
			case R.id.minusImage:
				// Minus: going from 1 to 0 hides the minus button and count, while a higher result
				// just shows the new value; both branches store the count in the bean and
				// broadcast it.
				goodnum--;
				Log.i("goodnum===minus", "inner"+goodnum);
				if(goodnum==0){
					viewHolder.minusImage.setVisibility(View.INVISIBLE);
					viewHolder.goodsNum.setVisibility(View.INVISIBLE);
					viewHolder.goodsNumHead1.setText(goodnum+"");
					
					GoodsList goodsList1 = goodsLists.get(position);
					goodsList1.setGoodNum(goodnum);
					intent.putExtra("GoodsList", goodsList1);
					activity.sendBroadcast(intent);
				}else{
					viewHolder.goodsNum.setVisibility(View.VISIBLE);
					viewHolder.goodsNum.setText(goodnum+"");
					viewHolder.goodsNumHead1.setText(goodnum+"");
					
					GoodsList goodsList2 = goodsLists.get(position);
					goodsList2.setGoodNum(goodnum);
					intent.putExtra("GoodsList", goodsList2);
					activity.sendBroadcast(intent);
				}
				break;
			// Image tap: the count is unchanged, but it is written back to the bean so the detail
			// screen receives the current value.
			case R.id.head:
				// 跳转商品详情
				if (goodsLists.get(position).getGoodslabel().contains("预订")) {
					// Pre-order items also pass isearlyOrder=true.
					Intent intent1 = new Intent(activity.getApplicationContext(), GoodsDetails.class);
					GoodsList goodsList2 = goodsLists.get(position);
					goodsList2.setGoodNum(goodnum);
					intent1.putExtra("GoodsList", goodsList2);
					intent1.putExtra("isearlyOrder", true);
					activity.startActivity(intent1);
				} else {
					Intent intent2 = new Intent(activity.getApplicationContext(), GoodsDetails.class);
					GoodsList goodsList3 = goodsLists.get(position);
					goodsList3.setGoodNum(goodnum);
					intent2.putExtra("GoodsList", goodsList3);
					activity.startActivity(intent2);
				}
				break;
			}
			
		}
		
	}
	
}
