/*
 * Shows goods as list rows, each backed by a list of GoodsList of which only the first element is
 * read. A row whose first item has id "0" is drawn as a screen-wide image with every goods control
 * hidden; any other row shows name, prices, sales, stock and quantity controls. Clicks go to
 * MyOnclicListener, built with the row position and its holder. Add and minus change the
 * GoodsList's own quantity, refresh the row's two counters and broadcast the item, and a tap on
 * the image opens GoodsDetails for goods rows. The goodnum field is shared by binding and clicks,
 * so each of them reloads it from the row before using it.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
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

public class GoodsListAdapter extends BaseAdapter {
	/**
	 * One entry per row. Each inner list must be non-empty, because getView and onClick only read
	 * element 0 and an empty inner list throws there.
	 */
	private List<List<GoodsList>> goodsLists;
	private Activity context;
	/**
	 * Quantity of the row being bound or clicked, loaded each time from that row's goods, which
	 * keeps its own count.
	 */
	private int goodnum;
	public GoodsListAdapter(Activity context,List<List<GoodsList>> goodsLists){
		this.context=context;
		this.goodsLists=goodsLists;
	}
	
	/**
	 * Stores the passed list itself, not a copy, and then asks the list view to rebind every
	 * visible row.
	 */
	public void notifyDateSet(List<List<GoodsList>> goodsLists){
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
		ViewHolder viewHolder;
		// Views are inflated and looked up once per recycled row. The holder kept as the tag lets
		// later binds skip findViewById.
		if(convertView==null){
			convertView=LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.goodslist_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.leftimg=(RelativeLayout)convertView.findViewById(R.id.leftimg);
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.head);
			viewHolder.goodPrice=(TextView)convertView.findViewById(R.id.goodPrice);
			viewHolder.addImage=(ImageView)convertView.findViewById(R.id.addImage);
			viewHolder.goodsNum=(TextView)convertView.findViewById(R.id.goodsNum);
			viewHolder.minusImage=(ImageView)convertView.findViewById(R.id.minusImage);
			viewHolder.goodsNumHead1=(TextView)convertView.findViewById(R.id.goodsNumHead1);
			// head and imageView are found by the same id, so both fields point at one ImageView:
			// sizing imageView and clicking head act on the same view.
			viewHolder.head=(ImageView)convertView.findViewById(R.id.head);
			viewHolder.goodsRel=(RelativeLayout)convertView.findViewById(R.id.goodsRel);
			viewHolder.goodsName=(TextView)convertView.findViewById(R.id.goodsName);
			viewHolder.headEmpty=(ImageView)convertView.findViewById(R.id.headEmpty);
			viewHolder.earlyoffer=(ImageView)convertView.findViewById(R.id.earlyoffer);
			viewHolder.goodSalesNum=(TextView)convertView.findViewById(R.id.goodSalesNum);
			viewHolder.goodoriginPrice=(TextView)convertView.findViewById(R.id.goodoriginPrice);
			// Set when the view is first inflated; each bind sets it again for its own row.
			viewHolder.head.setOnClickListener(new MyOnclicListener(position,viewHolder));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		// Id "0" marks a banner row. Its image and container are widened to the full screen width,
		// and every goods control is hidden so a recycled goods row shows none of its old text.
		if("0".equals(goodsLists.get(position).get(0).getId())){
			ImageLoader.getInstance().displayImage(goodsLists.get(position).get(0).getGoodsimages(), viewHolder.imageView);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams relParam=viewHolder.leftimg.getLayoutParams();
			relParam.width=dm.widthPixels;
			viewHolder.leftimg.setLayoutParams(relParam);
			ViewGroup.LayoutParams layParams=viewHolder.imageView.getLayoutParams();
			layParams.width=dm.widthPixels;
			viewHolder.imageView.setLayoutParams(layParams);
			viewHolder.goodPrice.setVisibility(View.INVISIBLE);
			viewHolder.addImage.setVisibility(View.INVISIBLE);
			viewHolder.goodsNum.setVisibility(View.INVISIBLE);
			viewHolder.minusImage.setVisibility(View.INVISIBLE);
			viewHolder.goodsName.setVisibility(View.INVISIBLE);
			viewHolder.goodSalesNum.setVisibility(View.INVISIBLE);
			viewHolder.goodoriginPrice.setVisibility(View.INVISIBLE);
			// GONE, unlike the INVISIBLE calls above, also frees the badge's space in the layout.
			viewHolder.earlyoffer.setVisibility(View.GONE);
			viewHolder.head.setOnClickListener(new MyOnclicListener(position,viewHolder));
		}else{
			// Rebinding shows this goods item's own quantity, and the minus control only once it
			// has been added.
			goodnum=goodsLists.get(position).get(0).getGoodNum();
			viewHolder.goodsNumHead1.setText(goodnum+"");
			viewHolder.goodsNum.setText(goodnum+"");
			viewHolder.minusImage.setVisibility(goodnum>0?View.VISIBLE:View.INVISIBLE);
			viewHolder.goodsNum.setVisibility(goodnum>0?View.VISIBLE:View.INVISIBLE);
			ViewGroup.LayoutParams relParam=viewHolder.leftimg.getLayoutParams();
			// Goods rows copy the image height into its width to make it square, which replaces
			// any screen-wide width a banner row left on a recycled view; a height of 200 px gives
			// a 200 x 200 image.
			relParam.width=relParam.height;
			viewHolder.leftimg.setLayoutParams(relParam);
			ViewGroup.LayoutParams layParams=viewHolder.imageView.getLayoutParams();
			layParams.width=layParams.height;
			viewHolder.imageView.setLayoutParams(layParams);
			viewHolder.goodPrice.setVisibility(View.VISIBLE);
			viewHolder.addImage.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodSalesNum.setVisibility(View.VISIBLE);
			viewHolder.goodoriginPrice.setVisibility(View.VISIBLE);
			// With zero stock the empty overlay shows and add is made unclickable; otherwise the
			// overlay is removed and add gets a listener for this position.
			if(goodsLists.get(position).get(0).getGoodstocknum()==0){
				viewHolder.headEmpty.setVisibility(View.VISIBLE);
				viewHolder.addImage.setClickable(false);
			}else{
				viewHolder.headEmpty.setVisibility(View.GONE);
				viewHolder.addImage.setOnClickListener(new MyOnclicListener(position,viewHolder));
			}
			// A label containing this marker shows the earlyoffer badge. onClick repeats the same
			// test to decide whether GoodsDetails gets the isearlyOrder extra.
			if(goodsLists.get(position).get(0).getGoodslabel().contains("预订")){
				viewHolder.earlyoffer.setVisibility(View.VISIBLE);
			}else{
				viewHolder.earlyoffer.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(goodsLists.get(position).get(0).getGoodsimages(), viewHolder.imageView);
			// Sale price is the currency sign, the price, then the spec type after a slash in
			// parentheses: price 12.5 with spec type 500g gives ￥12.5(/500g).
			viewHolder.goodPrice.setText("￥"+goodsLists.get(position).get(0).getGoodssaleprice()+"(/"+goodsLists.get(position).get(0).getSpecType()+")");
			viewHolder.minusImage.setOnClickListener(new MyOnclicListener(position,viewHolder));
			viewHolder.head.setOnClickListener(new MyOnclicListener(position,viewHolder));
			// Names longer than 11 characters are cut to their first 11, so a 15-character name
			// shows only characters 0 through 10.
			if(goodsLists.get(position).get(0).getGoodsname().length()>11){
				viewHolder.goodsName.setText(goodsLists.get(position).get(0).getGoodsname().substring(0, 11));
			}else{
			viewHolder.goodsName.setText(goodsLists.get(position).get(0).getGoodsname());
			}
			viewHolder.goodSalesNum.setText("销量："+goodsLists.get(position).get(0).getSalesVolumn());
			// Original price uses the same parts without parentheses, e.g. ￥20/500g, and is drawn
			// struck through below.
			viewHolder.goodoriginPrice.setText("￥"+goodsLists.get(position).get(0).getGoodsoriginprice()+"/"+goodsLists.get(position).get(0).getSpecType());
			//中划线
			viewHolder.goodoriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		
		return convertView;
	}
	
	/**
	 * Click handler for a single row. It keeps the position and holder it was built with, which is
	 * why getView sets fresh listeners on each bind of a recycled view.
	 */
	class MyOnclicListener implements View.OnClickListener{
		private AlertDialog alertDialog;
		private ViewHolder viewHolder;
		private int position;
		public MyOnclicListener(int position,ViewHolder viewHolder) {
			this.position=position;
			this.viewHolder=viewHolder;
		}
	

		@Override
		public void onClick(View v) {
			// Every add or minus change is sent as an "addBuyCarGoods" broadcast carrying the
			// GoodsList, with its quantity set to the row's own counter.
			goodnum=goodsLists.get(position).get(0).getGoodNum();
			Intent intent=new Intent();
			intent.setAction("addBuyCarGoods");
			// The clicked view's id selects the action. Any id other than add, minus or head falls
			// to default and does nothing.
			switch (v.getId()) {
			case R.id.addImage:
				// Add raises the count by one; with 2 stored, it becomes 3, the count and minus
				// control are shown, 3 is stored on the GoodsList, and the item is broadcast.
				goodnum++;
				viewHolder.goodsNum.setVisibility(View.VISIBLE);
				
				viewHolder.goodsNum.setText(goodnum+"");
				viewHolder.minusImage.setVisibility(View.VISIBLE);
				viewHolder.goodsNumHead1.setText(goodnum+"");
				GoodsList goodsList=goodsLists.get(position).get(0);
				goodsList.setGoodNum(goodnum);
				intent.putExtra("GoodsList", goodsList);
				context.sendBroadcast(intent);
				
				
				break;
			case R.id.minusImage:
				goodnum--;
				
				// When minus takes the count from 1 to 0, the minus control and count are hidden,
				// but the header counter still shows 0 and the item is still broadcast with
				// quantity 0. Above zero the count stays visible.
				if(goodnum==0){
					viewHolder.minusImage.setVisibility(View.INVISIBLE);
					viewHolder.goodsNum.setVisibility(View.INVISIBLE);
					viewHolder.goodsNumHead1.setText(goodnum+"");
					GoodsList goodsList2=goodsLists.get(position).get(0);
					goodsList2.setGoodNum(goodnum);
					intent.putExtra("GoodsList",goodsList2);
					context.sendBroadcast(intent);
					
					
				}else{
					viewHolder.goodsNum.setVisibility(View.VISIBLE);
					viewHolder.goodsNum.setText(goodnum+"");
					viewHolder.goodsNumHead1.setText(goodnum+"");
					GoodsList goodsList3=goodsLists.get(position).get(0);
					goodsList3.setGoodNum(goodnum);
					intent.putExtra("GoodsList",goodsList3);
					context.sendBroadcast(intent);
					
				}
				
			
				break;
			case R.id.head:
				// A tap on a banner row's image does nothing. For a goods row, the GoodsList is
				// passed to GoodsDetails after its quantity is set to the row's current count.
				if(!"0".equals(goodsLists.get(position).get(0).getId())){
					if(goodsLists.get(position).get(0).getGoodslabel().contains("预订")){
						// Only labels containing the marker add isearlyOrder as true; the other
						// branch starts the same screen without that extra.
						Intent addBuy=new Intent(context.getApplicationContext(),GoodsDetails.class);
						GoodsList goodsList4=goodsLists.get(position).get(0);
						goodsList4.setGoodNum(goodnum);
						addBuy.putExtra("isearlyOrder", true);
						addBuy.putExtra("GoodsList", goodsList4);
						context.startActivity(addBuy);
					}else{
						Intent addBuy=new Intent(context.getApplicationContext(),GoodsDetails.class);
						GoodsList goodsList5=goodsLists.get(position).get(0);
						goodsList5.setGoodNum(goodnum);
						Log.i("goodsList.id===", goodsList5.getId()+"");
						addBuy.putExtra("GoodsList", goodsList5);
						context.startActivity(addBuy);
					}
				}
				
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Row views looked up once at inflation and reused through the convertView tag.
	 */
	class ViewHolder{
		
		private RelativeLayout leftimg;
		private RelativeLayout goodsRel;
		private ImageView imageView;
		private TextView goodPrice;
		private ImageView addImage;
		private TextView goodsNum; 
		private TextView goodsNumHead1;
		private ImageView minusImage;
		private ImageView head;
		private TextView goodsName;
		private ImageView headEmpty;
		private ImageView earlyoffer;
		private TextView goodSalesNum;
		private TextView goodoriginPrice;
	}
	
}
