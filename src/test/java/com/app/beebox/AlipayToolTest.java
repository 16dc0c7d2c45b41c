/*
 * Checks that AlipayTool2 and AlipayTool3 tell their handler only about a payment that succeeded.
 * A payment that fails shows "支付失败" and sends nothing. After PayTask.answerPaid(true), AlipayTool2
 * sends 0x112 (274) and AlipayTool3 sends 278.
 */
package com.app.beebox;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.app.beebox.tools.AlipayTool2;
import com.app.beebox.tools.AlipayTool3;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlipayToolTest extends BeeBoxTestCase {

    @Test
    public void toolsSendTheirMessageOnlyWhenPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> whats = new ArrayList<>();
        // The handler records each message's what value in the order it arrives, so the final
        // check also checks the order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
        new AlipayTool3(activity, handler).pay(7, "20240501120000", "17.949999809265137");
        waitForToast("支付失败");
        assertTrue(whats.isEmpty());

        // This answer holds for both payments that follow.
        PayTask.answerPaid(true);
        new AlipayTool2(activity, handler).pay(171234, "171234", "0.70000005");
        waitUntil(() -> whats.size() == 1);
        new AlipayTool3(activity, handler).pay(7, "20240501120000", "17.949999809265137");
        waitUntil(() -> whats.size() == 2);
        assertEquals(Arrays.asList(0x112, 278), whats);
    }
}
