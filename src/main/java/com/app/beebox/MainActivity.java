/*
 * Hosts the app's five bottom tabs (home, classify, seckill, cart, mine) as fragments in one
 * container, switching between them by hide/show and highlighting the matching icon through
 * setColor. Broadcast receivers registered in onCreate mostly just set flags or collect goods, and
 * onResume acts on them: it forwards collected goods to the cart tab, returns to home after a user
 * change, and shows an admin message again. Each resume also posts the version id to the server,
 * offering to download and install a newer package. For a logged-in user it pages through the
 * order list and warns about seven-day-settlement orders dated at least seven days ago. Chat
 * messages from the sender "admin" reach the UI through the Handler as message 801.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.bean.UserOrderBean;
import com.app.beebox.bean.VersionDean;
import com.app.beebox.fragment.ClassificationFra;
import com.app.beebox.fragment.MyHomeFra;
import com.app.beebox.fragment.MyViewFra;
import com.app.beebox.fragment.SeckillFra;
import com.app.beebox.fragment.ShoppingCart;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,EMEventListener{
	//首页,分类,秒杀,购物车,我的
	private RelativeLayout home,classify,seckill,shopping,mine;
	
	/**
	 * Created once in onCreate and added to R.id.frameLayout together; tabs only hide and show
	 * them, so each keeps its views and state between switches.
	 */
	private Fragment classicficationFra,myHomeFra,seckillFra,shoppingCard;
	//最底下几个点击图片,用以返回时改变颜色
	private ImageView homeImage,classifyImage,seckillImage,shoppingImage,mineImage;
	
	/**
	 * Kept as its concrete type because onActivityResult calls it directly.
	 */
	private MyViewFra myViewFra;

	
	private ProgressDialog progressDialog;
	private List<GoodsList> goodsLists;
	//由分类进入购物车此值返回true
	private boolean isGotogoodCar = false;
	//切换用户此值返回true
	private boolean changeUser = false;
	//收到管理员消息时此值为true,返回页面时再次显示提示
	private boolean isAdmin = false;
	/**
	 * alertDialog shows admin chat text; alertDialog1 is rebuilt both by the message-288 branch
	 * and by sevenDayPayCheck, so it holds whichever dialog was created last.
	 */
	private AlertDialog alertDialog,alertDialog1;
	private Handler handler;
	/**
	 * Indexed by tab position 0-4 in setColor, in the order home, classify, seckill, cart, mine:
	 * drawlables holds the normal icons, downdrawlables the selected ones.
	 */
	private int[] drawlables = {R.drawable.home,R.drawable.classify,R.drawable.seckill,R.drawable.shopping_cart,R.drawable.mine};
	private int[] downdrawlables = {R.drawable.home_down,R.drawable.classify_down,R.drawable.seckill_down,R.drawable.shopping_cart_down,R.drawable.mine_down};
	/**
	 * Posted to the server by checkVersion so the server can decide whether a newer version
	 * exists.
	 */
	private String versionId = "V3.1.0";
	private MyProgressDiaLog diaLog;
	/**
	 * mainuserOrderBeans and pageNumber are paging state shared by sevenDayPayCheck, which resets
	 * them, and the chain of netWork calls that fill and advance them.
	 */
	private List<UserOrderBean> mainuserOrderBeans = new ArrayList<UserOrderBean>();
	private int pageNumber = 1;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BeeBoxAplication.getInstance().addActivity(this);	
		
		alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("来自系统提醒")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				}).create();		
		// Created on the main thread in onCreate, so handleMessage runs there; onEvent and the
		// download thread post to it when a dialog must be shown.
		handler = new Handler(){
		public void handleMessage(Message msg) {
				// 801 carries an admin chat message in obj; isAdmin makes onResume show the same
				// dialog again after the user returns.
				if(msg.what == 801){
					alertDialog.setMessage(msg.obj.toString());
					alertDialog.show();
					isAdmin = true;
				}
				// 288 is sent by the download thread when an IOException occurs, and asks the user
				// to grant the storage permission.
				if(msg.what == 288){
					alertDialog1 = new AlertDialog.Builder(MainActivity.this)   
                    .setTitle("温馨提示")   
                    .setMessage("您使用的是安卓6.0以上的系统, 蜂箱果棚升级失败，请到设置-->应用/应用管理-->蜂箱果棚-->权限中打开此app的存储权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog1.dismiss();
						}
					})
                    .create();  
					alertDialog1.show();
				}
			};
		};
		//商品列表
		goodsLists = new ArrayList<GoodsList>();
		//切换到分类页
		IntentFilter filter = new IntentFilter();
		filter.addAction("gotoCertification");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters itself before switching, so only the first gotoCertification
				// broadcast switches to the classify tab.
				context.unregisterReceiver(this);
				getSupportFragmentManager().beginTransaction()
				.show(classicficationFra)
				.hide(myViewFra)
				.hide(seckillFra)
				.hide(shoppingCard)
				.hide(myHomeFra)
				.commit();
				setColor(1);
			}
		}, filter);
		//由分类去进入购物车,并把商品加入购物车
		IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("gotogoodsCar1");
				registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						GoodsList goodsList = (GoodsList) intent.getSerializableExtra("GoodsList");
						goodsLists.add(goodsList);
						//去重
						for (int i = 0; i < goodsLists.size()-1; i++) {
					        for (int j = goodsLists.size()-1; j >i; j--) {
								if (goodsLists.get(j).getId() == goodsLists.get(i).getId()) {
									goodsLists.remove(i);
								}
							}	
						}
						// Drops goods whose count is 0; i-- re-checks the slot the next item
						// shifted into, e.g. [a:0, b:0, c:2] removes a, then b at index 0 again,
						// leaving [c].
						for (int i = 0; i < goodsLists.size(); i++) {
							if (goodsLists.get(i).getGoodNum() == 0) {
								goodsLists.remove(i--);
							}
						}
					    // Only sets a flag; onResume later sends the collected list to the cart
					    // and switches to the cart tab.
					    isGotogoodCar = true;
				}
				}, intentFilter);
		//切换用户后执行的操作
				IntentFilter intentFilter1 = new IntentFilter();
				intentFilter1.addAction("changeUser");
				registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Acted on in onResume, which returns to the home tab and clears the flag.
						changeUser = true;	
				}
				}, intentFilter1);
		//初始化布局
		home = (RelativeLayout) findViewById(R.id.home);
		classify = (RelativeLayout) findViewById(R.id.classify);
		seckill = (RelativeLayout) findViewById(R.id.seckill);
		shopping = (RelativeLayout) findViewById(R.id.shopping);
		mine = (RelativeLayout) findViewById(R.id.mine);
		
		homeImage = (ImageView) findViewById(R.id.homeImage);
		classifyImage = (ImageView) findViewById(R.id.classifyImage);
		seckillImage = (ImageView) findViewById(R.id.seckillImage);
		shoppingImage = (ImageView) findViewById(R.id.shoppingImage);
		mineImage = (ImageView) findViewById(R.id.mineImage);		
		home.setOnClickListener(this);
		classify.setOnClickListener(this);
		seckill.setOnClickListener(this);
		shopping.setOnClickListener(this);
		mine.setOnClickListener(this);
		
		
		// Built before the transaction below, which attaches all five to R.id.frameLayout and
		// leaves only the home fragment visible.
		classicficationFra = new ClassificationFra();
		myHomeFra = new MyHomeFra();
		myViewFra = new MyViewFra();
		seckillFra = new SeckillFra();
		shoppingCard = new ShoppingCart();
		//绑定并显示首页
		getSupportFragmentManager().beginTransaction()
			.add(R.id.frameLayout, classicficationFra)
			.add(R.id.frameLayout, myHomeFra)
			.add(R.id.frameLayout, myViewFra)
			.add(R.id.frameLayout, seckillFra)
			.add(R.id.frameLayout, shoppingCard)
			.hide(classicficationFra)
			.hide(myViewFra)
			.hide(seckillFra)
			.hide(shoppingCard)
			.show(myHomeFra)
			.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			//清空首页
			Intent intent2 = new Intent();
			// clearHome is broadcast on every tap of the home tab, even when home is already
			// showing.
			intent2.setAction("clearHome");
			sendBroadcast(intent2);
			getSupportFragmentManager()
				.beginTransaction()
				.hide(classicficationFra)
				.hide(myViewFra)
				.hide(seckillFra)
				.hide(shoppingCard)
				.show(myHomeFra)
				.commit();
			setColor(0);
			break;
		case R.id.classify:
			getSupportFragmentManager()
				.beginTransaction()
				.show(classicficationFra)
				.hide(myViewFra)
				.hide(seckillFra)
				.hide(shoppingCard)
				.hide(myHomeFra)
				.commit();
			setColor(1);
			break;
		case R.id.seckill:
			getSupportFragmentManager()
				.beginTransaction()
				.hide(classicficationFra)
				.hide(myViewFra)
				.show(seckillFra)
				.hide(shoppingCard)
				.hide(myHomeFra)
				.commit();
			setColor(2);
			break;
		case R.id.shopping:
			//通知购物车页面
			Intent intent1 = new Intent();
			intent1.setAction("MainActivity");
			sendBroadcast(intent1);
			getSupportFragmentManager()
				.beginTransaction()
				.hide(classicficationFra)
				.hide(myViewFra)
				.hide(seckillFra)
				.show(shoppingCard)
				.hide(myHomeFra)
				.commit();
			setColor(3);
			break;
		case R.id.mine:
			//首先判断用户是否已经登录
			UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(MainActivity.this,"userLogin");
			// Without a stored userLogin the tab does not switch: RegOrLog opens instead and the
			// current tab stays highlighted.
			if(userLogin!=null){
				Intent i = new Intent();
				i.setAction("gotoMyViewFra");
				sendBroadcast(i);				
				getSupportFragmentManager()
					.beginTransaction()
					.hide(classicficationFra)
					.show(myViewFra)
					.hide(seckillFra)
					.hide(shoppingCard)
					.hide(myHomeFra)
					.commit();
				setColor(4);
			}else{
				Intent intent = new Intent(getApplicationContext(),RegOrLog.class);
				startActivity(intent);
			}		
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all five icons to normal, then highlights the one at position; a position outside 0-4
	 * leaves every icon normal.
	 */
	private void setColor(int position) {
		homeImage.setImageResource(drawlables[0]);
		classifyImage.setImageResource(drawlables[1]);
		seckillImage.setImageResource(drawlables[2]);
		shoppingImage.setImageResource(drawlables[3]);
		mineImage.setImageResource(drawlables[4]);
		switch (position) {
		case 0:
			homeImage.setImageResource(downdrawlables[0]);
			break;
		case 1:
			classifyImage.setImageResource(downdrawlables[1]);
			break;
		case 2:
			seckillImage.setImageResource(downdrawlables[2]);
			break;
		case 3:
			shoppingImage.setImageResource(downdrawlables[3]);
			break;
		case 4:
			mineImage.setImageResource(downdrawlables[4]);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the version check and, for a logged-in user, the seven-day
		// order check repeat each time the screen comes back.
		checkVersion();
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		if(userLogin!=null){
			sevenDayPayCheck();
		}
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck});
		// Goods gathered by the gotogoodsCar1 receiver while the activity was away are broadcast
		// as addBuyCarGoods1, then a new empty list replaces them so later additions start fresh.
		if (isGotogoodCar) {
			Intent i = new Intent();
			i.setAction("addBuyCarGoods1");
			i.putExtra("goodsList",(Serializable) goodsLists);
			sendBroadcast(i);
			goodsLists = new ArrayList<GoodsList>();
			getSupportFragmentManager()
				.beginTransaction()
				.hide(classicficationFra)
				.hide(myViewFra)
				.hide(seckillFra)
				.show(shoppingCard)
				.hide(myHomeFra)
				.commit();
			setColor(3);
			isGotogoodCar = false;
		}
		if (changeUser) {
			getSupportFragmentManager()
			.beginTransaction()
			.hide(classicficationFra)
			.hide(myViewFra)
			.hide(seckillFra)
			.hide(shoppingCard)
			.show(myHomeFra)
			.commit();
			setColor(0);
			changeUser = false;
		}
		// Shows the last admin message once more after returning, then clears the flag so it is
		// not repeated.
		if (isAdmin) {
			alertDialog.show();
			isAdmin = false;
		}
	}

	/**
	 * 检测版本号,如果不是最新的版本号
	 *           提示更新
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		params.put("versionId", versionId);
		RequestFactory.post(RequestFactory.checkVersion, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->"+response);
				try {
					// Both the code and the exact message text must match for the dialog to
					// appear; any other response is only logged.
					if(response.getString("code").equals("200")&&response.getString("msg").equals("有新版本可以更新")){
						JSONObject jsonObject = response.getJSONObject("data");
						final VersionDean versionDean = JSON.parseObject(jsonObject.toString(), VersionDean.class);
						AlertDialog updateDialog = new AlertDialog.Builder(MainActivity.this)   
			            .setTitle("更新提示")   
			            .setMessage("有新版本可用:"+versionDean.getVersiondesc())   
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			                @Override   
			                public void onClick(DialogInterface dialog, int which) {
			                	dialog.dismiss();
			                	// The update dialog is dismissed before the download starts, which
			                	// shows its own progress dialog.
			                	downLoadMethod(versionDean);
			                } 
			            })
			            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
						updateDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->"+responseString);
			}
		});
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
        case EventNewMessage:
            EMMessage message = (EMMessage) event.getData();
                //管理员发来的消息弹框提示
    		if (message.getFrom().equals("admin")) {
    			// Handed to the handler so the dialog is built and shown on the main thread.
    			Message msg = handler.obtainMessage();
				msg.obj = message.getBody().toString();
				msg.what = 801;
				handler.sendMessage(msg);
			}  
            break;
		default:
			break;
		 }       
		}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back sends the whole task to the background instead of finishing, so the tabs and
			// fragments stay as they are.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to myViewFra, whatever its requestCode.
		myViewFra.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 下载最新版本
	 * @param versionDean 新版本信息
	 */
	private void downLoadMethod(final VersionDean versionDean) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The download and the install request run on a new thread; progress is shown as a
		// percentage of the entity's Content-Length.
		new Thread(){
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(versionDean.getVersionurl());
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is!=null) {
						fileOutputStream = openFileOutput("beebox.apk", MODE_WORLD_READABLE);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf))!=-1) {
							fileOutputStream.write(buf, 0, ch);
							count+=ch;
							// Example: with length 2048, the first 1024-byte read gives count 1024
							// and percent 1024*100/2048 = 50.
							int percent = (int) (count*100/length);
							progressDialog.setProgress(percent);
						}
						progressDialog.dismiss();
					}
					fileOutputStream.flush();
					if (fileOutputStream!=null) {
						fileOutputStream.close();
					}
					// Same app-private files directory that openFileOutput wrote to, so the
					// installer is handed the file just saved.
					String fileName = getFilesDir() + "/beebox.apk";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(fileName))
							, "application/vnd.android.package-archive");
					startActivity(intent);
				} catch (ClientProtocolException e) {
					progressDialog.dismiss();
					e.printStackTrace();
				} catch (IOException e) {
					progressDialog.dismiss();
					// Any IOException, including a failed write, leads to the storage-permission
					// advice via message 288.
					handler.sendEmptyMessage(288);
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void openFiles(File file) {
		Intent intent = new Intent();
		//执行动作  
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intent.setAction(android.content.Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(file),  
	            "application/vnd.android.package-archive");   
	        startActivity(intent);
	}
	
	private void sevenDayPayCheck() {
		// Resets paging so each resume rescans from page 1 with an empty result list.
		pageNumber = 1;
		mainuserOrderBeans.clear();
		// Built before netWork starts, because netWork's last callback shows it; confirm opens
		// SevenDayPayment.
		alertDialog1 = new AlertDialog.Builder(MainActivity.this)   
        .setTitle("温馨提示")   
        .setMessage("您七天账单还没有付清，是否付款")   
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
            @Override   
            public void onClick(DialogInterface dialog, int which) {   
            	startActivity(new Intent(getApplicationContext(), SevenDayPayment.class));
            } 
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog1.dismiss();
			}
		}).create();
		//获取订单信息
			diaLog = new MyProgressDiaLog(this);
			// The progress dialog stays up until netWork finishes paging or fails.
			diaLog.showAlert();
			netWork();
	}

	/**
	 * 获取到用户的订单数据之后筛选所有七天结算且已发货的订单
	 */
	private void netWork() {
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		RequestParams params = new RequestParams();
		params.put("userId",userLogin.getId());
		params.put("pageNumber",pageNumber);
		params.put("status","");
		RequestFactory.post(RequestFactory.getUserOrderList, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->"+response);
				try {
					JSONArray array = response.getJSONArray("data");
					List<UserOrderBean> beans = JSON.parseArray(array.toString(),UserOrderBean.class);
					if (beans.size()!=0) {
						for (int i = 0; i < beans.size(); i++) {	
								if(beans.get(i).getPaychannel().equals("七天结算")&&beans.get(i).getOrderstatus().equals("已发货")) {
									mainuserOrderBeans.add(beans.get(i));
								}
						}
					}
					// Paging stops once pageNumber reaches 5 (after page 4) or at the first empty
					// page; otherwise netWork calls itself for the next page. E.g. pages 1-3 full
					// and page 4 empty: the date check runs after page 4 over the matches from
					// pages 1-3.
					pageNumber ++;
					if (pageNumber >=5||beans.size() == 0) {
						diaLog.dismissAlert();
						//判断是否有下单超过七天的订单,有则弹框提示付款
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
						for (int i = 0; i < mainuserOrderBeans.size(); i++) {
							// The first eight characters of the order number are read as a
							// yyyyMMdd date; a prefix that does not parse throws ParseException,
							// which is caught below without showing the dialog.
							String orderDay = mainuserOrderBeans.get(i).getOrderno().substring(0,8);
							Date date = df.parse(orderDay);
							Date nowdate = new Date();
							// One order at least seven days old is enough; the loop breaks after
							// showing the dialog once.
							if(getBetweenDay(date, nowdate) >=7){
								alertDialog1.show();
								break;
							}
						}
					}else {
						netWork();
					}
				} catch (JSONException e) {
					diaLog.dismissAlert();
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->"+responseString);
				ToastUtil.toast("服务器异常");
				diaLog.dismissAlert();
			}
			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates so both failure forms log, show the toast and dismiss the progress
				// dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	//两个时间差
	private int getBetweenDay(Date date1,Date date2){
		// Counts calendar days from date1 to date2, ignoring time of day: the difference in
		// day-of-year, plus the length of each year from date1's year up to date2's year. E.g. day
		// 360 of a 365-day year to day 3 of the next year gives 3 - 360 = -357, then plus 365 = 8.
		Calendar d1 = new GregorianCalendar();
        d1.setTime(date1);
       Calendar d2 = new GregorianCalendar();
       d2.setTime(date2);
       int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
       int y2 = d2.get(Calendar.YEAR);
       if (d1.get(Calendar.YEAR) != y2) {
           do {
               days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
               d1.add(Calendar.YEAR, 1);
           } while (d1.get(Calendar.YEAR) != y2);
       }
        return days;
	}	
}
