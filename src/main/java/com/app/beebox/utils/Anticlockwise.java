package com.app.beebox.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A clock that counts down from the time given to initTime once reStart is called, and tells
 * its listener when it reaches zero. In the format, hh, mm and ss stand for the hours, minutes
 * and seconds left.
 */
public class Anticlockwise extends TextView {

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private long total; // seconds counted down from
    private String timeFormat = "hh:mm:ss";
    private OnTimeCompleteListener listener;
    private CountDownTimer timer;

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    public void initTime(int hours, int minutes, int seconds) {
        // The sum is done in long, so a large hour count cannot overflow. For example, 1h 2m 3s
        // gives 3723.
        total = hours * 3600L + minutes * 60L + seconds;
        showTime(total);
    }

    /** Counts down from the time last given to initTime, starting now; a count under way stops. */
    public void reStart() {
        // Cancelling first keeps two timers from writing the text at once.
        if (timer != null) {
            timer.cancel();
        }
        // One tick per second over total * 1000 ms; a total of 0 finishes at once.
        timer = new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second because ticks arrive a few ms off: 2995 ms left
                // shows 3.
                showTime((millisUntilFinished + 500) / 1000);
            }

            @Override
            public void onFinish() {
                showTime(0);
                if (listener != null) {
                    listener.onTimeComplete();
                }
            }
        }.start();
    }

    private void showTime(long seconds) {
        // Hours are not capped at 24, so 90000 seconds shows 25:00:00. Every occurrence of each
        // key is replaced.
        setText(timeFormat.replace("hh", two(seconds / 3600)).replace("mm", two(seconds / 60 % 60))
                .replace("ss", two(seconds % 60)));
    }

    private static String two(long n) {
        return String.format(Locale.US, "%02d", n);
    }
}
