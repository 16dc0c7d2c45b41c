/*
 * Runs the 直通车 screen: a map with one marker per entry from one request, above a pull-to-refresh
 * grid of goods flagged ztc from another request. onCreate initialises the map SDK before
 * inflating the layout, zooms and centres the map, and loads the marker icon. It then starts
 * setMap and the first page fetch, which run independently of each other. The grid pages through
 * the shared pageNumber field and goodsLists, and the activity's resume, pause and destroy steps
 * are passed on to the MapView.
 */
package com.app.beebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.SearchAdapter;
import com.app.beebox.bean.BbZtc;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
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
 * 直通车  首页
 *
 */
public class ZtcIndex  extends BaseActivity implements View.OnClickListener{
	/**
	 * Next page to fetch. Pull-down sets it to 1, pull-up adds one, and a failed request subtracts
	 * one.
	 */
	private int pageNumber=1;
	
	private MyProgressDiaLog diaLog;
	private PullToRefreshGridView pullToRefreshGridView;
	
	private ImageView back;//返回
	private TextView title;//标题
	private List<GoodsList> goodsLists;
    private   SearchAdapter  adapter;
    // 定义百度地图的相关内容
	 MapView mMapView = null;    
	 BaiduMap mBaiduMap = null;
	 UserLogin userLogin=null;
	 BitmapDescriptor bitmap;
	 BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle arg0) {
		
		super.onCreate(arg0);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ztc_layout);
		   BeeBoxAplication.getInstance().addActivity(this);
		    // readOAuth may return null, which leaves userLogin null; casting null is allowed.
		    userLogin= (   UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		    IntentFilter   mIntentFilter = new IntentFilter();    
            mIntentFilter.addAction("gotogoodsCar1");  
            
            // Any "gotogoodsCar1" broadcast finishes this screen; onDestroy unregisters it.
            this.registerReceiver(receiver = new BroadcastReceiver() { //声明一个广播接受者
                 @Override
                 public void onReceive(Context arg0, Intent arg1) {
                	finish();
                 }
            }, mIntentFilter);
		pullToRefreshGridView=(PullToRefreshGridView) this.findViewById(R.id.gridView);
		back=(ImageView) this.findViewById(R.id.back);
		title=(TextView) this.findViewById(R.id.titleId);
		title.setText("直通车");
		
		 // 获取地图控件引用  
        mMapView = (MapView) findViewById(R.id.bmapView);  
        mBaiduMap = mMapView.getMap();
		 // The zoom to level 13 is applied first and the centre point later, as two separate
		 // status updates on the same map.
		 mBaiduMap.setMapType(1);
		 MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(13.0f);
		 mBaiduMap.setMapStatus(update);
		
		
		 // The icon is created before setMap is called, so the markers added in its asynchronous
		 // callback find it already set.
		 bitmap=BitmapDescriptorFactory.fromResource(R.drawable.ztc);

            //定义地图状态
             LatLng point=new LatLng( 38.4466448751, 106.2264198445);
			 MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
			// 设置中心点
	        mBaiduMap.setMapStatus(status);
		setMap();
        
		back.setOnClickListener(this);
		// BOTH lets the grid reload from page 1 on pull-down and fetch the next page on pull-up.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageNumber=1;
				if(userLogin==null){
					netWorkMothed(pageNumber,false);
				}else{
					netWorkMothed(pageNumber,false);	
				}			
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Page 1 again while none has loaded.
				pageNumber=goodsLists==null?1:pageNumber+1;
				netWorkMothed(pageNumber,false);
				
			}
			
		});
		
		
	    init();

		// The first load asks for page 1 with isFirst false, so the callback completes the refresh
		// widget instead of dismissing a dialog.
		netWorkMothed(pageNumber,false);
		
	}
	
	
	
	/**
	 * 
	 * 设置地图上的   直通车
	 * 
	 * 
	 */
	private void  setMap(){
		  // The marker request carries no parameters. On code "200" every entry becomes a marker,
		  // while an empty array only shows a toast.
		  RequestParams requestParams=new RequestParams();
				RequestFactory.post(RequestFactory.getZtc, requestParams,new JsonHttpResponseHandler(){
					 @Override
					 public void onSuccess(int statusCode, Header[] headers,
							 JSONObject response) {
						 super.onSuccess(statusCode, headers, response);
						 
						 try {
							if(response.getString("code").equals("200")){
								  JSONArray  array= response.getJSONArray("data");
								  if(array.length()==0){
									  ToastUtil.toast( "没有需要显示的直通车");
								  }else{
									  
									  List<BbZtc> zList=JSON.parseArray(array.toString(), BbZtc.class);
									  for(BbZtc z:zList){
									        // Lat and lng arrive as strings and are parsed to
									        // doubles. LatLng takes latitude first, so lat goes to
									        // the first argument and lng to the second.
									        LatLng point2 = new LatLng(Double.parseDouble(z.getLat()), Double.parseDouble(z.getLng()));									    
									        addMarker(point2, z.getCph());
									  }
								  }
								 
							}
							else {
								  ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 
					 }
		 
		 @Override
		 public void onFailure(int statusCode, Header[] headers,
		 String responseString, Throwable throwable) {
		 super.onFailure(statusCode, headers, responseString, throwable);
		 ToastUtil.toast( "服务器异常");
		 }

		 // An error status with a JSON body, or no body at all, arrives here.
		 @Override
		 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		 onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		 }
		 
		 });

           }

	/**
	 * 在地图上添加直通车标记
	 * 
	 * @param point
	 * @param taxicode
	 */
	private void addMarker(LatLng point, String taxicode) {
		// Every marker shares the single icon descriptor created in onCreate. Each call adds one
		// more overlay without removing earlier ones.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		 mBaiduMap.addOverlay(option);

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
	 * Follows the same paging flow as a plain goods list but filters by ztc=1 instead of a type or
	 * user id. isFirst picks the progress dialog over the refresh animation, and the callbacks
	 * close the matching one.
	 */
	private  void  netWorkMothed(int pageNumber,final boolean isFirst){
		   if(isFirst){
			   diaLog= new MyProgressDiaLog(ZtcIndex.this);
			   diaLog.showAlert();
		   }

		   RequestParams requestParams=new RequestParams();
				requestParams.put("pageNumber", pageNumber);
				
				 //  直通车
				requestParams.put("ztc", "1");
				RequestFactory.post(RequestFactory.selectGoodsByPage, requestParams,new JsonHttpResponseHandler(){
				 @Override
				 public void onSuccess(int statusCode, Header[] headers,
				 JSONObject response) {
				 super.onSuccess(statusCode, headers, response);
				 DebugLog.wtf("success is --->"+response);
				 if(isFirst){
					 diaLog.dismissAlert();
				 }else{
					 pullToRefreshGridView.onRefreshComplete(); 
				 }
				 try {
				 // Only the string "200" counts as success. Other codes show the server's msg
				 // text.
				 if(response.getString("code").equals("200")){
				 	JSONArray  array= response.getJSONArray("data");
				 	if(array.length()==0){
				 		ToastUtil.toast( "无更多商品");
				 	}
				 	if(isFirst){
				 	  goodsLists =JSON.parseArray(array.toString(),GoodsList.class);
				 	  adapter=new SearchAdapter(goodsLists, ZtcIndex.this);
					  pullToRefreshGridView.setAdapter(adapter);
				 	}else if(pageNumber==1){
					 	goodsLists =JSON.parseArray(array.toString(),GoodsList.class);
					 	  adapter=new SearchAdapter(goodsLists, ZtcIndex.this);
						  pullToRefreshGridView.setAdapter(adapter);
				 	}else{
				 		List<GoodsList> lists=JSON.parseArray(array.toString(),GoodsList.class);
				 		goodsLists.addAll(lists);
				 		adapter.notifyDateSet(goodsLists);
				 	}		 
				 	 
				 	
				 	
				 	
				 }
				 else {
				 	  ToastUtil.toast(response.getString("msg"));
				 }
				 } catch (JSONException e) {
				 e.printStackTrace();
				 }
				 
				 }
				 
				 @Override
				 public void onFailure(int statusCode, Header[] headers,
				 String responseString, Throwable throwable) {
				 super.onFailure(statusCode, headers, responseString, throwable);
				 if(isFirst){
					 diaLog.dismissAlert();
				 }else{
					 pullToRefreshGridView.onRefreshComplete();  
				 }
				 DebugLog.wtf("error is --->"+responseString);
				 
				 ToastUtil.toast( "服务器异常");
				 // The failed page is asked for again by the next pull-up.
				 ZtcIndex.this.pageNumber=pageNumber-1;
				 }

				 // An error status with a JSON body, or no body at all, arrives here.
				 @Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				 }
				 
				 });	   
	
	}
	
	private void init() {
		ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		
		ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		}
	
	/**
	 * Unregisters the receiver from onCreate and then releases the MapView.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        mMapView.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The map view resumes and pauses together with the activity, as the map SDK expects its
        // lifecycle calls to be passed on.
        mMapView.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
