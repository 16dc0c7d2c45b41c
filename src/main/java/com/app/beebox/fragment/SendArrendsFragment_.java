/*
 * Shows a list of Arrends items fetched from RequestFactory.getExpressList for the logged-in
 * user's mobile, sending expresstype 2 and the current time as senddate. initView reads the user,
 * sets up the pull-to-refresh list and adapter, then loads. Every pull, in either direction,
 * reloads the whole list through loadNetData. BaseHttpResponseHandler parses the reply into
 * Arrends objects and reports through one of four listener callbacks, each of which stops the
 * refresh spinner. Image names are turned into full URLs before the rows reach the adapter.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.beebox.R;
import com.app.beebox.adapter.ArrendsAdapter;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.utils.Arrends;
import com.app.beebox.utils.BaseHttpResponseHandler;
import com.app.beebox.utils.BaseHttpResponseListenerInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SendArrendsFragment_ extends Fragment {

	private UserLogin userLogin;
	private View contentView_;
	private PullToRefreshListView expressList;
	private ArrendsAdapter adapter;
	/**
	 * Loaded from R.array.arrendsState and given to the adapter alongside the rows.
	 */
	private String[] arrendsState;
	private ListView listView;
	private int moreIndex=0;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView_ = inflater.inflate(R.layout.fragment_send_arrends, null);
		expressList = (PullToRefreshListView) contentView_.findViewById(R.id.expressList);
		return contentView_;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewById returns null if the layout has no R.id.sendArrands, so the listener is only
		// attached when that view exists.
		View view = contentView_.findViewById(R.id.sendArrands);
		if(view!=null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendArrands();
				}
			});
		}
		initView();
	}
	
	protected void sendArrands() {
		
	}

	/**
	 * userLogin is read first because loadNetData sends its registered mobile.
	 */
	protected void initView() {
		userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(
				getActivity(), "userLogin");
		initPullToRefreshListView();
		loadNetData();
	}
	
	private void initPullToRefreshListView() {
		//设置刷新模式
		expressList.setMode(PullToRefreshBase.Mode.BOTH);
		//设置刷新文字
		expressList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		expressList.getLoadingLayoutProxy(true, false).setPullLabel("");
		expressList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		expressList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		expressList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		expressList.getLoadingLayoutProxy(false, true).setPullLabel("");
		expressList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		expressList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		// A single OnRefreshListener runs for both pull directions, so a pull-up reloads the whole
		// list instead of adding a page.
		expressList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNetData();
			}
		});
		listView = expressList.getRefreshableView();
		arrendsState = getActivity().getResources().getStringArray(R.array.arrendsState);
		adapter = new ArrendsAdapter(getActivity(),arrendsState);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private void loadNetData() {
		RequestParams rParam = new RequestParams();
		rParam.put("smobile", userLogin.getRegmobile());
		// The current time in milliseconds, sent as a string.
		rParam.put("senddate",""+System.currentTimeMillis());
		rParam.put("expresstype",""+(2));
		// BaseHttpResponseHandler is given this fragment and Arrends.class, and reports through
		// one of the four callbacks below.
		RequestFactory.post(RequestFactory.getExpressList, rParam,new BaseHttpResponseHandler(this, new BaseHttpResponseListenerInterface() {
			@Override
			public void onSuccess(Object result) {
				// Unchecked cast of the parsed result, which relies on the handler producing a
				// list of Arrends.
				List<Arrends> _data = (List<Arrends>) result;
				for (Arrends _arrends : _data) {
					// Turns each stored file name into a full URL: an image "a.jpg" becomes HOST +
					// "/WLGServerVer2/upload/a.jpg".
					_arrends.setImage(RequestFactory.HOST + "/WLGServerVer2/upload/"+_arrends.getImage());
				}
				adapter.setData(_data);
				// Each callback calls onRefreshComplete, or the pull spinner would keep running.
				expressList.onRefreshComplete();
			}

			@Override
			public void onFailure(String message) {
				ToastUtil.toastNetError();
				DebugLog.e(message);
				expressList.onRefreshComplete();
			}

			@Override
			public void onErrorDataFromat() {
				// A reply that could not be parsed shows the data-error toast.
				ToastUtil.toastDataError();
				expressList.onRefreshComplete();
			}

			@Override
			public void onError(String msg) {
				// Shows the message passed in by the handler as it is.
				ToastUtil.toast(msg);
				expressList.onRefreshComplete();
			}
		}, Arrends.class));
	}
}
