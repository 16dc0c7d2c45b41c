/*
 * Shows a pull-to-refresh grid of goods of one type, loaded page by page from the server.
 * onCreateView reads the type id from the fragment arguments and the stored login, wires both pull
 * directions and the loading labels, then asks for the first page. Every load goes through
 * netWorkMothed. Its reply handler either replaces the list with a new adapter for page 1, or
 * appends to the existing list and notifies the adapter. The pageNumber field is shared by both
 * pull handlers and by the failure handler, which rolls it back.
 */
package com.app.beebox.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.R;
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

/**
 * 主页商城成列表
 * 
 *
 */
public class Fragment_pro_type extends Fragment {

	// 列表
	private PullToRefreshGridView pullToRefreshGridView;
	private List<GoodsList> goodsLists;
	// 适配器
	private SearchAdapter adapter;
	// 全局hud
	private MyProgressDiaLog diaLog;
	// 页码
	private int pageNumber = 1;
	// 用户
	private UserLogin userLogin = null;
	// 类型id
	private String typeid;

	/**
	 * Lint's warning is suppressed because the layout is inflated with a null parent, so the
	 * root's layout attributes are not applied against a container.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pro_type, null);
		pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pullToRefresh);
		// 分类id
		typeid = getArguments().getString("typeid");
		// This is null when no login has been stored; the requests then pass an empty user id,
		// which netWorkMothed leaves out of the parameters.
		Object savedLogin = SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
		if (savedLogin != null) {
			userLogin = (UserLogin) savedLogin;
		}
		// 下上拉刷新
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull down resets to page 1 and replaces the list; pull up asks for the next page (page 1
		// while none has loaded) and appends it. The page counter goes up before the reply
		// arrives and back down when the request fails, so a failed page is asked for again.
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉
				pageNumber = 1;
				if (userLogin == null) {
					netWorkMothed(pageNumber, false, "");
				} else {
					netWorkMothed(pageNumber, false, String.valueOf(userLogin.getId()));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉
				pageNumber = goodsLists == null ? 1 : pageNumber + 1;
				if (userLogin == null) {
					netWorkMothed(pageNumber, false, "");
				} else {
					netWorkMothed(pageNumber, false, String.valueOf(userLogin.getId()));
				}
			}

		});
		// 设置Label
		init();
		// pageNumber still holds its initial 1 here, so this first load fetches page 1 and builds
		// the adapter through the page-1 branch of the reply.
		if (userLogin == null) {
			netWorkMothed(pageNumber, false, "");
		} else {
			netWorkMothed(pageNumber, false, String.valueOf(userLogin.getId()));
		}

		return view;
	}

	/**
	 * 网络请求
	 * 
	 * @param pageNumber
	 * @param isFirst
	 */
	private void netWorkMothed(int pageNumber, final boolean isFirst, String userid) {
		// 如果是首次，显示HUD
		if (isFirst) {
			// 显示全局hud
			diaLog = new MyProgressDiaLog(getActivity());
			diaLog.showAlert();
		}
		// 网络请求
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		params.put("type", typeid);
		// A null or empty user id leaves the userid key out, so a request without a login carries
		// only pageNumber and type.
		if (userid != null && !"".equals(userid)) {
			params.put("userid", userid);
		}
		RequestFactory.post(RequestFactory.selectGoodsByPage, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// 关闭全局hud
				if (isFirst) {
					diaLog.dismissAlert();
				} else {
					// 关闭刷新
					pullToRefreshGridView.onRefreshComplete();
				}
				try {
					// The code is compared as text. A reply without code or data throws
					// JSONException, which is only printed, so the grid keeps its current items.
					if (response.getString("code").equals("200")) {
						// 刷新数据
						JSONArray jsonArray = response.getJSONArray("data");
						System.out.println(jsonArray);
						// An empty page only raises a notice and then carries on. On the append
						// path it adds nothing, yet the page counter stays advanced: after pages 1
						// and 2 load and page 3 comes back empty, the next pull up asks for page
						// 4.
						if (jsonArray.length() == 0) {
							ToastUtil.toast("无更多商品");
						}
						if (isFirst) {// 第一次
							goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
							adapter = new SearchAdapter(goodsLists, getActivity());
							pullToRefreshGridView.setAdapter(adapter);
						} else {
							// 第x次
							if (pageNumber == 1) {
								// pageNumber here is the parameter this request was sent with, not
								// the field. Page 1 replaces both the list and the adapter, and
								// any later page appends to that list and refreshes the same
								// adapter.
								goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
								adapter = new SearchAdapter(goodsLists, getActivity());
								pullToRefreshGridView.setAdapter(adapter);
							} else {
								List<GoodsList> goodsLists2 = JSON.parseArray(jsonArray.toString(), GoodsList.class);
								goodsLists.addAll(goodsLists2);
								adapter.notifyDateSet(goodsLists);
							}
						}
					} else {
						// 错误信息
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// 关闭全局hud
				if (isFirst) {
					diaLog.dismissAlert();
				} else {
					// 关闭刷新
					pullToRefreshGridView.onRefreshComplete();
				}
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
				// This uses the page this request asked for, so each request rolls back to its own
				// page. A failed page 3 sets the field to 2, and a failed page 1 sets it to 0,
				// which the next pull up turns back into 1.
				Fragment_pro_type.this.pageNumber = pageNumber - 1;
			}

			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwarding to the text overload keeps the closing of the refresh, the notice and
				// the page rollback in one place. A missing body is passed on as the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * 设置Label
	 */
	private void init() {
		// (true, false) selects the header shown when pulling down; the call with (false, true)
		// below selects the footer shown when pulling up.
		ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

}
