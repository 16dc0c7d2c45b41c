/*
 * Friends screen: it shows the logged-in user's invite code and loads the user's contacts into a
 * list. On create, it reads the saved login, wires the click handlers, fills in the invite code
 * and starts a POST to RequestFactory.MyContacts keyed by the user number. The reply either fills
 * listView with a ContactBeanAdapter or shows a toast. The buttons open the invite,
 * receive-for-others and send screens, and the share icon opens a one-key share of the invite
 * code.
 */
package com.app.beebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.ContactBeanAdapter;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友Activity
 * 
 */
public class myFriends extends BaseActivity implements View.OnClickListener {
	/**
	 * 返回按钮
	 */
	private ImageView back;

	/**
	 * 邀请好友按钮
	 */
	private TextView invitefriends;

	/**
	 * 收取非自己订单按钮
	 */
	private Button receiverMsg;

	/**
	 * 帮收件按钮
	 */
	private Button sendMsg;
	/***
	 * 邀请码
	 */
	private TextView privatecode;
	/**
	 * 联系人列表
	 */
	private ListView listView;
	/**
	 * 分享图片
	 */
	private ImageView shared;
	/**
	 * 用户信息
	 */
	private UserLogin login;
	/**
	 * Created fresh on each myContacts() call; every response callback dismisses it, so the dialog
	 * closes whether the request succeeds or fails.
	 */
	private MyProgressDiaLog diaLog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends_layout);
		// Registers this screen with the application object, which keeps a collection of
		// activities.
		BeeBoxAplication.getInstance().addActivity(this);
		// Read before any view setup because the invite code and the request below both dereference login;
		// a missing saved "userLogin" makes onCreate throw.
		login = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		back = (ImageView) findViewById(R.id.back);
		shared = (ImageView) findViewById(R.id.shared);
		invitefriends = (TextView) findViewById(R.id.Invitefriends);
		receiverMsg = (Button) findViewById(R.id.receiverMsg);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		listView = (ListView) findViewById(R.id.ListViewId);
		privatecode = (TextView) findViewById(R.id.privatecode);
		back.setOnClickListener(this);
		invitefriends.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		receiverMsg.setOnClickListener(this);
		shared.setOnClickListener(this);
		privatecode.setText("邀请码："+login.getPrivatecode());
		myContacts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shared://点击分享小图标
			showShare(1 , "dcfd", "sds");
			break;
		case R.id.Invitefriends:
			startActivity(new Intent(getApplicationContext(),
					Invitefriends.class));
			break;
		case R.id.receiverMsg: // 代替收取其他人的快递
			startActivity(new Intent(getApplicationContext(),
					ReceiverMsg.class));
			break;
		case R.id.sendMsg:
			startActivity(new Intent(getApplicationContext(), SendMsg.class));
			break;

		default:
			break;
		}
	}
/**
 * 联系人
 */
	private void myContacts(){
		// Shows a progress dialog while the contacts request is in flight.
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		 RequestFactory.post(RequestFactory.MyContacts, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				diaLog.dismissAlert();
				DebugLog.wtf("success is --->"+response);
				try {
					// The status is compared as the string "200", so a code sent as a JSON number
					// is read through getString before the comparison.
					if(response.getString("code").equals("200")){
						JSONArray array=response.getJSONArray("data");
					  // An empty data array leaves any earlier adapter in place and only shows a
					  // toast.
					  if(array.length()==0){
						  ToastUtil.toast("暂无联系人");
					  }else {
						  // Parses the array with fastjson into ContactBean objects and builds a
						  // new adapter on every successful load, so a reload replaces the whole
						  // list.
						  List<ContactBean> contactBeans=JSON.parseArray(array.toString(), ContactBean.class);
							ContactBeanAdapter adapter=new ContactBeanAdapter(contactBeans, getApplicationContext());
							listView.setAdapter(adapter);
					  }
					}else {
						// For any code other than "200", the server's msg text is shown as the
						// toast.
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
				diaLog.dismissAlert();
				DebugLog.wtf("error is --->"+responseString);
			}
			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Sends this case through the string overload so the dialog is dismissed and the
				// failure logged in one place. A null errorResponse is passed on as the text
				// "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
		
	/**
	 * 分享
	 * 
	 * @param goodsId
	 * @param goodsImg
	 * @param goodsName
	 */
	private void showShare(int goodsId, String goodsImg, String goodsName) {
		// Initialises ShareSDK on every share tap, before the OnekeyShare panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("来自蜂箱的分享");
		// The share text holds only the invite code from the saved login, and the title is fixed.
		oks.setText("注册邀请码:"+login.getPrivatecode());
		oks.show(this);
	}
}
