/*
 * Stand-in for the Easemob demo's SDK helper (the chat service cannot be had here): it keeps the
 * chat id and password of the logged-in user, and logout answers success.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;

public class DemoHXSDKHelper {

    private String hxId;
    private String password;

    public boolean onInit(Context context) {
        return true;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        hxId = null;
        password = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
