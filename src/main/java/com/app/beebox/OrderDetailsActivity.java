/*
 * Shows the order-details layout, registers itself with the application's activity list, and
 * finishes when the back image is tapped.
 */
package com.app.beebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;

/**
 * 
 * 订单详情界面
 * 
 */
public class OrderDetailsActivity extends BaseActivity {
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail_layout);
		BeeBoxAplication.getInstance().addActivity(this);
		BeeBoxAplication.getInstance().addActivity(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		RequestParams params = new RequestParams();
		params.put("", "");

	}

}
