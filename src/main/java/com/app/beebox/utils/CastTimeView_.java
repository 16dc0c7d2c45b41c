/*
 * A small grey, right-aligned text view that counts down once per second to an absolute deadline
 * in epoch milliseconds and shows the seconds left. When time runs out it shows a cancelled
 * message and broadcasts the two refresh actions from ConstAction. The timer is stopped when the
 * view is detached, and build creates the view in code and then runs onFinishInflate.
 */
package com.app.beebox.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

import com.app.beebox.tools.ConstAction;

public class CastTimeView_ extends CastTimeView {

    private boolean alreadyInflated_ = false;


    static final private long STEP_SIZE = 1000;

    CountDownTimer timer;

    public CastTimeView_(final Context context, final long overTime) {
        super(context);

        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.RIGHT);
        setTextSize(12.0F);
        // If the deadline has already passed, lessTime is zero or less and CountDownTimer calls
        // onFinish at once.
        long lessTime = overTime - System.currentTimeMillis();
        timer = new CountDownTimer(lessTime, STEP_SIZE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 4,999 ms remaining shows 4 seconds.
                setText("剩余时间" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText("已取消");
                Intent expressIntent = new Intent(ConstAction.REFREASH_SEND_EXPRESS);
                // The two broadcasts use the given context, so it must outlive the countdown.
                context.sendBroadcast(expressIntent);

                Intent arrendsIntent = new Intent(ConstAction.REFREASH_SEND_ARRENDS);
                context.sendBroadcast(arrendsIntent);
            }
        };
        timer.start();
    }

    /** A view taken off its screen counts no further. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    public static CastTimeView_ build(final Context context, final long overTime) {
        CastTimeView_ instance = new CastTimeView_(context, overTime);
        // The view is not inflated from XML, so onFinishInflate is called by hand here.
        instance.onFinishInflate();
        return instance;
    }

}
