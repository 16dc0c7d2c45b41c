/*
 * Stand-in for ShareSDK (an outside share service that cannot be had here): nothing to set up,
 * as OnekeyShare hands its content to the system share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
