/*
 * Sends an invitation to a mobile number the user types. It is either a plain friend invitation
 * or, when the launching intent carries a "groupBuyNo" extra, an invitation to that group buy.
 * onCreate reads the extra once and, if it is present, retitles the screen and shows the group
 * number and closing time. inviteFriends then adds the same number to the request. Input is
 * checked in onClick, a progress dialog spans the request, and only a "200" code finishes the
 * activity.
 */
package com.app.beebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友: a friend's mobile number is posted to inviteFriends as a friend request; with the
 * "groupBuyNo" and "groupCloseTime" extras of a group order it invites the friend to that group
 * buy instead. The screen closes once the invitation is sent.
 */
public class Invitefriends extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText friendMobile;
    private Button invite;
    private MyProgressDiaLog diaLog;
    /**
     * 团购编号, null for a friend request
     */
    private String groupBuyNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeeBoxAplication.getInstance().addActivity(this);
        setContentView(R.layout.invitefriends_layout);
        back = (ImageView) findViewById(R.id.back);
        friendMobile = (EditText) findViewById(R.id.friendMobile);
        invite = (Button) findViewById(R.id.invite);
        back.setOnClickListener(this);
        invite.setOnClickListener(this);
        groupBuyNo = getIntent().getStringExtra("groupBuyNo");
        // Only the presence of groupBuyNo switches the screen to group mode. groupCloseTime is
        // only displayed and is not sent with the invitation.
        if (groupBuyNo != null) {
            ((TextView) findViewById(R.id.titleId)).setText("邀请好友参团");
            TextView groupInfo = (TextView) findViewById(R.id.groupInfo);
            groupInfo.setText("团购编号：" + groupBuyNo + "\n截止时间：" + getIntent().getStringExtra("groupCloseTime"));
            groupInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.invite:
                // A number made only of spaces is refused here before any request is built.
                if (TextUtils.isEmpty(friendMobile.getText().toString().trim())) {
                    ToastUtil.toast("请输入好友的手机号");
                } else {
                    inviteFriends();
                }
                break;
        }
    }

    /**
     * 发送邀请
     */
    private void inviteFriends() {
        UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        diaLog = new MyProgressDiaLog(this);
        diaLog.showAlert();
        RequestParams params = new RequestParams();
        params.put("userNo", userLogin.getUserno());
        // Sent trimmed, so spaces around the typed number never reach the server. No format check
        // is made beyond non-emptiness.
        params.put("mobile", friendMobile.getText().toString().trim());
        // The group number is added only in group mode, so a plain invitation sends just userNo
        // and mobile to the same endpoint.
        if (groupBuyNo != null) {
            params.put("groupBuyNo", groupBuyNo);
        }
        RequestFactory.post(RequestFactory.inviteFriends, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                diaLog.dismissAlert();
                DebugLog.wtf("success is --->" + response);
                try {
                    // The server's message is shown before the code check. Any code other than
                    // "200" keeps the screen open so the number can be corrected and sent again.
                    ToastUtil.toast(response.getString("msg"));
                    if (response.getString("code").equals("200")) {
                        Invitefriends.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport or HTTP failure dismisses the dialog and shows a generic error. The
                // screen and the typed number stay as they were.
                super.onFailure(statusCode, headers, responseString, throwable);
                diaLog.dismissAlert();
                DebugLog.wtf("error is --->" + responseString);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
