/*
 * Shows the logged-in user's sent parcels in a pull-to-refresh list, built from a POST request
 * whose JSON reply is mapped entry by entry into Express beans for ExpressAdapter. onCreateView
 * inflates the layout, and onActivityCreated finds the views and then calls initView. initView
 * reads the stored login, sets up the list and starts the first load. Pulls from either end call
 * loadNetData, which replaces the whole list rather than adding to it. The list field is shared
 * with the adapter through setData after each reply.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.beebox.R;
import com.app.beebox.adapter.ExpressAdapter;
import com.app.beebox.bean.Express;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.utils.DateFormateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendExpressFragment_ extends Fragment {

	/**
	 * Labels loaded from the expressState string array resource and handed to the adapter when it
	 * is created.
	 */
	private String[] expressState;
	

	private PullToRefreshListView expressList;//快递列表
	private ListView listView;
    private ExpressAdapter adapter;
    private UserLogin userLogin;
    /**
     * Refilled on each successful load: cleared first, then one Express is added per entry in the
     * reply's data array.
     */
    private List<Express> list = new ArrayList<Express>();
    
    private View contentView_;
    
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView_ = inflater.inflate(R.layout.fragment_send_express, null);
		return contentView_;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// contentView_ is already set here, because onCreateView runs before onActivityCreated.
		expressList= (PullToRefreshListView) contentView_.findViewById(R.id.expressList);
		View view = contentView_.findViewById(R.id.sendExpress);
		// The layout may have no sendExpress view, so the click listener is attached only when one
		// is found.
		if(view!=null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					sendExpress();
				}
			});
		}
		initView();
	}
	
	protected void sendExpress() {
		
	}

	protected void initView() {
		
		// Must run before loadNetData, which reads the registered mobile from userLogin to build
		// its request.
		userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
		initPullToRefreshListView();
		loadNetData();
	}

	
	private   void initPullToRefreshListView(){
		
		
		
		// BOTH allows pulling from the top and from the bottom. getLoadingLayoutProxy(true, false)
		// sets the header labels and (false, true) sets the footer labels.
		expressList.setMode(PullToRefreshBase.Mode.BOTH);
		expressList.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		expressList.getLoadingLayoutProxy(true, false).setPullLabel("");
		expressList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		expressList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		expressList.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		expressList.getLoadingLayoutProxy(false, true).setPullLabel("");
		expressList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		expressList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// One listener handles both directions, so a pull from the bottom also reloads the full
		// list.
		expressList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNetData();
			}
		});
		// The adapter and the listeners are attached to the inner ListView, not to the
		// pull-to-refresh wrapper.
		listView = expressList.getRefreshableView();
		expressState = getActivity().getResources().getStringArray(R.array.expressState);
		adapter = new ExpressAdapter(getActivity(),expressState);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
				// Adds a single menu item with group 0, id 0 and order 0.
				menu.add(0, 0, 0, "删除");
			}
		});
		
	}
	
    int moreIndex = 0;
    
    private void loadNetData() {
        // Shows the refresh indicator for loads started in code, such as the first one from
        // initView. Both response callbacks hide it with onRefreshComplete.
        expressList.setRefreshing();
        String urlStr = RequestFactory.getExpressList;
        RequestParams rParam = new RequestParams();
        rParam.put("smobile", userLogin.getRegmobile());
        // Current epoch time in milliseconds, sent as a decimal string.
        rParam.put("senddate", ""+System.currentTimeMillis());
        rParam.put("expresstype", "1");

        RequestFactory.post(urlStr, rParam, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a reply whose code is "OK" rebuilds the list. Any other code shows the
                    // reply's msg and leaves the previous entries in place.
                    if(response.getString("code").equals("OK")) {
                        list.clear();
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject _obj = data.getJSONObject(i);
                            Express _express = new Express();
                            // getString and getInt throw JSONException when a key is absent. Any
                            // entry that lacks one of the unguarded keys ends parsing and jumps to
                            // the catch, which skips setData and onRefreshComplete.
                            _express.setExpressId(_obj.getString("id"));
                            _express.setSendName(_obj.getString("sname"));
                            _express.setSendMobile(_obj.getString("smobile"));
                            _express.setExpressName(_obj.getString("wtype"));
                            _express.setLongitude(_obj.getString("lon"));
                            _express.setLatitude(_obj.getString("lat"));
                            _express.setExpressAddr(_obj.getString("saddress"));
                            _express.setExpressState(_obj.getInt("stype"));
                            // Keys checked with has() are optional, and their setters are skipped
                            // when the key is absent.
                            if (_obj.has("code")) {
                                _express.setZipCode(_obj.getString("code"));
                            }
                            _express.setExpressWight(_obj.getString("weight"));
                            _express.setBidsNum(_obj.getString("gsnum"));
                            _express.setRecipientName(_obj.getString("gname"));
                            _express.setRecipientAddr(_obj.getString("gaddress"));
                            _express.setRecipientMobile(_obj.getString("gmobile"));
                            if (_obj.has("sounds")) {
                                _express.setComment(_obj.getString("sounds"));
                            } else
                                _express.setComment("");
                            if (_obj.has("cdate")) {
                                _express.setArrivalTime(_obj.getString("cdate"));
                            }
                            if (_obj.has("image")) {
                                // The photo URL joins RequestFactory.HOST, the upload path and the
                                // file name from the reply.
                                _express.setPhoto(RequestFactory.HOST + "/WLGServerVer2/upload/" + _obj.getString("image"));
                            }
                            // createdate is read as a long and stored as a formatted date string
                            // for display.
                            _express.setSendTime(DateFormateUtils.formatFullChineseDate(_obj.getLong("createdate")));
                            if (_obj.has("evaluate")) {
                                _express.setExpresserCommentType(_obj.getInt("evaluate"));
                            }
                            if (_obj.has("comment")) {
                                _express.setExpresserComment(_obj.getString("comment"));
                            }
                            if (_obj.has("money")) {
                                _express.setPayMoney(_obj.getString("money"));
                            }
                            if (_obj.has("pay")) {
                                _express.setPayMethod(_obj.getInt("pay"));
                            }
                            if (_obj.has("cid")) {
                                _express.setExpresserId(_obj.getString("cid"));
                            }
                            // senddate is stored as the raw long, unlike createdate.
                            _express.setOverTime(_obj.getLong("senddate"));
                            if (_obj.has("cdate"))
                                _express.setArrivalTime(_obj.getString("cdate"));
                            if (_obj.has("cid"))
                                _express.setExpresserId(_obj.getString("cid"));
                            if (_obj.has("cmobile"))
                                _express.setExpresserMobile(_obj.getString("cmobile"));
                            if (_obj.has("cname"))
                                _express.setExpresserName(_obj.getString("cname"));
                            if (_obj.has("number"))
                                _express.setOrderCode(_obj.getString("number"));
                            // Entries without companycomment get a star level of 0.
                            if (_obj.has("companycomment"))
                                _express.setServiceStarLevel(_obj.getInt("companycomment"));
                            else _express.setServiceStarLevel(0);
                            _express.setArrivalOverTime(_obj.getString("adate"));
                            list.add(_express);
                        }
                    } else {
                        String msg = response.getString("msg");
                        ToastUtil.toast(msg);
                    }
                    // Runs on both branches, so the adapter also receives the unchanged list after
                    // a non-OK reply.
                    adapter.setData(list);
                    expressList.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure the user sees a toast, the error is logged, and the
                // indicator is cleared, while the list keeps its old data.
                ToastUtil.toastNetError();
                DebugLog.e(throwable.getLocalizedMessage());
                expressList.onRefreshComplete();
            }
        });
    }
}
