/*
 * Lets the user pick a location: it requests a single high-accuracy AMap fix, fills the province,
 * city, district and full-address fields from it, and returns the edited values to the caller as
 * an activity result. onCreate wires the views, the WebView and the location client. The location
 * listener posts each fix to mHandler, which updates the fields on the main thread and records
 * latitude and longitude. Handler message 0 shows a loading dialog before any fix can arrive, and
 * message 1 dismisses it. onDestroy stops and releases the location client and destroys the
 * WebView.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.beebox.tools.MyProgressDiaLog;

public class SelectCityLocation extends BaseActivity{

	private EditText province_spinner,city_spinner,county_spinner,display_edit;
	private WebView locationWeb;
	private TextView addRel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		
		// Registers this activity in the application singleton's activity list, as the other
		// screens here do.
		BeeBoxAplication.getInstance().addActivity(this);
		
		province_spinner = (EditText)findViewById(R.id.province_spinner);
		city_spinner = (EditText)findViewById(R.id.city_spinner);
		county_spinner = (EditText)findViewById(R.id.county_spinner);
		display_edit = (EditText)findViewById(R.id.display_edit);
		locationWeb = (WebView)findViewById(R.id.locationWeb);
		addRel = (TextView)findViewById(R.id.addRel);
		addRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result intent, so the caller gets its own
				// extras back along with the ones added here.
				Intent intent = getIntent();
				// address2 is the text after the district. With an empty district it is the whole
				// display text. Otherwise the display text is split on the district text, which
				// split treats as a regular expression, and the last piece is kept. Example:
				// display "X Province Y City Z District Road 5" with district "Z District" splits
				// into "X Province Y City " and " Road 5", so " Road 5" is kept. If the district
				// text does not occur, the single piece is the whole text.
				String[] address2 = county_spinner.getText().toString().equals("")
						? new String[] { display_edit.getText().toString() }
						: display_edit.getText().toString()
						.split(county_spinner.getText().toString());
				intent.putExtra("address2",
						address2[address2.length - 1]);
				// address joins province, city and district with no separator between them.
				intent.putExtra(
						"address",
						new StringBuilder().append(
								province_spinner.getText().toString())
								.append(city_spinner.getText().toString())
								.append(county_spinner.getText()
										.toString()).toString());
				// Latitude and longitude stay 0.0 unless a fix was handled before the button was
				// pressed.
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// The caller receives these extras under result code 273.
				setResult(273, intent);
				finish();
			}
		});
		initWebView();

		
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否仅定位一次
		locationOption.setOnceLocation(true);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);
		// 设置是否GPS优先
		locationOption.setGpsFirst(false);
		// 设置是否开启缓存
		locationOption.setLocationCacheEnable(false);
		// 设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
		locationOption.setOnceLocationLatest(false);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
		// Message 0 is queued before the listener is even registered, so it is handled before any
		// message 1, and the dialog exists by the time message 1 dismisses it.
		mHandler.sendEmptyMessage(0);
		
		// The listener does not touch views itself. It forwards the fix through mHandler as
		// message 1, so the fields are updated on the handler's thread.
		locationClient.setLocationListener(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation location) {
				Message msg = mHandler.obtainMessage();
				msg.obj = location;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		locationClient.startAssistantLocation();
		// Loads a page bundled in the app's assets into the WebView.
		locationWeb.loadUrl("file:///android_asset/location.html");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = locationWeb.getSettings();
		// JavaScript is enabled for the bundled page, while WebView's own geolocation is turned
		// off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(false);

		locationWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载完成
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);// 页面开始加载
			}
		});
		locationWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					android.webkit.JsResult result) {
				// Returning true marks the alert as handled, so WebView shows no dialog of its
				// own; onJsConfirm below does the same for confirms.
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to the requesting origin; the final false means the grant is
				// not remembered for later requests.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, while the window progress feature runs
				// from 0 to 10000, so 50 becomes 5000.
				SelectCityLocation.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assistant location and location updates are stopped before the client is destroyed.
		// Nulling both fields makes a repeated call skip this block.
		if (locationClient!=null) {
			locationClient.stopAssistantLocation();
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption =null;
		}
		if (locationWeb!=null) {
			locationWeb.destroy();
		}
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private double latitude,longitude;
	private MyProgressDiaLog diaLog;//加载搜索的动画提示框
	/**
	 * 通过handler传递信息给主线程，处理地图定位
	 */
	private Handler mHandler = new Handler() {
		// dispatchMessage is overridden, so this switch handles every message on the thread where
		// the handler was created. what 0 shows the loading dialog, and what 1 carries an
		// AMapLocation in obj.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				diaLog = new MyProgressDiaLog(SelectCityLocation.this, true);
				diaLog.showAlert();
				break;
			case 1:
				diaLog.dismissAlert();
				AMapLocation loc = (AMapLocation) msg.obj;
				// The user can still edit these fields afterwards; the click handler reads their
				// current text, not the stored fix.
				province_spinner.setText(loc.getProvince());
				city_spinner.setText(loc.getCity());
				county_spinner.setText(loc.getDistrict());
				display_edit.setText(loc.getAddress());
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				break;
			default:
				break;
			}
		};
	};
	
}
