/*
 * Tests the cart fragment hosted in a bare FragmentActivity, fed either through broadcasts or
 * through a goods detail screen, and checks its rows, the total in the price text and the
 * "goodsLists" list saved in preferences. Each goods item is read from the server's seed "goods"
 * table and given a count before it is sent. Every step that depends on a reply or a broadcast
 * waits through waitUntil, which idles the main looper until the rows are laid out. The server's
 * orders and balance are read back through OrderTest's helpers after paying.
 */
package com.app.beebox;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.fragment.ShoppingCart;
import com.app.beebox.tools.SharedPrefrenceTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.app.beebox.AddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, hosted directly: goods come in, are edited, and leave once ordered. */
public class CartTest extends BeeBoxTestCase {

    /**
     * Returns the controller rather than the activity, so a test can pause, resume or destroy the
     * host and with it the cart.
     */
    private static ActivityController<FragmentActivity> cart() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShoppingCart()).commit();
        // Runs the add at once, so the cart's views and receivers exist when this returns.
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private static GoodsList goods(String id, int num) {
        // Serialising the seed row and parsing it again yields a fresh GoodsList on each call, so
        // counts set in one test step never touch another step's goods.
        GoodsList goods = JSON.parseObject(server.find("goods", "id", id).toJSONString(), GoodsList.class);
        goods.setGoodNum(num);
        return goods;
    }

    /** The cart's row once the list shows that many. */
    private static View row(FragmentActivity host, int rows, int position) {
        ListView list = host.findViewById(R.id.listViewId);
        // Both counts must match: the adapter may already hold the rows before the list has laid
        // out their child views, and getChildAt needs the laid-out children.
        waitUntil(() -> list.getCount() == rows && list.getChildCount() == rows);
        return list.getChildAt(position);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // The condition is always true, so this just idles the main looper once, letting the
        // click's broadcast or total update land before the next assertion.
        waitUntil(() -> true);
    }

    @Test
    public void goodsAddedAreEditedRefusedBelowTheMinimumAndDeleted() {
        // The detail screen is opened for goods 1 with a count of 0, so its three clicks below are
        // what set the count.
        GoodsDetails details = start(GoodsDetails.class, new Intent().putExtra("GoodsList", goods("1", 0)));
        // kept from an earlier visit
        SharedPrefrenceTools.saveOAuth(new ArrayList<>(Arrays.asList(goods("1", 1))), details, "goodsLists");
        // The cart is built after the saved list is written, so it starts from that kept entry.
        FragmentActivity host = cart().get();
        for (int i = 0; i < 3; i++) {
            click(details, R.id.payId);
        }
        // The row shows 3 after three clicks, not 4, so the entry kept from the earlier visit is
        // replaced rather than added to.
        host.sendBroadcast(new Intent("MainActivity"));
        View row = row(host, 1, 0);
        assertEquals("3", ((TextView) row.findViewById(R.id.goodsNum)).getText().toString());
        tap(row, R.id.checkedImag);
        // Goods 1 costs 6.8 each: 3 × 6.8 = 20.4, then one more makes 4 × 6.8 = 27.2, and taking
        // one off returns to 20.4.
        assertEquals("￥20.4", text(host, R.id.priceText));
        tap(row, R.id.addgoods);
        assertEquals("￥27.2", text(host, R.id.priceText));
        tap(row, R.id.minusGood);
        assertEquals("￥20.4", text(host, R.id.priceText));

        // Paying while logged out opens the login screen; after logIn the second try is refused
        // because 20.4 is below the 50 minimum named in the toast.
        click(host, R.id.payActivity);
        next(host, RegOrLog.class);
        logIn();
        click(host, R.id.payActivity);
        waitForToast("满50元起送");

        // The administration button switches the rows to edit mode, where the delete control
        // appears; deleting the only row also empties the saved list.
        click(host, R.id.administration);
        tap(row, R.id.delateRel);
        assertEquals(0, ((ListView) host.findViewById(R.id.listViewId)).getCount());
        assertEquals(0, ((List<?>) SharedPrefrenceTools.readOAuth(host, "goodsLists")).size());
    }

    @Test
    public void orderPaidFromTheBalanceIsStoredAndLeavesTheCart() {
        OrderTest.logInWithAddress();
        ActivityController<FragmentActivity> host = cart();
        host.get().sendBroadcast(new Intent("addBuyCarGoods1")
                .putExtra("goodsList", (Serializable) Arrays.asList(goods("1", 10), goods("2", 2), goods("3", 1))));
        // Goods 2 is checked before goods 1, and the stored order below lists goods 2 first, in
        // that same order.
        tap(row(host.get(), 3, 1), R.id.checkedImag);
        tap(row(host.get(), 3, 0), R.id.checkedImag);
        // The add raises goods 1 from 10 to 11: 11 × 6.8 = 74.8 plus 2 × 7.5 = 15.0 for goods 2
        // gives 89.8; goods 3 stays unchecked.
        tap(row(host.get(), 3, 0), R.id.addgoods); // the row's goods, not the selection's first
        assertEquals("￥89.8", text(host.get(), R.id.priceText));
        click(host.get(), R.id.payActivity);
        // Android hands the next screen a copy of the intent's extras.
        Parcel parcel = Parcel.obtain();
        // Writing the started intent to a Parcel and reading it back gives PayActivity its own
        // copies of the goods, so nothing it changes can reach the cart's objects.
        shadowOf(host.get()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PayActivity pay = start(PayActivity.class, Intent.CREATOR.createFromParcel(parcel));
        OrderTest.confirmBalance(pay);
        waitUntil(pay::isFinishing);

        JSONObject order = OrderTest.stored(1);
        assertEquals("待发货", order.getString("orderstatus"));
        assertEquals("89.80", order.getString("totalprice"));
        assertEquals("2", order.getJSONArray("orderDetail").getJSONObject(0).getString("goodsnum"));
        assertEquals("11", order.getJSONArray("orderDetail").getJSONObject(1).getString("goodsnum"));
        assertEquals(410, OrderTest.balance().getIntValue("accountbalance"));
        // Pausing and resuming makes the cart reload, after which only the unchecked goods 3 is
        // left, both on screen and in the saved list.
        host.pause().resume();
        View left = row(host.get(), 1, 0);
        assertEquals("砀山酥梨", ((TextView) left.findViewById(R.id.goodsName)).getText().toString());
        assertEquals(1, ((List<?>) SharedPrefrenceTools.readOAuth(host.get(), "goodsLists")).size());
    }

    @Test
    public void aCheckedRowStaysCheckedWhenDrawnAgain() {
        FragmentActivity host = cart().get();
        host.sendBroadcast(new Intent("addBuyCarGoods1").putExtra("goodsList", (Serializable) Arrays.asList(goods("1", 3))));
        tap(row(host, 1, 0), R.id.checkedImag);
        assertEquals("￥20.4", text(host, R.id.priceText));
        // Each press of administration redraws the rows, so the check below proves the checked
        // state is held outside the row's views.
        click(host, R.id.administration); // the rows are drawn again, and again on leaving
        click(host, R.id.administration);
        waitUntil(() -> true);
        ImageView check = row(host, 1, 0).findViewById(R.id.checkedImag);
        assertEquals(R.drawable.yiqu_ico, shadowOf(check.getDrawable()).getCreatedFromResId());
        // Unchecking the only checked row brings the total back to zero.
        tap(row(host, 1, 0), R.id.checkedImag);
        assertEquals("￥0.0", text(host, R.id.priceText));
    }

    @Test
    public void goodsSentAgainReplaceTheirRowsAndAClosedCartHearsNoMore() {
        // A cart built and then destroyed before the broadcasts; the rest of the test passes only
        // if it no longer reacts to them.
        cart().pause().stop().destroy();
        FragmentActivity host = cart().get();
        host.sendBroadcast(new Intent("addBuyCarGoods1")
                .putExtra("goodsList", (Serializable) Arrays.asList(goods("1", 1), goods("2", 1))));
        row(host, 2, 0);
        // The same two goods sent again with new counts replace their rows in place, so the list
        // stays at two rows showing 3 and 2.
        host.sendBroadcast(new Intent("addBuyCarGoods1")
                .putExtra("goodsList", (Serializable) Arrays.asList(goods("1", 3), goods("2", 2))));
        assertEquals("3", ((TextView) row(host, 2, 0).findViewById(R.id.goodsNum)).getText().toString());
        assertEquals("2", ((TextView) row(host, 2, 1).findViewById(R.id.goodsNum)).getText().toString());
        // Goods sent with a count of 0 are removed, emptying both the list and the saved list.
        host.sendBroadcast(new Intent("addBuyCarGoods1")
                .putExtra("goodsList", (Serializable) Arrays.asList(goods("1", 0), goods("2", 0))));
        waitUntil(() -> true);
        assertEquals(0, ((ListView) host.findViewById(R.id.listViewId)).getCount());
        assertEquals(0, ((List<?>) SharedPrefrenceTools.readOAuth(host, "goodsLists")).size());
    }
}
