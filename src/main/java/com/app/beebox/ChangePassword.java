/*
 * Screen for two password flows, chosen by the "requestMethod" intent extra: "changePassword" for
 * a logged-in user and "forgetPas" for a user who types a mobile number. Both flows make two
 * POSTs: first a code request with empty vcode and newPwd, then a submit carrying the code and the
 * new password. The change flow reads the mobile and user id from the stored "userLogin" record
 * and posts to updateUserPwd; the forgotten flow uses the typed mobile and posts to findUserPwd.
 * Each request shows a progress dialog kept in the diaLog field, which the response handler
 * dismisses.
 */
package com.app.beebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ChangePassword extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private RelativeLayout getVercode;
    private EditText oldPassword, newPassword, vercode, userMobile;
    private RelativeLayout changePassword;
    /**
     * Read once in onCreate and compared with "forgetPas" and "changePassword"; any other value
     * follows the forgotten-password branches in onClick.
     */
    private String requestMethod;
    private MyProgressDiaLog diaLog;
    private TextView titleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeeBoxAplication.getInstance().addActivity(this);
        setContentView(R.layout.chgepas_layout);
        // onCreate calls equals on this value, so the launching intent must supply the extra or
        // the screen throws a NullPointerException.
        requestMethod = getIntent().getStringExtra("requestMethod");
        back = (ImageView) findViewById(R.id.back);
        getVercode = (RelativeLayout) findViewById(R.id.getVercode);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        vercode = (EditText) findViewById(R.id.vercode);
        changePassword = (RelativeLayout) findViewById(R.id.changePassword);
        userMobile = (EditText) findViewById(R.id.userMobile);
        titleId = (TextView) findViewById(R.id.titleId);
        // Only this flow needs the mobile field; the change flow takes the number from the stored
        // login data.
        if (requestMethod.equals("forgetPas")) {      //根据关键字显示忘记密码的逻辑
            userMobile.setVisibility(View.VISIBLE);
            titleId.setText("忘记密码");
        }
        back.setOnClickListener(this);
        getVercode.setOnClickListener(this);
        changePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Getting a code in the change flow needs no input, while the forgotten flow first
            // requires a mobile number.
            case R.id.getVercode:                                //获取验证码
                if (requestMethod.equals("changePassword")) {    //修改密码
                    diaLog = new MyProgressDiaLog(this);
                    diaLog.showAlert();
                    changePsVer();
                } else {                                    //忘记密码
                    if (TextUtils.isEmpty(userMobile.getText().toString())) {
                        ToastUtil.toast("请输入手机号获取验证码");
                    } else {
                        diaLog = new MyProgressDiaLog(this);
                        diaLog.showAlert();
                        RequestParams params = new RequestParams();
                        params.put("mobile", userMobile.getText().toString());
                        // Empty vcode and newPwd are what set this code request apart from the
                        // submit below, which reaches the same endpoint with both filled.
                        params.put("vcode", "");
                        params.put("newPwd", "");
                        RequestFactory.post(RequestFactory.findUserPwd, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                diaLog.dismissAlert();
                                DebugLog.wtf("success is --->" + response);
                                try {
                                    // Both outcomes show the server's msg, so the user sees the
                                    // reply whether or not the code was 200; a missing code or msg
                                    // key lands in the catch and only prints the stack trace.
                                    if (response.getString("code").equals("200")) {
                                        ToastUtil.toast(response.getString("msg"));
                                    } else {
                                        ToastUtil.toast(response.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString,
                                                  Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                DebugLog.wtf("error is --->" + responseString);
                                diaLog.dismissAlert();
                            }
                        });

                    }
                }
                break;
            case R.id.changePassword:
                // The checks run in order and stop at the first empty field, so each tap shows at
                // most one toast.
                if (oldPassword.getText().toString().equals("")) {
                    ToastUtil.toast("请输入密码");
                } else if (newPassword.getText().toString().equals("")) {
                    ToastUtil.toast("请输入密码");
                } else if (vercode.getText().toString().equals("")) {
                    ToastUtil.toast("请输入验证码");
                } else {
                    // Both password fields must hold the same text; for example "abc" and "abd"
                    // stop here with a mismatch toast and no request is sent.
                    if (!oldPassword.getText().toString().equals(newPassword.getText().toString())) {
                        ToastUtil.toast("两次密码不一致");
                    } else {
                        if (requestMethod.equals("changePassword")) {            //修改密码请求
                            diaLog = new MyProgressDiaLog(this);
                            diaLog.showAlert();
                            chgPasNet();
                        } else {                                                 //忘记密码请求
                            diaLog = new MyProgressDiaLog(this);
                            diaLog.showAlert();
                            RequestParams params = new RequestParams();
                            params.put("mobile", userMobile.getText().toString());
                            params.put("vcode", vercode.getText().toString());
                            params.put("newPwd", newPassword.getText().toString());
                            // Unlike the code request, this one carries the typed code and new
                            // password, and a 200 reply closes the screen.
                            RequestFactory.post(RequestFactory.findUserPwd, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    diaLog.dismissAlert();
                                    DebugLog.wtf("success is --->" + response);
                                    try {
                                        if (response.getString("code").equals("200")) {
                                            ToastUtil.toast("修改成功");
                                            ChangePassword.this.finish();
                                        } else {
                                            ToastUtil.toast(response.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    DebugLog.wtf("error is --->" + responseString);
                                    // On a network or HTTP failure the dialog is closed, but this
                                    // flow shows no toast.
                                    diaLog.dismissAlert();
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void chgPasNet() {
        // Expects a stored "userLogin" record; its mobile number and id identify the account to
        // the server.
        UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        RequestParams params = new RequestParams();
        params.put("mobile", userLogin.getRegmobile());
        params.put("userId", userLogin.getId());
        // The new password is taken from oldPassword; onClick has already checked that both fields
        // hold the same text, so either field gives the same value.
        params.put("newPwd", oldPassword.getText().toString());
        params.put("vcode", vercode.getText().toString());
        RequestFactory.post(RequestFactory.updateUserPwd, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                diaLog.dismissAlert();
                DebugLog.wtf("success is --->" + response);
                try {
                    // A 200 reply closes the screen without a toast; any other code shows the
                    // server's msg.
                    if (response.getString("code").equals("200")) {
                        ChangePassword.this.finish();
                    } else {
                        ToastUtil.toast(response.getString("msg"));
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
                // Unlike the code request, a failure here also tells the user with a toast.
                ToastUtil.toast("服务器异常");
            }
        });
    }

    /**
     * 根据用户ID手机号等获取验证码
     */
    private void changePsVer() {
        // Uses the same stored record and endpoint as chgPasNet; only the empty newPwd and vcode
        // differ.
        UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        RequestParams params = new RequestParams();
        params.put("mobile", userLogin.getRegmobile());
        params.put("userId", userLogin.getId());
        params.put("newPwd", "");
        params.put("vcode", "");
        RequestFactory.post(RequestFactory.updateUserPwd, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                diaLog.dismissAlert();
                DebugLog.wtf("success is --->" + response);
                try {
                    if (response.getString("code").equals("200")) {
                        ToastUtil.toast(response.getString("msg"));
                    } else {
                        ToastUtil.toast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure only closes the dialog and logs the response body.
                diaLog.dismissAlert();
                DebugLog.wtf("error is --->" + responseString);
            }
        });
    }
}
