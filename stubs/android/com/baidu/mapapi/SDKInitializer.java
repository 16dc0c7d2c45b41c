/*
 * Stand-in for the Baidu map SDK (a map renderer that cannot be had here): nothing to set up, as
 * no map tiles are fetched.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
