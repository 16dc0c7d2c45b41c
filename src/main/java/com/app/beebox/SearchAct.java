/*
 * Shows a pull-to-refresh grid of goods for the label passed in the starting intent. For the label
 * "我的收藏" it only shows the list stored under "goodsListsCollection": it makes no request and sets
 * no pull mode. For every other label, onCreate sets up both pull directions and loads page 1
 * through netWorkMothed, which posts the page, the label and an optional user id to
 * selectGoodsByPage. The field pageNumber is shared by the refresh listener and the response
 * handlers: pull-down resets it to 1, pull-up moves it forward, and a failed request steps it back
 * by one.
 */
package com.app.beebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.SearchAdapter;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAct extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private PullToRefreshGridView pullToRefreshGridView;
	private SearchAdapter adapter;

	private List<GoodsList> goodsLists;
	private MyProgressDiaLog diaLog;
	/**
	 * Last page asked for. Inside netWorkMothed a parameter of the same name shadows it, so there
	 * the bare name means the page of that one request.
	 */
	private int pageNumber = 1;
	/**
	 * Stays null when no login object is stored, and then requests are sent without a user id.
	 */
	UserLogin userLogin = null;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchact_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		Object object = SharedPrefrenceTools.readOAuth(this, "userLogin");
		if (object != null) {
			userLogin = (UserLogin) object;
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gotogoodsCar1");
		// Closes this screen when the "gotogoodsCar1" broadcast arrives. The receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				SearchAct.this.finish();
			}
		}, intentFilter);

		// Serves both as the title and as the query key. The equals call below dereferences it, so
		// the starting intent must supply it.
		final String label = getIntent().getStringExtra("label");

		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.titleId);
		boolean ishotSearch = getIntent().getBooleanExtra("ishotSearch", false);

		// The title shows the label only when the caller marks the screen as a hot search;
		// otherwise the layout's own title stays.
		if (ishotSearch) {
			title.setText(label);
		}

		back.setOnClickListener(this);
		// This label takes the local path: the stored list is shown as it is, and when nothing is
		// stored the grid stays empty apart from the toast.
		if (label.equals("我的收藏")) {
			goodsLists = (List<GoodsList>) SharedPrefrenceTools.readOAuth(this, "goodsListsCollection");

			if (goodsLists != null) {
				adapter = new SearchAdapter(goodsLists, SearchAct.this);
				pullToRefreshGridView.setAdapter(adapter);

			} else {
				ToastUtil.toast("您未收藏任何商品");
			}
		} else {
			// 设置上拉 下拉
			pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					// 下拉刷新逻辑
					pageNumber = 1;
					if (userLogin == null) {
						netWorkMothed(pageNumber, label, false, "");
					} else {
						netWorkMothed(pageNumber, label, false, userLogin.getId() + "");
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// 上拉加载逻辑
					// Page 1 again while none has loaded.
					pageNumber = goodsLists == null ? 1 : pageNumber + 1;
					if (userLogin == null) {
						netWorkMothed(pageNumber, label, false, "");
					} else {
						netWorkMothed(pageNumber, label, false, userLogin.getId() + "");
					}
				}
			});
			init();
			// 网络请求
			if (userLogin == null) {
				netWorkMothed(pageNumber, label, false, "");
			} else {
				netWorkMothed(pageNumber, label, false, userLogin.getId() + "");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts one page request. isFirst selects the feedback: true shows a progress dialog, false
	 * ends the grid's refresh animation, and each call in this class passes false. The user id is
	 * added only when it is non-empty, so the empty string passed for a logged-out user leaves the
	 * field out.
	 */
	private void netWorkMothed(int pageNumber, String label, final boolean isFirst, String userid) {
		if (isFirst) {
			diaLog = new MyProgressDiaLog(SearchAct.this);
			diaLog.showAlert();
		}
		Log.i("netWorkMothed===", "enter into " + label);
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		params.put("label", label);
		if (userid != null && !"".equals(userid)) {
			params.put("userid", userid);
		}
		RequestFactory.post(RequestFactory.selectGoodsByPage, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				if (isFirst) {
					diaLog.dismissAlert();
				} else {
					pullToRefreshGridView.onRefreshComplete();
				}
				try {
					// The code field is compared as a string. Any value other than "200" shows the
					// server's msg and leaves the list untouched.
					if (response.getString("code").equals("200")) {
						JSONArray jsonArray = response.getJSONArray("data");
						System.out.println(jsonArray);
						// An empty page still goes on below: page 1 becomes an empty list, and a
						// later page appends nothing.
						if (jsonArray.length() == 0) {
							ToastUtil.toast("无更多商品");
						}
						if (isFirst) {
							goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
							adapter = new SearchAdapter(goodsLists, SearchAct.this);
							/**
							 * 设置adapter
							 */
							pullToRefreshGridView.setAdapter(adapter);
						} else {
							// Page 1 replaces the list and builds a new adapter. A later page
							// appends to goodsLists and passes the grown list to the existing
							// adapter.
							if (pageNumber == 1) {
								goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
								adapter = new SearchAdapter(goodsLists, SearchAct.this);
								pullToRefreshGridView.setAdapter(adapter);
							} else {
								List<GoodsList> moreGoodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
								goodsLists.addAll(moreGoodsLists);
								/** 通知adapter数据改变 */
								adapter.notifyDateSet(goodsLists);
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (isFirst) {
					diaLog.dismissAlert();
				} else {
					pullToRefreshGridView.onRefreshComplete();
				}
				// Example: a pull-up that asked for page 3 and failed sets the field to 2, so the
				// next pull-up asks for 3 again. A failed page 1 leaves 0, and the next pull-up
				// turns that into 1.
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
				// The failed page is asked for again by the next pull-up.
				SearchAct.this.pageNumber = pageNumber - 1;
			}

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// String.valueOf turns a missing body into the text "null" before it is logged.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * Sets the texts of the top loading layout (pull-down) and the bottom one (pull-up)
	 * separately, through the proxies that the two booleans select.
	 */
	private void init() {
		/**
		 * 加载动画
		 */
		ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}
}
