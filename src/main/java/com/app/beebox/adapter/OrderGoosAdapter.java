/*
 * Binds order line items to list rows, each showing the goods image, name, unit price and
 * quantity. Views are inflated once per recycled row and cached in a ViewHolder tag, then refilled
 * on every call from the item at that position.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.OrderDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderGoosAdapter extends BaseAdapter {
	private List<OrderDetail2> orderDetail;
	private Context context;

	public OrderGoosAdapter(List<OrderDetail2> orderDetail, Context context) {
		super();
		this.orderDetail = orderDetail;
		this.context = context;
	}
	@Override
	public int getCount() {
		return orderDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conVertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookup happen only for a fresh row; reused rows take their holder
		// from the tag.
		if (conVertView == null) {
			holder = new ViewHolder();
			conVertView = LayoutInflater.from(context).inflate(
					R.layout.ordergoods_layout, null);
			holder.goodsImg = (ImageView) conVertView
					.findViewById(R.id.goodsImg);
			holder.goodsPrice = (TextView) conVertView
					.findViewById(R.id.goodsPrice);
			holder.goodsName = (TextView) conVertView
					.findViewById(R.id.goodsName);
			holder.gooodsNum = (TextView) conVertView
					.findViewById(R.id.gooodsNum);
			
			conVertView.setTag(holder);
		} else {
			holder = (ViewHolder) conVertView.getTag();
		}
		ImageLoader.getInstance().displayImage(orderDetail.get(position).getGoodsimg(), holder.goodsImg);
		holder.goodsName.setText(orderDetail.get(position).getGoodsname());
		// The spec type is appended as "(/spec)" only when it is non-null and non-empty. For
		// example, price 12.5 with spec 500g gives ￥12.5(/500g), and with no spec it gives ￥12.5.
		if(orderDetail.get(position).getSpecType()!=null&&!orderDetail.get(position).getSpecType().equals("")){
			holder.goodsPrice.setText("￥"+orderDetail.get(position).getPrice()+"(/"+orderDetail.get(position).getSpecType()+")");
		}else{
			holder.goodsPrice.setText("￥"+orderDetail.get(position).getPrice());
		}
		// The quantity is prefixed with ×, so 3 shows as ×3.
		holder.gooodsNum.setText("×"+orderDetail.get(position).getGoodsnum());
		return conVertView;
	}
	class ViewHolder {
		ImageView goodsImg;
		TextView goodsPrice;
		TextView goodsName;
		TextView gooodsNum;
	}
}
