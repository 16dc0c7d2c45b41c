/*
 * Stand-in for the Alibaba OneSDK's init callback (see AlibabaSDK).
 */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
