/*
 * Screen that shows one article's detail. onCreate reads an id from the launching Intent and posts
 * it to the server; on a "200" response it fills the title, date, image and a WebView with the
 * returned fields. initView runs after initData has already started the request, but the network
 * reply arrives later through the handler, once onCreate has returned, so the view fields are set
 * by then. The back image closes the screen with finish().
 */
package com.app.beebox.cth;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.BaseActivity;
import com.app.beebox.BeeBoxAplication;
import com.app.beebox.R;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvDetial extends BaseActivity {
	LayoutInflater inflater;
	DisplayImageOptions options;
	private ImageView back;
	private String id = null;
	private String title = null;
	private String content = null;
	private String imgPath = null;
	private String fbdate = null;
	private TextView txtTitle = null;
	private TextView txtDate = null;
	private ImageView imgView = null;
	private ImageView imgBack = null;
	private WebView webView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_detial);
		BeeBoxAplication.getInstance().addActivity(this);
		initImageLoader();
		initData();
		initView();
	}

	private void initImageLoader() {
		ImageLoaderConfiguration
				.createDefault(getApplicationContext());
		// Placeholders cover three image states: loading, empty URI and failure. RGB_565 uses 2
		// bytes per pixel instead of 4, and corners are rounded with a radius of 10 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loding)
				.showImageForEmptyUri(R.drawable.zw)
				.showImageOnFail(R.drawable.err_pic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txt_adv_title);
		txtDate = (TextView) findViewById(R.id.txt_adv_date);
		imgView = (ImageView) findViewById(R.id.img_avd_img);
		webView = (WebView) findViewById(R.id.web_content);
		imgBack = (ImageView) findViewById(R.id.back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// A missing extra gives null here, and the request is still made.
		id = getIntent().getStringExtra("id");
		getAdvertorialDetialData(id);
	}

	private void getAdvertorialDetialData(final String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		RequestFactory.post(RequestFactory.getRwxq, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("response:" + response.toString());
						super.onSuccess(statusCode, headers, response);
						try {
							// The fields are only updated when the code is "200". Otherwise they
							// keep their prior values, which are null on first load, and the views
							// below are still filled with them.
							if (response.getString("code").equals("200")) {
								JSONObject jsonobject = response
										.getJSONObject("data");
								System.out.println("jsonobject:"
										+ jsonobject.toString());
								title = jsonobject.getString("bt");
								content = "   " + jsonobject.getString("nr");
								imgPath = jsonobject.getString("bttp");
								fbdate = jsonobject.getString("fbsj");
							}
						} catch (JSONException e) {
							// Reached when a key is missing. Fields assigned before the failing
							// getString keep their new values, and the view updates below still
							// run.
							e.printStackTrace();
						}
						txtTitle.setText(title);
						txtDate.setText(fbdate);
						ImageLoader.getInstance().displayImage(imgPath,
								imgView, options);
						// The body is wrapped in a minimal html/body document and loaded with a
						// null base URL, so relative links in it have no base to resolve against.
						// utf-8 is given as the encoding.
						String htmldata = "<html><body>  " + content
								+ "</body></html>";
						webView.loadDataWithBaseURL(null, htmldata, "text/html",
								"utf-8", null);
						webView.getSettings().setJavaScriptEnabled(true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Runs for failures delivered with a string response and shows only a
						// toast. The title, date, image and WebView are left unfilled.
						ToastUtil.toast("服务器异常");
					}
				});
	}
}
