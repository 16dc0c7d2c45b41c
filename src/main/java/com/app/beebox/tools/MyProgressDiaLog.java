/*
 * Wraps a spinner-style ProgressDialog with a fixed title and either a locating or a loading
 * message, and exposes show and dismiss.
 */
package com.app.beebox.tools;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyProgressDiaLog {
	
	private ProgressDialog dialog ;
	
	private boolean isLocation;
	
	public MyProgressDiaLog(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		// The Back key can cancel the dialog, but a tap outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false); 
		dialog.setTitle("提示"); 
		dialog.setMessage("正在定位"); 
		// This call replaces the message set just above, so the one-argument constructor always
		// shows the loading text.
		dialog.setMessage("正在加载数据..."); 
	}
	
	
	
	public MyProgressDiaLog(Activity activity,boolean isLocation) {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false); 
		dialog.setTitle("提示"); 
		// true shows the locating text; false gives the same loading text as the one-argument
		// constructor.
		if(isLocation){
			dialog.setMessage("正在定位"); 
		} else {
			dialog.setMessage("正在加载数据..."); 
		}
	}
	
	public void showAlert(){
		dialog.show();
	}
	
	public void dismissAlert(){
		dialog.dismiss();
	}
}
