package com.app.beebox.tools;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.app.beebox.R;
import com.app.beebox.network.RequestFactory;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 支付宝支付: pays an order's amount through the Alipay SDK on a worker thread. Once paid it
 * reports the payment of the order (orderPaymentCallBack, channel 支付宝) itself, as its callers
 * do nothing afterwards; unpaid, it shows "支付失败".
 */
public class AlipayTool {

	protected final Activity activity;

	public AlipayTool(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param id 订单id
	 * @param orderNo 订单号
	 * @param amount 金额 (paid rounded to cents)
	 */
	public void pay(final int id, final String orderNo, String amount) {
		final String orderInfo = "out_trade_no=" + orderNo + "&subject=" + activity.getString(R.string.app_name)
				+ "&body=" + id + "&total_fee=" + String.format(Locale.US, "%.2f", Double.valueOf(amount));
		// PayTask.pay blocks until the Alipay screen returns, so it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only status 9000 counts as paid; every other result shows 支付失败 and
						// reports nothing.
						if (result.startsWith("resultStatus={9000}")) {
							paid(id, orderNo);
						} else {
							ToastUtil.toast("支付失败");
						}
					}
				});
			}
		}.start();
	}

	protected void paid(int id, String orderNo) {
		RequestParams params = new RequestParams();
		// orderId and orderNo must name the same order; the server gets both.
		params.put("orderId", id);
		params.put("orderNo", orderNo);
		params.put("paychannel", "支付宝");
		RequestFactory.post(RequestFactory.orderPaymentCallBack, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					ToastUtil.toast(response.getString("code").equals("200") ? "支付成功" : response.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
			}
		});
	}
}
