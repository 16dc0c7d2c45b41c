/*
 * Loads a paged list of goods from RequestFactory.pickupSecondKillingGoods with GET and shows it
 * in a pull-to-refresh list. Pull-down resets pageNumber to 1, pull-up raises it, and both call
 * network, which sends the page and hands the reply to a new JsonHandler. The handler parses
 * "data" with fastjson into SecondGoodsBean and then builds a new adapter, replaces
 * secondGoodsBeans with page 1, or appends to it. secondGoodsBeans and adapter are shared by all
 * replies, and a reply reads the pageNumber field as it is when the reply arrives.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.R;
import com.app.beebox.adapter.SecKillFraAdapter;
import com.app.beebox.bean.SecondGoodsBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeckillFra extends Fragment {

	private View view;
	private PullToRefreshListView listView;
	private SecKillFraAdapter adapter;
	/**
	 * All rows loaded so far; on later pages the same list is extended and handed back to the
	 * adapter.
	 */
	private List<SecondGoodsBean> secondGoodsBeans;
	/**
	 * Page for the next request; the handler reads this field when a reply arrives, not the page
	 * that the reply was for.
	 */
	private int pageNumber = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.second_listlayout, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both pull directions are enabled; each runs network with isFirst false.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		init();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				network(pageNumber, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Not lowered when the page fails or comes back empty, so the next pull-up asks
				// for the page after it.
				pageNumber++;
				network(pageNumber, false);
			}
		});

		// This first load builds the adapter; later loads update it in place, or build it when the
		// first load failed or came back empty.
		network(pageNumber, true);
	}

	/**
	 * The parameter shadows the field: the request uses the argument, while the reply handler
	 * reads the field.
	 */
	private void network(int pageNumber, boolean isFirst) {
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		// GET, where the other fragments POST; the reply goes to a JsonHandler built for this call
		// alone.
		RequestFactory.get(RequestFactory.pickupSecondKillingGoods, params, new JsonHandler(isFirst));
	}

	/**
	 * Only sets label text for both ends; the braces just scope the two label variables.
	 */
	private void init() {
		{
			ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在载入...");// 刷新时
			startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		}

		{
			ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("上拉刷新...");
			endLabels.setRefreshingLabel("正在载入...");
			endLabels.setReleaseLabel("放开刷新...");
		}
	}

	class JsonHandler extends JsonHttpResponseHandler{

		/**
		 * True only for the load started from onActivityCreated.
		 */
		private boolean isFirst;

		public JsonHandler(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			DebugLog.wtf("success is --->" + response.toString());
			// Called before parsing so the spinner stops on every success path; the catch calls it
			// again.
			listView.onRefreshComplete();
			try {
				// Success here is code "200" as a string; any other code shows the reply's msg.
				if (response.getString("code").equals("200")){
					JSONArray array = response.getJSONArray("data");
					// An empty page leaves the list as it is and only shows a toast, whichever way
					// the user pulled.
					if (array.length() > 0){
						// adapter is still null when the first load failed or came back empty, so
						// a later load builds it instead of updating it.
						if (isFirst || adapter == null){
							secondGoodsBeans = JSON.parseArray(array.toString(), SecondGoodsBean.class);
							adapter = new SecKillFraAdapter(secondGoodsBeans, getActivity());
							listView.setAdapter(adapter);
						}else {
							// A pull-down replaces the whole list with page 1.
							if (pageNumber==1){
								secondGoodsBeans = JSON.parseArray(array.toString(), SecondGoodsBean.class);
								adapter.notifySetDate(secondGoodsBeans);
							}else {
								// A pull-up appends: two pages of 10 items each leave 20 rows.
								List<SecondGoodsBean> goodsBeans = JSON.parseArray(array.toString(), SecondGoodsBean.class);
								secondGoodsBeans.addAll(goodsBeans);
								adapter.notifySetDate(secondGoodsBeans);
							}
						}
					}else {
						ToastUtil.toast("没有秒杀的商品");
					}

				}else {
					// getString throws if msg is absent, which lands in the catch below.
					ToastUtil.toast(response.getString("msg"));
				}
			} catch (JSONException e) {
				ToastUtil.toast("服务器异常");
				listView.onRefreshComplete();
				e.printStackTrace();

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			DebugLog.wtf("error is --->"+responseString);
			listView.onRefreshComplete();
			ToastUtil.toast("服务器异常");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			listView.onRefreshComplete();
			ToastUtil.toast("服务器异常");
		}
	}

}
