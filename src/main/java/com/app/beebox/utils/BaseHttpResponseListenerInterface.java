/*
 * Callbacks for the four outcomes that BaseHttpResponseHandler separates for a request.
 */
package com.app.beebox.utils;

/**
 * 请求结果回调接口
 *
 */
public interface BaseHttpResponseListenerInterface {

    public  void onSuccess(Object result);

    public void onError(String msg);

    public void onFailure(String msg);

    public void onErrorDataFromat();
}
