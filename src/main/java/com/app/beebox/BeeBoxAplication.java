/*
 * Application subclass that sets up process-wide services once at startup. It starts the Alibaba
 * SDK asynchronously, configures the universal image loader, publishes itself through static
 * fields and ConstVar, creates two storage folders, records the current connectivity and registers
 * a connectivity receiver, then initialises the Easemob helper. The static hxSDKHelper holds the
 * chat account, and the user name, password and logout methods here only forward to it. Activities
 * register themselves through addActivity and leave activityList via the lifecycle callback when
 * destroyed, so exit can finish whatever is still open before ending the process.
 */
package com.app.beebox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.app.beebox.network.NetworkStateChangeReciver;
import com.app.beebox.tools.ConstVar;
import com.app.beebox.tools.FileUtils;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class BeeBoxAplication extends Application {

    public static final String NAMESPACE = "androiddemo";
    public static Context applicationContext;
    private static BeeBoxAplication instance;
    public static String currentUserNick = "";
    /**
     * Created when the class loads, before onCreate, but it is only set up once onInit runs inside
     * onCreate.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    private NetworkStateChangeReciver mListener;
    /**
     * Stays null until the asynchronous Alibaba init reports success, and stays null if init
     * fails, so callers must allow for null.
     */
    public static MediaService mediaService;
    private static final String TAG = "DemoApp";

    public final String PREF_USERNAME = "username";
    /**
     * Activities are added here in their onCreate and removed when they are destroyed.
     */
    public List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        initAlibabaSDK();
        AlibabaSDK.turnOnDebug();
        initImageLoader();
        ConstVar.appContext = this;
        // Set before hxSDKHelper.onInit below, which is passed this static context; moving that
        // call above this line would hand it null.
        applicationContext = this;
        instance = this;
        ConstVar.packageName = getPackageName();
        FileUtils.mkdir("beeboxSounds");
        FileUtils.mkdir("beeboxImage");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mListener = new NetworkStateChangeReciver();
        registerReceiver(mListener, iFilter);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as
        // disconnected; this is the starting value until the receiver registered above sees a
        // change.
        ConstVar.isNetworkConnected = (activeNetInfo == null) ? false : activeNetInfo.isConnected();
        // 初始化环信SDK
        hxSDKHelper.onInit(applicationContext);
        // Only the destroy callback does anything; adding to activityList is left to each
        // activity's own addActivity call.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mListener);
    }


    private void initImageLoader() {
        // Images are cached both on disc and in memory; the three drawables cover a null or empty
        // URI, a failed load and the in-progress state.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.zw)
                .showImageOnFail(R.drawable.err_pic)
                .showImageOnLoading(R.drawable.loding)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        // Must run before any ImageLoader.displayImage call in the activities, which is why it is
        // done in onCreate.
        ImageLoader.getInstance().init(config);

    }


    public static BeeBoxAplication getInstance() {
        return instance;
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }

    public void initAlibabaSDK() {
        MediaService.enableHttpDNS();
        MediaService.enableLog();
        // 异步初始化SDK
        AlibabaSDK.asyncInit(this, new InitResultCallback() {

            /**
             * SDK初始化成功
             */
            @Override
            public void onSuccess() {
                Log.i(TAG, "AlibabaSDK   onSuccess");
                // Runs in the SDK's callback, so code that runs just after startup may still see
                // mediaService as null.
                mediaService = AlibabaSDK.getService(MediaService.class);
            }

            /**
             * SDK初始化失败
             */
            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "AlibabaSDK onFailure  msg:" + msg + " code:" + code);
            }
        });
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }


    public void exit() {
        // Finishes every activity still listed, then ends the process with status 0 so nothing
        // else runs.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);

    }

}
