/*
 * On every connectivity broadcast, asks ConnectivityManager for the active network and sets
 * ConstVar.isNetworkConnected. Other code can then read a static flag instead of querying the
 * system.
 */
package com.app.beebox.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.beebox.tools.ConstVar;

/**
 * Keeps ConstVar.isNetworkConnected up to date on each connectivity change.
 */
public class NetworkStateChangeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Having no active network counts as disconnected, and so does a network that exists but
        // is not yet connected.
        ConstVar.isNetworkConnected = activeNetInfo != null && activeNetInfo.isConnected();
    }
}
