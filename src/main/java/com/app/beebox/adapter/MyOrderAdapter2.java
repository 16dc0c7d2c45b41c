/*
 * Shows a user's group-buy orders, one row per GroupOrderBean, with image, name, participant
 * count, total and a countdown to the group's end time. getView parses the end time and splits the
 * time left from now into hours, minutes and seconds. It then either marks the row closed and
 * hides the countdown and invite buttons, or restarts the Anticlockwise countdown. A
 * MyOnclickListener bound to each row's position opens chat or the invite screen, and has a delete
 * case that posts to the server and removes the entry on success.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beebox.Invitefriends;
import com.app.beebox.R;
import com.app.beebox.bean.GroupOrderBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.utils.Anticlockwise;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter2 extends BaseAdapter{
	private Activity context;
	/**
	 * Held by reference: notifyData swaps it, and a successful delete removes from it.
	 */
	private List<GroupOrderBean> groupOrderBeans;
 
	public MyOrderAdapter2(List<GroupOrderBean> groupOrderBeans, Activity context) {
		super();
		this.groupOrderBeans = groupOrderBeans;
		this.context = context;
	}
	
	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void notifyData(List<GroupOrderBean> groupOrderBeans){
		this.groupOrderBeans = groupOrderBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupOrderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return groupOrderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		// Finds the views once per inflated row and caches them in the tag; recycled rows come
		// back with the visibility and label colour of their previous order.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.myorder2_layout, null);
			holder.goodsnum = (TextView) convertView.findViewById(R.id.goodsnum);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			
			holder.goodssaleprice = (TextView) convertView.findViewById(R.id.goodssaleprice);
			holder.commitRel = (RelativeLayout) convertView.findViewById(R.id.commitRel);
			holder.payRel = (RelativeLayout) convertView.findViewById(R.id.payRel);
			
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
			holder.mTimer = (Anticlockwise) convertView.findViewById(R.id.groupCloseTime);
			holder.inventfriends = (TextView) convertView.findViewById(R.id.inventfriends);
			holder.talk = (TextView) convertView.findViewById(R.id.talk);
			holder.id_timer = (TextView) convertView.findViewById(R.id.id_timer);
			holder.inventfriends2 = (TextView) convertView.findViewById(R.id.inventfriends2);
			
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		// Chat does not use the price, so 0 is passed.
		holder.talk.setOnClickListener(new MyOnclickListener(holder, position, context, 0));
		
		// Uses the shared ImageLoader instance, which must be set up before any row is drawn.
		ImageLoader.getInstance().displayImage(groupOrderBeans.get(position).getGoodsimg(), holder.goodsImg);
		holder.goodsName.setText(groupOrderBeans.get(position).getGoodsname());
		holder.goodsnum.setText("已有"+groupOrderBeans.get(position).getJoinnums()+"人参与团购");
		holder.totalPrice.setText("共计: ￥"+groupOrderBeans.get(position).getTotalprice());
		holder.mTimer.setTimeFormat("hh:mm:ss");
		
		// End times are parsed with this pattern in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date enddatetimeDate = null; // 结束时间
        Date nowDate = new Date(); // 当前时间
        try {
        	// getEnddatetime must be non-null. "0000" makes the end time equal to now, so the
        	// difference is zero and the row shows as closed.
        	if(groupOrderBeans.get(position).getEnddatetime().equals("0000")){ // 如果结束时间位0000 则将时间设置为当前时间
        		enddatetimeDate = nowDate;
        	}else{
        		enddatetimeDate = sdf.parse(groupOrderBeans.get(position).getEnddatetime());
        	}
		} catch (ParseException e) {
			e.printStackTrace();
			// An end time that cannot be read is taken as now, as "0000" is: the group shows as closed.
			enddatetimeDate = nowDate;
		}
		// 时间差  
		long diff = enddatetimeDate.getTime()-nowDate.getTime();//这样得到的差值是毫秒级别  
  
        // Integer division truncates, so anything under one second left, or any negative
        // difference, gives 0 or less and the row counts as closed. For example, 45,296,000 ms
        // gives 45296 s, which splits into 12 h, 34 min and 56 s.
        long diffSeconds = diff / 1000; // 时间差
        long hours = diffSeconds / 3600;  
        long minutes = (diffSeconds % 3600 ) / 60; 
        long seconds = (diffSeconds % 3600 ) % 60; 
        
        
        // Resets the countdown, the invite buttons and the label before the closed-or-open branch,
        // because a recycled row may have hidden them and turned the label red.
        holder.mTimer.setVisibility(View.VISIBLE);
        holder.inventfriends.setVisibility(View.VISIBLE);
        holder.inventfriends2.setVisibility(View.VISIBLE);
        holder.id_timer.setText("剩余时间：");
        holder.id_timer.setTextColor(Color.parseColor("#212121"));
        
        // A closed group hides the countdown and both invite buttons and shows a red closed label.
        if(diffSeconds<= 0){
        	holder.mTimer.setVisibility(View.GONE); // 倒计时隐藏
        	holder.id_timer.setText("已闭团"); // 状态显示
        	holder.id_timer.setTextColor(Color.RED);
        	holder.inventfriends.setVisibility(View.GONE); // 按钮隐藏
        	holder.inventfriends2.setVisibility(View.GONE);
        }else{
        	// With the example above, 12 h 34 min 56 s left starts the countdown at 11:34:56
        	// rather than 12:34:56.
        	if (12<= hours) { // 剩余不少于12小时时按11小时显示
        		holder.inventfriends.setOnClickListener(new MyOnclickListener(holder, position, context, 0)); //可以点击参与
        		holder.mTimer.initTime(11, (int)minutes, (int)seconds);
            	holder.mTimer.reStart(); // 开始倒计时
    		}else{
    			holder.inventfriends.setOnClickListener(new MyOnclickListener(holder, position, context, 0)); //可以点击参与
    			// These int casts cannot overflow: hours is below 12 here, and minutes and seconds
    			// are below 60.
    			holder.mTimer.initTime((int)hours, (int)minutes, (int)seconds);
            	holder.mTimer.reStart(); // 开始倒计时
    		}
		}
		return convertView;
	}
	
	
	/**
	 * Bound per row with that row's position; onClick reads only position and context.
	 */
	class MyOnclickListener implements View.OnClickListener{
		private AlertDialog alertDialog;
		private int position;
		private Activity context;
		private ViewHolder holder;
		private double price;
		
		public MyOnclickListener(ViewHolder holder, int position,
				Activity context, double price) {
			this.holder = holder;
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
					
				case R.id.inventfriends:
					Intent intent2 = new Intent(context.getApplicationContext(),Invitefriends.class); //邀请好友
					 // 传递其他数据到分享页面
					intent2.putExtra("groupCloseTime", groupOrderBeans.get(position).getEnddatetime()); // 闭团时间
					intent2.putExtra("groupBuyNo", groupOrderBeans.get(position).getGroupbuyno()); // 团购编号
					context.startActivity(intent2);
					break;
	
				case R.id.delateOrder:
					// The progress dialog stays up until one of the callbacks dismisses it.
					final MyProgressDiaLog diaLog = new MyProgressDiaLog(context);
					diaLog.showAlert();
					RequestParams params = new RequestParams();
					params.put("orderId", groupOrderBeans.get(position).getId());
					RequestFactory.post(RequestFactory.deleteUserOrder, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							diaLog.dismissAlert();
							DebugLog.wtf("success is --->"+response);
							try {
								// getString also turns a numeric 200 into "200". A missing key
								// throws JSONException, which is only printed.
								if(response.getString("code").equals("200")){
									ToastUtil.toast("删除成功");
									// Removes the first list element equal to the item at this
									// row's bound position, then redraws every row.
									groupOrderBeans.remove(groupOrderBeans.get(position));
									MyOrderAdapter2.this.notifyDataSetChanged();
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
							// Routes the JSON-body failure through the string variant, so the
							// dialog is dismissed and the toast shown once; a null body is logged
							// as "null".
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
					break;
			}
		}
	}
	
	class ViewHolder {
		TextView goodsnum, totalPrice, goodssaleprice, id_timer;
		RelativeLayout commitRel, payRel ;
		ImageView goodsImg;
		TextView  goodsName, goodsPrice,groupCloseTime, inventfriends;
		Anticlockwise mTimer;
		TextView talk,inventfriends2;
	}
	
}
