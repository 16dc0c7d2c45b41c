/*
 * Sends info, error and warning lines under the tag "BeeBox", and only in debug builds.
 */
package com.app.beebox.tools;

import android.util.Log;

import com.app.beebox.BuildConfig;

/**
 * Log wrapper under one tag, silent when BuildConfig.DEBUG is off.
 */
public class DebugLog {

    private static final String TAG = "BeeBox";

    public static void i(String msg) {
        // BuildConfig.DEBUG is false in release builds, so nothing is logged there.
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void wtf(String msg) {
        if (BuildConfig.DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
