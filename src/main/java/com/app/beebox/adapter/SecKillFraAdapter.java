/*
 * Binds SecondGoodsBean items to rows that fill the screen width and decides for each row whether
 * its buy area is active. getView compares the item's start timestamp with the current time and
 * checks its stock, then attaches one listener class to the buy area and the share icon. A buy tap
 * checks the stored login. A logged-in user's tap hands a one-item GoodsList copy of the item to
 * PayActivity, and otherwise the login screen opens. A share tap opens the ShareSDK one-key share
 * panel for that item.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.app.beebox.PayActivity;
import com.app.beebox.R;
import com.app.beebox.RegOrLog;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.SecondGoodsBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.tools.DensityUtil;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecKillFraAdapter extends BaseAdapter{

	/**
	 * notifySetDate replaces this list; the listeners read it at click time, so a click uses
	 * whatever item is at its position at that moment.
	 */
	private List<SecondGoodsBean> secondGoodsBeans;
	
	/**
	 * Must be an Activity: getView reads its WindowManager, and the listeners start activities
	 * from it.
	 */
	private Activity context;
	
	public SecKillFraAdapter(List<SecondGoodsBean> secondGoodsBeans,Activity context) {
		super();
		this.secondGoodsBeans = secondGoodsBeans;
		this.context=context;
	}

	public void notifySetDate(List<SecondGoodsBean> secondGoodsBeans){
		this.secondGoodsBeans=secondGoodsBeans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return secondGoodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return secondGoodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated once per new row; recycled rows reuse the holder cached in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.seckill_layout,null);
			holder.goodssaleprice=(TextView) convertView.findViewById(R.id.goodssaleprice);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.goodsimages=(ImageView) convertView.findViewById(R.id.goodsimages);
			holder.payId=(RelativeLayout) convertView.findViewById(R.id.payId);
			holder.backText=(TextView) convertView.findViewById(R.id.backText);
			holder.shared=(ImageView) convertView.findViewById(R.id.sharedId);
			holder.goodsName=(TextView) convertView.findViewById(R.id.goodsName);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.goodsName.setText(secondGoodsBeans.get(position).getGoodsname());
		SimpleDateFormat sdf=null;
		// Start times must be in this year-month-day hour:minute:second form; any other text
		// raises ParseException.
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			
			// A null or empty timestamp, or the literal text "null", takes the not-started branch.
			if(secondGoodsBeans.get(position).getStarttimestamp()!=null&&!"null".equals(secondGoodsBeans.get(position).getStarttimestamp())&&
					!"".equals(secondGoodsBeans.get(position).getStarttimestamp())){
				
				Date date1=sdf.parse(secondGoodsBeans.get(position).getStarttimestamp());
				Date date2=new Date();
			
				// Now is at or after the start: show the price as ￥price(/spec) and the start
				// label, hide backText, and activate the buy area.
				if(date2.compareTo(date1)>=0){
					holder.goodssaleprice.setText("￥"+secondGoodsBeans.get(position).getGoodssaleprice()+"(/"+secondGoodsBeans.get(position).getSpecType()+")");
					holder.time.setText("开始疯抢");
					holder.backText.setVisibility(View.GONE);
					holder.payId.setOnClickListener(new MyOnclickListener(holder, position));
				}else{
					// Before the start: the buy area is made non-clickable, the raw start time is
					// shown and the price reads 未开始.
					holder.payId.setClickable(false);
					holder.time.setText(secondGoodsBeans.get(position).getStarttimestamp());
					holder.goodssaleprice.setText("未开始");
				}
			}else{
				holder.payId.setClickable(false);
				holder.time.setText(secondGoodsBeans.get(position).getStarttimestamp());
				holder.goodssaleprice.setText("未开始");
			}
			
		} catch (ParseException e) {
			// A parse failure only prints the stack trace; binding goes on with the stock and
			// image steps.
			e.printStackTrace();
		}
		
		// Runs after the time check, so a sold-out item shows 已售完 and stays non-clickable even
		// once its sale has started.
		if(secondGoodsBeans.get(position).getGoodstocknum()<1){
			holder.goodssaleprice.setText("已售完");
			holder.payId.setClickable(false);
		}
		
		// The image takes the full screen width and the screen height minus the reserve that
		// DensityUtil.dip2px returns for 230. For example, a 1080x1920 screen with a 690-pixel
		// reserve gives 1080x1230.
		ViewGroup.LayoutParams layoutParams = holder.goodsimages.getLayoutParams();
		WindowManager windowManager = context.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		int reservedHeight = DensityUtil.dip2px(context.getApplicationContext(), 230.0F);
		
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight - reservedHeight;
		ImageLoader.getInstance().displayImage(secondGoodsBeans.get(position).getGoodsimages(), holder.goodsimages);
		// The share icon gets a listener on every row, whatever the sale state.
		holder.shared.setOnClickListener(new MyOnclickListener(holder, position));
		return convertView;
	}
	
	/**
	 * Serves both the buy area and the share icon and tells them apart by view id.
	 */
	class MyOnclickListener implements View.OnClickListener{

		private ViewHolder holder;
		
		private int position;
		
		public MyOnclickListener(ViewHolder holder, int position) {
			super();
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch(v.getId()){
			case R.id.payId:
				// 判断是否登陆，未登陆时跳转登录页
				UserLogin infor = (UserLogin) SharedPrefrenceTools.readOAuth(context, "userLogin");
				// A non-null stored login counts as logged in.
				if(infor!=null){
					intent = new Intent(context.getApplicationContext(),PayActivity.class);
					// PayActivity receives a one-item list with count 1, built by copying fields
					// from the bean, plus the sale price and isSec=true.
					List<GoodsList> goodsLists=new ArrayList<GoodsList>();
					GoodsList goodsList=new GoodsList();
					goodsList.setGoodNum(1);
					goodsList.setAttachImgs(secondGoodsBeans.get(position).getGoodsimages());
					goodsList.setGoodsdescrible(secondGoodsBeans.get(position).getGoodsdescrible());
					goodsList.setGoodsimages(secondGoodsBeans.get(position).getGoodsimages());
					goodsList.setGoodslabel(secondGoodsBeans.get(position).getGoodslabel());
					goodsList.setGoodsname(secondGoodsBeans.get(position).getGoodsname());
					goodsList.setGoodsoriginprice(secondGoodsBeans.get(position).getGoodsoriginprice());
					goodsList.setGoodssaleprice(secondGoodsBeans.get(position).getGoodssaleprice());
					goodsList.setGoodstocknum(secondGoodsBeans.get(position).getGoodstocknum());
					goodsList.setId(secondGoodsBeans.get(position).getId());
					goodsList.setTopflag(secondGoodsBeans.get(position).getTopflag());
					goodsLists.add(goodsList);
					// The cast picks the Serializable putExtra overload; ArrayList is
					// Serializable, and its GoodsList elements must be too for the intent to carry
					// the list.
					intent.putExtra("goodsLists", (Serializable)goodsLists);
					intent.putExtra("price", secondGoodsBeans.get(position).getGoodssaleprice());	
					intent.putExtra("isSec", true);
					context.startActivity(intent);
				}else{
					intent = new Intent(context.getApplicationContext(), RegOrLog.class);
					context.startActivity(intent);
				}
				break;
			case R.id.sharedId:
				showShare(secondGoodsBeans.get(position).getId(),secondGoodsBeans.get(position).getGoodsimages(),secondGoodsBeans.get(position).getGoodsname());
				break;
			}
		}
		
	}
	
	/**
	 * Initialises ShareSDK and shows its one-key share panel with SSO disabled. The title link,
	 * the link and the site link all point to a share page keyed by goodsId, the image is the item
	 * image and the site name is the goods name.
	 */
	private void showShare(String goodsId,String imageUrl,String goodsName) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        // 标题
        oks.setTitle("来自蜂箱的分享");
        // 标题的网络链接
        oks.setTitleUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + goodsId);
        // 分享文本
        oks.setText("来自蜂箱的分享");
        // 图片的网络路径
        oks.setImageUrl(imageUrl);
        // 分享链接
        oks.setUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + goodsId);
        // 对这条分享的评论
        oks.setComment("蜂箱app买的水果，太便宜了");
        // 分享此内容的网站名称
        oks.setSite(goodsName);
        // 分享此内容的网站地址
        oks.setSiteUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + goodsId);

        // 启动分享GUI
        oks.show(context);
   }
	
	
	/**
	 * Cached views for one row.
	 */
	class ViewHolder{
		TextView goodssaleprice,time,backText,goodsName;
		ImageView goodsimages,shared;
		RelativeLayout  payId;
	}
	
}
