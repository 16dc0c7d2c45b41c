/*
 * Shows a user's orders in a list, one row per order, each with a nested non-scrolling list of its
 * goods. For each row, getView totals the quantities and line prices, then picks which of the pay,
 * cancel/delete and confirm controls to show from the order status and payment channel. Each
 * control gets a MyOnclickListener that carries the row position and total. Confirming and balance
 * payment go back to the owning screen through the constructor's Handler; Alipay payment, chat,
 * calling and deletion are handled here. A deletion removes the entry from the shared list only
 * after the server answers with code "200".
 */
package com.app.beebox.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.CommitActivity;
import com.app.beebox.R;
import com.app.beebox.bean.OrderDetail2;
import com.app.beebox.bean.UserOrderBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.NoScrollListView;
import com.app.beebox.tools.ToastUtil;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter{
	private Activity context;
	private List<UserOrderBean> jsonObjects;
	/**
	 * Receives the confirm (what 273) and balance-payment (what 274) messages, so it must be
	 * non-null before those controls are clicked.
	 */
	private Handler handler;
 
	public MyOrderAdapter(List<UserOrderBean> jsonObjects, Activity context, Handler handler) {
		super();
		this.jsonObjects = jsonObjects;
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Keeps the caller's list object itself, so later deletions in the click handler remove items
	 * from that same list.
	 */
	public void notifyData(List<UserOrderBean> jsonObjects){
		this.jsonObjects = jsonObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null from the constructor or notifyData, or the count lookup
		// throws.
		return jsonObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after any deletion.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		// Inflates and looks up the views once per new row and caches them in the tag. Recycled
		// rows keep whatever visibility, label and clickability they had before, so every branch
		// below has to set them again.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.myorder_layout, null);
			holder.listView = (NoScrollListView) convertView.findViewById(R.id.ListViewId);
			holder.goodsnum = (TextView) convertView.findViewById(R.id.goodsnum);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			
			holder.commitRel = (RelativeLayout) convertView.findViewById(R.id.commitRel);
			holder.payRel = (RelativeLayout) convertView.findViewById(R.id.payRel);
			holder.delateOrder = (RelativeLayout) convertView.findViewById(R.id.delateOrder);
			holder.talk = (TextView) convertView.findViewById(R.id.talk);
			holder.goodssaleprice = (TextView) convertView.findViewById(R.id.goodssaleprice);
			holder.orderText = (TextView) convertView.findViewById(R.id.orderText);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		// Each detail's quantity and price must parse, or getView throws. For example, 2 goods at
		// 3.5 and 1 at 10 give totalNum 3 and price 17.0.
		List<OrderDetail2> orderDetail = jsonObjects.get(position).getOrderDetail();
		int totalNum  = 0;
		double price = 0d;
		for(int i=0;i<orderDetail.size(); i++){
			totalNum  = totalNum+Integer.parseInt(orderDetail.get(i).getGoodsnum());
			price = price + Double.parseDouble(orderDetail.get(i).getPrice()) * Integer.parseInt(orderDetail.get(i).getGoodsnum());
		}
		// Bound on every row, but the status branch below shows commitRel only for statuses other
		// than pending payment and completed.
		holder.commitRel.setOnClickListener(new MyOnclickListener(holder, position, context, price));
		
		// Pending payment shows pay and cancel, completed shows delete only, and any other status
		// shows the confirm control only. A null status throws here.
		if(jsonObjects.get(position).getOrderstatus().equals("待付款")){
			holder.orderText.setText("取消订单");
			holder.payRel.setVisibility(View.VISIBLE);
			holder.commitRel.setVisibility(View.GONE);
			holder.delateOrder.setVisibility(View.VISIBLE);
			// Deletion does not use the price, so 0 is passed.
			holder.delateOrder.setOnClickListener(new MyOnclickListener(holder, position, context, 0));
			holder.payRel.setOnClickListener(new MyOnclickListener(holder, position, context, price));
		}else{
			if(jsonObjects.get(position).getOrderstatus().equals("已完成")){
				holder.delateOrder.setVisibility(View.VISIBLE);
				holder.orderText.setText("删除订单");
				holder.delateOrder.setOnClickListener(new MyOnclickListener(holder, position, context, 0));
				holder.commitRel.setVisibility(View.GONE);
				holder.payRel.setVisibility(View.GONE);
				holder.payRel.setClickable(false);
				
			}else{
				holder.payRel.setVisibility(View.GONE);
				holder.delateOrder.setVisibility(View.GONE);
				holder.commitRel.setVisibility(View.VISIBLE);
				holder.payRel.setClickable(false);
			}
		}
		holder.goodsnum.setText("共"+totalNum+"件商品 "+"\t");
		// Rounds the price to two decimals for display, e.g. 12.345 gives Math.round(1234.5) =
		// 1235, shown as 12.35. Payment gets the price rounded to cents too.
		holder.totalPrice.setText("合计：￥"+Math.round(price*100)/100d+"（"+jsonObjects.get(position).getPaychannel()+"）");
		// Cash on delivery changes the label. A pending or in-progress order shows a
		// preparing-to-ship label and hides delete, so a pending cash order cannot be cancelled. A
		// completed order keeps delete.
		if(jsonObjects.get(position).getPaychannel().equals("货到付款")){
			if(jsonObjects.get(position).getOrderstatus().equals("待付款")){
				holder.goodssaleprice.setText("准备发货");
				holder.delateOrder.setVisibility(View.GONE);
			}else {
				if(jsonObjects.get(position).getOrderstatus().equals("已完成")){
					holder.delateOrder.setVisibility(View.VISIBLE);
					holder.delateOrder.setOnClickListener(new MyOnclickListener(holder, position, context, 0));
					holder.goodssaleprice.setText(jsonObjects.get(position).getOrderstatus());
				}else{
					holder.goodssaleprice.setText("准备发货");
					holder.delateOrder.setVisibility(View.GONE);
					
				}
			}
			// This comes after the listener set for pending orders. Setting a click listener makes
			// a view clickable again, so reversing the order would let cash orders reach the pay
			// case.
			holder.payRel.setClickable(false);
		}else{
			holder.goodssaleprice.setText(jsonObjects.get(position).getOrderstatus());
		}
		// A fresh adapter is built on each bind, so the nested list always matches this row's
		// goods.
		OrderGoosAdapter adapter = new OrderGoosAdapter(jsonObjects.get(position).getOrderDetail(),context);
		holder.listView.setAdapter(adapter);
		
		// The listener keeps the outer row position; the nested list supplies the index into that
		// order's goods.
		holder.listView.setOnItemClickListener(new MyOnItemOnclicK(position));
		
		holder.talk.setOnClickListener(new MyOnclickListener(holder, position, context, price));
		holder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials right away and needs the call-phone permission at runtime; without
				// it the dialer opens with the number.
				Intent intent = new Intent(context.checkPermission(Manifest.permission.CALL_PHONE, Process.myPid(), Process.myUid())
						== PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:"+"01000000000"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	// 响应ListView中item的选择事件
		class MyOnItemOnclicK implements AdapterView.OnItemClickListener {
	        /**
	         * Row index into jsonObjects; onItemClick's position2 indexes that order's goods in
	         * the same order the nested adapter was given.
	         */
	        private int position1;
	        
	        public MyOnItemOnclicK(int position) {
	        	this.position1 = position;
			}

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position2, long arg3) {
	        	
	        	if(jsonObjects.get(position1).getOrderstatus().equals("已完成")){ // 只有已完成的订单才能进行评论
	        		// Each item is reviewed only once, going by its own comment status.
	        		if(jsonObjects.get(position1).getOrderDetail().get(position2).getComStatus().equals("已评论")){
	        			ToastUtil.toast("您已评论过该商品， 不能再次评价");
	        		}else{
	        			Intent intent = new Intent(context.getApplicationContext(), CommitActivity.class);  //  所选商品传递到评论页面
	    	        	// The cast throws ClassCastException unless OrderDetail2 implements
	    	        	// Serializable.
	    	        	intent.putExtra("userOrderBean", (Serializable)jsonObjects.get(position1).getOrderDetail().get(position2));
	    	        	context.startActivity(intent);
	        		}
	        	}else{
	        		ToastUtil.toast("订单未完成， 不能评论");
	        	}
	         }
		}
	
	/**
	 * One listener class serves several controls and dispatches on the clicked view's id. price is
	 * the row total before rounding.
	 */
	class MyOnclickListener implements View.OnClickListener{
		private int position;
		private Activity context;
		private double price;
		
		public MyOnclickListener(ViewHolder holder, int position,
				Activity context, double price) {
			this.position = position;
			this.context = context;
			this.price = price;
		}

		@Override
		public void onClick(View v) {
			// Ids not listed here do nothing.
			switch (v.getId()) {
				case R.id.talk:
					Intent intent = new Intent(context.getApplicationContext(), ChatActivity.class); // 打开咨询聊天
					intent.putExtra("chatType", 1);//聊天类型
					intent.putExtra("userId", "10000000000");
					context.startActivity(intent);
					break;
					
				case R.id.commitRel:
					// Takes a pooled message from the owner's handler carrying the row position
					// and order number; the owner decides what confirming does.
					Message message = handler.obtainMessage();
					message.what = 273;
					message.arg1 = position;
					message.obj = jsonObjects.get(position).getOrderno();
					handler.sendMessage(message);
					break;
					
				case R.id.payRel:
					// Only Alipay and balance payment act; any other channel ignores the click.
					if(jsonObjects.get(position).getPaychannel().equals("支付宝")){
						AlipayTool alipayTool = new AlipayTool(context);
						// The amount is the price rounded to cents, e.g. 3.3000000000000003 becomes "3.30".
						alipayTool.pay(jsonObjects.get(position).getId(), jsonObjects.get(position).getOrderno(), new BigDecimal(price+"").setScale(2, BigDecimal.ROUND_HALF_UP)+"");
					}else{
						if(jsonObjects.get(position).getPaychannel().equals("余额支付")){
							// Only the position is sent, so the receiver must look the order up in
							// its own list.
							Message message1 = handler.obtainMessage();
							message1.what = 274;
							message1.arg1 = position;
							handler.sendMessage(message1);
						}
					}
					break;
	
				case R.id.delateOrder:
					// The progress dialog stays up until one of the callbacks below dismisses it.
					final MyProgressDiaLog diaLog = new MyProgressDiaLog(context);
					diaLog.showAlert();
					RequestParams params = new RequestParams();
					params.put("orderId", jsonObjects.get(position).getId());
					RequestFactory.post(RequestFactory.deleteUserOrder, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							diaLog.dismissAlert();
							DebugLog.wtf("success is --->"+response);
							try {
								// getString also turns a numeric 200 into "200". A missing key
								// throws JSONException, which is only printed; the dialog is
								// already dismissed by then.
								if(response.getString("code").equals("200")){
									ToastUtil.toast("删除成功");
									// Removes the first list element equal to the item bound at
									// this position, then redraws every row.
									jsonObjects.remove(jsonObjects.get(position));
									MyOrderAdapter.this.notifyDataSetChanged();
								}else{
									ToastUtil.toast(response.getString("msg"));
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							diaLog.dismissAlert();
							DebugLog.wtf("error is --->"+responseString);
							ToastUtil.toast("服务器异常");
						}

						// An error status with a JSON body, or no body at all, arrives here.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// Sends the JSON-body failure through the string variant, so the
							// dialog and toast are handled in one place; a null body is logged as
							// "null".
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
					break;
			}
		}
	}
	
	/**
	 * Views looked up once per inflated row and reused through the row's tag.
	 */
	class ViewHolder {
		NoScrollListView listView;
		TextView goodsnum, totalPrice, talk, goodssaleprice, orderText;
		RelativeLayout commitRel, payRel ,  delateOrder;
		ImageView phone;
	}
	
}
