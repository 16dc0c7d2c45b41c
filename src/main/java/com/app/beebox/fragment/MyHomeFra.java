/*
 * Home screen fragment that shows an ad pager, hot-search labels, a flash-sale and
 * recommended-type panel, a horizontal goods strip and a pull-to-refresh list of labelled goods.
 * onCreate starts a one-shot location request whose result reaches mHandler, which turns it into
 * distances to two fixed points; the located button later displays them. onActivityCreated calls
 * netWork, whose success chains sk and then rc, so the panel in skId is built only after both the
 * home and flash-sale requests succeed. Pull-down reruns netWork in refresh mode, and pull-up
 * appends further pages through getGoodsDate; all of these share goodsLists and the single
 * adapter.
 */
package com.app.beebox.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.beebox.GoodsDetails;
import com.app.beebox.R;
import com.app.beebox.SearchAct;
import com.app.beebox.SearchActivity;
import com.app.beebox.TypeAct;
import com.app.beebox.ZtcIndex;
import com.app.beebox.adapter.GoodsHozListViAdapter;
import com.app.beebox.adapter.GoodsListAdapter;
import com.app.beebox.adapter.HotSearchAda;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.GoodsType;
import com.app.beebox.bean.HeadAds;
import com.app.beebox.bean.HeadLabels;
import com.app.beebox.bean.HotSearchLabels;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.DensityUtil;
import com.app.beebox.tools.DistCnvter;
import com.app.beebox.tools.HorizontalListView;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeFra extends Fragment implements View.OnClickListener{
	private RelativeLayout searchId;
	private ImageView talk;
	private View view;
	private PullToRefreshListView listView;
	private LinearLayout title;
	private GoodsListAdapter adapter;
	/*********ads**********/
	private ViewPager viewPager;  
	/**
	 * Page索引
	 */
	private int currentItem = 0;
	/**
	 * One HeaderAdsFragment per ad; it is rebuilt on every home load, and the pager adapter reads
	 * it through this field.
	 */
	private List<HeaderAdsFragment> adsFragments;
	private HorizontalListView hozlistView;
	/**
	 * Rows for GoodsListAdapter, where each row is a one-element list; netWork builds it from the
	 * head labels and getGoodsDate appends pages to it.
	 */
	private List<List<GoodsList>> goodsLists;
	/**
	 * Holds the home response's goods for the horizontal strip, then each page fetched by
	 * getGoodsDate overwrites it.
	 */
	private List<GoodsList> goodsLists2;
	private MyProgressDiaLog diaLog;
	private List<HeadAds> headAdsList;
	private List<HeadLabels> headLabels;
	private List<HotSearchLabels> hotSearchLabels;
	private HorizontalListView listHotViewId;
	private LinearLayout linearId;
	/**
	 * First item of the flash-sale response; it stays null until sk succeeds with a non-empty
	 * list.
	 */
	private GoodsList skGoods;
	private LinearLayout skId;
	private View headerView;
	private  List<GoodsType> typeList;
	private LinearLayout locatedshop;
	/**
	 * Toggle for the store-distance panel: 1 means the next tap shows it, and any other value
	 * means the next tap hides it.
	 */
	private int locatedshopclickNum=1;
	private TextView weisideLocatedId;
	private TextView xinqinfuLocatedId;
	/**
	 * Distances in whole metres set by mHandler; both stay 0 until a location fix arrives.
	 */
	private int weiside;
	private int xinqinfu;
	/***********定位sdk相关**********************/
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private double latitude;
	private double longitude;
	private UserLogin userLogin;
	private ImageView located;
	private ImageView imgBack=null;
	// the last page of recommended goods appended below the home list
	private int pageNumber=0;
	/**
	 * Receives location fixes posted by the listener as what 1 and stores the coordinates and
	 * distances in fields. The what 0 message sent in onCreate matches no case and is ignored.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 1:
			AMapLocation loc=(AMapLocation)msg.obj;
			latitude=loc.getLatitude();
			longitude=loc.getLongitude();
			Log.i("loc.getLongitude()==",loc.getLongitude()+"");
			 // The int cast drops the fraction, so 1234.9 m becomes 1234. Both target points are
			 // passed in the same longitude-then-latitude order as the device position.
			 xinqinfu=(int) DistCnvter.getDistance(longitude,latitude, 106.2717955685,38.4950722616);
			 weiside=(int)DistCnvter.getDistance(longitude,latitude, 106.2431302969,38.4900128326);
			break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored login of type "商户" is deleted here, but the field still holds it until onResume
		// reads the store again.
		userLogin=(UserLogin)SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
		if(userLogin!=null&&"商户".equals(userLogin.getUserType())){
			SharedPrefrenceTools.removeData(getActivity(),"userLogin");
		}
		locationClient=new AMapLocationClient(getActivity());
		locationOption=new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Single fix with the location cache disabled, so the handler normally gets one callback
		// per request.
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationOption.setGpsFirst(false);
		locationOption.setLocationCacheEnable(false);
		locationOption.setOnceLocationLatest(false);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		mHandler.sendEmptyMessage(0);
		// Forwards each fix to mHandler instead of writing the fields directly, so the distance
		// fields are updated on the handler's thread.
		locationClient.setLocationListener(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation loc) {
				Message msg=mHandler.obtainMessage();
				msg.obj=loc;
				msg.what=1;
				mHandler.sendMessage(msg);
			}
		});
		locationClient.startAssistantLocation();
		IntentFilter filter=new IntentFilter();
		filter.addAction("clearHome");
		// Unregisters itself on its first "clearHome" broadcast, so it reacts only once; it then
		// hands the current goodsLists back to the adapter.
		getActivity().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				arg0.unregisterReceiver(this);
				adapter.notifyDateSet(goodsLists);
			}
		},filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.myhome_layout, null);
		// Separate header layout; netWork attaches it to the list only on the first successful
		// load.
		headerView=inflater.inflate(R.layout.listview_header, null);
		listView=(PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		title=(LinearLayout) view.findViewById(R.id.title);
		talk=(ImageView) view.findViewById(R.id.talk);
		viewPager=(ViewPager) headerView.findViewById(R.id.adsViewPager);
		searchId = (RelativeLayout) view.findViewById(R.id.searchId);
		hozlistView=(HorizontalListView) headerView.findViewById(R.id.listViewId);
		listHotViewId=(HorizontalListView) headerView.findViewById(R.id.listHotViewId);
		linearId=(LinearLayout) headerView.findViewById(R.id.linearId);
		skId=(LinearLayout) headerView.findViewById(R.id.skId);
		located=(ImageView) view.findViewById(R.id.located);
		locatedshop=(LinearLayout) view.findViewById(R.id.locatedshop);
		weisideLocatedId=(TextView) view.findViewById(R.id.weisideLocatedId);
		xinqinfuLocatedId=(TextView)view.findViewById(R.id.xinqinfuLocatedId);
		located.setOnClickListener(this);
		imgBack=(ImageView) view.findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		init();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the horizontal list's top rises above 97dp, for example 194 px at density
				// 2, the located button appears. At item 0 the second check runs last and hides it
				// again, together with the store panel.
				Rect rect = new Rect();
				hozlistView.getGlobalVisibleRect(rect);
				if (rect.top < DensityUtil.dip2px(getActivity(), 97)) {
					title.setBackgroundColor(getResources().getColor(R.color.yellow));
					title.getBackground().setAlpha(255);
					located.setVisibility(View.VISIBLE);
				}
				if (firstVisibleItem == 0) {
					title.setBackgroundColor(getResources().getColor(R.color.yellow));
					title.getBackground().setAlpha(255);
					locatedshop.setVisibility(View.GONE);
					located.setVisibility(View.GONE);
				} 
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title starts fully transparent; the first onScroll callback makes it opaque yellow.
		title.getBackground().setAlpha(0);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging so that the next pull-up requests page 1 again.
				pageNumber = 0;
				netWork(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increment, so the first pull-up asks for page 1, then 2, and so on; the
				// counter is not rolled back on failure or on an empty page.
				getGoodsDate(++pageNumber, true);
			}
		});
		talk.setOnClickListener(this);
		searchId.setOnClickListener(this);
		netWork(false);
	}
	
	/**
	 * On refresh nothing is requested, so rc does not run again and the skId panel built on the
	 * first load stays as it is.
	 */
	private void sk(final boolean isRefresh) {
		if(!isRefresh){
		RequestParams params = new RequestParams();
		params.add("pageNumber", "1");
		RequestFactory.get(RequestFactory.pickupSecondKillingGoods, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							if (code.equals("200")) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								List<GoodsList> skList = JSON.parseArray(
										jsonArray.toString(), GoodsList.class);
								// Only the first flash-sale item is used; an empty or null list
								// leaves skGoods unchanged.
								if(skList!=null&&skList.size()>0){
									skGoods=skList.get(0);
								}
								// rc is reached only on code "200"; any other code ends the chain
								// without building the panel.
								rc(isRefresh);
							}

						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

				});
	}
	}
	
	/**
	 * Fetches recommended types with sftj=1 and pageNumber=2, then inflates a two-half panel: the
	 * left half holds the flash-sale goods and the right half holds up to two types. Each call
	 * adds another panel to skId.
	 */
	public void rc(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.add("sftj", "1");
		params.add("pageNumber", "2");
		RequestFactory.get(RequestFactory.getGoodsType, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String code = response.getString("code");
							if (code.equals("200")) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								 typeList = JSON.parseArray(
										jsonArray.toString(), GoodsType.class);
								
							}
							// The panel is built when either source has data; on a non-200 code
							// typeList keeps its earlier value, which is null on the first load.
							if(skGoods!=null||typeList!=null){
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							DisplayMetrics dm = getResources().getDisplayMetrics();
							View view=LayoutInflater.from(getActivity()).inflate(R.layout.listview_skrc, null);
							LinearLayout msout=(LinearLayout) view.findViewById(R.id.msout);
							LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) msout.getLayoutParams();
							// Each half takes half the screen width, for example 540 px on a 1080
							// px display.
							linearParams.width = dm.widthPixels/2;
							msout.setLayoutParams(linearParams); 
							// This listener is set even when skGoods is null; tapping the empty half
							// then does nothing.
							msout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(skGoods==null){
										return;
									}
									Intent intent = new Intent(getActivity(),GoodsDetails.class);
									// This writes to the shared skGoods object itself before it is
									// passed to GoodsDetails.
									skGoods.setGoodNum(0);
									intent.putExtra("GoodsList", skGoods);
									startActivity(intent);
								}
							});
							LinearLayout tjout=(LinearLayout) view.findViewById(R.id.tjout);
							LinearLayout.LayoutParams tjparams =(LinearLayout.LayoutParams) tjout.getLayoutParams();
							tjparams.width = dm.widthPixels/2;
							tjout.setLayoutParams(tjparams);
							if(skGoods!=null){
							ImageView rcId=(ImageView) view.findViewById(R.id.rcId);
							// Uses zstp when it is non-null and non-empty, and otherwise falls
							// back to goodsimages.
							String imageUrl= skGoods.getZstp()!=null&&!"".equals(skGoods.getZstp())?skGoods.getZstp():skGoods.getGoodsimages();
							ImageLoader.getInstance().displayImage(imageUrl, rcId);
							TextView rcTitle=(TextView) view.findViewById(R.id.rcTitle);
							rcTitle.setText(skGoods.getGoodsname());
							TextView rcJg=(TextView) view.findViewById(R.id.rcJg);
							rcJg.setText("￥"+skGoods.getGoodssaleprice()+"/"+skGoods.getSpecType());
							
							TextView rcTsjg=(TextView) view.findViewById(R.id.rcTsjg);
							rcTsjg.setText(skGoods.getTsjg());
								}
							if(typeList!=null&&typeList.size()>0){
							LinearLayout tj1zc=(LinearLayout) view.findViewById(R.id.tj1zc);
							LinearLayout tj2yc=(LinearLayout) view.findViewById(R.id.tj2yc);
							// Quarter of the screen after 24 px is taken off, for example
							// (1080-24)/4 = 264 px. The same LayoutParams object is then given to
							// tj2yc and tj2img.
							int width=(dm.widthPixels-24)/4;
							LinearLayout.LayoutParams tj1zcp =(LinearLayout.LayoutParams) tj1zc.getLayoutParams();
							tj1zcp.width = width;
							tj1zc.setLayoutParams(tj1zcp); 
							tj2yc.setLayoutParams(tj1zcp); 
							ImageView tj1img=(ImageView) view.findViewById(R.id.tj1img);
							ImageLoader.getInstance().displayImage(typeList.get(0).getTypeBg(), tj1img);
							TextView tj1id=(TextView) view.findViewById(R.id.tj1id);
							tj1id.setText(typeList.get(0).getTypename());
							LinearLayout tj1=(LinearLayout) view.findViewById(R.id.tj1);
							tj1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(getActivity().getApplicationContext(),TypeAct.class);
									intent.putExtra("label", typeList.get(0).getTypename());
									intent.putExtra("id", typeList.get(0).getId());
									intent.putExtra("ishotSearch", true);
									startActivity(intent);
								}
							});
								// The second type tile is filled only when at least two types came
								// back; otherwise its views keep their layout defaults.
								if(typeList.size()>1){
							ImageView tj2img=(ImageView) view.findViewById(R.id.tj2img);
							tj2img.setLayoutParams(tj1zcp); 
							ImageLoader.getInstance().displayImage(typeList.get(1).getTypeBg(), tj2img);
							TextView tj2id=(TextView) view.findViewById(R.id.tj2id);
							tj2id.setText(typeList.get(1).getTypename());
							LinearLayout tj2=(LinearLayout) view.findViewById(R.id.tj2);
							tj2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(getActivity().getApplicationContext(),TypeAct.class);
									intent.putExtra("label", typeList.get(1).getTypename());
									intent.putExtra("id", typeList.get(1).getId());
									intent.putExtra("ishotSearch", true);
									startActivity(intent);
								}
							});
								}
							}
							skId.addView(view, params);
									}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

				});
	}
	/**
	 * The first load shows a progress dialog and builds the header; a refresh instead ends the
	 * pull indicator and rebuilds the goods strip.
	 */
	private void netWork(final boolean isRefrsh) {
		if (!isRefrsh) {
			diaLog = new MyProgressDiaLog(getActivity());
			diaLog.showAlert();
		}
		RequestParams params = new RequestParams();
		RequestFactory.get(RequestFactory.appHome, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!isRefrsh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
					// Clears the goods strip before it is rebuilt, so a refresh does not stack a
					// second strip.
					linearId.removeAllViews();
				}
				try {
					String state=response.getString("code");
					if(state.equals("200")){
						JSONObject jsonObject=response.getJSONObject("data");
						JSONArray hotSearch=jsonObject.getJSONArray("hotSearchLabels");
						JSONArray headAdsListArray=jsonObject.getJSONArray("headAdsList");
						JSONArray goodsListstArray=jsonObject.getJSONArray("goodsList");
						JSONArray headLabelsArray=jsonObject.getJSONArray("headLabels");
						headLabels= JSON.parseArray(headLabelsArray.toString(),HeadLabels.class);
						hotSearchLabels=JSON.parseArray(hotSearch.toString(),HotSearchLabels.class);	
						headAdsList=JSON.parseArray(headAdsListArray.toString(), HeadAds.class);
						goodsLists2=JSON.parseArray(goodsListstArray.toString(), GoodsList.class);
						/******************************处理headLabels***************************/
						goodsLists=new ArrayList<List<GoodsList>>();
						for(HeadLabels h:headLabels){
						  GoodsList gs=new GoodsList();
						  gs.setGoodsimages(h.getLabellogo());
						  gs.setId("0");
						  gs.setGoodslabel("");
						  List<GoodsList> gl=new ArrayList<GoodsList>();
						  gl.add(gs);
						  goodsLists.add(gl);
						  for(GoodsList g:h.getGoodsList()){
							   List<GoodsList> gl1=new ArrayList<GoodsList>();
							   gl1.add(g);
							   goodsLists.add(gl1);
							   }
						}
						/**********************ads**************************************/
						adsFragments=new ArrayList<HeaderAdsFragment>();
						if(headAdsList.size()!=0){
						for (int i = 0; i < headAdsList.size(); i++) {
							HeaderAdsFragment headerAdsFra=new HeaderAdsFragment();
							Bundle bundle=new Bundle();
							bundle.putSerializable("headAds", headAdsList.get(i));
							headerAdsFra.setArguments(bundle);
							adsFragments.add(headerAdsFra);
						}
						// A new adapter is set on each load; getCount and getItem read the
						// adsFragments field, so they follow the newest list.
						viewPager.setAdapter(new FragmentStatePagerAdapter(
								getChildFragmentManager()) {

							@Override
							public int getCount() {
								return adsFragments.size();
							}

							@Override
							public Fragment getItem(int position) {
								return adsFragments.get(position);
							}

						});
						// Advances currentItem and wraps it to 0 at the end; with 3 ads the pages
						// go 0, 1, 2, 0. currentItem is a field, so it carries over between loads.
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 0x111) {
									currentItem++;
									if (adsFragments.size()>currentItem) {
										viewPager.setCurrentItem(currentItem);
									} else {
										currentItem = 0;
										viewPager.setCurrentItem(currentItem);
									}

								}
							}
						};
						// The auto-scroll thread is started only on the first load, so refreshes
						// do not add another ticker. It keeps posting to this handler every
						// 2000 ms until the fragment leaves its activity.
						if (!isRefrsh) {
							new Thread() {

								@Override
								public void run() {
									while (getActivity() != null) {
										try {
											sleep(2000);
											handler.sendEmptyMessage(0x111);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}.start();
						}	
						} else {
							viewPager.setVisibility(View.GONE);
						}
						// The last server label is dropped and the "直通车" entry is appended in its
						// place, so the list length stays the same. Item clicks rely on that entry
						// being at the final index; an empty list gets the entry alone. size() runs
						// before the null check, so a null list would already have thrown here.
						if(hotSearchLabels.size()>0){
							hotSearchLabels.remove(hotSearchLabels.size()-1);
						}
						// 添加最后一个元素，启动直通车
						if(hotSearchLabels!=null){
							HotSearchLabels lb=new HotSearchLabels();
							lb.setLabelname("直通车");
							// The built-in entry gets a Bitmap decoded from a drawable resource
							// instead of a server image.
							InputStream is =getResources().openRawResource(R.drawable.ztcbg_img);
							Bitmap  mBitmap = BitmapFactory.decodeStream(is);
							lb.setBm(mBitmap);
							lb.setId("0");
							hotSearchLabels.add(lb);
						}
						HotSearchAda hotSearchAda=new HotSearchAda(hotSearchLabels, getActivity());
						listHotViewId.setAdapter(hotSearchAda);
						listHotViewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View convertView, int position, long arg3) {
								// The last index is the appended "直通车" entry, which opens ZtcIndex
								// after removing a merchant login. Every other index opens
								// SearchAct with that label's name and id.
								if(position==hotSearchLabels.size()-1){
									if(userLogin!=null&&userLogin.getUserType().equals("商户")){
										SharedPrefrenceTools.removeData(getActivity(),
											"userLogin");	
									}
									startActivity(new Intent().setClass(getActivity(), ZtcIndex.class));
								}else{
								Intent intent = new Intent(getActivity().getApplicationContext(),SearchAct.class);
								intent.putExtra("label", hotSearchLabels.get(position).getLabelname());
								intent.putExtra("id", hotSearchLabels.get(position).getId());
								intent.putExtra("ishotSearch", true);
								startActivity(intent);
								}
							}
						});
						// Starts the flash-sale and type chain; sk skips its request when isRefrsh
						// is true.
						sk(isRefrsh);
						if (!isRefrsh) {
						// The header view and adapter are attached only once; a refresh hands the
						// new goodsLists to the existing adapter.
						listView.getRefreshableView().addHeaderView(headerView);
						adapter = new GoodsListAdapter(getActivity(), goodsLists);
						listView.setAdapter(adapter);
						} else {
							adapter.notifyDateSet(goodsLists);
						}
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						if(goodsLists2!=null){							
							View view=LayoutInflater.from(getActivity()).inflate(R.layout.goodslab_adav, null);
							HorizontalListView goodsHozListView=(HorizontalListView) view.findViewById(R.id.goodsHozListViewId);
							// This local adapter hides the field of the same name inside this
							// block and serves only the horizontal strip.
							GoodsHozListViAdapter adapter=new GoodsHozListViAdapter(getActivity(), goodsLists2);
							goodsHozListView.setAdapter(adapter);
							linearId.addView(view, params);
						}
						// Success returns here, so the lines below run only for a non-200 code,
						// which shows the server's "msg".
						return;
					}
					diaLog.dismissAlert();
					ToastUtil.toast(response.getString("msg"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			// Each failure overload, for a string, object or array body, ends whichever indicator
			// this request started: the dialog or the pull-to-refresh state.
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
				if (!isRefrsh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastUtil.toast("服务器异常");
				if (!isRefrsh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastUtil.toast("服务器异常");
				if (!isRefrsh) {
					diaLog.dismissAlert();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}
	@Override 
	public void onClick(View v) {
		// Routes taps on the search box, the located button and the chat icon; the back image has
		// its own listener.
		switch (v.getId()) {
		case R.id.searchId:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.located://定位
			if(locatedshopclickNum==1){
				locatedshop.setVisibility(View.VISIBLE);
				// Shows the distances computed by mHandler, which read 0 if no fix has arrived
				// yet.
				weisideLocatedId.setText("距离一号门店还有"+weiside+"米");
				xinqinfuLocatedId.setText("距离二号门店还有"+xinqinfu+"米");
				locatedshopclickNum++;
			}else{ 
				locatedshop.setVisibility(View.GONE);
				locatedshopclickNum=1;
			}
			break;
		case R.id.talk://聊天
			// Reads the login from storage at tap time instead of using the userLogin field.
			UserLogin user=(UserLogin)SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
		    	if(user!=null){
					Intent intent1 = new Intent(getActivity().getApplicationContext(), ChatActivity.class);
					 intent1.putExtra("chatType", 1);
					 intent1.putExtra("userId","10000000000");
					 startActivity(intent1);
		    	}else{
		    		ToastUtil.toast("您还未登录");
		    	}
			break;
		}
	}
	
	/**
	 * Sets the texts of the start layout (pull-down) and the end layout (pull-up); the two boolean
	 * pairs choose which end each proxy controls.
	 */
	private void init() {
		ILoadingLayout startLabels = listView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}
	
	/**
	 * Appends a page of recommended goods to goodsLists, one goods a row; a new list when
	 * isMoreData is not set.
	 */
	private void getGoodsDate(int pageNumber, final boolean isMoreData) {
		// Requests one page with dpjs=1; the page number comes from the caller's counter.
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		params.put("dpjs", "1");
		RequestFactory.post(RequestFactory.selectGoodsByPage, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Ends the pull indicator first, whatever the result code.
				listView.onRefreshComplete();
				try {
					String state = response.getString("code");
					if (state.equals("200")) {
						JSONArray jsonArray=response.getJSONArray("data");
						// An empty page shows a toast but still goes through the update below,
						// which adds no rows.
						if(jsonArray.length()==0){
							ToastUtil.toast("无更多商品");
						}
						// Reassigning the field leaves the horizontal strip's adapter holding the
						// list it was given earlier.
						goodsLists2=JSON.parseArray(jsonArray.toString(),GoodsList.class);
						// The one call in this class passes true, so pages are always appended to
						// the existing rows.
						if (!isMoreData) {
							goodsLists = new ArrayList<List<GoodsList>>();
						}
						// One goods a row, as GoodsListAdapter shows only the first goods of a row;
						// goods labelled "商户" are left out.
						for(GoodsList goodsList:goodsLists2){
							if(!goodsList.getGoodslabel().equals("商户")){
								List<GoodsList> goodsLists3=new ArrayList<GoodsList>();
								goodsLists3.add(goodsList);
								goodsLists.add(goodsLists3);
							}
						}
						adapter.notifyDateSet(goodsLists);
					} else {
						ToastUtil.toast(response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				listView.onRefreshComplete();
				ToastUtil.toast("服务器异常");
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		userLogin=(UserLogin)SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
	}
}
