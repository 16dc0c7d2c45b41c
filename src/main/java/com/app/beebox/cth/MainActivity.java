/*
 * Hosts the app's four bottom tabs as fragments that are added once and then only shown or hidden,
 * with setColor keeping the tab icons in step with the visible one. The broadcast receivers
 * registered in onCreate only buffer goods or set flags, and onResume acts on them by forwarding
 * buffered goods to the cart and switching tabs. Every resume also posts a version check, which
 * can lead to downloading and opening an APK on a background thread. For a logged-in user it also
 * pages through the order list to warn about seven-day bills. Chat messages from "admin" reach the
 * shared alertDialog through the handler.
 */
package com.app.beebox.cth;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.app.beebox.BaseActivity;
import com.app.beebox.BeeBoxAplication;
import com.app.beebox.R;
import com.app.beebox.RegOrLog;
import com.app.beebox.SevenDayPayment;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.bean.UserOrderBean;
import com.app.beebox.bean.VersionDean;
import com.app.beebox.fragment.ClassificationFra;
import com.app.beebox.fragment.MyHomeFra1;
import com.app.beebox.fragment.MyViewFra;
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

public class MainActivity extends BaseActivity implements View.OnClickListener, EMEventListener {
	/**
	 * Each fragment is created and added in onCreate. Every tab switch hides three and shows one,
	 * so all four must exist before a click or broadcast is handled.
	 */
	private Fragment classicficationFra, myHomeFra, shoppingCard;
	private MyViewFra myViewFra;
	// 总界面
	private RelativeLayout home, classify, shopping, mine;
	private ImageView homeImage, classifyImage, shoppingImage, mineImage;

	/**
	 * alertDialog shows admin push text. alertDialog1 is rebuilt in two places: as the
	 * storage-permission hint after a failed download, and as the seven-day bill prompt in
	 * sevenDayPayCheck, each replacing the other.
	 */
	private AlertDialog alertDialog, alertDialog1;

	// 回到前台时是否切换到购物车
	private boolean isGotogoodCar = false;
	/**
	 * Buffers goods received through "gotogoodsCar1" until the next onResume sends them on and
	 * swaps in a new empty list.
	 */
	private List<GoodsList> goodsLists;
	private Handler handler;
	// 是否切换了用户
	private boolean changeUser = false;
	// 是否需要提示系统消息

	private boolean isAdmin = false;

	/**
	 * Indexes 0 to 3 match the setColor positions home, classify, shopping cart and mine;
	 * downdrawlables holds the selected icon for each position.
	 */
	private int[] drawlables = { R.drawable.home, R.drawable.classify, R.drawable.shopping_cart, R.drawable.mine };
	private int[] downdrawlables = { R.drawable.home_down, R.drawable.classify_down, R.drawable.shopping_cart_down,
			R.drawable.mine_down };
	/**
	 * Sent as versionId by checkVersion, and the server's reply decides whether the update dialog
	 * appears.
	 */
	private String versionId = "V3.1.0";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_select);
		BeeBoxAplication.getInstance().addActivity(this);

		alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("来自系统提醒")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				}).create();

		// Created on the main thread in onCreate, so onEvent and the download thread pass dialog
		// work through it. Message 801 carries the admin text and sets isAdmin. Message 288 is
		// sent after an IOException in the download and builds the permission hint.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 801) {
					alertDialog.setMessage(msg.obj.toString());
					alertDialog.show();
					isAdmin = true;
				}

				if (msg.what == 288) {
					alertDialog1 = new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示")
							.setMessage(
									"您使用的是安卓6.0以上的系统, 蜂箱果棚升级失败，请到设置-->应用/应用管理-->蜂箱果棚-->权限中打开此app的存储权限")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog1.dismiss();
								}
							}).create();
					alertDialog1.show();
				}
			};
		};
		goodsLists = new ArrayList<GoodsList>();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gotoCertification");
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver unregisters itself on its first delivery, so "gotoCertification"
				// switches to the classification tab only once per activity instance.
				context.unregisterReceiver(this);
				getSupportFragmentManager().beginTransaction().show(classicficationFra).hide(myViewFra)
						.hide(shoppingCard).hide(myHomeFra).commit();
				setColor(1);
			}
		}, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("gotogoodsCar1");
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The new item is appended first, then entries sharing an id are pruned, so the
				// latest quantity for a product can replace an older one.
				GoodsList goodsList = (GoodsList) intent.getSerializableExtra("GoodsList");
				goodsLists.add(goodsList);
				// 去除重复的值
				for (int i = 0; i < goodsLists.size() - 1; i++) {
					for (int j = goodsLists.size() - 1; j > i; j--) {
						if (goodsLists.get(j).getId() == goodsLists.get(i).getId()) {
							goodsLists.remove(i);
						}
					}
				}
				// Drops entries whose goodNum is zero. The i-- re-checks the slot the next element
				// shifts into, e.g. quantities [2,0,0] lose index 1 twice and end as [2].
				for (int i = 0; i < goodsLists.size(); i++) {
					if (goodsLists.get(i).getGoodNum() == 0) {
						goodsLists.remove(i--);
					}
				}
				// Only records the request; the tab switch waits for onResume so it happens when
				// the activity is visible.
				isGotogoodCar = true;
			}
		}, intentFilter2);

		IntentFilter intentFilter31 = new IntentFilter();
		intentFilter31.addAction("changeUser");
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The flag is consumed in onResume, which returns to the home tab and clears it.
				changeUser = true;
			}
		}, intentFilter31);

		home = (RelativeLayout) findViewById(R.id.home);
		classify = (RelativeLayout) findViewById(R.id.classify);
		shopping = (RelativeLayout) findViewById(R.id.shopping);
		mine = (RelativeLayout) findViewById(R.id.mine);
		homeImage = (ImageView) findViewById(R.id.homeImage);
		classifyImage = (ImageView) findViewById(R.id.classifyImage);
		shoppingImage = (ImageView) findViewById(R.id.shoppingImage);
		mineImage = (ImageView) findViewById(R.id.mineImage);

		home.setOnClickListener(this);
		classify.setOnClickListener(this);
		shopping.setOnClickListener(this);
		mine.setOnClickListener(this);

		classicficationFra = new ClassificationFra();
		myHomeFra = new MyHomeFra1();
		myViewFra = new MyViewFra();
		shoppingCard = new ShoppingCart();
		// All four fragments go in one transaction with three hidden, so later switches never
		// recreate them and each keeps its state.
		getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, classicficationFra)
				.add(R.id.frameLayout, myHomeFra).add(R.id.frameLayout, myViewFra)
				.add(R.id.frameLayout, shoppingCard).hide(classicficationFra).hide(myViewFra).hide(shoppingCard)
				.show(myHomeFra).commit();

	}

	@Override
	public void onClick(View arg0) {
		// Every case hides the other three fragments, shows one, and passes setColor the same
		// index as drawlables.
		switch (arg0.getId()) {
		case R.id.home:
			Intent intent = new Intent();
			// The "clearHome" broadcast goes out before the home fragment is shown again.
			intent.setAction("clearHome");
			sendBroadcast(intent);
			getSupportFragmentManager().beginTransaction().hide(classicficationFra).hide(myViewFra).hide(shoppingCard)
					.show(myHomeFra).commit();
			setColor(0);
			break;
		case R.id.classify:
			getSupportFragmentManager().beginTransaction().show(classicficationFra).hide(myViewFra).hide(shoppingCard)
					.hide(myHomeFra).commit();
			setColor(1);
			break;
		case R.id.shopping:
			Intent intent1 = new Intent();
			intent1.setAction("MainActivity");
			sendBroadcast(intent1);
			getSupportFragmentManager().beginTransaction().hide(classicficationFra).hide(myViewFra).show(shoppingCard)
					.hide(myHomeFra).commit();
			setColor(2);
			break;
		case R.id.mine:
			// The mine tab opens only when a saved userLogin exists; otherwise RegOrLog starts,
			// and the current tab and icons stay unchanged.
			UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(MainActivity.this, "userLogin");
			if (userLogin != null) {
				Intent intent2 = new Intent();
				intent2.setAction("gotoMyViewFra");
				sendBroadcast(intent2);
				getSupportFragmentManager().beginTransaction().hide(classicficationFra).show(myViewFra).hide(shoppingCard)
						.hide(myHomeFra).commit();
				setColor(3);
			} else {
				Intent intent2 = new Intent(getApplicationContext(), RegOrLog.class);
				startActivity(intent2);
			}
			break;
		}
	}

	/**
	 * Resets all four icons to normal, then marks the chosen one. A position outside 0 to 3 leaves
	 * every icon unselected.
	 */
	private void setColor(int position) {
		homeImage.setImageResource(drawlables[0]);
		classifyImage.setImageResource(drawlables[1]);
		shoppingImage.setImageResource(drawlables[2]);
		mineImage.setImageResource(drawlables[3]);
		switch (position) {
		case 0:
			homeImage.setImageResource(downdrawlables[0]);
			break;
		case 1:
			classifyImage.setImageResource(downdrawlables[1]);
			break;
		case 2:
			shoppingImage.setImageResource(downdrawlables[2]);
			break;
		case 3:
			mineImage.setImageResource(downdrawlables[3]);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the version check and the seven-day check run on every resume, so returning from
		// any other activity repeats these requests.
		checkVersion();
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(MainActivity.this, "userLogin");
		if (userLogin != null) {
			sevenDayPayCheck();
		}
		// Registers for four event types, but onEvent acts only on EventNewMessage.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
		if (isGotogoodCar) {
			Intent intent = new Intent();
			intent.setAction("addBuyCarGoods1");
			// The field is then replaced by a new list rather than cleared, so the list object put
			// in the intent is not emptied afterwards.
			intent.putExtra("goodsList", (Serializable) goodsLists);
			sendBroadcast(intent);
			goodsLists = new ArrayList<GoodsList>();
			getSupportFragmentManager().beginTransaction().hide(classicficationFra).hide(myViewFra).show(shoppingCard)
					.hide(myHomeFra).commit();
			setColor(2);
			isGotogoodCar = false;
		}
		if (changeUser) {
			getSupportFragmentManager().beginTransaction().hide(classicficationFra).hide(myViewFra).hide(shoppingCard)
					.show(myHomeFra).commit();
			setColor(0);
			changeUser = false;
		}
		// isAdmin is set when an admin message was shown, so the same dialog is shown once more
		// when the activity returns to the foreground.
		if (isAdmin) {
			alertDialog.show();
			isAdmin = false;
		}
	}

	private void checkVersion() {
		RequestParams params = new RequestParams();
		params.put("versionId", versionId);
		RequestFactory.post(RequestFactory.checkVersion, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				try {
					// The dialog appears only when code is "200" and msg matches the new-version
					// text exactly. Any other reply is ignored, and a missing key throws
					// JSONException, which is only printed.
					if (response.getString("code").equals("200")
							&& response.getString("msg").equals("有新版本可以更新")) {
						JSONObject jsonObject = response.getJSONObject("data");
						final VersionDean versionDean = JSON.parseObject(jsonObject.toString(), VersionDean.class);
						AlertDialog updateDialog = new AlertDialog.Builder(MainActivity.this).setTitle("更新提示")
								.setMessage("有新版本可用:" + versionDean.getVersiondesc())
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The download starts only after the user confirms the
										// dialog.
										downLoadMethod(versionDean);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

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
				DebugLog.wtf("error is --->" + responseString);
			}
		});
	}

	// 接受推送
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			EMMessage message = (EMMessage) event.getData();
			// Only messages whose sender is "admin" are shown. The body text is posted to handler
			// as message 801 so the dialog is shown from the main thread.
			if (message.getFrom().equals("admin")) {
				Message msg = handler.obtainMessage();
				msg.obj = message.getBody().toString();
				msg.what = 801;
				handler.sendMessage(msg);
			}
		}
			break;
		default:
			break;
		}
	}

	// 按返回键直接退到后台
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing, so the registered
			// receivers, the fragments and the buffered state all stay alive.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to myViewFra only, whatever the request code, and super is not called.
		myViewFra.onActivityResult(requestCode, resultCode, data);
	}

	private ProgressDialog progressDialog;

	private void downLoadMethod(final VersionDean versionDean) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The download, progress updates and install launch all run on this new thread. An
		// IOException dismisses the dialog and sends 288 to handler.
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(versionDean.getVersionurl());

				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Progress is count * 100 / length, e.g. 512000 of 1024000 bytes gives 50.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						fileOutputStream = openFileOutput("beebox.apk", MODE_WORLD_READABLE);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;

							int percent = (int) ((((double) count * 100) / ((double) length)));
							progressDialog.setProgress(percent);
						}
						progressDialog.dismiss();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					String fileName = MainActivity.this.getFilesDir() + "/beebox.apk";// 获取文件路径
					// ACTION_VIEW with the package-archive MIME type hands the saved file to the
					// system installer.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
					startActivity(intent);
				} catch (ClientProtocolException e) {
					progressDialog.dismiss();
					e.printStackTrace();
				} catch (IOException e) {
					progressDialog.dismiss();
					handler.sendEmptyMessage(288);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 打开安装包
	 */
	private void openFiles(File file) {
		// Builds the same install intent as the end of the download, plus FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 七天结算

	private List<UserOrderBean> mainuserOrderBeans = new ArrayList<UserOrderBean>();
	/**
	 * The next order page to request; sevenDayPayCheck resets it to 1 and netWork advances it
	 * after each successful page.
	 */
	private int pageNumber = 1;
	private MyProgressDiaLog diaLog;

	/**
	 * Resets the paging state, builds the bill prompt whose confirm opens SevenDayPayment, shows
	 * the progress dialog, and then starts the paging chain in netWork.
	 */
	private void sevenDayPayCheck() {
		pageNumber = 1;
		mainuserOrderBeans.clear();
		alertDialog1 = new AlertDialog.Builder(MainActivity.this).setTitle("温馨提示").setMessage("您七天账单还没有付清，是否付款")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getApplicationContext(), SevenDayPayment.class));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog1.dismiss();
					}
				}).create();
		diaLog = new MyProgressDiaLog(MainActivity.this);
		diaLog.showAlert();
		netWork();
	}

	/**
	 * Each successful page either triggers another netWork call or ends the chain, so pages are
	 * fetched one after another, never in parallel. Assumes a saved userLogin, as onResume checks
	 * before calling.
	 */
	private void netWork() {
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(MainActivity.this, "userLogin");
		RequestParams params = new RequestParams();
		params.put("userId", userLogin.getId());
		params.put("pageNumber", pageNumber);
		params.put("status", "");
		RequestFactory.post(RequestFactory.getUserOrderList, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				try {
					JSONArray array = response.getJSONArray("data");
					List<UserOrderBean> userOrderBeans = new ArrayList<UserOrderBean>();
					Log.i("array====", array.toString());
					if (array != null) {
						userOrderBeans = JSON.parseArray(array.toString(), UserOrderBean.class);
					}
					if (userOrderBeans.size() != 0) {
						for (int i = 0; i < userOrderBeans.size(); i++) {
							// Keeps only orders paid by seven-day settlement whose status is
							// shipped.
							if (userOrderBeans.get(i).getPaychannel().equals("七天结算")
									&& userOrderBeans.get(i).getOrderstatus().equals("已发货")) {
								mainuserOrderBeans.add(userOrderBeans.get(i));
							}
						}
					}
					pageNumber++;
					// pageNumber has already been incremented, so success on page 4 makes it 5 and
					// stops the chain. At most four pages are fetched, fewer if a page comes back
					// empty.
					if (pageNumber >= 5 || userOrderBeans.size() == 0) {
						diaLog.dismissAlert();
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
						for (int i = 0; i < mainuserOrderBeans.size(); i++) {
							// The first eight characters of the order number are parsed as a
							// yyyyMMdd date. The prompt is shown once, at the first order 7 or
							// more days old. A ParseException is only printed, after the progress
							// dialog is already gone.
							String orderDay = mainuserOrderBeans.get(i).getOrderno().substring(0, 8);
							Date orderDate = df.parse(orderDay);
							Date nowDate = new Date();
							if (getBetweenDay(orderDate, nowDate) >= 7) {
								alertDialog1.show();
								break;
							}
						}
					} else {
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
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
				diaLog.dismissAlert();
			}

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates to the string overload, so the toast and the progress-dialog dismissal
				// also happen for JSON error bodies.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	// 获得两个日期之间的天数
	private int getBetweenDay(Date date1, Date date2) {
		// Counts calendar days by day-of-year difference and ignores the time of day. For Dec 30
		// 2023 to Jan 2 2024 the result is 2 - 364 = -362, plus 365 for 2023, giving 3.
		Calendar d1 = new GregorianCalendar();
		d1.setTime(date1);
		Calendar d2 = new GregorianCalendar();
		d2.setTime(date2);
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		System.out.println("days=" + days);

		int y2 = d2.get(Calendar.YEAR);
		// Adds the length of each year from date1's year up to date2's, so date1 must fall in the
		// same year as date2 or an earlier one.
		if (d1.get(Calendar.YEAR) != y2) {
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}
}
