/*
 * Shows the app's toasts and an exit-confirmation dialog. The toast methods use
 * ConstVar.appContext rather than an Activity, so they work without a screen but need that context
 * set first; the two error toasts load their text from string resources.
 */
package com.app.beebox.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.app.beebox.R;

public class ToastUtil {

    /** 退出确认对话框
     * @param msg
     * @param activity
     */
    public static void showMessageOnExit(final String msg, final Activity activity) {
        // The dialog has only an OK button; closing it any other way leaves the activity running.
        new AlertDialog.Builder(activity)
                .setTitle("是否退出?")
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes this activity; other activities in the task are not touched.
                        activity.finish();
                    }
                })
                .create()
                .show();
    }
    
    public static void toast(int msgId){
    	// msgId is a string resource ID that is resolved against the application context.
    	Toast.makeText(ConstVar.appContext, msgId, Toast.LENGTH_LONG).show();
    }
    
    public static void toast(String msg) {
        Toast.makeText(ConstVar.appContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 网络请求异常
     */
    public static void toastNetError(){
        Toast.makeText(ConstVar.appContext,
        		ConstVar.appContext.getResources().getString(R.string.net_request_error),Toast.LENGTH_LONG).show();
    }

    /**
     * 网络数据异常
     */
    public static void toastDataError(){
        Toast.makeText(ConstVar.appContext,
        		ConstVar.appContext.getResources().getString(R.string.net_data_error),Toast.LENGTH_LONG).show();
    }
}
