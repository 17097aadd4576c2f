package net.vallara.common.utils;

import java.util.TimeZone;

/**
 * 时间转换工具
 */
public class TimeUtils {

    /**
     * Shifts an epoch time into the frame of UTC time strings that are parsed in the device's
     * default zone. Such a string read as local time gives its true instant minus the zone's
     * offset, so the same offset is taken off here: with UTC+8, 10:00 UTC parsed as local is
     * 02:00 UTC, and convertTime(10:00 UTC) also gives 02:00 UTC.
     *
     * @param time epoch time in milliseconds
     * @return the shifted time in milliseconds
     */
    public static long convertTime(long time) {
        return time - TimeZone.getDefault().getOffset(time);
    }
}
