/*
 * Process-wide mutable static state shared by the tools and utils classes. ToastUtil and
 * SqliteUtils read appContext, so it must be assigned before either is first used.
 */
package com.app.beebox.tools;

import android.content.Context;

/**
 * 常量类
 */
public class ConstVar {

    //是否有新版本
    static public boolean hasNewVersion = false;
    //版本号
    static public String Vcode;
    //是否有网络
    static public boolean isNetworkConnected = false;
    //当前页面指针
    static public Context currentActivity;
    //地址
    static public String locationAddr;
    //经度
    static public double lontitude;
    //纬度
    static public double latitude;
    //是否刷新
    static public boolean isRefresh = false;

    /**
     * Folder names for stored images and sounds.
     */
    public static final String imageFileDir = "beeboxImage";

    public static final String soundsFileDir = "beeboxSounds";

    static public boolean buyComplete = false;

    //应用上下文
    public static Context appContext;

    //判断应用程序当前运行状态
    public static String packageName;

}
