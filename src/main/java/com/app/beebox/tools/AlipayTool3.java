package com.app.beebox.tools;

import android.app.Activity;
import android.os.Handler;

/**
 * AlipayTool2 for MyOrderActivity, whose handler already takes 273 and 274 for other things:
 * once paid it sends what=278.
 */
public class AlipayTool3 extends AlipayTool2 {

	public AlipayTool3(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected int paidWhat() {
		// 0x112 is 274 and 273 is 0x111, so the inherited what would clash.
		return 278;
	}
}
