/*
 * Shows a full-screen splash background and opens the login screen after two seconds. onCreate
 * queues a delayed message with code 0x111 on the handler, which starts LoginActivity and then
 * finishes this activity so back does not return to the splash. The handler also has a branch that
 * plays a bundled video under a transparent full-screen button. In that branch a tap, or another
 * 0x111 message after 25 seconds, leads to login the same way.
 */
package com.app.beebox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.app.beebox.cth.LoginActivity;

public class WelcomeActivity extends BaseActivity {

	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		layout = new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.welcome_bac);
		setContentView(layout);

		// The worker thread only queues the message. The handler was created on the main thread,
		// so handleMessage runs on the UI thread after the 2000 ms delay.
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				message.what = 0x111;
				handler.sendMessageDelayed(message, 2 * 1000);
			}
		}.start();
	}

	/**
	 * Only code 0x111 navigates away; every other message code builds the video screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0x111) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				CustomVideoView videoView = new CustomVideoView(
						WelcomeActivity.this);
				// 这个按钮也是透明的
				Button button = new Button(WelcomeActivity.this);
				
				videoView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(videoView);

				//首先给按钮添加进去
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				//底部居中对齐
				lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
			
				
				RelativeLayout.LayoutParams lpButtton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpButtton.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
				lpButtton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
				layout.addView(button, lp);
				
				
				String uri = "android.resource://" + getPackageName()+ "/2131034114";
				videoView.setVideoURI(Uri.parse(uri));
				videoView.start();

				// Alpha 0 hides the button's background, so it covers the video invisibly while
				// still taking taps.
				button.getBackground().setAlpha(0);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

				new Thread() {
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 0x111;
						handler.sendMessageDelayed(message, 25 * 1000);
					}
				}.start();
			}
		};
	};

	class CustomVideoView extends VideoView {
		public CustomVideoView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// With a suggested size of 0, getDefaultSize returns the size the parent offers. The
			// video view therefore fills the whole layout instead of keeping the video's aspect
			// ratio.
			int width = getDefaultSize(0, widthMeasureSpec);
			int height = getDefaultSize(0, heightMeasureSpec);
			setMeasuredDimension(width, height);
	}
	}
}
