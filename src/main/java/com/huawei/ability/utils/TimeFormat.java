/*
 * Formats the current local time, shifted by offset milliseconds, as yyyyMMddHHmmss in the default
 * time zone. Because offset is an int, shifts are limited to about 24.8 days either way. append2
 * pads single digits, so 7 becomes "07" while 12 stays "12".
 */
package com.huawei.ability.utils;

import java.util.Calendar;
import java.util.Date;

public final class TimeFormat {

    private TimeFormat() {
    }

    /**
     * The current time, moved by offset milliseconds, as yyyyMMddHHmmss.
     */
    public static String getNowtime2(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis() + offset));
        StringBuffer sb = new StringBuffer();
        // The year is appended unpadded; it is four digits for current dates.
        sb.append(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January is 0 and needs the +1.
        append2(sb, c.get(Calendar.MONTH) + 1);
        append2(sb, c.get(Calendar.DAY_OF_MONTH));
        append2(sb, c.get(Calendar.HOUR_OF_DAY));
        append2(sb, c.get(Calendar.MINUTE));
        append2(sb, c.get(Calendar.SECOND));
        return sb.toString();
    }

    private static void append2(StringBuffer sb, int v) {
        if (v < 10) {
            sb.append('0');
        }
        sb.append(v);
    }
}
