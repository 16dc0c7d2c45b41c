/*
 * Stand-in for the Alibaba media service (see AlibabaSDK): its switches do nothing.
 */
package com.alibaba.sdk.android.media;

public class MediaService {

    public static void enableHttpDNS() {
    }

    public static void enableLog() {
    }
}
