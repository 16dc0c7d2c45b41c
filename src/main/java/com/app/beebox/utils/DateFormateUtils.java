package com.app.beebox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts shown to the user.
 */
public class DateFormateUtils {

    /** Epoch milliseconds as a full date and time in Chinese, e.g. "2016年03月05日 08:07:09". */
    public static String formatFullChineseDate(long time) {
        // Uses the device's default time zone. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(time));
    }
}
