/*
 * Shows a pull-to-refresh grid of goods for one category id, or a favourites list stored on the
 * device. onCreate reads the saved login and the intent's label and id. For the favourites label
 * it fills the grid from shared preferences. For any other label it wires pull-down and pull-up to
 * netWorkMothed and fetches page 1. netWorkMothed posts the page, the type and, when logged in,
 * the user id, and its callback replaces or extends goodsLists and the adapter. The pageNumber
 * field is shared by the refresh listener and the callbacks, which step it back after a failure.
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

public class TypeAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Next page to request, starting at 1. Pull-down resets it, pull-up advances it, and a failed
	 * request steps it back by one.
	 */
	private int pageNumber = 1;

	private MyProgressDiaLog diaLog;
	private PullToRefreshGridView pullToRefreshGridView;

	private ImageView back;// 返回
	private TextView title;// 标题
	/**
	 * Items shown in the grid. It stays null until the first page or the favourites list loads,
	 * and the pull-up listener checks that null to restart at page 1.
	 */
	private List<GoodsList> goodsLists;
	private SearchAdapter adapter;
	UserLogin userLogin=null;
	/**
	 * Category id taken from the intent's "id" extra and sent as the "type" parameter of every
	 * page request.
	 */
	private String type = "";
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchact_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		// The stored login may be absent. userLogin then stays null and requests go out without a
		// user id.
		Object object = SharedPrefrenceTools.readOAuth(this, "userLogin");
		if (null != object) {
			userLogin = (UserLogin) object;
			
		}
		// Any "gotogoodsCar1" broadcast finishes this screen, so it does not stay on the back
		// stack. The receiver is unregistered in onDestroy.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("gotogoodsCar1");

		this.registerReceiver(receiver = new BroadcastReceiver() { // 声明一个广播接受者
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						finish();
					}
				}, mIntentFilter);
		Intent    intent=getIntent();
		final String label =intent.getStringExtra("label");
		type = intent.getStringExtra("id");
		Log.i("type------------>", type);
        pullToRefreshGridView = (PullToRefreshGridView) this
				.findViewById(R.id.gridView);
		back = (ImageView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.titleId);

		// The title shows the label only when the caller marks the screen as a hot search.
		if(intent.getBooleanExtra("ishotSearch", false)){
			title.setText(label);
		}
		back.setOnClickListener(this);
		// The favourites label switches to a list read from shared preferences. No refresh
		// listener is set in this branch, so the grid never pages.
		if(label.equals("我的收藏")){
			goodsLists=(List<GoodsList>)SharedPrefrenceTools.readOAuth(this, "goodsListsCollection");
			if(goodsLists!=null){
				adapter= new SearchAdapter(goodsLists, TypeAct.this);
				pullToRefreshGridView.setAdapter(adapter);
			}else{
				ToastUtil.toast("您未收藏任何商品");	
			}
		}else{
			// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the
			// next page.
			pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshGridView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							pageNumber = 1;
							if(userLogin==null){
								netWorkMothed(pageNumber,label,false,"");
							}else{
								netWorkMothed(pageNumber,label,false,String.valueOf(userLogin.getId()));
							}
							

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// Page 1 again while none has loaded.
							pageNumber = goodsLists == null ? 1 : pageNumber + 1;
							if(userLogin==null){
								netWorkMothed(pageNumber,label,false,"");
							}else{
								netWorkMothed(pageNumber,label,false,String.valueOf(userLogin.getId()));
							}

						}

					});
	
			// init only sets the header and footer texts. The first fetch below asks for page 1,
			// adding the user id when logged in.
			init();
			if(userLogin==null){
			netWorkMothed(pageNumber,label,false,"");
			}else{
			netWorkMothed(pageNumber,label,false,String.valueOf(userLogin.getId()));
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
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
	 * isFirst chooses between a blocking progress dialog and the pull-to-refresh animation, and
	 * the callbacks close whichever one was opened. The pageNumber parameter shadows the field, so
	 * the callbacks see the page that was requested even if the field has changed since.
	 */
	private void netWorkMothed(int pageNumber,final String label, final boolean isFirst,String userid) {
		if (isFirst) {
			diaLog = new MyProgressDiaLog(TypeAct.this);
			diaLog.showAlert();
		}
		Log.i("netWorkMothed===", "enter into "+label);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageNumber", pageNumber);
		requestParams.put("type", type);
		// A null or empty user id leaves the userid parameter out of the request.
		if(userid!=null&&!"".equals(userid)){
			requestParams.put("userid", userid);
		}
		Log.i("userid====", userid);
		RequestFactory.post(RequestFactory.selectGoodsByPage,
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DebugLog.wtf("success is --->" + response);
						if (isFirst) {
							diaLog.dismissAlert();
						} else {
							pullToRefreshGridView.onRefreshComplete();
						}
						try {
							// Only the string code "200" counts as success. Any other code shows
							// the server's msg text.
							if (response.getString("code").equals("200")) {
								JSONArray array = response.getJSONArray("data");
								System.out.println(array);
								// An empty page still reaches the branches below. Page 1 with no
								// items installs an empty adapter, and a later page appends
								// nothing.
								if (array.length() == 0) {
									ToastUtil.toast("无更多商品");
								}
								if (isFirst) {
									goodsLists = JSON.parseArray(array.toString(),
											GoodsList.class);
									adapter = new SearchAdapter(goodsLists,
											TypeAct.this);
									pullToRefreshGridView.setAdapter(adapter);
								} else if (pageNumber == 1) {
									goodsLists = JSON.parseArray(array.toString(),
											GoodsList.class);
									adapter = new SearchAdapter(goodsLists,
											TypeAct.this);
									pullToRefreshGridView.setAdapter(adapter);
								} else {
									List<GoodsList> lists = JSON.parseArray(
											array.toString(), GoodsList.class);
									goodsLists.addAll(lists);
									adapter.notifyDateSet(goodsLists);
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
						if (isFirst) {
							diaLog.dismissAlert();
						} else {
							pullToRefreshGridView.onRefreshComplete();
						}
						DebugLog.wtf("error is --->" + responseString);

						ToastUtil.toast("服务器异常");
						// The failed page is asked for again by the next pull-up.
						TypeAct.this.pageNumber = pageNumber - 1;
					}

					// An error status with a JSON body, or no body at all, arrives here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

				});
	}

	private void init() {
		ILoadingLayout startLabels = pullToRefreshGridView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

}
