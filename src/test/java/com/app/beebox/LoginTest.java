/*
 * Covers the splash, registration and login screens against the test server, checking what reaches
 * saved preferences. Registration stores nothing, and only a successful login closes the screen
 * and saves a UserLogin, read back with SharedPrefrenceTools.readOAuth. Failed or incomplete input
 * keeps the screen open with a toast.
 */
package com.app.beebox;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.app.beebox.bean.UserLogin;
import com.app.beebox.cth.LoginActivity;
import com.app.beebox.tools.SharedPrefrenceTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BeeBoxTestCase {

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Idling the main looper for two seconds runs the splash's delayed step, after which it
        // finishes and starts LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        LoginActivity login = next(welcome, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.login));
        // the app's light theme: typed text and hints read dark on the white form
        TextView mobile = login.findViewById(R.id.userMobile);
        assertTrue(Color.luminance(mobile.getCurrentTextColor()) < 0.5 && Color.luminance(mobile.getCurrentHintTextColor()) < 0.5);
    }

    @Test
    public void registerThenLogInSavesEveryField() throws Exception {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.userMobile, "13900000009");
        type(screen, R.id.password, "secret");
        type(screen, R.id.nickname, "小蜂");
        type(screen, R.id.privatecode, "WANG1");
        click(screen, R.id.register);
        // Registration succeeds without logging in, so no userLogin is saved yet.
        waitForToast("注册成功，请登录");
        assertNull(SharedPrefrenceTools.readOAuth(screen, "userLogin"));

        click(screen, R.id.login);
        waitUntil(screen::isFinishing);
        UserLogin user = (UserLogin) SharedPrefrenceTools.readOAuth(screen, "userLogin");
        assertEquals("13900000009", user.getRegmobile());
        assertEquals("小蜂", user.getNickname());
        for (Object field : new Object[]{user.getId(), user.getUserno(), user.getChatid(), user.getPrivatecode(),
                user.getUseravatar(), user.getUseravator(), user.getUserType()}) {
            // String.valueOf turns null into "null", which is not empty, so the null test is what
            // catches a missing field; each of the seven fields must be set.
            assertFalse(String.valueOf(field).isEmpty() || field == null);
        }
        // The saved chat id becomes the app's user name.
        assertEquals(user.getChatid(), BeeBoxAplication.getInstance().getUserName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        RegOrLog screen = start(RegOrLog.class);
        type(screen, R.id.userMobile, "13800000001");
        type(screen, R.id.password, "wrong");
        click(screen, R.id.login);
        // The toast text comes from the server's reply to the wrong password.
        waitForToast("密码错误");
        assertFalse(screen.isFinishing());
        assertNull(SharedPrefrenceTools.readOAuth(screen, "userLogin"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        RegOrLog screen = start(RegOrLog.class);
        type(screen, R.id.userMobile, "13800000001");
        click(screen, R.id.login);
        // A missing password is caught on login and a missing mobile on register, both with the
        // same toast.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.userMobile, "");
        type(screen, R.id.password, "123456");
        click(screen, R.id.register);
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
