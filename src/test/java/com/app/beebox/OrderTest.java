/*
 * Tests of placing orders in PayActivity against the test server: balance payments with the
 * shortfall sent to Alipay, cash-on-delivery and seven-day orders stored unpaid, seckill and
 * group-buy extras, and server-side payment rules. logInWithAddress saves the seed address as the
 * chosen one, balance reads the test account, and stored finds orders made during the test by
 * their position after the seed orders. confirmBalance submits the order and then pays in the
 * balance dialog it opens. The helpers are static so other tests in the package reuse them.
 */
package com.app.beebox;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.beebox.bean.AddressBean;
import com.app.beebox.tools.SharedPrefrenceTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.app.beebox.AddressTest.goods;
import static com.app.beebox.AddressTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders placed in PayActivity and paid from the balance, through Alipay or later. */
public class OrderTest extends BeeBoxTestCase {

    /** Logs in and keeps the seed address as the chosen one, as Addaddress does. */
    static void logInWithAddress() {
        // The seed address is copied into an AddressBean and saved under the key addressBean for
        // the user that logIn returns, so PayActivity finds a delivery address.
        SharedPrefrenceTools.saveOAuth(JSON.parseObject(server.find("addresses", "id", "1").toJSONString(),
                AddressBean.class), logIn(), "addressBean");
    }

    static JSONObject balance() {
        return server.find("accounts", "accountno", "880000000001");
    }

    /** The n-th order placed in the test, after the seed's 16. */
    static JSONObject stored(int n) {
        // The seed holds 16 orders, so the first one placed in a test has id 17.
        return server.find("orders", "id", 16 + n);
    }

    /** Submits the order and confirms the balance dialog it opens. */
    static AlertDialog confirmBalance(PayActivity pay) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(pay, R.id.submitOrder);
        // The dialog is compared by identity with the one showing before the click, so a dialog
        // from an earlier submit is not confirmed again.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonId) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.buttonId).performClick();
        return dialog;
    }

    @Test
    public void shortfallGoesToAlipayAndUnpaidLeavesTheOrderWaiting() {
        logInWithAddress();
        PayActivity pay = start(PayActivity.class, order(goods("1", "车厘子", "300", 2)));
        AlertDialog dialog = confirmBalance(pay);
        // Two items at 300 cost 600 against a balance of 500, so 100.0 goes to Alipay.
        assertEquals("100.0元", ((TextView) dialog.findViewById(R.id.alibalance)).getText().toString());
        waitForToast("支付失败");
        // The failed Alipay payment still leaves order 17 stored, unpaid, with the balance
        // untouched.
        assertEquals("待付款", stored(1).getString("orderstatus"));
        assertEquals(500, balance().getIntValue("accountbalance"));

        PayTask.answerPaid(true);
        confirmBalance(pay);
        waitUntil(pay::isFinishing);
        // Paying again reuses order 17 instead of storing a second order.
        assertEquals(null, stored(2));
        assertEquals("待发货", stored(1).getString("orderstatus"));
        assertEquals(0, balance().getIntValue("accountbalance"));
    }

    @Test
    public void cashOnDeliveryAndSevenDayOrdersAreStoredUnpaid() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        logInWithAddress();
        int[] channels = {R.id.cashPay, R.id.sevenDayPay};
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            PayActivity pay = start(PayActivity.class, order(goods("2", "香蕉", "12.5", 4)));
            // Four at 12.5 make a total of 50.0.
            assertEquals("合计：￥50.0", AddressTest.text(pay, R.id.totalPrice));
            pay.findViewById(channel).performClick();
            click(pay, R.id.submitOrder);
            waitUntil(pay::isFinishing);
            JSONObject order = stored(i + 1);
            // The stored pay channel is the chosen button's own text.
            assertEquals(AddressTest.text(pay, channel), order.getString("paychannel"));
            assertEquals("待付款", order.getString("orderstatus"));
            // Each order is stored unpaid with two decimals, an order number that starts with
            // today's date in yyyyMMdd form, and the seed address's receiver.
            assertEquals("50.00", order.getString("totalprice"));
            assertTrue(order.getString("orderno").startsWith(today));
            assertEquals("王蜂", order.getString("receiver"));
        }
        assertEquals(500, balance().getIntValue("accountbalance"));
    }

    @Test
    public void seckillAndGroupBuyOrdersCarryTheirExtras() {
        logInWithAddress();
        Intent seckill = order(goods("7", "荔枝", "9.9", 1)).putExtra("isSec", true);
        PayActivity pay = start(PayActivity.class, seckill);
        pay.findViewById(R.id.cashPay).performClick();
        click(pay, R.id.submitOrder);
        waitUntil(pay::isFinishing);
        assertTrue(stored(1).getBooleanValue("isSec"));

        Intent group = order(goods("8", "西瓜", "12.5", 5)).putExtra("groupBuy", true)
                .putExtra("fkGroupBuyNo", "G20160501").putExtra("groupCloseTime", "2016-05-02 12:00:00");
        pay = start(PayActivity.class, group);
        pay.findViewById(R.id.cashPay).performClick();
        click(pay, R.id.submitOrder);
        waitUntil(pay::isFinishing);
        JSONObject order = stored(2);
        assertEquals("G20160501", order.getString("fkGroupBuyNo"));
        assertEquals("2016-05-02 12:00:00", order.getString("groupCloseTime"));
        // Five items passed in at 12.5 are stored at 11.25 each, 90% of the price, so the total is
        // 56.25 rather than 62.5.
        assertEquals("56.25", order.getString("totalprice"));
        assertEquals("11.25", order.getJSONArray("orderDetail").getJSONObject(0).getString("price"));
    }

    @Test
    public void serverRefusesOverdraftAndKeepsShippedOrdersShipped() throws Exception {
        // A deduction of 500.01 is one cent over the balance of 500, so it is refused and nothing
        // is taken.
        assertEquals("余额不足", call("scanToPay", "userNo=BX000001&fkAccountNo=880000000001&deductionAmt=500.01")
                .getString("msg"));
        assertEquals(500, balance().getIntValue("accountbalance"));

        JSONObject order = call("addUserOrder", "userId=1&userNo=BX000001&addressId=1&paychannel=七天结算"
                + "&orderDetail=[{\"goodsid\":\"2\",\"price\":\"12.5\",\"goodsnum\":2}]").getJSONObject("data");
        // The new order is marked shipped by hand to check that a late payment callback does not
        // move it back.
        server.find("orders", "id", order.getString("id")).put("orderstatus", "已发货");
        String paid = "orderId=" + order.getString("id") + "&paychannel=支付宝&orderNo=";
        // An order number that does not match the order id is rejected; the matching one succeeds
        // but leaves the shipped status as it was.
        assertEquals("订单不存在", call("orderPaymentCallBack", paid + "x").getString("msg"));
        assertEquals("200", call("orderPaymentCallBack", paid + order.getString("orderno")).getString("code"));
        assertEquals("已发货", server.find("orders", "id", order.getString("id")).getString("orderstatus"));
    }
}
