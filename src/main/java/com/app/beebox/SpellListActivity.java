/*
 * Shows group-buy goods in a two-way pull-to-refresh grid that loads pages from the server, and
 * opens a detail screen when an item is tapped. The fields pageNumber, list, adapter and diaLog
 * are shared between the initial load, the pull callbacks, the adapter's Handler messages and
 * startGroupBuy. Tapping an item whose closeGroupTime is "0" first posts a start-group-buy request
 * and adds the returned group number and end time to the Intent; any other item opens the detail
 * screen at once. A "gotomyHome" broadcast finishes the screen.
 */
package com.app.beebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.MySpellListListViewAdapter;
import com.app.beebox.bean.SpellListBean;
import com.app.beebox.bean.StartGroupBuy;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellListActivity extends BaseActivity {

	private PullToRefreshGridView listviewSpellList;
	private ImageView back_spell_list_img;
	/**
	 * Page index sent to the server: the first load and each pull-down use 1, and each pull-up
	 * pre-increments it, so after page 1 the next pull-up requests page 2.
	 */
	private int pageNumber = 1;
	private MySpellListListViewAdapter adapter;
	private List<SpellListBean> list;
	private MyProgressDiaLog diaLog;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spell_list);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gotomyHome");
		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		registerReceiver(receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		}, intentFilter);
		listviewSpellList = (PullToRefreshGridView) findViewById(R.id.pullToRefresh_spell_list);
		back_spell_list_img = (ImageView) findViewById(R.id.back_spell_list_img);
		back_spell_list_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// BOTH enables pull-down (reload page 1) and pull-up (load the next page).
		listviewSpellList.setMode(PullToRefreshBase.Mode.BOTH);
		// This runs before any item can be tapped and creates diaLog, which startGroupBuy later
		// shows without creating it.
		getNetData(pageNumber,true);
		listviewSpellList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageNumber = 1;
						getNetData(pageNumber,false);
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getNetData(++pageNumber,false);
					}
				});
	}

	/**
	 * The pageNumber parameter shadows the field and is what gets sent. isFirst selects the modal
	 * progress dialog instead of the grid's own refresh indicator, and the callbacks undo
	 * whichever one was used.
	 */
	private void getNetData(final int pageNumber, final boolean isFirst) {
		if (isFirst) {
			diaLog=new MyProgressDiaLog(SpellListActivity.this);
			diaLog.showAlert();
		}
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		RequestFactory.post(RequestFactory.fetchGroupBuyList, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DebugLog.wtf(response + "");
						if (isFirst) {
							diaLog.dismissAlert();
						} else {
							listviewSpellList.onRefreshComplete();
						}
						try {
							// A non-"200" code shows the server's msg text; a missing key throws
							// JSONException, which is only printed.
							if (response.getString("code").equals("200")) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								// An empty page leaves the list and adapter as they were and only
								// shows a toast.
								if (jsonArray.length() == 0) {
									ToastUtil.toast("无更多团购商品");
								} else {
									if (isFirst || adapter == null) {
										// The first load that brings goods creates the adapter, so
										// the pull branches below rely on this having run.
										list = JSON.parseArray(
												jsonArray.toString(),
												SpellListBean.class);
										adapter = new MySpellListListViewAdapter(
												list, handler,
												SpellListActivity.this);
										listviewSpellList.setAdapter(adapter);
									} else {
										// A pull-down result (page 1) replaces the list; any later
										// page is appended. For example, a 10-item list followed
										// by 10 more from page 2 gives 20 items.
										if (pageNumber == 1) {
											list = JSON.parseArray(
													jsonArray.toString(),
													SpellListBean.class);
											adapter.notifyDateSet(list);
										} else {
											List<SpellListBean> list2 = JSON
													.parseArray(
															jsonArray.toString(),
															SpellListBean.class);
											list.addAll(list2);
											adapter.notifyDateSet(list);
										}
									}
								}
							} else {
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						DebugLog.wtf(responseString + "");
						if (isFirst) {
							diaLog.dismissAlert();
						}
						// The refresh indicator is ended even after a first load, where only the
						// dialog was showing.
						listviewSpellList.onRefreshComplete();
					}

					// An error status with a JSON body, or no body at all, arrives here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes JSON-bodied failures through the String overload, so both failure
						// paths share one cleanup.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Given to the adapter, which posts messages here; msg.arg1 indexes into the current list, so
	 * the list must still hold that position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 274: an item in the adapter was clicked, arg1 holds its position
			if (msg.what == 274) {
				
				Intent intent = new Intent();

				String closeGroupTime = list.get(msg.arg1).getCloseGroupTime();

				intent.putExtra("SpellListBean", (Serializable) list
						.get(msg.arg1));

				// A closeGroupTime of "0" needs a new group created on the server before the
				// detail screen opens; any other value opens it directly.
				if (closeGroupTime.equals("0")) {
					// 开团
					intent.putExtra("startGroupBuy", true);

					startGroupBuy(intent, msg.arg1);

				} else {
					// 从参团
					intent.putExtra("startGroupBuy", false);
					intent.setClass(SpellListActivity.this
							.getApplicationContext(),
							SpellListDetailActivity.class);
					startActivity(intent);
				}

			}
		};
	};

	/**
	 * Sends the tapped item's id, image, name and sale price as one JSON string in the
	 * groupOrderObj parameter. Only a "200" reply fills in groupbuyno and enddatetime and starts
	 * the detail screen; any other code just dismisses the dialog.
	 */
	public void startGroupBuy(final Intent intent,int position) {

		// Reuses the dialog created by the first load in getNetData.
		diaLog.showAlert();
		
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("goodsId", list.get(position).getId());
		map.put("goodsImg", list.get(position).getGoodsimages());
		map.put("goodsName", list.get(position).getGoodsname());
		map.put("totalPrice", list.get(position).getGoodssaleprice());

		RequestParams rParam = new RequestParams();

		rParam.put("groupOrderObj", JSON.toJSONString(map));

		RequestFactory.post(RequestFactory.startGroupBuy, rParam,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);

						// The dialog is dismissed before the reply is parsed, so a malformed reply
						// still clears it.
						diaLog.dismissAlert();

						DebugLog.wtf("success is --->" + response);

						try {
							if (response.getString("code").equals("200")) {
								JSONObject jsonObject = response
										.getJSONObject("data");

								StartGroupBuy groupBuy = JSON
										.parseObject(jsonObject.toString(),
												StartGroupBuy.class);

								intent.putExtra("groupbuyno",
										groupBuy.getGroupbuyno());
								intent.putExtra("enddatetime",
										groupBuy.getEnddatetime());
								intent.setClass(getApplicationContext(),
										SpellListDetailActivity.class);
								startActivity(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						super.onFailure(statusCode, headers, responseString,
								throwable);

						DebugLog.wtf("error is --->" + responseString);
						
						diaLog.dismissAlert();
						
						// Every failure, including JSON error bodies passed through the overload
						// below, shows the same generic toast.
						ToastUtil.toast("服务器异常");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

				});

	}
}
