/*
 * Works out the solar term (节气) of a date and the time period (时辰) of an hour, the names that
 * classics carry as tags. A date's term is the last one whose moment, the sun reaching a multiple
 * of 15° of ecliptic longitude, falls on or before the end of that day in China (UTC+8); the sun's
 * longitude comes from the low-precision solar formula, good to well under a minute of arc.
 */
package com.rennevan.wellness.matching;

import java.time.LocalDate;
import java.time.LocalTime;

public class SolarTermUtil {
    // Index 0 starts at longitude 0° (春分), each next term 15° further.
    private static final String[] TERMS = {
            "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};
    // Two-hour periods starting with 子时 at 23:00.
    private static final String[] PERIODS = {
            "子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};

    public static String getCurrentSolarTerm() {
        LocalDate today = LocalDate.now();
        return getSolarTerm(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
    }

    public static String getSolarTerm(int year, int month, int day) {
        // Julian day of 24:00 UTC+8 on the given date, i.e. 16:00 UTC.
        double jd = LocalDate.of(year, month, day).toEpochDay() + 2440587.5 + 16.0 / 24;
        return TERMS[(int) Math.floor(sunLongitude(jd) / 15) % 24];
    }

    public static String getCurrentTimePeriod() {
        return getTimePeriod(LocalTime.now().getHour());
    }

    public static String getTimePeriod(int hour) {
        return PERIODS[((hour + 1) / 2) % 12];
    }

    /** Apparent ecliptic longitude of the sun in degrees, 0 to 360. */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t) * Math.sin(m) + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return ((lambda % 360) + 360) % 360;
    }
}
