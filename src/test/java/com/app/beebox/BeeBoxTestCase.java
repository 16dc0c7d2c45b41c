package com.app.beebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import beebox.server.BeeBoxServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend replacement per test run, set back to its seed data
 * before each test, and the steps a user takes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BeeBoxTestCase {

    /**
     * One server for the whole test run: it is started when this class is first initialized and
     * shared by every test class that extends it.
     */
    protected static final BeeBoxServer server;

    static {
        try {
            // The address is read from host() only after start(), so it is known only once the
            // server is running.
            server = new BeeBoxServer(0, Paths.get("stubs/server/seed.json"));
            server.start();
            // Set before any test runs, so anything built afterwards sees the started server's
            // address.
            System.setProperty("beebox.host", server.host());
        } catch (Exception e) {
            // A checked exception cannot leave a static initializer. Wrapped this way, it fails
            // the first test to touch this class, and later uses of the class fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Runs before each test, so no test sees another's writes. Payments are answered as not paid
     * unless a test says otherwise.
     */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        PayTask.answerPaid(false);
    }

    /** Lets the replies of requests a test leaves running land while its screens still stand. */
    @After
    public void letRepliesLand() throws InterruptedException {
        // Five rounds of 50 ms give replies still in flight up to about 250 ms to run on the main
        // looper before teardown.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the screen through create, start and resume, as a launch would.
     */
    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This removes the intent from the shadow's queue, so each started screen can be opened
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was started", intent != null);
        // The intent must name a component; an implicit intent has none.
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds, as the server's replies arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 s. waitUntil(() -> true) idles the looper once and returns without
        // sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, not a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the login screen as the seed user, as users do. */
    protected static RegOrLog logIn() {
        return logInAs("13800000001");
    }

    /** Logs in on the login screen as a seed user, whose password is 123456. */
    protected static RegOrLog logInAs(String mobile) {
        RegOrLog screen = start(RegOrLog.class);
        type(screen, R.id.userMobile, mobile);
        type(screen, R.id.password, "123456");
        click(screen, R.id.login);
        // The login screen finishes only on success, so a refused login ends in the timeout.
        waitUntil(screen::isFinishing);
        return screen;
    }

    /** Posts a form to the backend: a call's name under /BeeBox/, or a path starting with "/". */
    protected static JSONObject call(String name, String form) throws Exception {
        // For example, "inviteFriends" becomes "/BeeBox/inviteFriends.do".
        String path = name.startsWith("/") ? name : "/BeeBox/" + name + ".do";
        HttpURLConnection http = (HttpURLConnection) new URL(server.host() + path).openConnection();
        // Writing to the output stream turns the default GET into a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failing call throws instead of returning
        // JSON.
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The same with the form's fields given as name, value, name, value... */
    protected static JSONObject call(String name, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs must come in even numbers; an odd count throws ArrayIndexOutOfBounds. Only values
        // are encoded. A single string argument picks the overload above and is sent as the whole
        // form.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return call(name, form.toString());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
    }
}
