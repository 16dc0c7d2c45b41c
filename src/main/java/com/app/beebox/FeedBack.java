/*
 * Collects a free-text message and sends it, with the stored user's number, in one POST. onClick
 * refuses blank input before addFeedBack runs, and a progress dialog covers the request until
 * either callback dismisses it. On a parsed reply the server's msg is toasted first. Only a code
 * of "200" closes the screen, so a rejected submission leaves the typed text in place for another
 * try.
 */
package com.app.beebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 意见反馈: the logged-in user's text is posted to addFeedBack; the screen closes once it is kept.
 */
public class FeedBack extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText feedbackContent;
    private Button submit;
    private MyProgressDiaLog diaLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeeBoxAplication.getInstance().addActivity(this);
        setContentView(R.layout.feedback_layout);
        back = (ImageView) findViewById(R.id.back);
        feedbackContent = (EditText) findViewById(R.id.feedbackContent);
        submit = (Button) findViewById(R.id.submit);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The trim is used only for this emptiness check: a message of spaces alone is
                // refused, but the untrimmed text is what gets sent below.
                if (TextUtils.isEmpty(feedbackContent.getText().toString().trim())) {
                    ToastUtil.toast("请输入反馈内容");
                } else {
                    addFeedBack();
                }
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void addFeedBack() {
        // Reads the user object that the login screen stores under "userLogin". Its user number
        // identifies the sender.
        UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        // A new dialog is made on every submit and kept in the field so that the anonymous handler
        // below can dismiss it.
        diaLog = new MyProgressDiaLog(this);
        diaLog.showAlert();
        RequestParams params = new RequestParams();
        params.put("userNo", userLogin.getUserno());
        params.put("content", feedbackContent.getText().toString());
        RequestFactory.post(RequestFactory.addFeedBack, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                diaLog.dismissAlert();
                DebugLog.wtf("success is --->" + response);
                try {
                    // The message is toasted before the code is checked, so the user sees the
                    // server's text whether or not it accepted the feedback. A reply without "msg"
                    // or "code" throws JSONException, which is only logged, and the screen stays
                    // open.
                    ToastUtil.toast(response.getString("msg"));
                    if (response.getString("code").equals("200")) {
                        FeedBack.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                diaLog.dismissAlert();
                DebugLog.wtf("error is --->" + responseString);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
