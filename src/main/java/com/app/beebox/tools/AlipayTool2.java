package com.app.beebox.tools;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付 for a caller that records the payment itself: once paid it sends the caller's
 * handler what=0x112; unpaid, it shows "支付失败" and sends nothing.
 */
public class AlipayTool2 extends AlipayTool {

	private final Handler handler;

	public AlipayTool2(Activity activity, Handler handler) {
		super(activity);
		this.handler = handler;
	}

	@Override
	protected void paid(int id, String orderNo) {
		// Only the what is sent; id and orderNo do not reach the handler.
		handler.sendEmptyMessage(paidWhat());
	}

	/**
	 * Subclasses override this to send a what their handler leaves free.
	 */
	protected int paidWhat() {
		return 0x112;
	}
}
