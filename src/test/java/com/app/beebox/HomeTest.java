/*
 * Exercises the shop home, chamber home and seckill fragments, each hosted by host in a bare
 * FragmentActivity, against the test server. Tests wait for the fragment's loads, read row texts
 * through texts and goods, then click views and check each launched intent with started, which
 * consumes intents in launch order. Several tests first edit server records, or clear a list
 * through reflection, to reach empty or short cases, and pull fires a fixed drag to page or reload
 * the lists. The last test calls the server's endpoints directly over HTTP to check its filtering
 * and paging.
 */
package com.app.beebox;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.cth.AdvDetial;
import com.app.beebox.fragment.MyHomeFra;
import com.app.beebox.fragment.MyHomeFra1;
import com.app.beebox.fragment.SeckillFra;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.app.beebox.AddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BeeBoxTestCase {

    /**
     * Committing alone is asynchronous; executePendingTransactions attaches the fragment at once,
     * so its views can be found as soon as host returns.
     */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The screen the activity started last, with its extras. */
    static Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // launched screens in order; if nothing was started the intent is null and getComponent
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of the views with these ids in each item of a list, or in one view. */
    static String texts(View view, int... ids) {
        StringBuilder all = new StringBuilder();
        // Only rows the AdapterView has laid out are read, so items scrolled off screen are left
        // out; any other view counts as a single item.
        int items = view instanceof AdapterView ? ((AdapterView<?>) view).getChildCount() : 1;
        for (int i = 0; i < items; i++) {
            View item = view instanceof AdapterView ? ((AdapterView<?>) view).getChildAt(i) : view;
            for (int id : ids) {
                // Texts join with one space and none before the first, giving for four labels e.g.
                // "苹果 葡萄 枸杞 直通车".
                all.append(all.length() == 0 ? "" : " ").append(((TextView) item.findViewById(id)).getText());
            }
        }
        return all.toString();
    }

    private static String goods(ListView list, int position) {
        // Each adapter item of the home list is itself a list of goods; an empty one yields null,
        // otherwise its first goods' name.
        return ((List<?>) list.getAdapter().getItem(position)).isEmpty() ? null
                : ((GoodsList) ((List<?>) list.getAdapter().getItem(position)).get(0)).getGoodsname();
    }

    @Test
    public void shopHomeShowsBannersLabelsBlocksAndGoods() {
        FragmentActivity activity = host(new MyHomeFra());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefresh)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10); // header, 2 banners, 7 goods
        assertEquals("红富士苹果", goods(list, 2));
        assertEquals("菠菜", goods(list, 7));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.adsViewPager)).getAdapter().getCount());
        AdapterView<?> hot = (AdapterView<?>) activity.findViewById(R.id.listHotViewId);
        assertEquals("苹果 葡萄 枸杞 直通车", texts(hot, R.id.labelName));
        assertEquals("红富士苹果 砀山酥梨 巨峰葡萄 宁夏枸杞", texts(activity.findViewById(R.id.goodsHozListViewId), R.id.gname));
        waitUntil(() -> activity.findViewById(R.id.tj2id) != null);
        assertEquals("烟台苹果 ￥7.5/斤 水果 蔬菜", text(activity, R.id.rcTitle) + " " + text(activity, R.id.rcJg) + " "
                + text(activity, R.id.tj1id) + " " + text(activity, R.id.tj2id));

        // Position 3 is the 直通车 label, which opens ZtcIndex rather than a search; the other labels
        // open SearchAct with their text.
        hot.performItemClick(hot.getChildAt(3), 3, 3);
        started(activity, ZtcIndex.class);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("葡萄", started(activity, SearchAct.class).getStringExtra("label"));
        click(activity, R.id.tj2);
        assertEquals("2", started(activity, TypeAct.class).getStringExtra("id"));
        click(activity, R.id.msout);
        // The seckill block, titled 烟台苹果 in rcTitle, opens that goods' detail.
        assertEquals("烟台苹果", ((GoodsList) started(activity, GoodsDetails.class).getSerializableExtra("GoodsList")).getGoodsname());
        click(activity, R.id.searchId);
        started(activity, SearchActivity.class);
    }

    /**
     * Pulls past the list's end, or past its top when up is false, from below the shop home's
     * banner (which holds a press while it turns to its next ad).
     */
    static void pull(View pull, ListView list, boolean up) {
        // Selecting the last row for an upward pull, or the first for a downward one, puts the
        // list at the edge where the pull-to-refresh takes over.
        list.setSelection(up ? list.getCount() - 1 : 0);
        // An always-true condition just gives queued work a turn, so the selection is applied
        // before the first touch.
        waitUntil(() -> true);
        // Up drags from y 500 to 100; down starts at y 200 and drags to 600, each a 400-pixel
        // move.
        float[] ys = up ? new float[] {500, 300, 100, 100} : new float[] {200, 400, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void shopHomePagesRecommendedGoodsAndTalksOnlyWhenLoggedIn() {
        FragmentActivity activity = host(new MyHomeFra());
        View pull = activity.findViewById(R.id.pullToRefresh);
        ListView list = ((PullToRefreshListView) pull).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        pull(pull, list, true);
        // The second page adds four rows, taking the count from 10 to 14; the next upward pull
        // finds no more and the count stays.
        waitUntil(() -> list.getAdapter().getCount() == 14);
        assertEquals("烟台苹果", goods(list, 11));
        pull(pull, list, true);
        waitForToast("无更多商品");
        assertEquals(14, list.getAdapter().getCount());
        pull(pull, list, false); // the first page again
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("红富士苹果", goods(list, 2));

        click(activity, R.id.talk);
        // A logged-out talk click only shows this toast; after logIn the same click opens
        // ChatActivity.
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        logIn();
        click(activity, R.id.talk);
        assertEquals("10000000000", started(activity, ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void chamberHomeShowsEnterprisesGoodsAndAdvertorials() {
        FragmentActivity activity = host(new MyHomeFra1());
        View tenants = activity.findViewById(R.id.hl_sign_four);
        // The title check makes sure the advertorial load finished too, not only the tenant strip.
        waitUntil(() -> ((AdapterView<?>) tenants).getChildCount() == 4 && text(activity, R.id.txt_adv_title).length() > 0);
        assertEquals("中卫果业合作社 贺兰山葡萄庄园 宁安枸杞商行 银川蔬菜配送站", texts(tenants, R.id.txt_sh_name));
        View goods = activity.findViewById(R.id.hl_single_four);
        waitUntil(() -> ((AdapterView<?>) goods).getChildCount() == 4);
        assertEquals("红富士苹果 烟台苹果 巨峰葡萄 菠菜", texts(goods, R.id.txt_sh_name));
        assertEquals("蜂箱果棚签约四家新商户", text(activity, R.id.txt_adv_title));
        // Both txt_change and img_change advance to the next advertorial, so two clicks reach the
        // last one and a third finds none.
        click(activity, R.id.txt_change);
        click(activity, R.id.img_change);
        assertEquals("商会果农走进银川社区 2016-05-20", text(activity, R.id.txt_adv_title) + " " + text(activity, R.id.txt_adv_date));
        click(activity, R.id.txt_change);
        assertEquals("没有更多软文!", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ll_adv_detil);
        // The intent the click launched is passed to start, so the detail loads from the same
        // extras.
        AdvDetial detail = start(AdvDetial.class, started(activity, AdvDetial.class));
        waitUntil(() -> text(detail, R.id.txt_adv_title).equals("商会果农走进银川社区"));
        assertEquals("2016-05-20", text(detail, R.id.txt_adv_date));
        // The article body reaches the WebView through loadDataWithBaseURL, so its data is checked
        // rather than a URL.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("中卫苹果"));

        // Like talk, txt_sh_cz sends a logged-out user to RegOrLog and a logged-in one to
        // MyMember.
        click(activity, R.id.txt_sh_cz);
        started(activity, RegOrLog.class);
        logIn();
        click(activity, R.id.txt_sh_cz);
        started(activity, MyMember.class);
    }

    private static String row(View row) {
        return texts(row, R.id.goodsName, R.id.time, R.id.goodssaleprice);
    }

    @Test
    public void seckillShowsStartAndStockAndBuysOrSharesWhatHasStarted() {
        FragmentActivity activity = host(new SeckillFra());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefresh)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View started = list.getChildAt(0);
        assertEquals("烟台苹果 开始疯抢 ￥7.5(/斤)", row(started));
        // Rows past the first may not be laid out, so getView builds them straight from the
        // adapter.
        View later = list.getAdapter().getView(1, null, list);
        assertEquals("若羌红枣 2036-06-01 10:00:00 未开始", row(later));
        // A goods not yet started shows 未开始 and its pay button ignores taps.
        assertFalse(later.findViewById(R.id.payId).isClickable());
        assertEquals("土鸡蛋 开始疯抢 已售完", row(list.getAdapter().getView(2, null, list)));

        started.findViewById(R.id.payId).performClick();
        started(activity, RegOrLog.class);
        logIn();
        started.findViewById(R.id.payId).performClick();
        Intent pay = started(activity, PayActivity.class);
        assertTrue(pay.getBooleanExtra("isSec", false));
        // Seckill pay passes the price 7.5 as a string and a quantity of one, with isSec marking
        // the seckill path.
        assertEquals("7.5", pay.getStringExtra("price"));
        assertEquals(1, ((GoodsList) ((List<?>) pay.getSerializableExtra("goodsLists")).get(0)).getGoodNum());
        started.findViewById(R.id.sharedId).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share2ThirdApp.do?goodsId=2"));
    }

    @Test
    public void chamberHomeShowsFewerThanFourEnterprisesAndGoods() {
        // Clearing one tenant's qysh flag and one goods' dpjs flag drops each strip from four to
        // three.
        server.find("tenants", "id", "4").put("qysh", "0");
        server.find("goods", "id", "8").put("dpjs", "0");
        FragmentActivity activity = host(new MyHomeFra1());
        AdapterView<?> tenants = (AdapterView<?>) activity.findViewById(R.id.hl_sign_four);
        AdapterView<?> goods = (AdapterView<?>) activity.findViewById(R.id.hl_single_four);
        waitUntil(() -> tenants.getChildCount() == 3 && goods.getChildCount() == 3);
        assertEquals("中卫果业合作社 贺兰山葡萄庄园 宁安枸杞商行", texts(tenants, R.id.txt_sh_name));
        assertEquals("红富士苹果 烟台苹果 巨峰葡萄", texts(goods, R.id.txt_sh_name));
    }

    /** Marks every goods as a seckill goods, or none. */
    private static void seckill(boolean on) {
        // Goods ids 1 to 14 must all exist; find returning null for any of them would throw here.
        for (int id = 1; id <= 14; id++) {
            server.find("goods", "id", String.valueOf(id)).put("secondkillflag", on ? "1" : "0");
        }
    }

    @Test
    public void shopHomeWithoutHotLabelsOrSeckillGoodsShowsTheRest() throws Exception {
        // The server keeps its records in a private db field, reached by reflection to empty
        // hotSearchLabels.
        Field db = server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        ((JSONObject) db.get(server)).getJSONArray("hotSearchLabels").clear();
        seckill(false);
        FragmentActivity activity = host(new MyHomeFra());
        waitUntil(() -> activity.findViewById(R.id.tj2id) != null);
        // With no server labels, 直通车 still shows, so the app adds that entry itself.
        assertEquals("直通车", texts(activity.findViewById(R.id.listHotViewId), R.id.labelName));
        click(activity, R.id.msout); // the empty seckill half
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.tj2);
        assertEquals("2", started(activity, TypeAct.class).getStringExtra("id"));
    }

    @Test
    public void seckillListEmptyAtFirstFillsOnAPullDownOrUp() {
        for (boolean up : new boolean[] {false, true}) {
            seckill(false);
            // Counting toasts before hosting makes the wait below need a new toast from this
            // round, not the one left by the previous iteration.
            int toasts = ShadowToast.shownToastCount();
            FragmentActivity activity = host(new SeckillFra());
            View pull = activity.findViewById(R.id.pullToRefresh);
            ListView list = ((PullToRefreshListView) pull).getRefreshableView();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("没有秒杀的商品", ShadowToast.getTextOfLatestToast());
            // Seckill flags come back only after the empty load, so the list can fill only through
            // the pull.
            seckill(true);
            pull(pull, list, up);
            waitUntil(() -> list.getChildCount() > 0);
            assertEquals(up ? "苹果整箱批发" : "红富士苹果", texts(list.getChildAt(0), R.id.goodsName)); // page 2 or 1
        }
    }

    private static JSONObject reply(String call) throws Exception {
        // Reads the whole UTF-8 response body of a call under /BeeBox/ and parses it as one JSON
        // object.
        byte[] body = new URL(server.host() + "/BeeBox/" + call).openStream().readAllBytes();
        return JSON.parseObject(new String(body, StandardCharsets.UTF_8));
    }

    private static JSONArray data(String call) throws Exception {
        return reply(call).getJSONArray("data");
    }

    @Test
    public void serverFiltersFlaggedRecordsAndPagesThem() throws Exception {
        // The seckill feed holds three goods on page 1, with 烟台苹果 first, and an empty page 2.
        assertEquals("烟台苹果", data("pickupSecondKillingGoods.do?pageNumber=1").getJSONObject(0).getString("goodsname"));
        assertEquals(3, data("pickupSecondKillingGoods.do?pageNumber=1").size());
        assertEquals(0, data("pickupSecondKillingGoods.do?pageNumber=2").size());
        // qysh=y limits tenants to the four flagged ones out of five.
        assertEquals(4, data("getQysh.do?qysh=y").size());
        assertEquals(5, data("getQysh.do").size());
        assertEquals("3", data("getRwlb.do?pageNumber=1").getJSONObject(0).getString("id")); // newest first
        assertEquals(0, data("getRwlb.do?pageNumber=2").size());
        // An unknown advertorial id returns the message 软文不存在 rather than data.
        assertEquals("软文不存在", reply("getRwxq.do?id=9").getString("msg"));
    }
}
