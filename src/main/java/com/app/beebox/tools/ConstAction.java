/*
 * String constants used as Intent actions for broadcasts within the app; CastTimeView_ sends the
 * two refresh actions when its countdown ends.
 */
package com.app.beebox.tools;

/**
 * 常量类
 */
public class ConstAction {

    static public final String MESSGAGE_CAT_REFLASH = "MessgageCat_reflash";
    /**
     * The system's connectivity-change broadcast action, written out as a literal string.
     */
    static public final String ANDROID_NET_CONN_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    static public final String SOUNDS_PLAY_END = "SOUNDS_PLAY_END";

    /**
     * The three actions below are paired with receivers elsewhere, so each string must stay
     * unchanged.
     */
    static public final String REFREASH_SEND_EXPRESS = "refreash_send_express";//刷新物流小票
    static public final String REFREASH_SEND_ARRENDS = "refreash_send_arrends";//刷新欠款
    static public final String EXPRESS_CAN_PAY = "express_can_pay";//物流小票已付款

    static public final String HAS_EXPRESSER = "has_expresser";
    static public final String ARRENDS_NEED_PAY = "arrends_need_pay";
    static public final String PAY_SUCCESS = "pay_success";
    static public final String REFREASH_USER_INFO="flash_user_info";
}
