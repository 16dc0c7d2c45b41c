/*
 * Settings screen that opens the change-password, feedback and about screens, places a call to a
 * fixed number, and logs the user out. Logging out clears the stored login and address data and
 * broadcasts changeUser; how the screen then closes depends on the user's type.
 */
package com.app.beebox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.beebox.bean.UserLogin;
import com.app.beebox.tools.SharedPrefrenceTools;

public class MySettingAct extends BaseActivity implements View.OnClickListener {
	private RelativeLayout changePassword,contactPeople,feedback,aboutUs;
	private ImageView back;
	private RelativeLayout exitRel;
	private UserLogin login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeeBoxAplication.getInstance().addActivity(this);

		setContentView(R.layout.mysetting_layout);
		
		// Read once here and used only when the user logs out through exitRel.
		login = (UserLogin) SharedPrefrenceTools.readOAuth(MySettingAct.this, "userLogin");
		
		back=(ImageView) findViewById(R.id.back);
		
		changePassword=(RelativeLayout) findViewById(R.id.changePassword);
		contactPeople=(RelativeLayout) findViewById(R.id.contactPeople);
		feedback=(RelativeLayout) findViewById(R.id.feedback);
		aboutUs=(RelativeLayout) findViewById(R.id.aboutUs);
		exitRel=(RelativeLayout) findViewById(R.id.exitRel);
		
		changePassword.setOnClickListener(this);
		contactPeople.setOnClickListener(this);
		feedback.setOnClickListener(this);
		back.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		exitRel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.changePassword:
			Intent intent = new Intent(getApplicationContext(),ChangePassword.class);
			// Tells ChangePassword which mode to run in.
			intent.putExtra("requestMethod", "changePassword");
			startActivity(intent);
			break;
		case R.id.contactPeople:
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"01234567890"));
			startActivity(intent1);
			break;
		case R.id.feedback:
			Intent intent2 = new Intent(getApplicationContext(),FeedBack.class);
			startActivity(intent2);
			break;
		case R.id.aboutUs:
			Intent intent3 = new Intent(getApplicationContext(),AboutUS.class);
			startActivity(intent3);
			break;
		case R.id.exitRel:
			// A 商户 user closes every tracked activity through BeeBoxAplication.exit(); other users
			// close only this screen, and both paths clear the same data and send the same
			// broadcast.
			if(login.getUserType().equals("商户")){
				SharedPrefrenceTools.removeData(MySettingAct.this, "userLogin");
				SharedPrefrenceTools.removeData(MySettingAct.this, "addressBean");
				//发送广播,通知第一个fragment清空用户信息【头像和名字】
				Intent intent66 = new Intent();
				intent66.setAction("changeUser");
				sendBroadcast(intent66);
				BeeBoxAplication.getInstance().exit();
			}else {
				//清除sharedPrefrence, 即退出登录
				SharedPrefrenceTools.removeData(MySettingAct.this, "userLogin");
				SharedPrefrenceTools.removeData(MySettingAct.this, "addressBean");
				//发送广播,通知第一个fragment清空用户信息【头像和名字】
				Intent intent6 = new Intent();
				intent6.setAction("changeUser");
				sendBroadcast(intent6);
				finish();
			}
			break;
		}
	}

}
