package com.sellerix.wallet.util;

/** Date strings of block times and of now, in TimerUtil's format. */
public class TimerUtils {

    /** A block time in milliseconds as a date. */
    public static String getBlockTimes(String millis) {
        return TimerUtil.stampToDate(millis);
    }

    public static String getCurrentTimes() {
        return TimerUtil.stampToDate(TimerUtil.stamp());
    }
}
