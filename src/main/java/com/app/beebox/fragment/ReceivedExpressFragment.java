/*
 * Shows the logged-in user's received parcels in a pull-to-refresh list, fetched page by page from
 * RequestFactory.SELECT_RRECEIPT. Creation, a pull-down and every edit of the search box set
 * pageNumber to 1 and call loadNetData, which clears dataList and replaces the adapter's rows. A
 * pull-up raises pageNumber, stores the current row count in appendIndex and calls loadMoreData,
 * which appends the new rows and scrolls to the first of them. The diaLog field also marks the
 * latest full reload: a reply whose captured dialog is no longer diaLog returns early, except in
 * loadNetData's onFailure. Tapping a row opens ReciverExpressInfoActivity with that item.
 */
package com.app.beebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.beebox.R;
import com.app.beebox.ReciverExpressInfoActivity;
import com.app.beebox.adapter.ReceivedExpressAdapter;
import com.app.beebox.bean.ReciverExpress;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SearchTextView;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已领取快递
 */
public class ReceivedExpressFragment extends Fragment {

	/**
	 * Read from shared preferences in onActivityCreated; every request sends its registered
	 * mobile, so it must be set before the first load.
	 */
	private UserLogin userLogin;
	// 数据列表
	private List<ReciverExpress> dataList = new ArrayList<ReciverExpress>();
	/**
	 * Pull-to-refresh wrapper around listView; onRefreshComplete must be called after each reply,
	 * or its spinner keeps running.
	 */
	private PullToRefreshListView reciverList;
	/**
	 * Created in initPullToRefreshListView; loadNetData replaces its rows with setData, and
	 * loadMoreData adds rows with appendData and asks it for getLastId to request the next page.
	 */
	private ReceivedExpressAdapter adapter;
	/**
	 * Its text is copied into searchValue on every change and sent as the orderno filter.
	 */
	private SearchTextView search;
	// 搜索内容
	private String searchValue = "";
	private ListView listView;
	//追加的索引
	private int appendIndex;
	private View view;
	/**
	 * One-based page sent with each request: reset to 1 on a reload, raised by one on a pull-up
	 * and lowered again when that page fails.
	 */
	private int pageNumber=1;
	/**
	 * Replaced on each loadNetData call; replies compare their captured dialog with this field to
	 * tell whether a newer reload has started.
	 */
	private MyProgressDiaLog diaLog;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		view = inflater.inflate(R.layout.fragment_reciver_express, null);
		reciverList = (PullToRefreshListView) view.findViewById(R.id.reciverList);
		search=(SearchTextView) view.findViewById(R.id.search);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each text change, deleting characters included, runs search() and so starts a new
		// reload; success replies of earlier reloads are then dropped by the diaLog comparison.
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				search();
			}
		});
		// Must come before loadNetData, which reads userLogin.getRegmobile();
		// initPullToRefreshListView also has to run first because the replies use adapter.
		userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(
				getActivity(), "userLogin");
		initPullToRefreshListView();
		loadNetData();
		
		
	}
	
	/**
	 * Enables both pull directions with their labels, routes pull-down to a reload and pull-up to
	 * a page append, and creates the adapter and the row-click handler.
	 */
	private void initPullToRefreshListView() {

		// 设置刷新模式
		reciverList.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置刷新文字
		reciverList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		reciverList.getLoadingLayoutProxy(true, false).setPullLabel("");
		reciverList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		reciverList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		reciverList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		reciverList.getLoadingLayoutProxy(false, true).setPullLabel("");
		reciverList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		reciverList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		// OnRefreshListener2 gives separate callbacks for the two directions, so pull-down and
		// pull-up can load differently.
		reciverList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				loadNetData();
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				// Row count before the append, used by loadMoreData to scroll to the first new
				// row: with 10 rows shown, appendIndex is 10, the index of the eleventh row.
				appendIndex = adapter.getCount();
				loadMoreData();
			}
		});

		listView = reciverList.getRefreshableView();
		adapter = new ReceivedExpressAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taken through parent.getItemAtPosition, which goes through the list's own
				// adapter, so the row object matches the tapped position.
				ReciverExpress _reciver = (ReciverExpress) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						ReciverExpressInfoActivity.class);
				// putExtra with an object compiles only if ReciverExpress is Serializable or
				// Parcelable; the detail screen receives it under the key "model".
				intent.putExtra("model", _reciver);
				startActivity(intent);
			}
		});
	}
	
	// 执行搜索
	protected void search() {
		// An empty text means no orderno filter is sent.
		searchValue = search.getText().toString();
		pageNumber = 1;
		loadNetData();
	}
	/**
	 * Full reload of the list for the current pageNumber and searchValue; a new progress dialog is
	 * created on every call, and each reply dismisses its own. Only the reply of the latest reload
	 * fills the list.
	 */
	protected void loadNetData() {
		// A fresh dialog per call becomes the marker of the latest reload.
		diaLog = new MyProgressDiaLog(getActivity());
		// Final copy for the reply handler, which compares it with diaLog once the reply comes in.
		final MyProgressDiaLog loading = diaLog;
		diaLog.showAlert();
		// Shows the header spinner from code, so reloads not started by a pull, such as a search,
		// show it too.
		reciverList.setRefreshing();
		// Emptied before the request is sent; the reply adds rows to it and passes it to the
		// adapter.
		dataList.clear();
		RequestParams rParam = new RequestParams();
		rParam.put("mobile", userLogin.getRegmobile());
		rParam.put("pageNumber", pageNumber);
		if (!TextUtils.isEmpty(searchValue)) {
			rParam.put("orderno", searchValue);
		}
		// Same endpoint as loadMoreData, but without the id parameter.
		RequestFactory.post(RequestFactory.SELECT_RRECEIPT, rParam,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// Dismissed before the staleness check so a dropped reply still closes its
						// own dialog.
						loading.dismissAlert();
						// A newer reload has replaced diaLog, so this reply must not fill the list
						// that the newer one owns.
						if (loading != diaLog) {
							return;
						}
						try {
							DebugLog.wtf("success is --->"+response);
							// Only code "OK" parses rows; getString throws JSONException when code
							// is missing, which goes to the catch.
							if (response.getString("code").equals("OK")) {
								JSONArray data = response.getJSONArray("data");
								// Created once per reply, not per item: an item without cdate or
								// gqdate keeps the date set by an earlier item, or the reply time
								// if none had one.
								Date _saveDateObj = new Date();
								Date _overDateObj = new Date();
								for (int i = 0; i < data.length(); i++) {
									// Formats epoch milliseconds as year-month-day hours:minutes
									// on a 24-hour clock.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm", Locale.CHINA);
									JSONObject _obj = data.getJSONObject(i);
									ReciverExpress _reviver = new ReciverExpress();
									// id is required: getInt throws when it is missing or not a
									// number, which abandons the whole page in the catch without
									// calling setData.
									_reviver.setReciverId(_obj.getInt("id"));
									 if(_obj.has("yzf")){
										 _reviver.setYzf(_obj
												 .getString("yzf"));
									 }
									if (_obj.has("cdate")) {
										long _saveDate = _obj.getLong("cdate");
										_saveDateObj = new Date(_saveDate);
									}
									
									if (_obj.has("gqdate")) {
										long _overDate = _obj.getLong("gqdate");
										_overDateObj = new Date(_overDate);
									}
									if (_obj.has("cdate2")) {
										// cdate2 is epoch milliseconds, formatted as in loadMoreData.
										_reviver.setReciverDate(sdf.format(new Date(_obj.getLong("cdate2"))));
									}
									
									if (_obj.has("type")) {
										_reviver.setExpressSate(_obj.getInt("type"));
										DebugLog.wtf("ExpressSate is --->"+_obj.getInt("type"));
									}
									
									if (_obj.has("orderno")) {
										_reviver.setOrderCode(_obj
												.getString("orderno"));
									}
									// Set for every item, whether or not the dates came in the
									// reply.
									_reviver.setSaveDate(sdf.format(_saveDateObj));
									_reviver.setOverDate(sdf.format(_overDateObj));
									if (_obj.has("password")) {
										_reviver.setPassword(_obj
												.getString("password"));
									}
									if (_obj.has("qrimage")) {
										_reviver.setQrcode((_obj
												.getString("qrimage")));
									}
									if (_obj.has("address")) {
										_reviver.setSaveLoc(_obj
												.getString("address"));
									} else {
										// Items without address show this text.
										_reviver.setSaveLoc("无地址");
									}

									if (_obj.has("revicedname")) {
										_reviver.setExpresserName(_obj
												.getString("revicedname"));
									}

									if (_obj.has("revicedmobile")) {
										_reviver.setExpressMobile(_obj
												.getString("revicedmobile"));
									}
									dataList.add(_reviver);
								}
							}
							// This runs even when code is not "OK", so an error response leaves
							// the list empty.
							adapter.setData(dataList);
							reciverList.onRefreshComplete();
						} catch (JSONException e) {
							// dataList is already cleared and may hold the rows parsed before the
							// error, but setData is skipped, so the adapter is not updated.
							e.printStackTrace();
							reciverList.onRefreshComplete();
						}

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Closes this call's own dialog, toasts a network error and stops the
						// spinner; the adapter is not updated.
						loading.dismissAlert();
						ToastUtil.toastNetError();
						DebugLog.e(throwable.getLocalizedMessage());
						reciverList.onRefreshComplete();
					}
				});
	}
	// 加载更多数据
	protected void loadMoreData() {

		// the reload whose list this page extends; a later reload makes its reply stale
		final MyProgressDiaLog reload = diaLog;
		// Sends the same filters as loadNetData, plus the adapter's last id alongside the raised
		// pageNumber.
		RequestParams rParam = new RequestParams();
		rParam.put("mobile", userLogin.getRegmobile());
		rParam.put("id", adapter.getLastId());
		rParam.put("pageNumber", pageNumber);
		if (!TextUtils.isEmpty(searchValue)) {
			rParam.put("orderno", searchValue);
		}
		RequestFactory.post(RequestFactory.SELECT_RRECEIPT, rParam,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A reload started after this request has already reset pageNumber and
						// dataList, so this page is dropped without touching either.
						if (reload != diaLog) {
							return;
						}
						try {
							// New rows are collected here and appended through the adapter;
							// dataList keeps only the rows of the last reload.
							List<ReciverExpress> moreData = new ArrayList<ReciverExpress>();
							String code = response.getString("code");
							if (code.equals("OK")) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm", Locale.CHINA);
									JSONObject _obj = data.getJSONObject(i);
									ReciverExpress _reviver = new ReciverExpress();

									_reviver.setReciverId(_obj.getInt("id"));
									// optString yields an empty string and optInt below yields 0
									// when the key is missing, where loadNetData's has checks
									// leave the setter uncalled.
									_reviver.setYzf(_obj.optString("yzf"));

									// As in loadNetData, every field but id is optional: a missing
									// date reads as the current time, a missing address as "无地址".
									long _saveDate = _obj.optLong("cdate", System.currentTimeMillis());
									Date _saveDateObj = new Date(_saveDate);

									long _overDate = _obj.optLong("gqdate", System.currentTimeMillis());
									Date _overDateObj = new Date(_overDate);

									if (_obj.has("cdate2")) {
										long _reciverDate = _obj.getLong("cdate2");
										Date _reciverDateObj = new Date(_reciverDate);
										_reviver.setReciverDate(sdf.format(_reciverDateObj));
									}
									
									_reviver.setExpressSate(_obj.optInt("type"));
									_reviver.setOrderCode(_obj
											.optString("orderno"));
									_reviver.setSaveDate(sdf.format(_saveDateObj));
									_reviver.setOverDate(sdf.format(_overDateObj));
									_reviver.setPassword(_obj
											.optString("password"));
									_reviver.setQrcode((_obj
											.optString("qrimage")));
									_reviver.setSaveLoc(_obj
											.optString("address", "无地址"));

									_reviver.setExpresserName(_obj
											.optString("revicedname"));

									_reviver.setExpressMobile(_obj
											.optString("revicedmobile"));

									moreData.add(_reviver);
								}
							}
							// Runs even when code is not "OK", appending an empty list, so the
							// rows stay as they were.
							adapter.appendData(moreData);
							// Scrolls so the first appended row is at the top.
							listView.setSelection(appendIndex);
							reciverList.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							// the page is asked for again at the next pull
							pageNumber--;
							ToastUtil.toastDataError();
							reciverList.onRefreshComplete();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Stale replies return before the decrement, which would otherwise lower
						// the page the newer reload set to 1 down to 0.
						if (reload != diaLog) {
							return;
						}
						ToastUtil.toastNetError();
						DebugLog.e(throwable.getLocalizedMessage());
						// Undoes the pull-up increment: if page 3 fails, pageNumber returns to 2
						// and the next pull-up asks for 3 again.
						pageNumber--;
						reciverList.onRefreshComplete();
					}
				});
	}
}
