/*
 * Stand-in for the Alibaba OneSDK (an outside cloud SDK that cannot be had here): the app's
 * calls run and initialisation answers success with a MediaService; nothing reaches Alibaba.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {

    public static void turnOnDebug() {
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
