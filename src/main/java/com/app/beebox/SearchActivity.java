/*
 * Runs a goods search screen that first shows hot-search labels fetched from getHotSearchLabel.
 * Tapping a label, or confirming typed text with the Enter key or the search button, hides that
 * panel, shows the pull-to-refresh grid and loads page 1. netWorkMothed posts the label and page
 * to selectGoodsByPage and either builds the grid's adapter or feeds the existing one. The fields
 * label and pageNumber hold the current query and page so the pull listeners can run it again:
 * pull-down asks for page 1, pull-up for the next page, and a failed request steps the page back
 * by one. One progress dialog, made in onCreate, serves both the hot-label load and each new
 * search.
 */
package com.app.beebox;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.HotSearchAdapter;
import com.app.beebox.adapter.SearchAdapter;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.HotSearch;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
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

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView search;

	/**
	 * Holds the hot-search labels. It is a plain GridView, separate from the pull-to-refresh grid
	 * that shows results.
	 */
	private GridView listView;
	private PullToRefreshGridView pullToRefresh;
	private LinearLayout hotSearch;

	private SearchAdapter adapter;
	private List<GoodsList> goodsLists;

	private EditText searchEdit;
	/**
	 * Current query, set by each new search and reused by both pull listeners; null until the
	 * first search.
	 */
	private String label;
	private MyProgressDiaLog diaLog;
	/**
	 * Kept so that an item click can map a grid position back to its label.
	 */
	private List<HotSearch> hotSearchs;
	/**
	 * Last page requested. Inside netWorkMothed a parameter of the same name shadows it.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(this);
		listView = (GridView) findViewById(R.id.listViewId);
		hotSearch = (LinearLayout) findViewById(R.id.hotSearch);
		pullToRefresh = (PullToRefreshGridView) findViewById(R.id.pullToRefresh);

		// 设置上拉 下拉
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		// Both pulls reuse the stored label with isFirst false, so neither one shows the dialog.
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新逻辑
				pageNumber = 1;
				netWorkMothed(pageNumber, label, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉加载逻辑
				pageNumber++;
				netWorkMothed(pageNumber, label, false);
			}
		});
		init();
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				
				// Only the Enter key acts here. Returning false leaves the event unconsumed, so
				// the field still gets its own handling of the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) 
				{
					
					// The hot panel is hidden and the grid is shown before the empty check, so an
					// empty query still switches panels.
					hotSearch.setVisibility(View.GONE);
					pullToRefresh.setVisibility(View.VISIBLE);
					label = searchEdit.getText().toString();
					if (TextUtils.isEmpty(label)) {
						ToastUtil.toast("搜索内容不能为空");
					} else {
						pageNumber = 1;
						netWorkMothed(pageNumber, label, true);
					}
				}
				return false;
			}
		});

		back.setOnClickListener(this);
		// netWorkMothed shows and dismisses this same instance for each new search, so it has to
		// exist before any search can start.
		diaLog = new MyProgressDiaLog(SearchActivity.this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		RequestFactory.get(RequestFactory.getHotSearchLabel, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				diaLog.dismissAlert();
				try {
					if (response.getString("code").equals("200")) {
						JSONArray jsonArray = response.getJSONArray("data");
						hotSearchs = JSON.parseArray(jsonArray.toString(), HotSearch.class);
						/**
						 * 适配器
						 */
						HotSearchAdapter adapter = new HotSearchAdapter(hotSearchs, SearchActivity.this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								hotSearch.setVisibility(View.GONE);
								pullToRefresh.setVisibility(View.VISIBLE);
								 // The position indexes hotSearchs, the list this adapter was
								 // built from.
								 label = hotSearchs.get(position).getLabelname();
								pageNumber = 1;
								netWorkMothed(pageNumber, label, true);
							}
						});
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

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
		// Takes the same steps as the Enter key and also closes the keyboard once a non-empty
		// query has been sent.
		case R.id.search:
			hotSearch.setVisibility(View.GONE);
			pullToRefresh.setVisibility(View.VISIBLE);
			label = searchEdit.getText().toString();
			if (TextUtils.isEmpty(label)) {
				ToastUtil.toast("搜索内容不能为空");
			} else {
				pageNumber = 1;
				netWorkMothed(pageNumber, label, true);
				hideKeyboard();
			}
			break;
		}
	}

	/**
	 * isFirst shows the shared dialog and rebuilds the adapter. Pull refreshes (isFirst false)
	 * reuse the existing adapter, and build it when no search has made one yet.
	 */
	private void netWorkMothed(int pageNumber, String label, final boolean isFirst) {
		if (isFirst) {
			diaLog.showAlert();
		}
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		params.put("label", label);
		RequestFactory.post(RequestFactory.selectGoodsByPage, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				if (isFirst) {
					diaLog.dismissAlert();
				}
				// The refresh animation is ended on every successful response, whether from a new
				// search or a pull.
				pullToRefresh.onRefreshComplete();
				try {
					if (response.getString("code").equals("200")) {
						JSONArray jsonArray = response.getJSONArray("data");
						if (jsonArray.length() == 0) {
							ToastUtil.toast("无更多商品");
						}
						
						// Example: the first search (isFirst) builds adapter A. A later pull-down
						// for page 1 keeps A and passes it the newly parsed list. A pull-up for
						// page 2 appends to goodsLists and passes the same list to A.
						if (isFirst || adapter == null) {
							goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
							adapter = new SearchAdapter(goodsLists, SearchActivity.this);
							/**
							 * 设置adapter
							 */
							pullToRefresh.setAdapter(adapter);
						} else {
							// pageNumber here is the page this request asked for, not the field,
							// which may have moved since.
							if (pageNumber == 1) {
								goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
								adapter.notifyDateSet(goodsLists);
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
					if (isFirst) {
						diaLog.dismissAlert();
					} else {
						pullToRefresh.onRefreshComplete();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Example: a pull-up that asked for page 4 and failed sets the field to 3, so the
				// next pull-up asks for 4 again. A failed new search leaves 0, and the next
				// pull-up asks for 1.
				DebugLog.wtf("error is --->" + responseString);
				// Unlike SearchAct, a failure here shows no toast. The failed page is asked for again
				// by the next pull-up.
				SearchActivity.this.pageNumber = pageNumber - 1;
				if (isFirst) {
					diaLog.dismissAlert();
				} else {
					pullToRefresh.onRefreshComplete();
				}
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
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * Hides the soft keyboard only when the input manager is active and the focused view has a
	 * window token. Each check guards the call below it against a missing focus or token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
