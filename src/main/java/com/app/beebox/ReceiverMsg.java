/*
 * Lists the messages the logged-in user has received and lets them answer friend invitations or
 * open group-buy details. onCreate reads the stored login and calls myMessages, which posts
 * msgType "R" and fills the list from the returned "data" array. Tapping an unread friend
 * invitation opens a dialog whose buttons, through ALertdiaLogclick, call addContacts or
 * rejectAddContacts; on code "200" these rewrite that row's status locally and refresh the
 * adapter. Tapping any other message opens SpellListDetailActivity. The callbacks share the fields
 * receiverMsgBeans, adapter, diaLog and alertDialog, and the list and adapter exist only after a
 * non-empty first load.
 */
package com.app.beebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.ReceMsgAdapter;
import com.app.beebox.adapter.ReceiverMsgBean;
import com.app.beebox.bean.SpellListBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverMsg extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private ImageView back;
	private MyProgressDiaLog diaLog;
	private UserLogin login;
	/**
	 * Created only in the non-empty branch of myMessages; the accept and reject handlers can only
	 * be reached through the click listener set in that same branch, so it is set whenever they
	 * run.
	 */
	private ReceMsgAdapter adapter;
	private List<ReceiverMsgBean> receiverMsgBeans;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.receorinvt_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		listView = (ListView)findViewById(R.id.ListViewId);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		// Read from shared preferences under "userLogin"; every request below calls methods on it
		// without a null check, so a stored login is assumed.
		login = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		myMessages();
	}
	private void myMessages(){
		diaLog = new MyProgressDiaLog(this );
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		params.put("msgType",  "R");
		// The handler runs when the response arrives, so diaLog stays shown until one of its two
		// branches dismisses it.
		RequestFactory.post(RequestFactory.MyMessages, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response);
					try {
						// The code is compared as the string "200"; any other value shows the
						// server's "msg" text instead.
						if (response.getString("code").equals("200")) {
							JSONArray array= response.getJSONArray("data");
							
							// An empty array only shows a toast and leaves the list with no
							// adapter or item listener, so taps do nothing.
							if(array.length()==0) {
								ToastUtil.toast("无收到消息");
								
							}else {
								  receiverMsgBeans = JSON.parseArray(array.toString(), ReceiverMsgBean.class);
								  adapter = new ReceMsgAdapter(receiverMsgBeans,getApplicationContext());
								  listView.setAdapter(adapter);
								  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// Only a message of type "好友邀请" whose status is still "未读"
										// opens the dialog; an invitation with any other status
										// does nothing when tapped.
										if (receiverMsgBeans.get(position).getMsgtype().equals("好友邀请")) {
											if (receiverMsgBeans.get(position).getMsgstatus().equals("未读")) { 
											    // Kept in a field so ALertdiaLogclick can dismiss it
											    // from the button handler.
											    alertDialog = new AlertDialog.Builder(ReceiverMsg.this)
												.setMessage("是否同意添加?").setPositiveButton("同意",new ALertdiaLogclick(true, position))
												.setNegativeButton("拒绝", new ALertdiaLogclick(false, position)).create();
										      alertDialog.show();
											}
										}else {
											// Any other message type is treated as a group buy;
											// its number and close time go to the detail screen as
											// extras.
											String groupbuyno = receiverMsgBeans.get(position).getGroupbuyno();
											String enddatetime = receiverMsgBeans.get(position).getGroupclosetime();
											Intent intent = new Intent(getApplicationContext(),SpellListDetailActivity.class); 
											intent.putExtra("groupbuyno", groupbuyno);
											intent.putExtra("enddatetime", enddatetime);
											intent.putExtra("startGroupBuy",true);
											// The bean passed along carries only the goods id
											// taken from the message.
											SpellListBean spellListBean = new SpellListBean();
											spellListBean.setId(receiverMsgBeans.get(position).getGoodsId());
											intent.putExtra("SpellListBean", spellListBean);
											startActivity(intent);
										}
									}
								});
								
							}
							
						}else {
							ToastUtil.toast(response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the catch so the progress dialog also closes when the JSON is
					// malformed.
					diaLog.dismissAlert();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
				diaLog.dismissAlert();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	private AlertDialog alertDialog;
	  /**
	   * Each dialog button gets its own instance, with agree fixed to true or false and the tapped
	   * position captured when the dialog is built.
	   */
	  class ALertdiaLogclick implements android.content.DialogInterface.OnClickListener{
			private boolean agree;
			private int  position;
			public ALertdiaLogclick(boolean agree, int position) {
			   this.agree = agree;
			   this.position = position;
			}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			alertDialog.dismiss();
			if(agree){
				addContacts(position);
			}else {
				rejectAddContacts(position);
			}
		}
	  }
	  
	  /**
	   * Sends two mirrored contact records: reqBody describes the sender as a contact of the
	   * current user, and myInfoObj describes the current user as a contact of the sender, with
	   * selfUserNo swapped accordingly.
	   */
	  private void addContacts(final int position){
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params=new RequestParams();
		Map<String,Object> map= new HashMap<String, Object>();
		//contactsReq
		map.put("contactsChatId", receiverMsgBeans.get(position).getMsgfrom());
		map.put("contactsNick",  receiverMsgBeans.get(position).getFromnick());
		map.put("contactsAvatar", "www.baidu.com");
		map.put("contactsNo", receiverMsgBeans.get(position).getFkuserno());
		map.put("selfUserNo",login.getUserno());
		// Each map is serialised to a JSON string and sent as a single form field.
		params.put("reqBody",JSON.toJSONString(map));
		//myInfoObj
		Map<String,Object> map1=new HashMap<String, Object>();
		map1.put("contactsChatId",login.getChatid());
		map1.put("contactsNick", login.getNickname());
		map1.put("contactsAvatar", "www.baidu.com");
		map1.put("contactsNo",login.getUserno());
		map1.put("selfUserNo",receiverMsgBeans.get(position).getFkuserno());
		params.put("myInfoObj",JSON.toJSONString(map1));
		//userNick
		params.put("userNick", login.getNickname());
		// The message id is sent with the request so the message being answered is identified.
		params.put("msgId",receiverMsgBeans.get(position).getId());
		RequestFactory.post(RequestFactory.addContacts, params, new  JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the progress dialog closes even if a JSONException
				// follows.
				diaLog.dismissAlert();
				try {
					if (response.getString("code").equals("200")) {
						// Once the status is no longer "未读", tapping the row again no longer opens
						// the accept/reject dialog.
						receiverMsgBeans.get(position).setMsgstatus("已添加");
						adapter.notifyDateSet(receiverMsgBeans);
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
				diaLog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}
		});
	}
	
	/**
	 * Rejection sends only the sender's chat id, nickname and the message id; no contact records
	 * are built.
	 */
	private void rejectAddContacts(final int position){
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params=new RequestParams();
		params.put("contactsChatId", receiverMsgBeans.get(position).getMsgfrom());
		params.put("contactsNick",  receiverMsgBeans.get(position).getFromnick());
		params.put("msgId",  receiverMsgBeans.get(position).getId());
		RequestFactory.post(RequestFactory.rejectAddContacts, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				diaLog.dismissAlert();
				try {
					if (response.getString("code").equals("200")) {
						// The status is marked "已拒绝" locally, so, as with acceptance, the
						// invitation cannot be answered again from this list.
						receiverMsgBeans.get(position).setMsgstatus("已拒绝");
						adapter.notifyDateSet(receiverMsgBeans);
					}else {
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
				// On a network or server failure the row's status is left unchanged, so the
				// invitation can be answered again.
				diaLog.dismissAlert();
				ToastUtil.toast("服务器异常");
			}
		});
	}
}
