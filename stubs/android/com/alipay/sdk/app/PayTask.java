/*
 * Stand-in for the Alipay payment SDK (a billing service that cannot be had here). pay(..) takes
 * the order string and answers "resultStatus={..};memo={..};result={..}", as a payment SDK does,
 * on a worker thread only. No money is ever taken, so it answers unpaid (resultStatus 4000);
 * only a test's own call to answerPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether later payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public String pay(String orderInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("pay must not run on the main thread");
        }
        return paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
                : "resultStatus={4000};memo={支付未完成};result={}";
    }
}
