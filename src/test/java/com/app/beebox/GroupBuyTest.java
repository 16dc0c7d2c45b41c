/*
 * Drives the group-buy list and its detail screen against the test server that BeeBoxTestCase
 * exposes as server. openFirst is the path most tests share. It starts the list and waits through
 * grid for the five goods, then checks the first row's labels, taps its group button and returns
 * the detail that tap launched. Tests then read that detail's extras or screen, and some first
 * edit server records so the next openFirst sees the change. The server keeps state between taps:
 * the first tap on the start button leaves a group that later taps find open.
 */
package com.app.beebox;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.SpellListBean;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group-buy list and a group's detail. */
public class GroupBuyTest extends BeeBoxTestCase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's grid once it shows its five goods. */
    private static GridView grid(SpellListActivity list) {
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pullToRefresh_spell_list)).getRefreshableView();
        // Waiting on the child count as well as the item count matters because callers take
        // getChildAt(0), which is null until the grid has laid out a row.
        waitUntil(() -> grid.getCount() == 5 && grid.getChildCount() > 0);
        return grid;
    }

    /** Opens the list and taps the group button of its first goods (红富士苹果). */
    private static SpellListDetailActivity openFirst(String button) {
        SpellListActivity list = start(SpellListActivity.class);
        View first = grid(list).getChildAt(0);
        // The button label is part of the expected string, so a caller passing the wrong label
        // fails here, before any click.
        assertEquals("红富士苹果 ￥6.8(斤) " + button, text(first, R.id.goods_detail) + " "
                + text(first, R.id.goods_price) + " " + text(first, R.id.goto_spell_btn));
        first.findViewById(R.id.goto_spell_btn).performClick();
        // Peeking leaves the intent in place, so next can still consume it and launch the detail.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list, SpellListDetailActivity.class);
    }

    @Test
    public void listStartsAGroupWhichTheGoodsThenShows() {
        Intent started = openFirst("马上开团").getIntent(); // the seed's group has closed
        String groupbuyno = started.getStringExtra("groupbuyno");
        assertTrue(started.getBooleanExtra("startGroupBuy", false));
        assertTrue(groupbuyno.matches("T20\\d{6}0003"));
        // After the first open, the same row shows 立即参团 and hands the detail the bean of the group
        // just started, so its number and close time must match the first intent's.
        Intent joined = openFirst("立即参团").getIntent();
        assertFalse(joined.getBooleanExtra("startGroupBuy", true));
        SpellListBean goods = (SpellListBean) joined.getSerializableExtra("SpellListBean");
        assertEquals(groupbuyno, goods.getUsergroupbuy().getGroupbuyno());
        assertEquals(started.getStringExtra("enddatetime"), goods.getCloseGroupTime());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void detailBuysAloneOrInTheGroupAndShares() {
        SpellListDetailActivity detail = openFirst("马上开团");
        // The group price arrives only after the detail's load, so the rest of the screen is read
        // after this wait.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.groupBuy).equals("￥6.12\n团购"));
        View screen = detail.getWindow().getDecorView();
        assertEquals("￥6.8\n单独购 红富士苹果 宁夏中卫红富士，脆甜多 8.0", text(screen, R.id.personalBuy) + " "
                + text(screen, R.id.goodsName) + " " + text(screen, R.id.goodsDetail) + " " + text(screen, R.id.oldPrice));
        assertTrue(text(screen, R.id.id_timer).startsWith("11:59:"));
        waitUntil(() -> ((ListView) detail.findViewById(R.id.commmitist)).getChildCount() == 3); // header, 2 newest
        click(detail, R.id.openOrcloseRel);
        assertEquals(3, ((ListView) detail.findViewById(R.id.goodList)).getCount());

        // Buying while logged out sends the user to RegOrLog; after logInAs the same button starts
        // a purchase instead.
        click(detail, R.id.personalBuy);
        next(detail, RegOrLog.class);
        logInAs("13800000001");
        click(detail, R.id.personalBuy);
        Intent alone = shadowOf(detail).getNextStartedActivity();
        click(detail, R.id.groupBuy);
        Intent group = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, ((List<GoodsList>) alone.getSerializableExtra("goodsLists")).get(0).getGoodNum());
        // Worked number: the total 30.60 is five units at the 6.12 group price, 5 × 6.12, while
        // the alone intent carries a quantity of one.
        PayActivity pay = start(PayActivity.class, group); // five at the group price
        assertEquals("合计：￥30.60", text(pay.getWindow().getDecorView(), R.id.totalPrice));
        assertEquals(detail.getIntent().getStringExtra("groupbuyno"), group.getStringExtra("fkGroupBuyNo"));
        assertEquals(detail.getIntent().getStringExtra("enddatetime"), group.getStringExtra("groupCloseTime"));
        assertTrue(group.getBooleanExtra("groupBuy", false) && !alone.getBooleanExtra("groupBuy", true));

        click(detail, R.id.share_tv);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing goes through a chooser whose wrapped intent's text ends with the share link for
        // goods id 1.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share2ThirdApp.do?goodsId=1"));
    }

    @Test
    public void detailReadsAnUnreadableEndTimeAsClosedAndShowsAShortText() {
        String groupbuyno = openFirst("马上开团").getIntent().getStringExtra("groupbuyno");
        // The end time is rewritten in a slash-separated form, which the detail cannot read, so it
        // treats the group as closed.
        server.find("groupbuys", "groupbuyno", groupbuyno).put("enddatetime", "2099/12/31 20:00:00");
        server.find("goods", "id", "1").put("goodsdescrible", "宁夏红富士");
        View screen = openFirst("立即参团").getWindow().getDecorView();
        // The shortened description shows the detail has loaded the edited records before the
        // toast and timer are checked.
        waitUntil(() -> text(screen, R.id.goodsDetail).equals("宁夏红富士"));
        waitForToast("团购时间已过");
        assertEquals("00:00:00", text(screen, R.id.id_timer));
    }

    @Test
    public void detailThatFailedToLoadLeavesItsButtonsIdle() {
        logIn();
        // This first open starts a group, so the row's button later opens an existing one.
        openFirst("马上开团");
        SpellListActivity list = start(SpellListActivity.class);
        View join = grid(list).getChildAt(0).findViewById(R.id.goto_spell_btn);
        // The server fails only from here, after the list has loaded, so only the detail's load
        // fails.
        server.failing(true);
        join.performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        SpellListDetailActivity detail = next(list, SpellListDetailActivity.class);
        waitForToast("服务器异常");
        for (int id : new int[] {R.id.share_tv, R.id.personalBuy, R.id.groupBuy, R.id.openOrcloseRel}) {
            click(detail, id);
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pullFillsTheListAfterAnEmptyFirstPage() {
        List<JSONObject> groupGoods = new ArrayList<>();
        // Each found record is flipped to 0, so the next find moves on to another; the loop ends
        // when find returns null, with every switched-off record kept in groupGoods.
        for (JSONObject goods; (goods = server.find("goods", "groupBuyFlag", "1")) != null; ) {
            goods.put("groupBuyFlag", "0");
            groupGoods.add(goods);
        }
        SpellListActivity list = start(SpellListActivity.class);
        waitForToast("无更多团购商品");
        groupGoods.forEach(goods -> goods.put("groupBuyFlag", "1"));
        View pull = list.findViewById(R.id.pullToRefresh_spell_list);
        // A drag from y 100 down to 500 over four events ten milliseconds apart, far enough to
        // trigger the pull-to-refresh.
        float[] ys = {100, 300, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
        // grid returns only once five goods show, so this call is the check that the pull refilled
        // the list.
        grid(list);
    }
}
