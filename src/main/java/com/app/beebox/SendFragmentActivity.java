/*
 * Hosts SendFragment: it registers with the application's activity list and places a new fragment
 * in the frameLayout container.
 */
package com.app.beebox;

import android.os.Bundle;

import com.app.beebox.fragment.SendFragment;

public class SendFragmentActivity extends BaseActivity{

	private SendFragment sendFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendexfra_layout);
		
		BeeBoxAplication.getInstance().addActivity(this);
		
		sendFragment = new SendFragment();
		
		// replace removes any fragment already in the container before adding this one.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.frameLayout, sendFragment).commit();
	}
	
}
