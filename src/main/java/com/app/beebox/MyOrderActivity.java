/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user confirm receipt of
 * an order or pay for one. Six tab views switch between status-filtered order pages, an all-orders
 * page and a group-order page. Each tab click or pull gesture posts a form request through
 * RequestFactory, and the JSON reply is parsed with fastjson into bean lists held in fields and
 * bound to MyOrderAdapter or MyOrderAdapter2. MyOrderAdapter and AlipayTool3 both receive the
 * activity's Handler, whose messages start receipt confirmation or the payment flow. Payment runs
 * in order: an account lookup fills price, position and myMember, a dialog shows the balance and
 * any shortfall, then scanToPay either deducts from the balance and calls orderPaymentCallBack, or
 * hands the shortfall to AlipayTool3.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.MyOrderAdapter;
import com.app.beebox.adapter.MyOrderAdapter2;
import com.app.beebox.bean.GroupOrderBean;
import com.app.beebox.bean.MyMemberBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.bean.UserOrderBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool3;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the six tab TextViews share one click handler; the back arrow
 * has its own listener that only finishes the activity.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private TextView notPaygoods;
	private TextView allgoods;
	private TextView notGivingGoods;
	private TextView intheWayGoods;
	private ImageView back;
	private MyProgressDiaLog diaLog;

	private TextView nomalgoods;
	private TextView groupgoods;

	private MyOrderAdapter adapter;
	/**
	 * Orders currently bound to adapter. A fresh load replaces this list and pull-up appends to
	 * it. Message arg1 and the position field both index into it during confirmation and payment.
	 */
	private List<UserOrderBean> jsonObjects;
	private List<GroupOrderBean> groupOrderBeans;
	/**
	 * Filter value that netWork sends as the status parameter. An empty string asks for no filter;
	 * the tab handlers otherwise set one of three fixed status strings.
	 */
	private String status;
	/**
	 * Page counter for netWork. It is reset to 1 on any tab click or pull-down, and incremented on
	 * pull-up while ismyOrder is false.
	 */
	private int pageNumber = 1;
	/**
	 * True only while the group-order tab is selected; both pull handlers check it to choose
	 * between getUserGroupOrder and netWork.
	 */
	private boolean ismyOrder;
	/**
	 * Page counter for getUserGroupOrder, kept apart from pageNumber so the group list and the
	 * status lists page independently.
	 */
	private int myOrderPageNum = 1;
	private MyOrderAdapter2 adapter2;

	private AlertDialog alertDialog;
	/**
	 * Read once in onCreate and used by the handler and the payment steps; netWork,
	 * orderConfirmation and getUserGroupOrder read the login from preferences again instead.
	 */
	private UserLogin login;
	/**
	 * Latest account lookup, written by the 274 branch and by scanToPay. The 278 branch reads its
	 * account number and balance, so one of those lookups must have completed first.
	 */
	private MyMemberBean myMember;
	/**
	 * Index into jsonObjects of the order being paid. The 274 branch sets it, and scanToPay and
	 * orderPaymentCallBack read it.
	 */
	private int position;
	// 计算的价格
	private double price;
	/**
	 * Page sent by getUserAllOrderList; nothing shown changes it, so that request always asks for
	 * page 1.
	 */
	private int allOrderPageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoder_layout);

		BeeBoxAplication.getInstance().addActivity(MyOrderActivity.this);

		login = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		listView = (PullToRefreshListView) findViewById(R.id.ListViewId);
		allgoods = (TextView) findViewById(R.id.allgoods);
		notPaygoods = (TextView) findViewById(R.id.notPaygoods);
		notGivingGoods = (TextView) findViewById(R.id.notGivingGoods);
		intheWayGoods = (TextView) findViewById(R.id.intheWayGoods);
		back = (ImageView) findViewById(R.id.back);
		nomalgoods = (TextView) findViewById(R.id.nomalgoods);
		groupgoods = (TextView) findViewById(R.id.groupgoods);

		// 设置上拉下拉监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts whichever list is showing at page 1; the flag set by the last
				// tab click decides which loader runs.
				if (ismyOrder) {
					myOrderPageNum = 1;
					getUserGroupOrder();
				} else {
					pageNumber = 1;
					// isPulltorefresh true makes netWork end the pull indicator instead of showing
					// the spinner dialog, and isMoreData false replaces the list.
					netWork(true, false, status);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (ismyOrder) {
					// The counter advances before the request is sent, so it stays advanced even
					// if that request fails.
					myOrderPageNum++;
					getUserGroupOrder();
				} else {
					pageNumber++;
					// isMoreData true appends the new page to jsonObjects once a list exists.
					netWork(true, true, status);
				}
			}
		});

		// Initial tab colours: white marks the selected tab and grey the rest. onClick repeats
		// this pattern on every click.
		allgoods.setBackgroundColor(Color.WHITE);
		notPaygoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		notGivingGoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		intheWayGoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		nomalgoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		groupgoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		groupgoods.setOnClickListener(this);
		nomalgoods.setOnClickListener(this);
		allgoods.setOnClickListener(this);
		notPaygoods.setOnClickListener(this);
		notGivingGoods.setOnClickListener(this);
		intheWayGoods.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyOrderActivity.this.finish();
			}
		});
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh above.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		init();
		// The first load uses netWork with an empty status and the spinner dialog, not
		// getUserAllOrderList.
		status = "";
		netWork(false, false, status);

	}

	/*
	 * 获得订单列表
	 */
	private void netWork(final boolean isPulltorefresh, final boolean isMoreData, String status) {
		// Only non-pull loads show a spinner. Each reply handler tests the same flag to either
		// dismiss it or end the pull indicator, so every request finishes exactly one of the two.
		if (!isPulltorefresh) {
			diaLog = new MyProgressDiaLog(this);
			diaLog.showAlert();
		}
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		RequestParams params = new RequestParams();
		// Needs a stored login. The status string goes out as given, empty when no filter is
		// wanted.
		params.put("userId", userLogin.getId());
		params.put("pageNumber", pageNumber);
		params.put("status", status);
		RequestFactory.post(RequestFactory.getUserOrderList, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				if (!isPulltorefresh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
				}
				try {
					// Only code "200" counts as success. Any other code binds a fresh empty
					// adapter, which clears the list, and toasts the server's msg.
					if (response.getString("code").equals("200")) {
						// More orders are added to a list only once one has loaded; else they make it.
						if (isMoreData && jsonObjects != null) {
							JSONArray array = response.getJSONArray("data");
							List<UserOrderBean> jsonObjects2 = JSON.parseArray(array.toString(), UserOrderBean.class);
							jsonObjects.addAll(jsonObjects2);
							adapter.notifyData(jsonObjects);
						} else {
							JSONArray array = response.getJSONArray("data");
							jsonObjects = JSON.parseArray(array.toString(), UserOrderBean.class);
							// A fresh load builds a new adapter and passes it the handler, so the
							// adapter can reach handleMessage.
							adapter = new MyOrderAdapter(jsonObjects, MyOrderActivity.this, handler);
							listView.setAdapter(adapter);
						}
					} else {
						jsonObjects = new ArrayList<UserOrderBean>();
						adapter = new MyOrderAdapter(jsonObjects, MyOrderActivity.this, handler);
						listView.setAdapter(adapter);
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					// A missing code, msg or data key lands here and only prints the trace; the
					// bound list stays as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				// Failures show no toast here; they only dismiss the spinner or end the pull
				// indicator.
				if (!isPulltorefresh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
				}
			}

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * Sets the texts shown by the pull-to-refresh header (start) and footer (end) while pulling,
	 * while refreshing and when ready to release.
	 */
	private void init() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * Given to MyOrderAdapter and AlipayTool3. It dispatches on msg.what, and the first two
	 * branches read arg1 as an index into jsonObjects.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 273 carries the order number in obj and its row in arg1, and starts receipt
			// confirmation.
			if (msg.what == 273) {
				int position = msg.arg1;
				String orderNo = msg.obj.toString();
				orderConfirmation(orderNo, position);
			} else if (msg.what == 274) {
				// Message 274 starts payment. It stores the row's total price and index for the
				// later steps, then looks up the account balance.
				diaLog = new MyProgressDiaLog(MyOrderActivity.this);
				diaLog.showAlert();
				// getTotalprice must parse as a double, otherwise parseDouble throws here after
				// the spinner is already shown.
				price = Double.parseDouble(jsonObjects.get(msg.arg1).getTotalprice());
				position = msg.arg1;

				// 访问账户
				RequestParams params = new RequestParams();
				params.put("userNo", login.getUserno());
				RequestFactory.post(RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DebugLog.wtf("success is --->" + response);
						diaLog.dismissAlert();
						try {
							if (response.getString("code").equals("200")) {
								JSONObject jsonObject = response.getJSONObject("data");
								myMember = JSON.parseObject(jsonObject.toString(), MyMemberBean.class);
								// Inflates the balance dialog layout with the application context;
								// the AlertDialog itself is built on the activity.
								View view = LayoutInflater.from(getApplicationContext()).inflate(
										R.layout.balance_payalert, null);
								RelativeLayout alibalanceRel = (RelativeLayout) view.findViewById(R.id.alibalanceRel);
								TextView alibalance = (TextView) view.findViewById(R.id.alibalance);
								Button button = (Button) view.findViewById(R.id.buttonId);
								TextView balance = (TextView) view.findViewById(R.id.balance);
								TextView mybalance = (TextView) view.findViewById(R.id.mybalance);
								mybalance.setText(myMember.getAccountbalance() + "");
								balance.setText(price + "元");
								// Price and balance are compared as BigDecimals built from decimal
								// strings. For example, a price of 30.0 against a balance of 12.5
								// makes the shortfall row visible showing 17.5元. An equal or lower
								// price leaves the row's visibility untouched.
								if (new BigDecimal(price + "").compareTo(new BigDecimal(myMember.getAccountbalance() + "")) > 0) {
									alibalanceRel.setVisibility(View.VISIBLE);
									alibalance.setText(new BigDecimal(price + "").subtract(new BigDecimal(myMember.getAccountbalance() + "")) + "元");
								}
								// The confirm button calls scanToPay, which fetches the balance
								// again rather than reusing myMember, and then dismisses the
								// dialog.
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										scanToPay();
										alertDialog.dismiss();
									}
								});
								// The positive button only dismisses. alertDialog is assigned
								// before show so that both listeners can reach it.
								alertDialog = new AlertDialog.Builder(MyOrderActivity.this)
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												alertDialog.dismiss();
											}
										}).setView(view).create();
								alertDialog.show();
							} else {
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						DebugLog.wtf("error is --->" + responseString);
						diaLog.dismissAlert();
						ToastUtil.toast("服务器异常");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});

			} else if (msg.what == 278) {
				// Message 278 reuses the existing diaLog, so an earlier step must have created
				// one. It also needs myMember from a prior lookup, and it sends the whole stored
				// balance as the deduction amount.
				diaLog.showAlert();
				RequestParams rParams = new RequestParams();
				rParams.put("userNo", login.getUserno());
				rParams.put("fkAccountNo", myMember.getAccountno());
				rParams.put("deductionAmt", myMember.getAccountbalance());
				RequestFactory.post(RequestFactory.scanToPay, rParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						diaLog.dismissAlert();
						DebugLog.wtf("success is --->" + response);
						try {
							if (response.getString("code").equals("200")) {
								ToastUtil.toast("付款成功");
								// On success it reports the balance payment through
								// orderPaymentCallBack, which updates the row at position.
								orderPaymentCallBack();
							} else {
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Failure only dismisses the spinner and logs; no toast is shown.
						diaLog.dismissAlert();
						DebugLog.wtf("error is  --->" + responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
			}
		}
	};

	/**
	 * 确认收货
	 */
	private void orderConfirmation(final String orderNo, final int postion) {
		// Opens a spinner that every reply path closes, including the path where JSON parsing
		// fails.
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		RequestParams rParam = new RequestParams();
		rParam.put("userId", userLogin.getId());
		rParam.put("orderNo", orderNo);
		RequestFactory.post(RequestFactory.orderConfirmation, rParam, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response.toString());
				try {
					if (response.getString("code").equals("200")) {
						ToastUtil.toast("确认收货完成");
						// Marks the row completed locally instead of reloading, so postion must
						// still index the same order in jsonObjects when the reply arrives.
						jsonObjects.get(postion).setOrderstatus("已完成");
						adapter.notifyData(jsonObjects);
					} else {
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toast("服务器错误");
				}
				diaLog.dismissAlert();
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("success is --->" + responseString);
				ToastUtil.toast("服务器错误");
				diaLog.dismissAlert();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON error bodies reuse the string handler, so both failure paths show the same
				// toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Every click first greys all six tabs and resets pageNumber; then the matching case
		// whitens its own tab and starts its load.
		allgoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		notPaygoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		notGivingGoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		intheWayGoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		nomalgoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		groupgoods.setBackgroundColor(Color.parseColor("#E8E8E8"));
		pageNumber = 1;
		switch (v.getId()) {

		case R.id.allgoods:
			// The all tab loads through getUserAllOrderList but leaves ismyOrder false and status
			// empty, so later pulls on this tab go through netWork.
			ismyOrder = false;
			allgoods.setBackgroundColor(Color.WHITE);
			status = "";
			getUserAllOrderList();
			break;
		case R.id.groupgoods:// 拼团订单
			ismyOrder = true;
			groupgoods.setBackgroundColor(Color.WHITE);
			// Selecting the group tab always restarts it at page 1, regardless of earlier paging.
			myOrderPageNum = 1;
			getUserGroupOrder();
			break;
		case R.id.nomalgoods:
			ismyOrder = false;
			nomalgoods.setBackgroundColor(Color.WHITE);
			// This tab makes the same request as the initial load: netWork with an empty status.
			status = "";
			netWork(false, false, status);
			break;
		case R.id.notPaygoods:
			ismyOrder = false;
			notPaygoods.setBackgroundColor(Color.WHITE);
			status = "待付款";
			netWork(false, false, status);
			break;

		case R.id.notGivingGoods:
			ismyOrder = false;
			notGivingGoods.setBackgroundColor(Color.WHITE);
			status = "待发货";
			netWork(false, false, status);
			break;

		case R.id.intheWayGoods:
			ismyOrder = false;
			intheWayGoods.setBackgroundColor(Color.WHITE);
			status = "已发货";
			netWork(false, false, status);
			break;
		default:
			break;
		}

	}

	// 拼团订单
	public void getUserGroupOrder() {
		// Always shows the spinner, even when called from a pull. Each reply path both dismisses
		// it and ends the pull indicator.
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		RequestParams params = new RequestParams();
		// Identifies the user by userNo, whereas netWork sends userId.
		params.put("userNo", userLogin.getUserno());
		params.put("pageNumber", myOrderPageNum);
		RequestFactory.post(RequestFactory.getUserGroupOrder, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				diaLog.dismissAlert();
				listView.onRefreshComplete();
				try {
					if (response.getString("code").equals("200")) {
						JSONArray array = response.getJSONArray("data");
						// Page 1, or a list not loaded yet, gets a new MyOrderAdapter2, which
						// receives no handler. Later pages are appended and the adapter is
						// refreshed.
						if (myOrderPageNum == 1 || groupOrderBeans == null) {
							groupOrderBeans = JSON.parseArray(array.toString(), GroupOrderBean.class);
							adapter2 = new MyOrderAdapter2(groupOrderBeans, MyOrderActivity.this);
							listView.setAdapter(adapter2);
						} else {
							List<GroupOrderBean> groupOrderBeans2 = JSON.parseArray(array.toString(),
									GroupOrderBean.class);
							groupOrderBeans.addAll(groupOrderBeans2);
							adapter2.notifyData(groupOrderBeans);
						}
					} else {
						// A non-200 code keeps the previous list bound and only toasts msg.
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				diaLog.dismissAlert();
				listView.onRefreshComplete();
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	private void scanToPay() {
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		// Fetches the account again and decides the payment route from this fresh balance.
		RequestFactory.post(RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				diaLog.dismissAlert();
				try {
					if (response.getString("code").equals("200")) {
						JSONObject jsonObject = response.getJSONObject("data");
						myMember = JSON.parseObject(jsonObject.toString(), MyMemberBean.class);
						// When the price exceeds the balance, the shortfall goes to AlipayTool3
						// with the order's id and number. For example, price 30.0 and balance 12.5
						// pass "17.5".
						if (new BigDecimal(price + "").compareTo(new BigDecimal(myMember.getAccountbalance() + "")) > 0) {
							AlipayTool3 alipayTool3 = new AlipayTool3(MyOrderActivity.this, handler);
							alipayTool3.pay(jsonObjects.get(position).getId(), jsonObjects.get(position).getOrderno(),
									new BigDecimal(price + "").subtract(new BigDecimal(myMember.getAccountbalance() + "")) + "");
						} else {
							// Otherwise the full price is deducted from the account. diaLog was
							// dismissed just above and is shown again for this second request.
							diaLog.showAlert();
							RequestParams rParams = new RequestParams();
							rParams.put("userNo", login.getUserno());
							rParams.put("fkAccountNo", myMember.getAccountno());
							rParams.put("deductionAmt", Double.valueOf(price));
							RequestFactory.post(RequestFactory.scanToPay, rParams, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									diaLog.dismissAlert();
									DebugLog.wtf("success is --->" + response);
									try {
										if (response.getString("code").equals("200")) {
											ToastUtil.toast("付款成功");
											// A successful deduction is reported to the server for
											// the order at position.
											orderPaymentCallBack();
										} else {
											ToastUtil.toast(response.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString,
										Throwable throwable) {
									diaLog.dismissAlert();
									DebugLog.wtf("error is  --->" + responseString);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
								}
							});
						}
					} else {
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				diaLog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * Reports a balance payment for the order at position, sending the payment channel as a fixed
	 * string.
	 */
	private void orderPaymentCallBack() {
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("orderId", jsonObjects.get(position).getId());
		params.put("orderNo", jsonObjects.get(position).getOrderno());
		params.put("paychannel", "余额支付");
		RequestFactory.post(RequestFactory.orderPaymentCallBack, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				diaLog.dismissAlert();
				try {
					if (response.getString("code").equals("200")) {
						// On success marks the row as awaiting shipment locally and refreshes the
						// adapter without reloading.
						jsonObjects.get(position).setOrderstatus("待发货");
						adapter.notifyData(jsonObjects);
					} else {
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				diaLog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * 全部的订单
	 */
	private void getUserAllOrderList() {
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		// Sends both userId and userNo, together with allOrderPageNumber.
		params.put("userId", login.getId());
		params.put("userNo", login.getUserno());
		params.put("pageNumber", allOrderPageNumber);
		RequestFactory.post(RequestFactory.getUseALLrOrderList, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				diaLog.dismissAlert();
				DebugLog.wtf("success is --->" + response);
				try {
					// A 200 reply replaces jsonObjects and the adapter. Any other code is ignored
					// without a toast, leaving the previous list shown.
					if (response.getString("code").equals("200")) {
						jsonObjects = JSON.parseArray(response.getJSONArray("data").toString(), UserOrderBean.class);
						// The new adapter also gets the handler, so confirmation and payment work
						// on rows loaded this way.
						adapter = new MyOrderAdapter(jsonObjects, MyOrderActivity.this, handler);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				diaLog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
