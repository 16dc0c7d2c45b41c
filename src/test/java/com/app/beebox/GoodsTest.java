/*
 * Tests the goods browsing screens against the seed server: categories, search, type lists, the
 * ztc map screen, the type fragment, the goods detail, favourites and the shop home list.
 * Fragments are hosted in a bare FragmentActivity, and paging is driven by synthetic touch drags
 * on the pull-to-refresh views, then checked through the grid's counts. Some tests break the
 * server's goods table through reflection; the base class's reset before the next test restores
 * it. One test calls the backend directly to check its filters and paging, whose counts match what
 * the screens show, such as 6 and then 7 goods for type 1.
 */
package com.app.beebox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.fragment.ClassificationFra;
import com.app.beebox.fragment.Fragment_pro_type;
import com.app.beebox.fragment.MyHomeFra;
import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beebox.server.BeeBoxServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends BeeBoxTestCase {

    /**
     * Running the pending transaction at once makes the fragment's views exist when the activity
     * is returned.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static Intent label(String label, String id) {
        // The extras that SearchAct and TypeAct read: the label to search for, an optional type
        // id, and the hot-search flag.
        return new Intent().putExtra("label", label).putExtra("id", id).putExtra("ishotSearch", true);
    }

    /** The goods grid of a pull-to-refresh view, once it shows that many goods. */
    private static GridView goods(View pull, int count) {
        GridView grid = ((PullToRefreshGridView) pull).getRefreshableView();
        // At least one laid-out child is required as well, since name and the row helpers read
        // child views rather than adapter items.
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    /** Drags the view down from its top (or up at its bottom) past the refresh distance. */
    private static void pull(View pull, boolean down) {
        GridView grid = ((PullToRefreshGridView) pull).getRefreshableView();
        // Moving to the first or last row puts the view at the edge where a drag can refresh or
        // load more; the idle lets the layout settle first.
        grid.setSelection(down ? 0 : grid.getCount() - 1);
        waitUntil(() -> true);
        // A drag of 400 pixels at x 50 with event times 0, 10, 20 and 30 ms: downward from the top
        // reloads, upward at the bottom asks for the next page.
        float[] ys = down ? new float[]{100, 300, 500, 500} : new float[]{500, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 50, ys[i], 0));
        }
    }

    private static String name(GridView grid, int position) {
        // Uses the position as a child index, so it is right only while the first row is visible.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.goodsName)).getText().toString();
    }

    @Test
    public void categoriesOpenTheGoodsOfATypeOrOfALabel() {
        FragmentActivity activity = host(new ClassificationFra());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The category list holds four types; tapping the first type's image shows its three
        // labels.
        waitUntil(() -> list.getChildCount() == 4);
        View fruit = list.getChildAt(0);
        GridView labels = (GridView) fruit.findViewById(R.id.gridView);
        fruit.findViewById(R.id.imageView).performClick();
        waitUntil(() -> labels.getVisibility() == View.VISIBLE && labels.getChildCount() == 3);
        // The second label, pears, opens the search screen with that label, where two goods are
        // listed.
        labels.getChildAt(1).performClick();
        SearchAct pears = next(activity, SearchAct.class);
        assertEquals("梨", pears.getIntent().getStringExtra("label"));
        GridView grid = goods(pears.findViewById(R.id.gridView), 2);
        assertEquals("砀山酥梨", name(grid, 0));

        // Tapping the third type's image opens the search screen titled with that type's name.
        list.getChildAt(2).findViewById(R.id.imageView).performClick();
        SearchAct nuts = next(activity, SearchAct.class);
        goods(nuts.findViewById(R.id.gridView), 2);
        assertEquals("干果", ((TextView) nuts.findViewById(R.id.titleId)).getText().toString());
    }

    @Test
    public void hotLabelsAndTypedKeywordsListMatchingGoods() {
        SearchActivity screen = start(SearchActivity.class);
        GridView hot = (GridView) screen.findViewById(R.id.listViewId);
        waitUntil(() -> hot.getChildCount() == 4);
        // Picking the second hot label lists its two goods and hides the hot labels.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        GridView grid = goods(screen.findViewById(R.id.pullToRefresh), 2);
        assertEquals("巨峰葡萄", name(grid, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.hotSearch).getVisibility());

        type(screen, R.id.searchEdit, "枸杞");
        click(screen, R.id.search);
        waitUntil(() -> grid.getCount() == 1 && name(grid, 0).equals("宁夏枸杞"));
        type(screen, R.id.searchEdit, "榴莲");
        click(screen, R.id.search);
        // A keyword with no goods gives a toast and empties the grid rather than leaving the
        // previous result.
        waitForToast("无更多商品");
        waitUntil(() -> grid.getCount() == 0);
        type(screen, R.id.searchEdit, "");
        click(screen, R.id.search);
        // No wait is needed here: an empty keyword is refused by toast straight away.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeGoodsRefreshAndPageToAnEmptyLastPage() {
        TypeAct screen = start(TypeAct.class, label("水果", "1"));
        View pull = screen.findViewById(R.id.gridView);
        // The first page holds 6 goods; paging up adds the 7th, and paging again finds nothing, so
        // the count stays 7.
        GridView grid = goods(pull, 6);
        pull(pull, false);
        goods(pull, 7);
        pull(pull, false);
        waitForToast("无更多商品");
        assertEquals(7, grid.getCount());
        // Pulling down reloads only the first page, taking the grid from 7 back to 6.
        pull(pull, true);
        goods(pull, 6);
    }

    @Test
    @Config(qualifiers = "h800dp") // a goods row below the map
    public void ztcShowsAMarkerPerVanAndPagesItsGoods() throws Exception {
        ZtcIndex screen = start(ZtcIndex.class);
        View pull = screen.findViewById(R.id.gridView);
        goods(pull, 6);
        pull(pull, false);
        // The second page adds 2 goods, 6 + 2 = 8, matching the server's ztc paging.
        goods(pull, 8);
        Object map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        Field overlays = map.getClass().getDeclaredField("overlays"); // the markers added
        overlays.setAccessible(true);
        // Reads the map's list of added overlays through reflection, then waits for one marker per
        // van, three in all.
        List<?> markers = (List<?>) overlays.get(map);
        waitUntil(() -> markers.size() == 3);
    }

    @Test
    public void typeFragmentListsItsTypeAndPages() {
        Fragment_pro_type fragment = new Fragment_pro_type();
        Bundle arguments = new Bundle();
        arguments.putString("typeid", "2");
        fragment.setArguments(arguments);
        Activity activity = host(fragment);
        View pull = activity.findViewById(R.id.pullToRefresh);
        // Type 2 has 4 goods, fewer than a full page of 6, so paging up finds nothing more and the
        // grid stays at 4.
        GridView grid = goods(pull, 4);
        assertEquals("菠菜", name(grid, 0));
        pull(pull, false);
        waitForToast("无更多商品");
        assertEquals(4, grid.getCount());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsGoodsCommentsAndImagesAndSendsItToTheCart() {
        SearchAct list = start(SearchAct.class, label("苹果", "1"));
        // Tapping the first apple's image opens its detail screen, which fills in after its own
        // request.
        goods(list.findViewById(R.id.gridView), 3).getChildAt(0).findViewById(R.id.head).performClick();
        GoodsDetails details = next(list, GoodsDetails.class);
        waitUntil(() -> text(details, R.id.nowPrice).equals("￥6.8/斤"));
        assertEquals("￥8.0/斤 红富士苹果 销量：356", text(details, R.id.oldPrice) + " " + text(details, R.id.goodslabel)
                + " " + text(details, R.id.salesVolumn));
        assertTrue(text(details, R.id.goodDetails).startsWith("宁夏中卫红富士"));
        ListView comments = (ListView) details.findViewById(R.id.commmitist);
        waitUntil(() -> comments.getChildCount() == 3); // the header and the two newest
        // Opening the header's more control shows all comments, 4 entries in the list.
        comments.getChildAt(0).findViewById(R.id.openOrcloseRel).performClick();
        assertEquals(4, comments.getCount());

        // The second more control shows the goods images; tapping the third starts the image pager
        // with all 3 urls and index 2.
        click(details, R.id.openOrcloseRel);
        ListView images = (ListView) details.findViewById(R.id.goodList);
        assertEquals(3, images.getCount());
        images.performItemClick(null, 2, 2);
        Intent pager = shadowOf(details).getNextStartedActivity();
        assertEquals(3, pager.getStringArrayExtra("image_urls").length);
        assertEquals(2, pager.getIntExtra("image_index", -1));

        List<GoodsList> added = new ArrayList<>();
        details.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                added.add((GoodsList) intent.getSerializableExtra("GoodsList"));
            }
        }, new IntentFilter("addBuyCarGoods"));
        // Two adds raise the count to 3; the cart gets one broadcast, sent on payId, and the price
        // reads 3 × 6.8 = 20.4.
        click(details, R.id.addgoods);
        click(details, R.id.addgoods);
        click(details, R.id.payId);
        waitUntil(() -> added.size() == 1);
        assertEquals(3, added.get(0).getGoodNum());
        assertEquals("￥20.4", text(details, R.id.goodPrice));
        click(details, R.id.goodsCar);
        // The cart button finishes both the detail screen and the list that opened it.
        waitUntil(list::isFinishing);
        assertTrue(details.isFinishing());
    }

    @Test
    public void favouritesAreListedUnderMyCollection() {
        start(SearchAct.class, label("我的收藏", null));
        // With no favourites the screen only toasts; the toast is checked straight away, with no
        // wait.
        assertEquals("您未收藏任何商品", ShadowToast.getTextOfLatestToast());
        SearchAct list = start(SearchAct.class, label("葡萄", null));
        goods(list.findViewById(R.id.gridView), 2).getChildAt(0).findViewById(R.id.head).performClick();
        GoodsDetails details = next(list, GoodsDetails.class);
        // Collecting flips the button text to the cancel wording, and the favourites screen then
        // lists that one goods.
        click(details, R.id.collection);
        assertEquals("取消收藏", text(details, R.id.collectionText));

        SearchAct favourites = start(SearchAct.class, label("我的收藏", null));
        assertEquals("我的收藏", text(favourites, R.id.titleId));
        GridView grid = goods(favourites.findViewById(R.id.gridView), 1);
        assertEquals("巨峰葡萄", name(grid, 0));
        grid.getChildAt(0).findViewById(R.id.head).performClick();
        GoodsDetails again = next(favourites, GoodsDetails.class);
        assertEquals("取消收藏", text(again, R.id.collectionText));
        // Cancelling from the reopened detail screen empties the favourites list.
        click(again, R.id.collection);
        SearchAct none = start(SearchAct.class, label("我的收藏", null));
        assertEquals(0, ((PullToRefreshGridView) none.findViewById(R.id.gridView)).getRefreshableView().getCount());
    }

    private static int count(String... pairs) throws Exception {
        // Counts the goods in the data array of one selectGoodsByPage reply for the given form
        // fields.
        return call("selectGoodsByPage", pairs).getJSONArray("data").size();
    }

    @Test
    public void serverFiltersByEverySentFieldAndPages() throws Exception {
        assertEquals(3, count("label", "苹果")); // name or sub-label
        assertEquals(6, count("label", "水果", "pageNumber", "1")); // type name, a full page
        assertEquals(1, count("label", "水果", "pageNumber", "2"));
        assertEquals(0, count("label", "水果", "pageNumber", "3"));
        assertEquals(1, count("label", "预订")); // goodslabel
        // The type field narrows a label: pears are found under type 1 and not under type 2.
        assertEquals(2, count("label", "梨", "type", "1", "userid", "1"));
        assertEquals(0, count("label", "梨", "type", "2"));
        // Page 2 of ztc goods holds 2, the same 2 the ztc screen adds after its first 6.
        assertEquals(2, count("ztc", "1", "pageNumber", "2"));
        // The dpjs field gives 4 goods whether sent as y or as 1.
        assertEquals(4, count("dpjs", "y"));
        assertEquals(4, count("dpjs", "1"));
        // The remaining calls check a filtered type list of two and a refusal for an unknown goods
        // id.
        assertEquals(2, call("getGoodsType", "sftj", "1").getJSONArray("data").size());
        assertEquals("商品不存在", call("viewGoodsDetailWithComments", "goodsId", "99").getString("msg"));
    }

    /** Makes the backend answer each goods call with a server error, until the next test's reset. */
    private static void failGoodsCalls() throws Exception {
        // Putting a number where the goods table was makes the backend's goods calls fail until
        // server.reset restores the seed data.
        Field db = BeeBoxServer.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JSONObject) db.get(server)).put("goods", 0);
    }

    private static Fragment_pro_type typeFragment(String typeid) {
        Fragment_pro_type fragment = new Fragment_pro_type();
        Bundle arguments = new Bundle();
        arguments.putString("typeid", typeid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Test
    public void detailsAndListsStayUsableAfterAFailedFirstLoad() throws Exception {
        SearchAct apples = start(SearchAct.class, label("苹果", "1"));
        // The list is loaded while the server still works, so a row exists to open the detail
        // screen from.
        View row = goods(apples.findViewById(R.id.gridView), 3).getChildAt(0);
        failGoodsCalls();
        row.findViewById(R.id.head).performClick();
        GoodsDetails details = next(apples, GoodsDetails.class);
        SearchAct search = start(SearchAct.class, label("水果", null));
        TypeAct type = start(TypeAct.class, label("水果", "1"));
        ZtcIndex ztc = start(ZtcIndex.class);
        Activity host = host(typeFragment("1"));
        // Five first loads fail, one each for the detail screen, the three list screens and the
        // fragment, so five toasts are shown.
        waitUntil(() -> ShadowToast.shownToastCount() == 5 && ShadowToast.getTextOfLatestToast().startsWith("服务器错误"));
        // Opening and closing the images with none loaded must not fail.
        click(details, R.id.openOrcloseRel); // more images, of which none have come
        click(details, R.id.openOrcloseRel);

        server.reset();
        for (View pull : new View[]{search.findViewById(R.id.gridView), type.findViewById(R.id.gridView),
                ztc.findViewById(R.id.gridView), host.findViewById(R.id.pullToRefresh)}) {
            // After the reset, paging up on a list whose first load failed loads the first page,
            // not a second one.
            pull(pull, false);
            goods(pull, 6); // the first page
        }
        SearchActivity searching = start(SearchActivity.class);
        click(searching, R.id.search); // an empty box shows the list, with no search yet
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        View pull = searching.findViewById(R.id.pullToRefresh);
        // After an empty search has shown the list, pulling down loads the first page.
        pull(pull, true);
        goods(pull, 6);
    }

    @Test
    public void closedGoodsListsLeaveNoReceiver() {
        Robolectric.buildActivity(SearchAct.class, label("苹果", "1")).setup().destroy();
        Robolectric.buildActivity(TypeAct.class, label("水果", "1")).setup().destroy();
        Robolectric.buildActivity(ZtcIndex.class).setup().destroy();
        // Each goods list unregisters its cart receiver when destroyed, so none is left for this
        // action.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("gotogoodsCar1")).size());
    }

    /** The goods and counts the screen sends to the cart, as "name count". */
    private static List<String> cartCounts(Activity screen) {
        // Records each goods sent to the cart as its name and count, in the order sent.
        List<String> sent = new ArrayList<>();
        screen.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GoodsList goods = (GoodsList) intent.getSerializableExtra("GoodsList");
                sent.add(goods.getGoodsname() + " " + goods.getGoodNum());
            }
        }, new IntentFilter("addBuyCarGoods"));
        return sent;
    }

    private static View row(AdapterView<?> list, int position) {
        // Converts an adapter position to a child index by subtracting the first visible position,
        // since scrolled lists reuse a small set of child views.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(AdapterView<?> list, int position, int id) {
        // performClick returns true only when a click listener ran, so a row with no listener
        // fails here.
        assertTrue(row(list, position).findViewById(id).performClick());
        waitUntil(() -> true); // the cart's broadcast lands
    }

    @Test
    @Config(qualifiers = "h300dp") // one goods row at a time
    public void searchRowsKeepTheirOwnCountsWhenTheirViewsAreReused() {
        TypeAct screen = start(TypeAct.class, label("水果", "1"));
        List<String> sent = cartCounts(screen);
        GridView grid = goods(screen.findViewById(R.id.gridView), 6);
        // The first goods is added twice and the second once, sending counts 1, 2 and 1.
        tap(grid, 0, R.id.addImage);
        tap(grid, 0, R.id.addImage);
        tap(grid, 1, R.id.addImage);
        List<View> used = Arrays.asList(row(grid, 0), row(grid, 1));
        // Scrolling until position 5 is visible forces the grid to reuse the views of the rows
        // scrolled off above.
        while (grid.getLastVisiblePosition() < 5) {
            grid.scrollListBy(100);
            waitUntil(() -> true);
        }
        // Either position 4 or 5 holds one of the views used above; the tap on it must send a
        // count of 1 for its own goods, not the count left in the view.
        int reused = used.contains(row(grid, 4)) ? 4 : 5;
        assertTrue(used.contains(row(grid, reused))); // the view of a goods above
        tap(grid, reused, R.id.addImage);
        String goods = ((GoodsList) grid.getItemAtPosition(reused)).getGoodsname();
        assertEquals(Arrays.asList("红富士苹果 1", "红富士苹果 2", "烟台苹果 1", goods + " 1"), sent);
        while (grid.getFirstVisiblePosition() > 0) {
            grid.scrollListBy(-100);
            waitUntil(() -> true);
        }
        // Back at the top, the first goods still shows 2 and the next add sends 3, so counts are
        // kept per goods, not per view.
        assertEquals("2", ((TextView) row(grid, 0).findViewById(R.id.goodsNum)).getText().toString());
        tap(grid, 0, R.id.addImage);
        assertEquals("红富士苹果 3", sent.get(4));
    }

    @Test
    public void shopHomeRowsCountEachGoodsAndItsBannersOpenNoGoods() {
        FragmentActivity activity = host(new MyHomeFra());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefresh)).getRefreshableView();
        // Ten entries: a header, 2 banners and 7 goods, with the first goods at position 2.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10); // header, 2 banners, 7 goods
        List<String> sent = cartCounts(activity);
        list.setSelection(2);
        waitUntil(() -> true);
        tap(list, 2, R.id.addImage);
        tap(list, 2, R.id.addImage);
        tap(list, 3, R.id.addImage);
        // Scrolling binds a row below, which must not change the counts kept for the rows above;
        // the minus then takes the first goods from 2 to 1.
        list.scrollListBy(100); // binds a goods row below
        waitUntil(() -> true);
        tap(list, 2, R.id.minusImage);
        assertEquals(Arrays.asList("红富士苹果 1", "红富士苹果 2", "砀山酥梨 1", "红富士苹果 1"), sent);

        // Jumps to the last entry and back to the top, then scrolls down through every entry,
        // tapping each banner as it becomes visible.
        list.setSelection(9);
        waitUntil(() -> true);
        list.setSelection(0);
        do {
            list.scrollListBy(100);
            waitUntil(() -> true);
            for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
                Object item = list.getItemAtPosition(i);
                // A banner entry is a list of goods whose first item has id 0; goods rows are
                // single items.
                if (item instanceof List && "0".equals(((GoodsList) ((List<?>) item).get(0)).getId())) {
                    tap(list, i, R.id.head); // a banner
                }
            }
        } while (list.getLastVisiblePosition() < 9);
        // No banner tap started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
