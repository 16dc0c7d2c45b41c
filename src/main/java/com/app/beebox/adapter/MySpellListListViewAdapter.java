/*
 * Binds group-buy goods to list rows, each showing the image, name, price with spec type, and a
 * button labelled by the close-group time. Taps on the button or the image are not handled here:
 * both post a message with the row position to the Handler supplied by the caller.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.SpellListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySpellListListViewAdapter extends BaseAdapter {

	private List<SpellListBean> list;
	private Handler handler;
	private Activity context;

	public MySpellListListViewAdapter(List<SpellListBean> list,
			Handler handler, Activity context) {
		super();
		this.list = list;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Replaces the backing list by reference and redraws, so later getView calls read the new
	 * list.
	 */
	public void notifyDateSet(List<SpellListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SpellListHolder sHolder;
		// A layout is inflated and its views cached in the holder only when no recycled row is
		// offered.
		if (convertView == null) {
			sHolder = new SpellListHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spelllist_list_item, null);
			sHolder.price = (TextView) convertView
					.findViewById(R.id.goods_price);
			sHolder.gotoSpellListBuyImg = (TextView) convertView
					.findViewById(R.id.goto_spell_btn);
			sHolder.goodsDetail = (TextView) convertView
					.findViewById(R.id.goods_detail);
			sHolder.goodsImg = (ImageView) convertView
					.findViewById(R.id.goods_img);
			convertView.setTag(sHolder);
		} else {
			sHolder = (SpellListHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getGoodsimages(),sHolder.goodsImg);
		sHolder.goodsDetail.setText(list.get(position).getGoodsname());
		sHolder.price.setText("￥"+list.get(position).getGoodssaleprice()+"("+list.get(position).getSpecType()+")");
		// A close-group time of "0" picks the 马上开团 label and anything else picks 立即参团; the label
		// is set on every bind because recycled rows keep their old text.
		if(list.get(position).getCloseGroupTime().equals("0")){
			sHolder.gotoSpellListBuyImg.setText("马上开团");
		}else{
			sHolder.gotoSpellListBuyImg.setText("立即参团");
		}
		// Fresh listeners on each bind make a recycled row report its current position.
		sHolder.gotoSpellListBuyImg.setOnClickListener(new MyOnclickListener(position));
		sHolder.goodsImg.setOnClickListener(new MyOnclickListener(position));
		return convertView;
	}
	
   class MyOnclickListener implements View.OnClickListener{
	private int position;
	public MyOnclickListener(int position){this.position=position;}
	@Override
		public void onClick(View v) {
			// The button and the image both send what 0x112 with arg1 as the position, so the
			// receiver cannot tell which one was tapped.
			Message message = handler.obtainMessage();
			message.what = 0x112;
			message.arg1 = position;
			handler.sendMessage(message);
		}}
   
	
	class SpellListHolder {
		TextView goodsDetail;
		ImageView goodsIcon;
		ImageView goodsImg;
		TextView gotoSpellListBuyImg;
		TextView price;
	}
}
