/*
 * Tests the countdown views on a bare Activity by moving Robolectric's main looper clock forward
 * with idleFor, so each tick runs without real waiting. Anticlockwise is checked for its text, a
 * restart with a new time and a single completion call; CastTimeView for its remaining-seconds
 * text, its cancelled text and the refresh broadcasts it sends. A last case checks the full
 * Chinese date format.
 */
package com.app.beebox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.app.beebox.tools.ConstAction;
import com.app.beebox.utils.Anticlockwise;
import com.app.beebox.utils.CastTimeView;
import com.app.beebox.utils.CastTimeView_;
import com.app.beebox.utils.DateFormateUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shared countdown views and date texts. */
public class CountdownTest extends BeeBoxTestCase {

    private static void idleFor(long millis) {
        // Advances the paused looper's clock by the given time and runs every task due by then;
        // with 0 it runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anticlockwiseCountsDownThenTellsItsListenerOnce() {
        Activity host = start(Activity.class);
        Anticlockwise timer = new Anticlockwise(host, null);
        host.setContentView(timer);
        final int[] completed = {0};
        timer.setOnTimeCompleteListener(() -> completed[0]++);
        timer.setTimeFormat("hh:mm:ss");
        timer.initTime(11, 5, 9);
        // The time shows in the set format before any counting, each part padded to two digits.
        assertEquals("11:05:09", timer.getText().toString());

        timer.initTime(0, 1, 1);
        timer.reStart();
        idleFor(0);
        assertEquals("00:01:01", timer.getText().toString());
        // Two seconds of ticks take 00:01:01 down to 00:00:59.
        idleFor(2000);
        assertEquals("00:00:59", timer.getText().toString());

        // A row bound again starts afresh; the count it replaces never ends.
        timer.initTime(0, 0, 2);
        // Restarting after initTime counts from the new time, 2 seconds, not from the earlier 59.
        timer.reStart();
        idleFor(1000);
        assertEquals("00:00:01", timer.getText().toString());
        assertEquals(0, completed[0]);
        idleFor(1000);
        assertEquals("00:00:00", timer.getText().toString());
        assertEquals(1, completed[0]);
        // A further minute brings no second call, so the listener is told only once.
        idleFor(60000);
        assertEquals(1, completed[0]);
    }

    @Test
    public void castTimeViewCountsDownThenShowsCancelledAndAsksForRefresh() {
        Activity host = start(Activity.class);
        final List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter(ConstAction.REFREASH_SEND_EXPRESS);
        filter.addAction(ConstAction.REFREASH_SEND_ARRENDS);
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);

        // The deadline lies 3.5 seconds ahead; the first text shows 3 seconds, after 2 seconds 1,
        // and after 2 more the count is over.
        CastTimeView time = CastTimeView_.build(host, System.currentTimeMillis() + 3500);
        idleFor(0);
        assertEquals("剩余时间3秒", time.getText().toString());
        idleFor(2000);
        assertEquals("剩余时间1秒", time.getText().toString());
        idleFor(2000);
        assertEquals("已取消", time.getText().toString());
        // Two broadcasts arrive in all among the two refresh actions the receiver listens for.
        assertEquals(2, broadcasts.size());

        // A deadline already past ends at once.
        CastTimeView lapsed = CastTimeView_.build(host, System.currentTimeMillis() - 1000);
        idleFor(0);
        assertEquals("已取消", lapsed.getText().toString());
    }

    @Test
    public void fullChineseDate() {
        // GregorianCalendar months count from 0, so month 2 is March and prints as 03.
        long time = new GregorianCalendar(2016, 2, 5, 8, 7, 9).getTimeInMillis();
        assertEquals("2016年03月05日 08:07:09", DateFormateUtils.formatFullChineseDate(time));
    }
}
