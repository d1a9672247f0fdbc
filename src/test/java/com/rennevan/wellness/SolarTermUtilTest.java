/*
 * The names home, matching and reminders rest on: a date's solar term turns on the day the term
 * begins in China, across the year's wrap; 子时 spans midnight.
 */
package com.rennevan.wellness;

import static org.junit.Assert.assertEquals;

import com.rennevan.wellness.matching.SolarTermUtil;

import org.junit.Test;

public class SolarTermUtilTest {

    @Test
    public void termsBeginOnTheirDays() {
        assertEquals("惊蛰", SolarTermUtil.getSolarTerm(2024, 3, 19));
        assertEquals("春分", SolarTermUtil.getSolarTerm(2024, 3, 20));
        assertEquals("大雪", SolarTermUtil.getSolarTerm(2024, 12, 20));
        assertEquals("冬至", SolarTermUtil.getSolarTerm(2024, 12, 21));
        assertEquals("冬至", SolarTermUtil.getSolarTerm(2025, 1, 4));
        assertEquals("大寒", SolarTermUtil.getSolarTerm(2025, 2, 2));
        assertEquals("立春", SolarTermUtil.getSolarTerm(2025, 2, 3));
    }

    @Test
    public void periodsAreTwoHoursFromEleven() {
        assertEquals("子时", SolarTermUtil.getTimePeriod(23));
        assertEquals("子时", SolarTermUtil.getTimePeriod(0));
        assertEquals("丑时", SolarTermUtil.getTimePeriod(1));
        assertEquals("午时", SolarTermUtil.getTimePeriod(12));
        assertEquals("亥时", SolarTermUtil.getTimePeriod(22));
    }
}
