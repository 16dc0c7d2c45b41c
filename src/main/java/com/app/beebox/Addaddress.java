/*
 * Shows the signed-in user's shipping addresses and lets the user pick one to return to the
 * caller, delete one, or open AddressDetails to add one. netWorks loads the list from the server
 * and builds the UserAddress adapter. That adapter sends delete requests back through handler to
 * deleteWorks. A successful add in AddressDetails returns result 274, which triggers a reload with
 * the login read in onCreate. Picking a row saves the bean under "addressBean" and finishes with
 * result 275 carrying it.
 */
package com.app.beebox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.UserAddress;
import com.app.beebox.bean.AddressBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.NoScrollListView;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addaddress extends BaseActivity implements View.OnClickListener{

	private NoScrollListView listView;
	private ImageView back;
	private List<AddressBean> addressBeans;
	private RelativeLayout add_addressRel;
	/**
	 * 0 while the manage controls are hidden and the button reads 管理, 1 while they show; netWorks
	 * resets it to 0 on each load.
	 */
	private int addressSwitch = 0;
	/**
	 * Each request replaces this field, and the callbacks read the field, so a callback dismisses
	 * whichever dialog was created last.
	 */
	private MyProgressDiaLog diaLog;
	/**
	 * Created only after a successful load; null before that.
	 */
	private UserAddress address;
	private UserLogin userLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeeBoxAplication.getInstance().addActivity(this);
		setContentView(R.layout.payaddress_layout);
		// A stored login must exist here, because netWorks calls getId on it without a null check.
		userLogin = (UserLogin)SharedPrefrenceTools.readOAuth(Addaddress.this, "userLogin");
		add_addressRel = (RelativeLayout)findViewById(R.id.add_addressRel);
		back = (ImageView)findViewById(R.id.back);
		listView = (NoScrollListView)findViewById(R.id.listViewId);
		add_addressRel.setOnClickListener(this);
		back.setOnClickListener(this);
		netWorks(userLogin);
	}
	// Delete requests from the adapter: what holds the list position, obj the address id
	Handler handler = new Handler(){
		private int position;
		private Object id;
		@Override
		public void handleMessage(Message msg) {
			id = msg.obj;
			position = msg.what;
			// The list is redrawn at once from the current data; deleteWorks hands the adapter the
			// server's list when the request returns code "200".
			deleteWorks(position,id);
			address.notifyDataSetChanged();
		}
	};
	
	/**
	 * Posts the address id to the delete endpoint. On code "200" it parses the response's data
	 * array into a new addressBeans list and passes that to the adapter through notifyData. Any
	 * other code only shows a toast.
	 */
	private void deleteWorks(final int deletePosition,Object id) {
		diaLog= new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("id", id);
		RequestFactory.post(RequestFactory.deleteShipAddress, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				try {
					if (response.getString("code").equals("200")) {
						diaLog.dismissAlert();
						JSONArray array = response.getJSONArray("data");
						addressBeans = JSON.parseArray(array.toString(),
								AddressBean.class);
						addressBeans.remove(deletePosition);
						ToastUtil.toast("删除成功");
						address.notifyData(addressBeans);			
					} else {
						diaLog.dismissAlert();
						ToastUtil.toast("删除不成功");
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
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
			}
		});
	}
	
	/**
	 * Requests the user's addresses and, on code "200", rebuilds everything tied to the list: a
	 * new adapter over the fresh beans, the row and manage-button listeners, and manage mode reset
	 * to hidden. Any other code shows the server's msg. Because each call replaces the adapter and
	 * listeners, it can run again after an add.
	 */
	private void netWorks(UserLogin userLogin) {

		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userId", userLogin.getId());
		RequestFactory.post(RequestFactory.getUserShipAddress, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DebugLog.wtf("success is --->" + response);
						try {
							if (response.getString("code").equals("200")) {
								diaLog.dismissAlert();
								JSONArray array = response.getJSONArray("data");
								addressBeans = JSON.parseArray(array.toString(),
										AddressBean.class);

								final TextView addressManage = (TextView) findViewById(R.id.address_manage);
								address = new UserAddress(Addaddress.this,addressBeans,handler);
								// Every row starts with its manage controls hidden, matching
								// addressSwitch 0 and the 管理 label.
								for (int i = 0; i < addressBeans.size(); i++) {
									addressBeans.get(i).setIfShowManage(false);
								}
								addressSwitch = 0;
								addressManage.setText("管理");
								listView.setAdapter(address);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0,
											View arg1, int position,
											long arg3) {
										// The chosen address is saved under "addressBean" and also
										// returned in the intent extra; the caller receives result
										// code 275.
										SharedPrefrenceTools.saveOAuth(
												addressBeans.get(position),
												Addaddress.this, "addressBean");
										Intent intent = getIntent();
										intent.putExtra("addressBean",
												addressBeans
														.get(position));
										Addaddress.this.setResult(275,
												intent);
										Addaddress.this.finish();
									}
								});
								addressManage
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Toggles manage mode: from 0, every bean is marked
												// to show its controls and the label becomes 取消;
												// from 1, they are hidden again and the label
												// returns to 管理.
												if (addressSwitch == 0) {
													boolean ifshowManager = true;
													for (int i = 0; i < addressBeans
															.size(); i++) {
														addressBeans.get(i)
																.setIfShowManage(
																		ifshowManager);
														address.notifyDataSetChanged();
														addressSwitch = 1;
													}
													addressManage.setText("取消");
												} else {
													boolean ifshowManager = false;
													for (int i = 0; i < addressBeans
															.size(); i++) {
														addressBeans.get(i)
																.setIfShowManage(
																		ifshowManager);
														address.notifyDataSetChanged();
														addressSwitch = 0;
													}
													addressManage.setText("管理");
												}
											}
										});
							} else {
								diaLog.dismissAlert();
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							// A response that lacks code or data, or lacks msg on the error path,
							// ends up here.
							e.printStackTrace();
							diaLog.dismissAlert();
							ToastUtil.toast("服务器错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						diaLog.dismissAlert();
						DebugLog.wtf("error is --->" + responseString);
						ToastUtil.toast("服务器异常");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Addaddress.this.finish();
			break;
		case R.id.add_addressRel:
			Intent  intent = new Intent(this, AddressDetails.class);
			intent.putExtra("className", "Addaddress");
			// Request 274 pairs with onActivityResult; a "className" other than "UserAddress"
			// opens AddressDetails in add mode.
			startActivityForResult(intent, 274);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddressDetails returns 274 only after the server accepts the add, so only then is the
		// list fetched again; pressing back there leaves the list unchanged.
		if (requestCode == 274 && resultCode == 274) {
			netWorks(userLogin);
		}
	}
}
