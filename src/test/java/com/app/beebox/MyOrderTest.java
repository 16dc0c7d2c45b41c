/*
 * Tests of the order list screen, the seven-day bill screen and the server's order rules, driven
 * through Robolectric against the test server. The orders helper waits for the inner list to hold
 * an exact count, and pullUp fakes an upward drag at the bottom to load the next page. row
 * rebuilds a row from the adapter, so assertions and clicks see the current data. The two
 * payDialog helpers wait for a new balance dialog. Tests compare what the screen shows with the
 * server's stored orders and account balance before and after each action.
 */
package com.app.beebox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.beebox.bean.GoodsList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by tab, their payment, receipt, deletion and comments, group orders and seven-day bills. */
public class MyOrderTest extends BeeBoxTestCase {

    /** The order list once it holds that many orders. */
    private static ListView orders(MyOrderActivity screen, int count) {
        // The id belongs to a PullToRefreshListView; the adapter and rows live in its inner
        // ListView.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ListViewId)).getRefreshableView();
        // Waits for exactly that count, so a page load that yields more or fewer rows times out.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /** Drags the list up at its bottom and waits for the server's reply. */
    private static void pullUp(MyOrderActivity screen) {
        PullToRefreshListView pull = screen.findViewById(R.id.ListViewId);
        // A pull-up only starts when the list is scrolled to its end, so the last row is selected
        // first.
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        waitUntil(() -> true);
        // The drag is a down at y=500, moves to 300 and 100, then an up at 100, all at x=50 and 10
        // ms apart: a 400-pixel upward swipe.
        float[] ys = {500, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
        View footer = (View) pull.getLoadingLayoutProxy(false, true);
        // A visible footer shows the load started, and GONE shows the server's reply was handled.
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitUntil(() -> footer.getVisibility() == View.GONE);
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a fresh row each time, so it reflects current
        // data rather than the row on screen, and its listeners are the ones getView sets.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JSONObject order(int id) {
        return server.find("orders", "id", id);
    }

    /** Waits for a balance dialog other than the one given. */
    private static AlertDialog payDialog(AlertDialog before) {
        // before is compared by identity, so a dialog left from an earlier tap is not taken again;
        // the pay button tells a balance dialog from a loading dialog, and passing null accepts
        // the first one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the row's pay button and waits for the balance dialog. */
    private static AlertDialog payDialog(ListView list, int position) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(list, position).findViewById(R.id.payRel).performClick();
        return payDialog(before);
    }

    @Test
    @Config(qualifiers = "h1000dp") // the last order's row fits, as a pull at the bottom needs
    public void ordersByTabWithPaging() {
        logIn();
        MyOrderActivity screen = start(MyOrderActivity.class);
        ListView list = orders(screen, 5);
        // The first page holds 5 orders; two pulls load 5 more and then 3, for 13, matching the
        // server paging checked in serverOrderRules.
        assertEquals("合计：￥34.0（余额支付）", text(row(list, 0), R.id.totalPrice));
        assertEquals("共5件商品 \t", text(row(list, 0), R.id.goodsnum));
        pullUp(screen);
        orders(screen, 10);
        pullUp(screen);
        orders(screen, 13);
        pullUp(screen); // past the end: the list stays
        assertEquals(13, list.getCount());

        String[] tabs = {"待付款", "待发货", "已发货"};
        int[] ids = {R.id.notPaygoods, R.id.notGivingGoods, R.id.intheWayGoods};
        // tabs, ids and counts are parallel arrays: each tab button must load that many orders,
        // and the first row shows the tab's status.
        int[] counts = {4, 2, 4};
        for (int i = 0; i < 3; i++) {
            click(screen, ids[i]);
            orders(screen, counts[i]);
            assertEquals(tabs[i], text(row(list, 0), R.id.goodssaleprice));
        }
        assertEquals("准备发货", text(row(list, 1), R.id.goodssaleprice)); // cash on delivery
        click(screen, R.id.allgoods); // with the group orders
        orders(screen, 5);
        // With group orders included, a different order heads the list, so its total differs from
        // the first tab's 34.0.
        assertEquals("合计：￥39.6（余额支付）", text(row(list, 0), R.id.totalPrice));
    }

    @Test
    public void payFromTheBalanceAndTheShortfallByAlipay() {
        logIn();
        ListView list = orders(start(MyOrderActivity.class), 5);
        AlertDialog dialog = payDialog(list, 0);
        // Order 13 costs 34.0 and the balance of 500 covers it, so all is paid from the balance
        // and 500 − 34 leaves 466.
        assertEquals("34.0元", text(dialog.getWindow().getDecorView(), R.id.balance));
        dialog.findViewById(R.id.buttonId).performClick();
        waitUntil(() -> text(row(list, 0), R.id.goodssaleprice).equals("待发货"));
        assertEquals("待发货", order(13).getString("orderstatus"));
        assertEquals(466, OrderTest.balance().getIntValue("accountbalance"));

        dialog = payDialog(list, 1);
        // Order 12 costs more than the 466 left; the dialog shows the 84.0 shortfall that Alipay
        // must pay.
        assertEquals("84.0元", text(dialog.getWindow().getDecorView(), R.id.alibalance));
        dialog.findViewById(R.id.buttonId).performClick();
        // PayTask's answer is not set to paid here, so the payment fails and neither the order nor
        // the balance changes.
        waitForToast("支付失败");
        assertEquals("待付款", order(12).getString("orderstatus"));
        assertEquals(466, OrderTest.balance().getIntValue("accountbalance"));

        PayTask.answerPaid(true); // Alipay pays 84, the balance the rest
        payDialog(list, 1).findViewById(R.id.buttonId).performClick();
        waitUntil(() -> text(row(list, 1), R.id.goodssaleprice).equals("待发货"));
        assertEquals("待发货", order(12).getString("orderstatus"));
        assertEquals(0, OrderTest.balance().getIntValue("accountbalance"));
    }

    @Test
    public void payDecimalCentsFromTheBalance() {
        // Balance and order both set to 34.10, so the balance covers it exactly, the Alipay line
        // stays hidden and the balance ends at 0.
        OrderTest.balance().put("accountbalance", "34.10");
        order(13).put("totalprice", "34.10");
        logIn();
        ListView list = orders(start(MyOrderActivity.class), 5);
        AlertDialog dialog = payDialog(list, 0); // the balance just covers it
        assertEquals(View.GONE, dialog.findViewById(R.id.alibalanceRel).getVisibility());
        dialog.findViewById(R.id.buttonId).performClick();
        waitUntil(() -> text(row(list, 0), R.id.goodssaleprice).equals("待发货"));
        assertEquals(0, OrderTest.balance().getDoubleValue("accountbalance"), 0);

        // With a balance of 465.90, order 12 has 84.10 left to pay, shown as 84.1 with one
        // decimal.
        OrderTest.balance().put("accountbalance", "465.90");
        assertEquals("84.1元", text(payDialog(list, 1).getWindow().getDecorView(), R.id.alibalance));
    }

    @Test
    public void phoneDialsUntilCallsAreAllowed() {
        logIn();
        MyOrderActivity screen = start(MyOrderActivity.class);
        ListView list = orders(screen, 5);
        // Without the call permission the phone button only opens the dialer with the number; once
        // it is granted it calls directly.
        row(list, 0).findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 0).findViewById(R.id.phone).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listsLoadOnAPullAfterTheServerFailed() {
        logIn();
        // With the server failing, the loading dialog must still close, and a pull after recovery
        // must load the first page.
        server.failing(true);
        MyOrderActivity screen = start(MyOrderActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        server.failing(false);
        pullUp(screen);
        orders(screen, 5);

        server.failing(true);
        click(screen, R.id.groupgoods);
        waitForToast("服务器异常");
        server.failing(false);
        // The failed group load leaves the group tab's paging one page on, so this pull asks for
        // the second page, which holds no orders.
        pullUp(screen); // the second page: none
        orders(screen, 0);
    }

    @Test
    public void confirmReceiptThenDelete() {
        logIn();
        ListView list = orders(start(MyOrderActivity.class), 5);
        assertEquals("已发货", text(row(list, 3), R.id.goodssaleprice));
        // Row 3 is a shipped order; confirming receipt completes order 10 on the server, and its
        // rebuilt row offers deletion instead.
        row(list, 3).findViewById(R.id.commitRel).performClick();
        waitForToast("确认收货完成");
        assertEquals("已完成", order(10).getString("orderstatus"));
        View done = row(list, 3);
        assertEquals("删除订单", text(done, R.id.orderText));
        done.findViewById(R.id.delateOrder).performClick();
        waitForToast("删除成功");
        // A deletion removes the row from the list and the order from the server.
        assertEquals(4, list.getCount());
        assertNull(order(10));
    }

    @Test
    public void commentOnABoughtGoodsShowsWithTheGoods() {
        logIn();
        MyOrderActivity screen = start(MyOrderActivity.class);
        // Each order row holds its own list of goods under the same id, so this finds the inner
        // list of the first order.
        ListView lines = row(orders(screen, 5), 0).findViewById(R.id.ListViewId);
        lines.performItemClick(null, 0, 0);
        assertEquals("订单未完成， 不能评论", ShadowToast.getTextOfLatestToast());
        lines = row(orders(screen, 5), 2).findViewById(R.id.ListViewId); // 已完成
        lines.performItemClick(null, 0, 0);
        assertEquals("您已评论过该商品， 不能再次评价", ShadowToast.getTextOfLatestToast());
        lines.performItemClick(null, 1, 1);
        CommitActivity commit = next(screen, CommitActivity.class);
        // Submitting with no text shows a prompt and sends nothing.
        click(commit, R.id.payRel);
        assertEquals("请输入您的评价", ShadowToast.getTextOfLatestToast());
        ((RatingBar) commit.findViewById(R.id.ListView)).setRating(5);
        type(commit, R.id.commitEdit, "梨很脆");
        click(commit, R.id.payRel);
        waitUntil(commit::isFinishing);
        assertEquals("已评论", order(11).getJSONArray("orderDetail").getJSONObject(1).getString("comStatus"));

        GoodsList goods = new GoodsList();
        goods.setId("3");
        GoodsDetails details = start(GoodsDetails.class, new Intent().putExtra("GoodsList", goods));
        ListView comments = details.findViewById(R.id.commmitist);
        // The goods details' review list has a header row, so one review makes a count of 2 and
        // the review sits at position 1.
        waitUntil(() -> comments.getAdapter() != null && comments.getCount() == 2); // with the header
        View comment = comments.getAdapter().getView(1, null, comments);
        assertEquals("梨很脆", text(comment, R.id.commits1));
        assertEquals("蜂箱老王", text(comment, R.id.name1));
        assertEquals(5, ((RatingBar) comment.findViewById(R.id.ratingBar1)).getRating(), 0);
    }

    @Test
    public void groupOrdersCountDownAndInviteFriends() {
        logIn();
        MyOrderActivity screen = start(MyOrderActivity.class);
        click(screen, R.id.groupgoods);
        ListView list = orders(screen, 2);
        View open = row(list, 0);
        // Row 0 is an open group buy with its participant count and a running close time; row 1
        // has closed, shows 已闭团 and hides the invite button.
        assertEquals("已有2人参与团购", text(open, R.id.goodsnum));
        assertTrue(text(open, R.id.groupCloseTime).startsWith("09:59:"));
        View closed = row(list, 1);
        assertEquals("已闭团", text(closed, R.id.id_timer));
        assertEquals(View.GONE, closed.findViewById(R.id.inventfriends).getVisibility());
        // The closed row is passed back as the convertView for the open order, so the adapter must
        // restore the countdown's visibility and colour that the closed state changed.
        View reused = list.getAdapter().getView(0, closed, list); // the closed row recycled
        assertEquals(View.VISIBLE, reused.findViewById(R.id.groupCloseTime).getVisibility());
        assertTrue(((TextView) reused.findViewById(R.id.id_timer)).getCurrentTextColor() != Color.RED);

        open.findViewById(R.id.inventfriends).performClick();
        // The invite screen gets the group number and order 14's close time as extras.
        Intent invite = next(screen, Invitefriends.class).getIntent();
        assertEquals("T201605160002", invite.getStringExtra("groupBuyNo"));
        assertEquals(order(14).getString("groupCloseTime"), invite.getStringExtra("groupCloseTime"));

        // An end time in 2016 puts the group buy past its end, so after a reload row 0 shows as
        // closed.
        server.find("groupbuys", "groupbuyno", "T201605160002").put("enddatetime", "2016/05/20 20:00:00");
        click(screen, R.id.groupgoods);
        waitUntil(() -> text(row(list, 0), R.id.id_timer).equals("已闭团"));
    }

    @Test
    public void sevenDayBillIsPaidOnceAndEachOrderConfirmed() {
        logIn();
        SevenDayPayment screen = start(SevenDayPayment.class);
        // null waits for the first balance dialog, since none was shown before on this screen.
        AlertDialog dialog = payDialog(null);
        assertEquals("47.50元", text(dialog.getWindow().getDecorView(), R.id.balance));
        dialog.findViewById(R.id.buttonId).performClick();
        waitUntil(screen::isFinishing);
        // The bill of 47.50 is paid from 500, leaving 452.5, and each of its orders 3 and 4 is
        // confirmed as done.
        assertEquals(452.5, OrderTest.balance().getDoubleValue("accountbalance"), 0);
        assertEquals("已完成", order(3).getString("orderstatus"));
        assertEquals("已完成", order(4).getString("orderstatus"));

        SevenDayPayment none = start(SevenDayPayment.class); // nothing due
        // The previous dialog is passed so this waits for the new screen's own dialog.
        AlertDialog empty = payDialog(dialog);
        assertEquals("0元", text(empty.getWindow().getDecorView(), R.id.balance));
        empty.findViewById(R.id.buttonId).performClick();
        // With nothing due the amount is 0, so payment is refused, the balance stays 452.5 and the
        // screen stays open.
        waitForToast("付款金额有误");
        assertEquals(452.5, OrderTest.balance().getDoubleValue("accountbalance"), 0);
        assertTrue(!none.isFinishing());
    }

    @Test
    public void sevenDayBillInCentsConfirmsPastAnOrderAlreadyDone() {
        // Raising order 3 by 1.99 to 16.99 makes the bill 49.49, and paying it leaves 500 − 49.49
        // = 450.51.
        order(3).put("totalprice", "16.99");
        logIn();
        SevenDayPayment screen = start(SevenDayPayment.class);
        AlertDialog dialog = payDialog(null);
        assertEquals("49.49元", text(dialog.getWindow().getDecorView(), R.id.balance));
        order(3).put("orderstatus", "已完成"); // confirmed meanwhile in the order list
        dialog.findViewById(R.id.buttonId).performClick();
        waitUntil(screen::isFinishing);
        // Confirming the already completed order 3 brings back its message, yet the screen still
        // finishes and order 4 is still confirmed.
        assertTrue(ShadowToast.showedToast("订单已完成"));
        assertEquals("已完成", order(4).getString("orderstatus"));
        assertEquals(450.51, OrderTest.balance().getDoubleValue("accountbalance"), 0);
    }

    @Test
    public void sevenDayBillTellsWhenTheServerFails() {
        logIn();
        server.failing(true);
        start(SevenDayPayment.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitForToast("服务器异常");
        // A server failure must show the error toast and close the loading dialog too.
        assertTrue(!loading.isShowing());
    }

    @Test
    public void orderDetailsOpen() {
        OrderDetailsActivity screen = start(OrderDetailsActivity.class);
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    private static String msg(String name, String form) throws Exception {
        // Posts the form to the named server method and returns the msg of its JSON reply.
        return call(name, form).getString("msg");
    }

    @Test
    public void serverOrderRules() throws Exception {
        // Thirteen orders at 5 per page give 3 on page 3; page 4 is an empty success, not an
        // error; user 2 has no orders.
        assertEquals(3, call("getUserOrderList", "userId=1&status=&pageNumber=3").getJSONArray("data").size());
        JSONObject past = call("getUserOrderList", "userId=1&status=&pageNumber=4");
        assertEquals("200", past.getString("code"));
        assertEquals(0, past.getJSONArray("data").size());
        assertEquals(0, call("getUserOrderList", "userId=2&status=&pageNumber=1").getJSONArray("data").size());
        assertEquals(5, call("getUseALLrOrderList", "userId=1&pageNumber=3").getJSONArray("data").size());

        // Confirmation is refused for an unpaid order, for another user's order and for one
        // already done; deletion is refused while the order is being delivered.
        assertEquals("订单未付款", msg("orderConfirmation", "userId=1&orderNo=201605152000000013"));
        assertEquals("订单不存在", msg("orderConfirmation", "userId=2&orderNo=201605120910000010"));
        assertEquals("订单已完成", msg("orderConfirmation", "userId=1&orderNo=201605131020000011"));
        assertEquals("订单正在配送，不能删除", msg("deleteUserOrder", "orderId=7"));
        String comment = "userId=1&goodsId=1&serviceStars=4&commentTxt=好&id=";
        // The review rules are checked on the server directly: an unfinished order, a line already
        // reviewed, and a detail id that does not belong to the user.
        assertEquals("订单未完成， 不能评论", msg("addOrderComment", comment + "15"));
        assertEquals("您已评论过该商品， 不能再次评价", msg("addOrderComment", comment + "12"));
        assertEquals("订单商品不存在", msg("addOrderComment", "userId=2&commentTxt=好&id=13"));
    }
}
