/*
 * Shows the current user's sent messages. onCreate reads the saved login and calls myMessages,
 * which posts the user number with message type S and, on a 200 code, fills the list through
 * MyMsgAdapter. A loading dialog covers the request and is dismissed in the success and failure
 * callbacks. The back button finishes the activity.
 */
package com.app.beebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.MyMsgAdapter;
import com.app.beebox.bean.MyMessagesBean;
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

public class SendMsg extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private ImageView back;
	private MyProgressDiaLog diaLog;//搜索的动画提示框
	private UserLogin login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receorinvt_layout);
		
		BeeBoxAplication.getInstance().addActivity(this);
		
		listView = (ListView)findViewById(R.id.ListViewId);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// myMessages dereferences login, so this read must happen before that call.
		login=(UserLogin) SharedPrefrenceTools.readOAuth(this,"userLogin");
		
		myMessages();
	}
	
	private void myMessages(){
		
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		params.put("msgType", "S");//查询我的消息，S表示发送
		// The reply arrives asynchronously; until then the dialog stays up and the list is empty.
		RequestFactory.post(RequestFactory.MyMessages, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.wtf("success is --->"+response);

                try {
                    if(response.getString("code").equals("200")){
                        JSONArray array = response.getJSONArray("data");
                        // An empty data array only shows a toast, and the list keeps whatever
                        // adapter it already had.
                        if(array.length()==0){
                            ToastUtil.toast("无发送消息");
                        }else{  //将数据传入listView
                            // fastjson maps each array element to a MyMessagesBean; the adapter
                            // gets the application context rather than the activity.
                            List<MyMessagesBean> messagesBeans = JSON.parseArray(array.toString(), MyMessagesBean.class);
                            MyMsgAdapter adapter = new MyMsgAdapter(messagesBeans,getApplicationContext());
                            listView.setAdapter(adapter);
                        }
                    }else{
                        ToastUtil.toast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try block, so the dialog closes even when a JSON field is
                // missing and an exception was caught.
                diaLog.dismissAlert();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.wtf("error is --->"+responseString);
                ToastUtil.toast("服务器异常");

                diaLog.dismissAlert();
            }

            // An error status with a JSON body, or no body at all, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Delegates to the string variant so both failure kinds share one log line, toast
                // and dialog dismissal; a null body becomes the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image closes the screen; clicks from any other id fall through and do nothing.
		case R.id.back:
			finish();
			break;
		}
	}
}
