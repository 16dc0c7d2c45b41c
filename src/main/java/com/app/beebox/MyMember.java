/*
 * Shows the signed-in member's card number and balance, lets them redeem a code of at most five
 * characters, and offers six top-up tiles that start a payment through AlipayTool2. onCreate reads
 * the stored login and calls refreshMymem, which loads the account into myMember and builds the
 * grid with a ChargeAdapter that holds MyHandler. MyHandler gets message 0x111 with a tile index
 * in arg1, works out an order number and price, and calls AlipayTool2.pay. It gets message 0x112
 * to post the recharge to the server and raise the shown balance. The screen shares list,
 * myMember, login, msg_arg1, priceArray and accountbalance, so redeeming and recharging depend on
 * a successful account load first.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.bean.ChargeAdapter;
import com.app.beebox.bean.MyMemberBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool2;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员界面  卡号等资料
 * 		   使用支付宝充值
 */
public class MyMember extends BaseActivity implements View.OnClickListener {
	/**
	 * Created on the main thread in onCreate, so its messages run there; it is passed to
	 * ChargeAdapter and AlipayTool2.
	 */
	private MyHandler handler;
	private TextView myMemberId,balance;
	private UserLogin login;
	/**
	 * Null until the account request succeeds; redeeming and recharging both read its account
	 * number, so they depend on that load.
	 */
	private MyMemberBean myMember;
	private MyProgressDiaLog dialog;
	private Button exCharge,recharge;
	private EditText exChargecode;
	private ImageView back;
	
	
	private ArrayList<Map<String, String>> list;
	private GridView gridView;
	/**
	 * Balance from the last account load; a successful recharge adds to this copy instead of
	 * fetching the account again.
	 */
	private float accountbalance;
	/**
	 * Tile index saved by message 0x111 so the later 0x112 recharge posts the same tier; it stays
	 * 0 if no 0x111 has arrived.
	 */
	private int msg_arg1;
	/**
	 * Written while handling 0x112 and read again in that request's success callback.
	 */
	private String[] priceArray;
	private RelativeLayout myMemberRel;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymember_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		
		handler=new MyHandler();
		
		myMemberRel=(RelativeLayout) findViewById(R.id.MyMemberRel);
		
		exCharge=(Button) findViewById(R.id.exChargeId);
		recharge=(Button) findViewById(R.id.recharge);
		
		myMemberId=(TextView) findViewById(R.id.myMemberId);
		balance=(TextView) findViewById(R.id.balance);
		back=(ImageView) findViewById(R.id.back);
		gridView = (GridView) findViewById(R.id.gridView);
		
		exChargecode=(EditText) findViewById(R.id.exChargecode);
		
		back.setOnClickListener(this);
		exCharge.setOnClickListener(this);
		
		//获取用户的user_number和chat_id
		login = (UserLogin) SharedPrefrenceTools.readOAuth(MyMember.this, "userLogin");
		dialog=new MyProgressDiaLog(MyMember.this);
		
		// refreshMymem sends login's user number, so login has to be read before this call.
		refreshMymem();
	}


	/**
	 * 获取我的会员的相关数据
	 */
	private void refreshMymem(){
		dialog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		
		// The success handler fills myMember, the balance text and the top-up grid.
		RequestFactory.post(RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->"+response);
				// Dismissed before parsing, so a missing key (which throws JSONException) does not
				// leave the spinner showing.
				dialog.dismissAlert();
				try {
					String code = response.getString("code");
					// The server's code is compared as a string; any other value only shows the
					// server's msg and leaves the screen unchanged.
					if(code.equals("200")){
						//解析数据，同步到ui界面
						JSONObject jsonObject = response.getJSONObject("data");
						myMember=JSON.parseObject(jsonObject.toString(), MyMemberBean.class);
						//会员卡号
						myMemberId.setText("会员卡号："+myMember.getAccountno());
						//余额
						accountbalance=myMember.getAccountbalance();
						balance.setText("账户余额："+accountbalance);
						//显示充值
						
						/**
						 * 扩展的充值界面 
						 */
						String[] money = {"20元", "50元", "100元", "+10%","+10%","+10%"};
						// Both arrays are read at the same index up to money.length, so pay must
						// be at least as long; MyHandler charges indexes 3 to 5 at 90%, e.g.
						// "500元" is paid as 450.0.
						String[] pay = {"20元", "49.9元", "98.8元", "500元", "1000元", "2000元"};
						
						list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < money.length; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("originPrice", money[i]);//原价
							map.put("nowPrice", pay[i]);//优惠价
							list.add(map);
						}
						// A new adapter is built on every refresh, and it gets the handler so a
						// chosen tile can reach MyHandler.
						ChargeAdapter adapter = new ChargeAdapter(getApplicationContext(),list,handler);
						gridView.setAdapter(adapter);
						
					}else{
						 String msg = response.getString("msg");
						 ToastUtil.toast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->"+responseString);
				dialog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.exChargeId:
			// The checks run in order (empty code, more than five characters, account not loaded),
			// so exChargeId can read myMember without its own null check.
			if (TextUtils.isEmpty(exChargecode.getText().toString())) {
				ToastUtil.toast("邀请码不能为空");
			} else if(exChargecode.getText().toString().length()>5){
				ToastUtil.toast("长度不能大于5");
			}else if(myMember==null){
				ToastUtil.toast("未获取到会员信息");
			}else {
				exChargeId();//兑换邀请码
			}
			break;
		}
	}
	
	/**
	 * 兑换邀请码
	 */
	private void exChargeId(){
		dialog.showAlert();
		RequestParams params = new RequestParams();
		params.put("exchangeCode", exChargecode.getText().toString());
		params.put("userNo", login.getUserno());
		params.put("accountNo", myMember.getAccountno());
		params.put("chatId", login.getChatid());
		
		RequestFactory.post(RequestFactory.kenJibadiExchange, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->"+response.toString());
				dialog.dismissAlert();
				try {
					String msg = response.getString("msg");
					// The server's msg is shown whatever its code; the field is then cleared and
					// the account reloaded so a changed balance appears.
					ToastUtil.toast(msg);
					exChargecode.setText("");
					refreshMymem();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->"+responseString);
				dialog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Sends JSON error bodies, or no body, to the string overload above so the dialog
				// is still dismissed and the toast shown.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
			
		});
	}

	
	/**接收GridView的index
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		private MyProgressDiaLog myProgressDiaLog;
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0x111 starts a payment for the tile whose index is in arg1.
			if (msg.what == 0x111) {
				System.out.println("msg 0x111:------------------:" + msg);
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = df.format(date);

				// The 14-character timestamp is cut to indexes 7 to 12: last digit of the day,
				// then HHmm, then the tens digit of the seconds, e.g. day 15 at 14:30:52 gives
				// "514305"; six digits always fit the int that parseInt needs below.
				String orderNo = time.substring(7, 13);
				String tradeNO = orderNo;
				
				String price ;
				// Indexes 0 to 2 pay the listed price as text, e.g. "49.9元" split on 元 gives
				// "49.9"; higher indexes pay 90%, so "1000元" becomes 1000.0 - 100.0 = "900.0".
				if (msg.arg1<=2) {
					price = list.get(msg.arg1).get("nowPrice");
					msg_arg1=msg.arg1;
					String[]	priceArray = price.split("元");
					AlipayTool2 alipayTool2 = new AlipayTool2(
							MyMember.this, this);
					alipayTool2.pay(Integer.parseInt(tradeNO), orderNo, priceArray[0]);
				}else {
					price = list.get(msg.arg1).get("nowPrice");
					msg_arg1=msg.arg1;
					String[]	priceArray = price.split("元");
					AlipayTool2 alipayTool2 = new AlipayTool2(
							MyMember.this, this);
					String p =Double.valueOf(priceArray[0])-(Double.valueOf(priceArray[0])*0.1)+"";
					System.out.println("msg p:------------------:" + p);
					alipayTool2.pay(Integer.parseInt(tradeNO), orderNo,p );
				}
				

				System.out.println("price:------------------:" + price);
			}
			// 0x112 uses msg_arg1 left by the most recent 0x111 rather than anything in this
			// message, so it assumes a 0x111 came first.
			if (msg.what == 0x112) {
				System.out.println("msg 0x112:------------------:" + msg);
				// A dialog separate from the activity's own; it is kept in the field so the
				// callbacks below can dismiss it.
				myProgressDiaLog = new MyProgressDiaLog(MyMember.this);
				myProgressDiaLog.showAlert();
				
				String price ;
				Map<String, String> map = new HashMap<String, String>();
				if (msg_arg1<=2) {
					price = (String) list.get(msg_arg1).get("nowPrice");
					priceArray = price.split("元");
					map.put("amount", priceArray[0]);
					map.put("fkUserNo", login.getUserno());
					map.put("fkAccountNo", myMember.getAccountno());
				}else {
					price = (String) list.get(msg_arg1).get("nowPrice");
					priceArray = price.split("元");
					// Same 10% reduction as in 0x111, so the server is told the amount that was
					// paid.
					String p =Double.valueOf(priceArray[0])-(Double.valueOf(priceArray[0])*0.1)+"";
					map.put("amount", p);
					map.put("fkUserNo", login.getUserno());
					map.put("fkAccountNo", myMember.getAccountno());
				}
				// The amount, user number and account number go as one JSON string in the json
				// parameter, with chatId sent beside it.
				String json = JSON.toJSONString(map);
				
				RequestParams params = new RequestParams();
				params.put("json", json);
				params.put("chatId", login.getChatid());
				System.out.println("price:------------------:" + price);
				RequestFactory.post(
						RequestFactory.doAccRecharge,
						params, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								myProgressDiaLog.dismissAlert();
								DebugLog.wtf("success is --->" + response);
								String code;
								String msg;
								try {
									code = response.getString("code");
									// Only a "200" code changes the shown balance; other codes
									// just show the server's msg.
									if (code.equals("200")) {
										msg = response.getString("msg");
										ToastUtil.toast(msg);
										//成功
										accountbalance = accountbalance+Float.parseFloat(priceArray[0]);//accountbalance+已经充值的金额
										balance.setText("余额："+accountbalance);
									} else {
										msg = response.getString("msg");
										ToastUtil.toast(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								ToastUtil.toast("服务器异常");
								myProgressDiaLog.dismissAlert();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								// Passes JSON error bodies on to the string overload, which
								// dismisses this dialog and shows the error toast.
								onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
							}
						});
			}

		}

	}

}
