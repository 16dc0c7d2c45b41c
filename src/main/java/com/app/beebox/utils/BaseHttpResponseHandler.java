/*
 * Turns HTTP responses into calls on a BaseHttpResponseListenerInterface. A success body is read
 * as a JSON object: a "code" of "OK" leads to onSuccess with the "data" part parsed by fastjson
 * into mRespClazz, either as a list or as one object; any other code leads to onError with "msg".
 * Bodies that fail to parse, or a "data" that is neither an array nor an object, lead to
 * onErrorDataFromat, and transport failures lead to onFailure. The context and fragment given to
 * the constructors are not kept.
 */
package com.app.beebox.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.app.beebox.tools.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * http 响应接口
 */
public class BaseHttpResponseHandler extends AsyncHttpResponseHandler{

    //回调接口
    private BaseHttpResponseListenerInterface listener;
    private Object object = null;
    /**
     * A null mRespClazz still reports success, but with a null result.
     */
    public BaseHttpResponseHandler(Context context, BaseHttpResponseListenerInterface listener,Class<?> mRespClazz) {
        super();
        this.listener = listener;
        this.mRespClazz = mRespClazz;
    }
    public BaseHttpResponseHandler(Fragment fragment, BaseHttpResponseListenerInterface listener,Class<?> mRespClazz) {
        super();
        this.listener = listener;
        this.mRespClazz = mRespClazz;
    }
    public BaseHttpResponseHandler(BaseHttpResponseListenerInterface listener,Class<?> mRespClazz) {
        super();
        this.listener = listener;
        this.mRespClazz = mRespClazz;
    }
    @Override
    public void onStart() {
        DebugLog.i("http onStart");
    }

    @Override
    public void onFinish() {
        DebugLog.i("http onFinish");
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // The throwable's message is passed to the listener as the failure text.
        DebugLog.e("http onFailure"+throwable.getLocalizedMessage());
            if (listener != null) {
                listener.onFailure(throwable.getLocalizedMessage());
            }
    }

    private Class<?> mRespClazz;

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        DebugLog.i("http onSuccess"+new String(bytes));
        try {
            // The body must be a JSON object with a "code" field; any parse error goes to
            // onErrorDataFromat in the catch below.
            JSONObject _response = new JSONObject(new String(bytes));
            // getString throws when "code" is missing, and the catch below then reports a
            // data-format error.
            if ("OK".equals(_response.getString("code"))) {
                if (_response.has("data")) {
                    // Non-string values come back as their JSON text, e.g. data:[{"id":1}] yields
                    // "[{\"id\":1}]", while data:5 yields "5", which reaches onErrorDataFromat.
                    String _responseData = _response.getString("data");
                    if (_responseData.startsWith("[")) {//说明是数组
                        if (mRespClazz != null) {
                            // The result is a List of mRespClazz elements; an empty array yields
                            // an empty list.
                            object =  JSON.parseArray(_responseData, mRespClazz);
                        }
                        //空数组也调用成功
                        listener.onSuccess(object);
                    } else if (_responseData.startsWith("{")) {//说明是json
                        if (mRespClazz != null) {
                            object = JSON.parseObject(_responseData, mRespClazz);
                        }
                        listener.onSuccess(object);
                    } else {
                        listener.onErrorDataFromat();
                    }

                } else {
                    // A response with "OK" but no "data" field is treated as a success with no
                    // payload.
                    listener.onSuccess(null);
                }

            } else if(listener != null) {
                // A non-OK response without "msg" throws here and ends in onErrorDataFromat.
                String msg = _response.getString("msg");
                listener.onError(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onErrorDataFromat();
            }
        }

    }
}
