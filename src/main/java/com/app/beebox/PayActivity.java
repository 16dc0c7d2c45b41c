/*
 * Confirms and pays an order for a list of goods passed in the intent. onCreate sums the line
 * totals, applying the group-buy discount first. The submit button then either places the order
 * through addUserOrder or, once the order field holds the server's order, goes straight to pay.
 * pay branches on the recorded channel. The balance branch fetches the account and shows a dialog
 * that either deducts the whole total through scanToPay or sends the shortfall to AlipayTool2,
 * reporting on handler. Both balance routes end in orderPaymentCallBack. Every request goes
 * through Reply and shares one diaLog.
 */
package com.app.beebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.BuyCarGoodsAdapter2;
import com.app.beebox.bean.AddressBean;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.MyMemberBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool;
import com.app.beebox.tools.AlipayTool2;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单: the goods handed over by the cart, a seckill or a group buy, the delivery address (the
 * saved "addressBean", or one chosen in Addaddress) and the pay channel. It places the order
 * (addUserOrder) and pays it from the balance (a shortfall through Alipay), through Alipay, or
 * later (货到付款, 七天结算).
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private List<GoodsList> goodsLists;
	private boolean isSec;
	/**
	 * Added to only in onCreate. This is the amount shown, compared with the balance and deducted;
	 * the Alipay-only branch uses the server's totalprice instead.
	 */
	private BigDecimal total = BigDecimal.ZERO;
	private AddressBean addressBean;
	private UserLogin login;
	private TextView addressName, addressPhone, addressText;
	private RadioGroup payChannel;
	private MyProgressDiaLog diaLog;
	/** The order once placed: a second tap pays it instead of placing another. */
	private JSONObject order;
	/**
	 * Set by viewMyAccount. The handler and scanToPay read its balance and account number, so they
	 * can run only after that reply.
	 */
	private MyMemberBean myMember;
	/**
	 * Kept in a field so that both the dialog's own button and the custom confirm button inside
	 * its view can dismiss it.
	 */
	private AlertDialog alertDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeeBoxAplication.getInstance().addActivity(this);
		setContentView(R.layout.pay_layout);
		login = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
		// The cast is unchecked: the extra must be present and must be a serializable list of
		// GoodsList for the loop below to run.
		goodsLists = (List<GoodsList>) getIntent().getSerializableExtra("goodsLists");
		isSec = getIntent().getBooleanExtra("isSec", false);
		// "price" is the cart's total but a unit price from the seckill and group buy screens, so
		// the total is worked out from the goods. A group buy pays the group price its button
		// shows, 90% of the sale price.
		for (GoodsList goods : goodsLists) {
			// Example: a sale price of "12.35" becomes 12.35 × 0.9 = 11.115, rounded half up to
			// "11.12". The goods object itself is overwritten, so the adapter and the order lines
			// sent later also use 11.12.
			if (getIntent().getBooleanExtra("groupBuy", false)) {
				goods.setGoodssaleprice(new BigDecimal(goods.getGoodssaleprice()).multiply(new BigDecimal("0.9"))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			}
			// Each line adds price × quantity, for example 11.12 × 2 = 22.24. BigDecimal keeps the
			// scale of the price strings, so the total shows as many decimals as the prices do.
			total = total.add(new BigDecimal(goods.getGoodssaleprice()).multiply(BigDecimal.valueOf(goods.getGoodNum())));
		}
		addressName = (TextView) findViewById(R.id.addressName);
		addressPhone = (TextView) findViewById(R.id.addressPhone);
		addressText = (TextView) findViewById(R.id.addressText);
		payChannel = (RadioGroup) findViewById(R.id.payChannel);
		((ListView) findViewById(R.id.listViewId)).setAdapter(new BuyCarGoodsAdapter2(this, goodsLists));
		((TextView) findViewById(R.id.totalPrice)).setText("合计：￥" + total);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addressRel).setOnClickListener(this);
		findViewById(R.id.submitOrder).setOnClickListener(this);
		// Pre-fills the address saved under "addressBean". If none is saved, addressBean stays
		// null and submitting asks for an address first.
		showAddress((AddressBean) SharedPrefrenceTools.readOAuth(this, "addressBean"));
	}

	/**
	 * A null bean is ignored, so a choice that returns nothing keeps the current address. pcb and
	 * the detail address are joined with no separator.
	 */
	private void showAddress(AddressBean bean) {
		if (bean != null) {
			addressBean = bean;
			addressName.setText(bean.getName());
			addressPhone.setText(bean.getMobile());
			addressText.setText(bean.getPcb() + bean.getDetailaddress());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.addressRel:
			// Request code 275 must match the check in onActivityResult. Addaddress must also
			// answer with result code 275 and an "addressBean" extra for the choice to take
			// effect.
			startActivityForResult(new Intent(this, Addaddress.class), 275);
			break;
		case R.id.submitOrder:
			if (addressBean == null) {
				ToastUtil.toast("请选择收货地址");
			} else if (order == null) {
				addUserOrder();
			} else {
				pay();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 275 && resultCode == 275) {
			showAddress((AddressBean) data.getSerializableExtra("addressBean"));
		}
	}

	private void addUserOrder() {
		// Builds one map per goods line with the keys the server reads. The whole list is sent as
		// a single JSON string in orderDetail.
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (GoodsList goods : goodsLists) {
			Map<String, Object> line = new HashMap<String, Object>();
			line.put("goodsid", goods.getId());
			line.put("goodsname", goods.getGoodsname());
			line.put("goodsimg", goods.getGoodsimages());
			line.put("price", goods.getGoodssaleprice());
			line.put("goodsnum", goods.getGoodNum());
			line.put("specType", goods.getSpecType());
			lines.add(line);
		}
		RequestParams params = new RequestParams();
		params.put("userId", login.getId());
		params.put("userNo", login.getUserno());
		params.put("addressId", addressBean.getId());
		// The channel sent is the checked radio button's visible text. pay later compares the
		// server's echoed paychannel with the literals 余额支付 and 支付宝, so the button labels and
		// those literals must stay identical.
		params.put("paychannel", ((RadioButton) findViewById(payChannel.getCheckedRadioButtonId())).getText().toString());
		// isSec travels as the text "true" or "false".
		params.put("isSec", isSec + "");
		params.put("fkGroupBuyNo", getIntent().getStringExtra("fkGroupBuyNo"));
		params.put("groupCloseTime", getIntent().getStringExtra("groupCloseTime"));
		params.put("orderDetail", JSON.toJSONString(lines));
		// This is the only place diaLog is created. Every later request reuses it, which holds
		// because pay and its follow-up steps are reached only after this order request has been
		// sent.
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestFactory.post(RequestFactory.addUserOrder, params, new Reply() {
			@Override
			void ok(JSONObject response) throws JSONException {
				// Keeps the server's order so later taps skip re-ordering. The payment steps read
				// its id, orderno, totalprice and paychannel from it.
				order = response.getJSONObject("data");
				// Goods bought from the cart leave it.
				if (!isSec && !getIntent().hasExtra("groupBuy")) {
					// The "delateGoods" action string must match the receiver that listens for it.
					sendBroadcast(new Intent("delateGoods").putExtra("goodsLists", (Serializable) goodsLists));
				}
				pay();
			}
		});
	}

	private void pay() {
		// Uses the channel stored with the order, not the radio group, so changing the selection
		// after the order exists has no effect on a retry.
		String channel = order.optString("paychannel");
		if (channel.equals("余额支付")) {
			viewMyAccount();
		} else if (channel.equals("支付宝")) {
			// AlipayTool reports the payment itself.
			new AlipayTool(this).pay(order.optInt("id"), order.optString("orderno"), order.optString("totalprice"));
			// The screen finishes right after starting the Alipay call, without waiting for its
			// outcome.
			finish();
		} else {
			// Any other channel, such as pay on delivery, needs no payment now, so the order is
			// only confirmed.
			ToastUtil.toast("下单成功");
			finish();
		}
	}

	/** The balance and the amount due; confirming pays from the balance, a shortfall by Alipay. */
	private void viewMyAccount() {
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		diaLog.showAlert();
		RequestFactory.post(RequestFactory.viewMyAccount, params, new Reply() {
			@Override
			void ok(JSONObject response) throws JSONException {
				myMember = JSON.parseObject(response.getJSONObject("data").toString(), MyMemberBean.class);
				final BigDecimal balance = new BigDecimal(myMember.getAccountbalance() + "");
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.balance_payalert, null);
				((TextView) view.findViewById(R.id.mybalance)).setText(balance + "");
				((TextView) view.findViewById(R.id.balance)).setText(total + "元");
				// Example: with a total of 30.00 and a balance of 12.50, the extra row shows 17.50
				// to pay by Alipay. With a balance of 40, the row stays hidden.
				if (total.compareTo(balance) > 0) {
					((RelativeLayout) view.findViewById(R.id.alibalanceRel)).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.alibalance)).setText(total.subtract(balance) + "元");
				}
				((Button) view.findViewById(R.id.buttonId)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// Re-checks against the same final balance. A shortfall sends only the
						// difference to AlipayTool2, with handler to report back; otherwise the
						// full total is deducted from the balance at once.
						if (total.compareTo(balance) > 0) {
							new AlipayTool2(PayActivity.this, handler).pay(order.optInt("id"), order.optString("orderno"),
									total.subtract(balance) + "");
						} else {
							scanToPay(total);
						}
					}
				});
				alertDialog = new AlertDialog.Builder(PayActivity.this)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						}).setView(view).create();
				alertDialog.show();
			}
		});
	}

	/** The shortfall is paid by Alipay: the rest comes from the balance. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 0x112 is acted on. Continuing the example above, 17.50 has gone
			// through Alipay and the positive balance of 12.50 is then deducted through scanToPay.
			// A zero or negative balance goes straight to the payment callback.
			if (msg.what == 0x112) {
				// Uses the balance fetched earlier by viewMyAccount, not a fresh one.
				BigDecimal balance = new BigDecimal(myMember.getAccountbalance() + "");
				if (balance.signum() > 0) {
					scanToPay(balance);
				} else {
					orderPaymentCallBack();
				}
			}
		}
	};

	/**
	 * Deducts amount from the account named by myMember. On a "200" reply it reports success and
	 * then records the payment through orderPaymentCallBack.
	 */
	private void scanToPay(BigDecimal amount) {
		RequestParams params = new RequestParams();
		params.put("userNo", login.getUserno());
		params.put("fkAccountNo", myMember.getAccountno());
		params.put("deductionAmt", amount.toString());
		diaLog.showAlert();
		RequestFactory.post(RequestFactory.scanToPay, params, new Reply() {
			@Override
			void ok(JSONObject response) {
				ToastUtil.toast("付款成功");
				orderPaymentCallBack();
			}
		});
	}

	private void orderPaymentCallBack() {
		RequestParams params = new RequestParams();
		params.put("orderId", order.optString("id"));
		params.put("orderNo", order.optString("orderno"));
		// The payment is recorded as a balance payment in every case, including after the Alipay
		// share of a split payment.
		params.put("paychannel", "余额支付");
		diaLog.showAlert();
		RequestFactory.post(RequestFactory.orderPaymentCallBack, params, new Reply() {
			@Override
			void ok(JSONObject response) {
				// The screen closes only when this request is accepted. Any other code leaves it
				// open with the server's message.
				finish();
			}
		});
	}

	/** Dismisses the progress dialog; a code other than "200" shows the server's message. */
	private abstract class Reply extends JsonHttpResponseHandler {

		/**
		 * Called only for a "200" code, after the dialog is dismissed. A JSONException it throws
		 * is caught in onSuccess and shown as a server error.
		 */
		abstract void ok(JSONObject response) throws JSONException;

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			DebugLog.wtf("success is --->" + response);
			diaLog.dismissAlert();
			try {
				if (response.getString("code").equals("200")) {
					ok(response);
				} else {
					ToastUtil.toast(response.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.toast("服务器错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			DebugLog.wtf("error is --->" + responseString);
			diaLog.dismissAlert();
			ToastUtil.toast("服务器异常");
		}
	}
}
