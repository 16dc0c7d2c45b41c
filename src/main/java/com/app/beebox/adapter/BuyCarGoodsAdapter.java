/*
 * Shows shopping-cart goods rows that each carry a check box, a quantity stepper, a delete area
 * and a product image. The selected goods live in goodsLists2 and hold the same objects as
 * goodsLists, so quantity edits made here are seen in the selection too. Each bind and each check
 * or quantity change broadcasts "addBuyCarGoods2" with the whole selection, and unchecking while
 * select-all is on also broadcasts "addBuyCarGoods3". Deleting is handed to the owner's Handler as
 * a message carrying the row position. notifyDate sets or clears select-all, notifyDateSet
 * replaces the data and clears the selection, and isDelate switches every row's scroll position.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.GoodsDetails;
import com.app.beebox.R;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.tools.DensityUtil;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.utils.ScrollToBottom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyCarGoodsAdapter extends BaseAdapter {
	private List<GoodsList> goodsLists;
	private Activity activity;
	/**
	 * While true, getView shows every row as checked whatever goodsLists2 holds. A single uncheck
	 * in the listener turns it back off.
	 */
	private boolean isAllselect;
	private Handler handler;
	/**
	 * Chooses whether each bound row's HorizontalScrollView is scrolled to its bottom or to its
	 * top.
	 */
	private boolean isdelate;
	private List<GoodsList> goodsLists2 = new ArrayList<GoodsList>();// 已选中的商品

	public BuyCarGoodsAdapter(Activity activity, List<GoodsList> goodsLists,
			Handler handler) {
		super();
		this.activity = activity;
		this.goodsLists = goodsLists;
		this.handler = handler;

	}

	/**
	 * With true, the selection is rebuilt from the current goods. With false it is emptied. Either
	 * way every row is redrawn.
	 */
	public void notifyDate(boolean isAllselect) {
		this.isAllselect = isAllselect;
		if (isAllselect) {
			goodsLists2.clear();
			goodsLists2.addAll(this.goodsLists);
		} else {
			goodsLists2.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * A new list always starts with nothing selected, because objects from the old list would no
	 * longer match any row.
	 */
	public void notifyDateSet(List<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
		this.isAllselect = false;
		goodsLists2.clear();
		notifyDataSetChanged();

	}

	public void isDelate(boolean isdelate) {
		this.isdelate = isdelate;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// Created per getView call; a row's checked state is read back from the selection on each bind.
		final ViewHolder2 holder2 = new ViewHolder2();
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.buycar_layout, null);
			holder.imageView = (ImageView) converView
					.findViewById(R.id.goodImg);
			holder.goodsName = (TextView) converView
					.findViewById(R.id.goodsName);
			holder.goodPrice = (TextView) converView
					.findViewById(R.id.goodPrice);
			holder.checkedImag = (ImageView) converView
					.findViewById(R.id.checkedImag);
			holder.minusGood = (ImageView) converView
					.findViewById(R.id.minusGood);
			holder.goodsNum = (TextView) converView.findViewById(R.id.goodsNum);
			holder.addgoods = (ImageView) converView
					.findViewById(R.id.addgoods);
			holder.orderLin = (RelativeLayout) converView
					.findViewById(R.id.orderLin);
			holder.scrowId = (HorizontalScrollView) converView
					.findViewById(R.id.scrowId);
			holder.delateRel = (RelativeLayout) converView
					.findViewById(R.id.delateRel);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		/**
		 * 判断点击按钮是否全选
		 */
		if (isAllselect || goodsLists2.contains(goodsLists.get(position))) {
			holder.checkedImag.setImageResource(R.drawable.yiqu_ico);
			// holder2 is new, so this sets clickNum to 1, and the next check-box tap on this row
			// takes the uncheck path.
			holder2.clickNum++;
			Intent intent = new Intent();
			intent.setAction("addBuyCarGoods2");
			intent.putExtra("goodsList", (Serializable) goodsLists2);
			activity.sendBroadcast(intent);
		} else {
			holder.checkedImag.setImageResource(R.drawable.open_rule_unselect);
			holder2.clickNum = 0;
			Intent intent = new Intent();
			intent.setAction("addBuyCarGoods2");
			intent.putExtra("goodsList", (Serializable) goodsLists2);
			activity.sendBroadcast(intent);
		}

		// orderLin is set to the screen width minus 45dp, so the content fills that much of the
		// scrollable row. If 45dp is 135px, a 1080px-wide screen gives 945px.
		ViewGroup.LayoutParams layoutParams = holder.orderLin
				.getLayoutParams();
		WindowManager windowManager = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels; // 获取当前屏幕的宽度
		width = width - DensityUtil.dip2px(activity.getApplicationContext(), 45);
		layoutParams.width = width;
		if (isdelate) {
			ScrollToBottom.scrollToBottom(holder.scrowId);
		} else {
			ScrollToBottom.scrollToTop(holder.scrowId);
		}

		// 商品数量
		holder.goodsNum.setText(goodsLists.get(position).getGoodNum() + "");
		holder.checkedImag.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));
		holder.minusGood.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));
		ImageLoader.getInstance().displayImage(
				goodsLists.get(position).getGoodsimages(), holder.imageView);
		holder.goodsName.setText(goodsLists.get(position).getGoodsname());
		holder.goodPrice.setText("￥"
				+ goodsLists.get(position).getGoodssaleprice() + "(/"
				+ goodsLists.get(position).getSpecType() + ")");
		holder.goodPrice.setTextColor(Color.RED);
		holder.addgoods.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));
		holder.minusGood.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));
		holder.delateRel.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));
		holder.imageView.setOnClickListener(new MyOnclickListener(holder,
				position, holder2));

		return converView;
	}

	/**
	 * 处理列表项内的点击
	 * 
	 */
	class MyOnclickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;
		private int goodNum = 0;
		private ViewHolder2 holder2;

		public MyOnclickListener(ViewHolder holder, int position,
				ViewHolder2 holder2) {
			this.holder = holder;
			this.position = position;
			this.holder2 = holder2;
		}

		@Override
		public void onClick(View v) {
			// Reads the count from the data at click time rather than from the row's text, so it
			// follows any earlier change to the same item.
			goodNum = goodsLists.get(position).getGoodNum();
			switch (v.getId()) {

			case R.id.checkedImag:// 选中或取消选中
				// clickNum 0 means the row is shown unchecked, so the tap selects it. Any other
				// value means it is checked, so the tap deselects it.
				if (holder2.clickNum == 0) {
					holder.checkedImag.setImageResource(R.drawable.yiqu_ico);
					holder2.clickNum++;
					goodsLists2.add(goodsLists.get(position));

					Intent intent = new Intent();
					intent.setAction("addBuyCarGoods2");
					intent.putExtra("goodsList", (Serializable) goodsLists2);
					activity.sendBroadcast(intent);
				} else {
					// Unchecking one row ends select-all. Without clearing the flag, the next bind
					// would show this row checked again even though it has left goodsLists2.
					if (isAllselect) {
						Intent intent = new Intent();
						intent.setAction("addBuyCarGoods3");
						activity.sendBroadcast(intent);
						isAllselect = false;
					}
					// Removes by equals, dropping the first matching entry.
					goodsLists2.remove(goodsLists.get(position));
					holder.checkedImag
							.setImageResource(R.drawable.open_rule_unselect);
					holder2.clickNum = 0;
					Intent intent = new Intent();
					intent.setAction("addBuyCarGoods2");
					intent.putExtra("goodsList", (Serializable) goodsLists2);
					activity.sendBroadcast(intent);
				}

				break;
			case R.id.minusGood: // 减少商品数量
				// The count never drops below 1: at 1 the tap only shows a toast, and at 3 it
				// becomes 2.
				if (goodNum == 1) {
					ToastUtil.toast("商品数量至少是1");
				} else {
					goodNum--;
					goodsLists.get(position).setGoodNum(goodNum);
					holder.goodsNum.setText(goodNum + "");
					// 并修改本地的数据
					if (goodsLists2.size() != 0 && holder2.clickNum != 0) {
						Intent intent = new Intent();
						intent.setAction("addBuyCarGoods2");
						intent.putExtra("goodsList", (Serializable) goodsLists2);
						activity.sendBroadcast(intent);
					}
				}
				break;
			case R.id.addgoods: // 增加商品数量
				goodNum++;
				goodsLists.get(position).setGoodNum(goodNum);
				holder.goodsNum.setText(goodNum + "");
				// 并修改本地的数据
				if (goodsLists2.size() != 0 && holder2.clickNum != 0) {
					Intent intent = new Intent();
					intent.setAction("addBuyCarGoods2");
					intent.putExtra("goodsList", (Serializable) goodsLists2);
					activity.sendBroadcast(intent);
				}
				break;
			case R.id.delateRel: // 删除选项
				// The adapter does not remove anything itself. The Handler's owner receives what
				// 0x111 with the row position in obj.
				Message message = handler.obtainMessage();
				message.what = 0x111;
				message.obj = position;
				handler.sendMessage(message);
				break;
			case R.id.goodImg: // 进入商品详情
				// Passes the tapped goods object as the Serializable extra "GoodsList".
				Intent intent = new Intent(activity.getApplicationContext(),
						GoodsDetails.class);
				intent.putExtra("GoodsList",
						(Serializable) goodsLists.get(position));
				activity.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView goodsName;
		private TextView goodPrice;
		private ImageView checkedImag;
		private ImageView minusGood;
		private TextView goodsNum;
		private ImageView addgoods;
		private RelativeLayout orderLin;
		private HorizontalScrollView scrowId;
		private RelativeLayout delateRel;
	}

	class ViewHolder2 {
		/**
		 * Per-bind check flag: set to 1 when the row is drawn selected, 0 when it is drawn
		 * unselected, and flipped by check-box taps.
		 */
		private int clickNum;
	}
}
