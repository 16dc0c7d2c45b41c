/*
 * Robolectric tests that drive the account screens against the test server and check the toasts,
 * screens and stored rows that result. logIn, text and smsCode are the shared helpers. Each test
 * logs in first where its screen needs a user. Later steps depend on the state left by earlier
 * ones, such as a changed password or a balance.
 */
package com.app.beebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.app.beebox.tools.SharedPrefrenceTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Passwords, settings, feedback, about and the member account. */
public class AccountTest extends BeeBoxTestCase {

    /**
     * The account every test uses; the tests treat "123456" as its starting password.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Returns without waiting, so a caller can wait for the screen to finish when login succeeds,
     * or for a toast when it fails.
     */
    private static RegOrLog logIn(String password) {
        RegOrLog screen = start(RegOrLog.class);
        type(screen, R.id.userMobile, MOBILE);
        type(screen, R.id.password, password);
        click(screen, R.id.login);
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The code the server "sent" by SMS, as printed on its console. */
    private static String smsCode() {
        // Read again on every call, so it gives the code from the latest request.
        return server.find("smscodes", "mobile", MOBILE).getString("vcode");
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        RegOrLog login = start(RegOrLog.class);
        click(login, R.id.forgetPas);
        ChangePassword screen = next(login, ChangePassword.class);
        assertEquals("忘记密码", text(screen, R.id.titleId));
        type(screen, R.id.userMobile, MOBILE);
        click(screen, R.id.getVercode);
        waitForToast("验证码已发送");
        type(screen, R.id.oldPassword, "654321");
        type(screen, R.id.newPassword, "654321");
        // The "x" prefix makes the code wrong on purpose, so the server's rejection is checked
        // before the real code is used.
        type(screen, R.id.vercode, "x" + smsCode());
        click(screen, R.id.changePassword);
        waitForToast("验证码错误");
        type(screen, R.id.vercode, smsCode());
        click(screen, R.id.changePassword);
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the reset reached the server.
        waitUntil(logIn("654321")::isFinishing);
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        waitUntil(logIn("123456")::isFinishing);
        MySettingAct settings = start(MySettingAct.class);
        click(settings, R.id.changePassword);
        ChangePassword screen = next(settings, ChangePassword.class);
        click(screen, R.id.getVercode);
        waitForToast("验证码已发送");
        type(screen, R.id.vercode, smsCode());
        type(screen, R.id.oldPassword, "654321");
        // The two password fields differ here, so the mismatch toast appears at once and nothing
        // is sent.
        type(screen, R.id.newPassword, "654322");
        click(screen, R.id.changePassword);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.newPassword, "654321");
        click(screen, R.id.changePassword);
        waitUntil(screen::isFinishing);
        // Logging in with the old password must now be refused.
        logIn("123456");
        waitForToast("密码错误");
        waitUntil(logIn("654321")::isFinishing);
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() {
        waitUntil(logIn("123456")::isFinishing);
        MySettingAct settings = start(MySettingAct.class);
        // Storing an address first lets the logout step show that it gets removed.
        settings.getSharedPreferences("base64", Context.MODE_PRIVATE).edit().putString("addressBean", "saved").commit();
        click(settings, R.id.contactPeople);
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01234567890", call.getDataString());
        click(settings, R.id.feedback);
        next(settings, FeedBack.class);
        click(settings, R.id.aboutUs);
        AboutUS about = next(settings, AboutUS.class);
        assertEquals("蜂箱果棚", text(about, R.id.appName));
        // The label has text before the version, so only its end is compared.
        assertTrue(text(about, R.id.versionName).endsWith("V3.1.0"));

        // Logging out finishes the screen, clears the stored login and saved address, and sends
        // "changeUser" as the latest broadcast.
        click(settings, R.id.exitRel);
        assertTrue(settings.isFinishing());
        assertNull(SharedPrefrenceTools.readOAuth(settings, "userLogin"));
        assertFalse(settings.getSharedPreferences("base64", Context.MODE_PRIVATE).contains("addressBean"));
        List<Intent> sent = shadowOf(settings.getApplication()).getBroadcastIntents();
        assertEquals("changeUser", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        waitUntil(logIn("123456")::isFinishing);
        FeedBack screen = start(FeedBack.class);
        // A single space is refused like empty text.
        type(screen, R.id.feedbackContent, " ");
        click(screen, R.id.submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.feedbackContent, "水果很新鲜");
        click(screen, R.id.submit);
        waitUntil(screen::isFinishing);
        // The feedback is stored under the member number BX000001.
        assertEquals("BX000001", server.find("feedbacks", "content", "水果很新鲜").getString("userno"));
    }

    @Test
    public void memberTopUpAndExchangeCode() {
        waitUntil(logIn("123456")::isFinishing);
        MyMember screen = start(MyMember.class);
        // The balance loads in the background, so the test waits for it.
        waitUntil(() -> text(screen, R.id.balance).equals("账户余额：500.0"));
        assertEquals("会员卡号：880000000001", text(screen, R.id.myMemberId));
        GridView grid = screen.findViewById(R.id.gridView);
        // Tapping the first top-up option first fails to pay, and the balance stays at 500.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitForToast("支付失败");
        assertEquals("账户余额：500.0", text(screen, R.id.balance));

        // Once payment is answered as paid, the first option adds 20, taking the balance from 500
        // to 520.
        PayTask.answerPaid(true);
        grid.getAdapter().getView(0, null, grid).performClick();
        waitForToast("充值成功");
        assertEquals("余额：520.0", text(screen, R.id.balance));

        // Code BEE50 adds 50 once; using it again is refused, and the server balance is left at
        // 570.
        type(screen, R.id.exChargecode, "BEE50");
        click(screen, R.id.exChargeId);
        waitUntil(() -> text(screen, R.id.balance).equals("账户余额：570.0"));
        type(screen, R.id.exChargecode, "BEE50");
        click(screen, R.id.exChargeId);
        waitForToast("兑换码已被使用");
        assertEquals(570, server.find("accounts", "fkuserno", "BX000001").getBigDecimal("accountbalance").intValue());
        // The loading dialog must be closed before the server starts failing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // While the server fails, the exchange, the top-up and a fresh member load each show
        // "服务器异常" and close their dialog.
        server.failing(true);
        type(screen, R.id.exChargecode, "BEE50");
        click(screen, R.id.exChargeId);
        waitForToast("服务器异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing Robolectric's recorded toasts means the same text must be shown again before
        // the next wait passes.
        ShadowToast.reset();
        grid.getAdapter().getView(0, null, grid).performClick();
        waitForToast("服务器异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        MyMember failed = start(MyMember.class);
        waitForToast("服务器异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A screen whose member load failed refuses an exchange right away, so the toast is
        // checked without waiting.
        type(failed, R.id.exChargecode, "BEE50");
        click(failed, R.id.exChargeId);
        assertEquals("未获取到会员信息", ShadowToast.getTextOfLatestToast());
    }
}
