package com.app.beebox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.beebox.fragment.ReceivedExpressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParcelTest extends BeeBoxTestCase {

    private static String balance() throws Exception {
        return call("/BeeBox/viewMyAccount.do", "userNo=BX000001").getJSONObject("data").getString("accountbalance");
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        waitUntil(() -> true); // the countdown shows from its first tick
        return texts(row);
    }

    private static void pull(Activity screen, int id, boolean down) {
        View view = screen.findViewById(id);
        float[] ys = down ? new float[]{100, 200, 300, 300} : new float[]{300, 200, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
    }

    private static boolean refreshing(Activity screen, int id) {
        PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(id);
        return ((View) view.getLoadingLayoutProxy(true, false)).isShown() || ((View) view.getLoadingLayoutProxy(false, true)).isShown();
    }

    private static Activity open(ReceivedExpressActivity screen, int position) {
        ListView list = list(screen, R.id.reciverList);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        return next(screen, ReciverExpressInfoActivity.class);
    }

    @Test
    public void sentErrandsAndParcelsShowStateAndCountdownAndRefreshOnPull() {
        logIn();
        SendFragmentActivity screen = start(SendFragmentActivity.class);
        ListView errands = list(screen, R.id.expressList);
        waitUntil(() -> errands.getAdapter().getCount() == 4);
        assertTrue(row(errands, 0), row(errands, 0).startsWith("代送文件|已过期|"));
        assertTrue(row(errands, 1).startsWith("代排队|已取消|"));
        assertTrue(row(errands, 2).startsWith("代取快递|办理中|2016-05-01 10:05:00|"));
        assertTrue(row(errands, 3).matches("代买早餐\\|待接单\\|剩余时间2[67]\\d\\d秒\\|"));

        pull(screen, R.id.expressList, true);
        assertTrue(refreshing(screen, R.id.expressList));
        waitUntil(() -> !refreshing(screen, R.id.expressList));

        screen.findViewById(R.id.express).performClick();
        waitUntil(() -> list(screen, R.id.expressList) != errands && list(screen, R.id.expressList).getCount() == 4);
        ListView parcels = list(screen, R.id.expressList);
        assertTrue(row(parcels, 0), row(parcels, 0).startsWith("书籍|已取消|发件时间 2016年04月20日 08:00:00|"));
        assertTrue(row(parcels, 1).startsWith("食品|已送达|"));
        assertTrue(row(parcels, 2).startsWith("衣物|已接单|预计到达时间 2016-05-03 18:00|"));
        assertTrue(row(parcels, 3).matches("文件\\|等待抢单\\|抢单数:3\\|剩余时间1[6-7]\\d\\d秒\\|"));
        pull(screen, R.id.expressList, false);
        waitUntil(() -> !refreshing(screen, R.id.expressList));
    }

    @Test
    public void receivedParcelsPageSearchAndOpenWithPickupCode() {
        logIn();
        ReceivedExpressActivity screen = start(ReceivedExpressActivity.class);
        ListView list = list(screen, R.id.reciverList);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(" 订单号:SF7003512001| 待取件|存柜时间:2016-04-12 09:22|到期时间:2016-04-14 09:22|", row(list, 0));
        Activity picked = open(screen, 2);
        assertTrue(texts(picked.findViewById(android.R.id.content)), texts(picked.findViewById(android.R.id.content))
                .contains("取件时间|2016-04-10 19:15|"));

        list.setSelection(9);
        waitUntil(() -> list.getLastVisiblePosition() == 9);
        pull(screen, R.id.reciverList, false);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        Activity secondPage = open(screen, 11);
        assertTrue(texts(secondPage.findViewById(android.R.id.content)).matches(".*密码 137913\\|.*订单号\\|ZT5519800101\\|.*"));

        type(screen, R.id.search, "SF700");
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(row(list, 3).contains("SF7003300002"));
    }

    private static boolean noDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void receivedParcelsTakeRowsWithoutOptionalFieldsAndOnlyTheLatestSearchAndCloseTheirDialogs() {
        server.find("receipts", "id", "1").remove("address");
        logIn();
        ReceivedExpressActivity screen = start(ReceivedExpressActivity.class);
        ListView list = list(screen, R.id.reciverList);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        waitUntil(() -> list.getLastVisiblePosition() == 9);
        pull(screen, R.id.reciverList, false);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertTrue(texts(open(screen, 11).findViewById(android.R.id.content)).contains("|无地址|"));

        type(screen, R.id.search, "S");
        type(screen, R.id.search, "SF");
        waitUntil(ParcelTest::noDialogShown);
        assertEquals(4, list.getAdapter().getCount());

        server.find("receipts", "id", "13").remove("mobile"); // the backend answers an error
        type(screen, R.id.search, "SF7");
        waitUntil(ParcelTest::noDialogShown);
        assertEquals(0, list.getAdapter().getCount());
    }

    private static Activity openListed(int position) {
        logIn();
        ReceivedExpressActivity list = start(ReceivedExpressActivity.class);
        waitUntil(() -> list(list, R.id.reciverList).getCount() == 10);
        return open(list, position);
    }

    /** Opens the unpaid parcel, asks to pay its fee and confirms in the dialog, which shows the sums. */
    private static Activity payFee(String sums) {
        Activity parcel = openListed(0);
        assertFalse(texts(parcel.findViewById(android.R.id.content)).contains("密码 "));
        click(parcel, R.id.kuaidiguiPay);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonId) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(sums, texts(dialog.findViewById(R.id.buttonId).getRootView()));
        assertTrue(dialog.findViewById(R.id.buttonId).performClick());
        return parcel;
    }

    @Test
    public void payingTheFeeFromTheBalanceRevealsThePickupCode() throws Exception {
        Activity parcel = payFee("应付金额|1元|账户余额|500.0元|确认支付|取消|");
        waitForToast("取件密码已生成");
        assertEquals(View.GONE, parcel.findViewById(R.id.kuaidiguiPay).getVisibility());
        assertTrue(((TextView) parcel.findViewById(R.id.password)).getText().toString().matches("密码 \\d{6}"));
        assertEquals("499.00", balance());
        JSONObject listed = call("/WLGServerVer2/selectRreceipt.do", "mobile=13800000001&orderno=SF7003512001");
        assertEquals("1", listed.getJSONArray("data").getJSONObject(0).getString("yzf"));
    }

    @Test
    public void aShortBalanceGoesToAlipayAndStaysUnpaidWhenAlipayFails() throws Exception {
        call("/BeeBox/scanToPay.do", "userNo=BX000001&fkAccountNo=880000000001&deductionAmt=499.5");
        Activity parcel = payFee("应付金额|1元|账户余额|0.5元|支付宝补足|0.5元|确认支付|取消|");
        waitForToast("支付失败");
        assertEquals(View.VISIBLE, parcel.findViewById(R.id.kuaidiguiPay).getVisibility());
        assertEquals("0.50", balance());
        JSONObject listed = call("/WLGServerVer2/selectRreceipt.do", "mobile=13800000001&orderno=SF7003512001");
        assertEquals("0", listed.getJSONArray("data").getJSONObject(0).getString("yzf"));
    }

    @Test
    public void aBalanceBelowOneYuanTopsUpTheRestThroughAlipay() throws Exception {
        call("/BeeBox/scanToPay.do", "userNo=BX000001&fkAccountNo=880000000001&deductionAmt=499.4");
        PayTask.answerPaid(true);
        payFee("应付金额|1元|账户余额|0.6元|支付宝补足|0.4元|确认支付|取消|");
        waitForToast("取件密码已生成");
        assertEquals("0.00", balance());
    }

    @Test
    public void pickupCodeStaysHiddenUntilPaidOrTheLockerIsFree() throws Exception {
        String form = "mobile=13800000001&orderno=YT8801200211";
        JSONObject free = call("/WLGServerVer2/selectRreceipt.do", form).getJSONArray("data").getJSONObject(0);
        assertEquals("0||", free.getString("yzf") + "|" + free.getString("password") + "|" + free.getString("qrimage"));
        Activity parcel = openListed(1);
        waitForToast("取件密码已生成");
        assertTrue(((TextView) parcel.findViewById(R.id.password)).getText().toString().matches("密码 \\d{6}"));
        assertEquals("500.00", balance());
        assertEquals("1", call("/WLGServerVer2/selectRreceipt.do", form).getJSONArray("data").getJSONObject(0).getString("yzf"));
        assertEquals("快件不存在", call("/WLGServerVer2/updateRreceipt.do", "id=99").getString("msg"));
    }

    @Test
    public void scanResultScreenShowsItsText() {
        Activity screen = start(CaptureWebActivity.class, new Intent().putExtra("result", "BX20160501002"));
        assertEquals("扫描内容为: BX20160501002|", texts(screen.findViewById(android.R.id.content)));
    }
}
