/*
 * Shows every goods type in a list. onCreateView attaches the adapter to an empty list and starts
 * the fetch. The response handler then either swaps in the parsed types or shows the server's
 * message. Types arrive only through getGoodsType, so a failed first request leaves the list empty
 * until the view is created again.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.R;
import com.app.beebox.adapter.ClassificationAdpter;
import com.app.beebox.bean.ClassificationBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类: every goods type as a banner. A type without sub-labels opens its goods; a tap on another
 * shows or hides the grid of its sub-labels, each of which opens the goods of that label.
 */
public class ClassificationFra extends Fragment {

	// 分类列表
	private ListView listView;
	private ClassificationAdpter adapter;
	/**
	 * Starts empty so the adapter can be attached before any response. On success it is replaced
	 * rather than filled.
	 */
	private List<ClassificationBean> classificationBeans = new ArrayList<ClassificationBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.classification_fra, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ClassificationAdpter(getActivity(), classificationBeans);
		listView.setAdapter(adapter);
		// Runs after setAdapter, so the reply always finds an adapter to notify.
		getGoodsType();
		return view;
	}

	/**
	 * 加载全部分类
	 */
	private void getGoodsType() {
		RequestFactory.get(RequestFactory.getGoodsType, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
				try {
					// The code is compared as text. A numeric 200 in the JSON still matches,
					// because getString converts numbers to strings.
					if (response.getString("code").equals("200")) {
						classificationBeans = JSON.parseArray(response.getJSONArray("data").toString(), ClassificationBean.class);
						// The adapter receives the new list here; without this call it would keep
						// drawing the old empty one.
						adapter.notifyDate(classificationBeans);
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
				ToastUtil.toast("服务器异常");
			}
		});
	}
}
