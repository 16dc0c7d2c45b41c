/*
 * Robolectric tests that drive two main screens against the test server:
 * com.app.beebox.MainActivity and cth.MainActivity. They cover the path from login to the tab
 * screen, tab switching with icon swaps, goods sent to the cart, the 我的 section with its
 * sub-screens and logout, an update download, the seven-day bill reminder, chat reminders from
 * admin, and the ad ticker threads. The helper shown walks the whole view tree, tap drains the
 * main looper so fragment switches commit, and dialog finds a showing alert by its title. Several
 * tests change the server's data before the activity starts, so that order of steps matters.
 */
package com.app.beebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.beebox.bean.AddressBean;
import com.app.beebox.cth.LoginActivity;
import com.app.beebox.fragment.MyHomeFra;
import com.app.beebox.fragment.ReceivedExpressActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.app.beebox.AddressTest.text;
import static com.app.beebox.HomeTest.started;
import static com.app.beebox.HomeTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens: the start, the tabs, 我的 and what the main screen does on its own. */
public class MainTest extends BeeBoxTestCase {

    /**
     * setup runs create, start, resume and visible, so each call gives a fresh, running instance;
     * tests keep the controller when they need to pause and resume the same screen.
     */
    private static ActivityController<com.app.beebox.cth.MainActivity> main() {
        return Robolectric.buildActivity(com.app.beebox.cth.MainActivity.class).setup();
    }

    private static int icon(Activity activity, int id) {
        // Reads the resource id the ImageView's current drawable was built from, so it only tells
        // icons apart when they are set from resources.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether a view with this id is on screen. */
    private static boolean shown(Activity activity, int id) {
        // Starting at the decor view searches everything in the window, not just the content view.
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(View view, int id) {
        // isShown is true only when this view and every ancestor are visible and it is attached,
        // so a hidden tab's views count as not shown.
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        // Depth-first search that stops at the first match; the instanceof check ends the loop at
        // once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), id)) {
                return true;
            }
        }
        return false;
    }

    /** A click, then the fragment switch it commits. */
    private static void tap(Activity activity, int id) {
        click(activity, id);
        // Runs what the click posted to the main looper, such as a fragment transaction commit, so
        // the next assertion sees the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginOrASavedLoginLeadsToTheFourTabScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The welcome screen moves on after a delay, so two seconds of looper time pass before the
        // login screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = next(welcome, LoginActivity.class);
        type(login, R.id.userMobile, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // Login replies asynchronously, and the login screen finishes only after the server
        // accepts the credentials.
        waitUntil(login::isFinishing);
        com.app.beebox.cth.MainActivity main = next(login, com.app.beebox.cth.MainActivity.class);
        assertTrue(shown(main, R.id.txt_sh_cz));
        // With the login now saved, a fresh login screen finishes at once and forwards straight to
        // the main screen.
        LoginActivity again = start(LoginActivity.class);
        assertTrue(again.isFinishing());
        next(again, com.app.beebox.cth.MainActivity.class);
    }

    @Test
    public void tabsSwitchWithTheirIconsAndMineNeedsALogin() {
        // The other main activity sends an unlogged user who taps 我的 to RegOrLog.
        MainActivity five = start(MainActivity.class);
        tap(five, R.id.seckill);
        waitUntil(() -> shown(five, R.id.payId));
        assertEquals(R.drawable.seckill_down, icon(five, R.id.seckillImage));
        tap(five, R.id.mine);
        started(five, RegOrLog.class);

        com.app.beebox.cth.MainActivity main = main().get();
        tap(main, R.id.classify);
        assertTrue(shown(main, R.id.listView));
        assertEquals(R.drawable.classify_down, icon(main, R.id.classifyImage));
        tap(main, R.id.shopping);
        assertTrue(shown(main, R.id.payActivity));
        assertEquals(R.drawable.shopping_cart_down, icon(main, R.id.shoppingImage));
        tap(main, R.id.mine);
        started(main, RegOrLog.class);
        // The tap opened RegOrLog instead of switching, so the 我的 fragment's nickname is not on
        // screen.
        assertFalse(shown(main, R.id.nickName));
        logIn();
        // After logIn the same activity, without a restart, now switches to the 我的 tab.
        tap(main, R.id.mine);
        assertTrue(shown(main, R.id.nickName));
        assertEquals(R.drawable.mine_down, icon(main, R.id.mineImage));
        // Only the selected tab keeps its _down icon, so the cart icon is back to normal.
        assertEquals(R.drawable.shopping_cart, icon(main, R.id.shoppingImage));
        tap(main, R.id.home);
        assertTrue(shown(main, R.id.txt_sh_cz));
    }

    private static String cart(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.listViewId);
        // Waits until every adapter row has a child view, so the text collection sees all goods
        // rather than a partial layout.
        waitUntil(() -> list.getChildCount() == list.getCount());
        return texts(list, R.id.goodsName, R.id.goodsNum);
    }

    @Test
    public void goodsSentToTheCartFromTheirDetailsShowInTheCartTab() {
        ActivityController<com.app.beebox.cth.MainActivity> controller = main();
        com.app.beebox.cth.MainActivity main = controller.get();
        // The home grid of goods is filled asynchronously; each round waits for its four items
        // again, because the home tab is rebuilt after the first round.
        AdapterView<?> goods = (AdapterView<?>) main.findViewById(R.id.hl_single_four);
        for (int i = 0; i < 2; i++) {
            waitUntil(() -> goods.getChildCount() == 4);
            goods.performItemClick(goods.getChildAt(i), i, i);
            GoodsDetails details = next(main, GoodsDetails.class);
            // The add button gets its listener only once the details have loaded, so clicking
            // earlier would do nothing.
            waitUntil(() -> details.findViewById(R.id.addgoods).hasOnClickListeners());
            click(details, R.id.addgoods);
            click(details, R.id.goodsCar);
            shadowOf(Looper.getMainLooper()).idle();
            // Pausing and resuming main is what makes it show the cart tab after returning from
            // the details.
            controller.pause().resume();
            waitUntil(() -> shown(main, R.id.payActivity));
            assertEquals(R.drawable.shopping_cart_down, icon(main, R.id.shoppingImage));
            if (i == 0) {
                assertEquals("红富士苹果 1", cart(main));
                // The management button puts the cart in edit mode so each row's delete control
                // works; the first goods are removed before the second is added.
                click(main, R.id.administration);
                ((ListView) main.findViewById(R.id.listViewId)).getChildAt(0).findViewById(R.id.delateRel).performClick();
                tap(main, R.id.home);
            }
        }
        assertEquals("烟台苹果 1", cart(main)); // not the one deleted before
    }

    @Test
    public void mineShowsTheUserOpensItsScreensAndIsClearedOnLogout() {
        ActivityController<com.app.beebox.cth.MainActivity> controller = main();
        com.app.beebox.cth.MainActivity main = controller.get();
        // rows and screens are parallel arrays, so the row at index i must open screens[i]; keep
        // them the same length and order.
        int[] rows = {R.id.myOrder, R.id.spellList, R.id.friends, R.id.received, R.id.sent, R.id.sevenDay, R.id.member,
                R.id.setting, R.id.collection};
        Class<?>[] screens = {MyOrderActivity.class, SpellListActivity.class, myFriends.class, ReceivedExpressActivity.class,
                SendFragmentActivity.class, SevenDayPayment.class, MyMember.class, MySettingAct.class, SearchAct.class};
        // Two users in turn, so the second pass proves that logout cleared the first user's data.
        for (String mobile : new String[]{"13800000001", "13800000002"}) {
            logInAs(mobile);
            tap(main, R.id.mine);
            // The member number ends with the mobile's last digit: for 13800000002, charAt(10) is
            // '2', giving 会员号：BX000002.
            waitUntil(() -> text(main, R.id.userNo).equals("会员号：BX00000" + mobile.charAt(10)));
            for (int i = 0; i < rows.length; i++) {
                click(main, rows[i]);
                started(main, screens[i]);
            }
            click(main, R.id.address);
            Intent choose = started(main, Addaddress.class);
            AddressBean address = new AddressBean();
            address.setName("老王");
            address.setPcb("宁夏银川市");
            address.setDetailaddress("解放西街1号");
            // Feeds the address picker's reply back with result code 275; main then shows the
            // name, a space, and the region followed by the detail address.
            shadowOf(main).receiveResult(choose, 275, new Intent().putExtra("addressBean", address));
            assertEquals("老王 宁夏银川市解放西街1号", text(main, R.id.addressText));

            // Logging out from the settings screen clears nickname and address in the
            // still-running main screen.
            click(start(MySettingAct.class), R.id.exitRel);
            waitUntil(() -> text(main, R.id.nickName).isEmpty() && text(main, R.id.addressText).isEmpty());
            // After a resume main falls back to the home tab and hides the 我的 content.
            controller.pause().resume();
            assertTrue(shown(main, R.id.txt_sh_cz));
            assertFalse(shown(main, R.id.nickName));
        }
    }

    private static AlertDialog dialog(String title) {
        // Scans every dialog shown during the test and returns the first one still showing with
        // that title, or null. Each dialog is treated as an AlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        main();
        // Gives the start-up version check time to answer before asserting that no update dialog
        // appeared.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(dialog("更新提示")); // the seed's version is the app's
        // The server's private db field is reached by reflection, and the stored version is raised
        // to V3.2.0 so the next start sees a newer version.
        Field db = server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        ((com.alibaba.fastjson.JSONObject) db.get(server)).getJSONObject("version").put("versionno", "V3.2.0");
        com.app.beebox.cth.MainActivity main = main().get();
        waitUntil(() -> dialog("更新提示") != null);
        // Confirming the update starts the download; the install intent follows once the file is
        // written.
        dialog("更新提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a file whose bytes equal the served package.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/beebox.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Waits a little longer to check that the install screen is requested only once.
        Thread.sleep(200);
        assertNull(shadowOf(main).getNextStartedActivity()); // once
    }

    @Test
    public void aSevenDayBillDueForAWeekIsRemindedUntilPaid() {
        // The user must be logged in before main starts, because its start-up check looks up that
        // user's due seven-day bill.
        logIn();
        ActivityController<com.app.beebox.cth.MainActivity> controller = main();
        waitUntil(() -> dialog("温馨提示") != null);
        assertEquals("您七天账单还没有付清，是否付款", String.valueOf(shadowOf(dialog("温馨提示")).getMessage()));
        dialog("温馨提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the payment screen with the very intent main sent, so it runs as the reminder
        // launched it.
        SevenDayPayment bill = start(SevenDayPayment.class, started(controller.get(), SevenDayPayment.class));
        // The balance dialog is recognised by its pay button; paying it finishes the bill screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonId) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonId).performClick();
        waitUntil(bill::isFinishing);
        controller.pause().resume();
        // After a resume main checks again; once its loading dialog is gone, no reminder may be
        // left.
        waitUntil(() -> dialog("提示") == null); // the check is done
        assertNull(dialog("温馨提示"));
    }

    @Test
    public void aMessageFromAdminShowsTheSystemReminder() {
        main();
        // A chat message from an ordinary user raises no dialog; only the sender admin triggers
        // the system reminder, with the message body as its text.
        EMChatManager.getInstance().receive(new EMMessage("bx13800000002", "你好"));
        waitUntil(() -> true);
        assertNull(dialog("来自系统提醒"));
        EMChatManager.getInstance().receive(new EMMessage("admin", "今晚十点系统维护"));
        waitUntil(() -> dialog("来自系统提醒") != null);
        assertEquals("今晚十点系统维护", String.valueOf(shadowOf(dialog("来自系统提醒")).getMessage()));
    }

    @Test
    public void anAdminMessageAfterAnUpdateOfferShowsInItsOwnDialog() throws Exception {
        // The version is raised before main starts, so the update offer is already up when the
        // admin message arrives.
        Field db = server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        ((com.alibaba.fastjson.JSONObject) db.get(server)).getJSONObject("version").put("versionno", "V3.2.0");
        main();
        waitUntil(() -> dialog("更新提示") != null);
        EMChatManager.getInstance().receive(new EMMessage("admin", "今晚十点系统维护"));
        waitUntil(() -> dialog("来自系统提醒") != null);
        assertEquals("今晚十点系统维护", String.valueOf(shadowOf(dialog("来自系统提醒")).getMessage()));
        // The update offer stays showing alongside the reminder rather than being replaced.
        assertTrue(String.valueOf(shadowOf(dialog("更新提示")).getMessage()).startsWith("有新版本可用"));
    }

    @Test
    public void aFailedOrderCheckTakesItsLoadingDialogAway() {
        logIn();
        server.find("orders", "id", "1").remove("userid"); // the order list now fails on the server
        main();
        // Both main activities must dismiss their loading dialog even though the order list
        // request fails.
        waitUntil(() -> dialog("提示") == null);
        start(MainActivity.class);
        waitUntil(() -> dialog("提示") == null);
    }

    /** The ad tickers of the shop homes still running. */
    private static Set<Thread> tickers() {
        // Collects live threads whose class is nested in MyHomeFra, which is how the shop home's
        // ad tickers are told apart from other threads.
        Set<Thread> running = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith(MyHomeFra.class.getName() + "$")) {
                running.add(thread);
            }
        }
        return running;
    }

    @Test
    public void aClosedScreenEndsItsAdTickerAndLeavesTheAppsList() {
        // Tickers left by earlier screens are snapshotted first, so only the new screen's ticker
        // counts.
        Set<Thread> before = tickers();
        ActivityController<MainActivity> five = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !before.containsAll(tickers()));
        // The application keeps a list of live activities; this screen joins it when created and
        // must leave it on destroy.
        assertTrue(BeeBoxAplication.getInstance().activityList.contains(five.get()));
        five.pause().stop().destroy();
        assertFalse(BeeBoxAplication.getInstance().activityList.contains(five.get()));
        // Once destroyed, its ticker thread must end, leaving only the threads that were running
        // before.
        waitUntil(() -> before.containsAll(tickers()));
    }
}
