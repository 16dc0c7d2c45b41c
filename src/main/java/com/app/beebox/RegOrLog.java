/*
 * Serves both login and registration from one form. onClick checks that mobile and password are
 * filled and builds the shared parameters, adding nickname and private code only for registration.
 * send then posts to the chosen endpoint, and its callback tells the two cases apart by the URL it
 * was given. A successful registration only asks the user to log in. A successful login parses and
 * stores the returned user, sets the application's chat user, password and nickname, then calls
 * onLogin, which subclasses may override.
 */
package com.app.beebox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
 * Register or log in with mobile and password. A login is saved under "userLogin", its chat id
 * handed to the application, and the screen finishes back to its caller.
 */
public class RegOrLog extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private EditText userMobile, password, nickname, privatecode;
    private Button login, register;
    private TextView forgetPas;
    private MyProgressDiaLog diaLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeeBoxAplication.getInstance().addActivity(this);
        setContentView(R.layout.regorlog_layout);
        back = (ImageView) findViewById(R.id.back);
        userMobile = (EditText) findViewById(R.id.userMobile);
        password = (EditText) findViewById(R.id.password);
        nickname = (EditText) findViewById(R.id.nickname);
        privatecode = (EditText) findViewById(R.id.privatecode);
        login = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        forgetPas = (TextView) findViewById(R.id.forgetPas);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPas.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forgetPas:
                Intent intent = new Intent(getApplicationContext(), ChangePassword.class);
                intent.putExtra("requestMethod", "forgetPas");
                startActivity(intent);
                break;
            case R.id.login:
            // Both ids land here because the login case has no break. The view id is tested again
            // below to choose the endpoint and parameters.
            case R.id.register:
                // These fields are not trimmed, so a password made only of spaces passes this
                // check.
                if (TextUtils.isEmpty(userMobile.getText().toString()) || TextUtils.isEmpty(password.getText().toString())) {
                    ToastUtil.toast("请输入手机号和密码");
                    break;
                }
                RequestParams params = new RequestParams();
                params.put("mobile", userMobile.getText().toString());
                params.put("password", password.getText().toString());
                if (v.getId() == R.id.login) {
                    send(RequestFactory.userLogin, params);
                } else {
                    // Nickname and private code may be empty; only mobile and password are
                    // required before sending.
                    params.put("nickname", nickname.getText().toString());
                    params.put("privatecode", privatecode.getText().toString());
                    send(RequestFactory.userRegister, params);
                }
                break;
        }
    }

    /**
     * The callback branches on url: userRegister gets the registration message, and any other url
     * is handled as a login.
     */
    private void send(final String url, RequestParams params) {
        diaLog = new MyProgressDiaLog(this);
        diaLog.showAlert();
        RequestFactory.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                diaLog.dismissAlert();
                DebugLog.wtf("success is --->" + response);
                try {
                    // A code other than "200" shows the server's message for either action and
                    // leaves the form filled in.
                    if (!response.getString("code").equals("200")) {
                        ToastUtil.toast(response.getString("msg"));
                    } else if (url.equals(RequestFactory.userRegister)) {
                        ToastUtil.toast("注册成功，请登录");
                    } else {
                        // fastjson maps the "data" object onto UserLogin by field name before it
                        // is stored.
                        UserLogin userLogin = JSON.parseObject(response.getJSONObject("data").toString(), UserLogin.class);
                        SharedPrefrenceTools.saveOAuth(userLogin, RegOrLog.this, "userLogin");
                        BeeBoxAplication.getInstance().setUserName(userLogin.getChatid());
                        // The password comes from the field, not from the reply, so the field must
                        // still hold what was typed when the reply arrives.
                        BeeBoxAplication.getInstance().setPassword(password.getText().toString());
                        BeeBoxAplication.currentUserNick = userLogin.getNickname();
                        onLogin();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged: the dialog is already closed and the user
                    // sees no message.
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

    /**
     * Called once the login is saved: back to the screen that asked for it.
     */
    protected void onLogin() {
        finish();
    }
}
