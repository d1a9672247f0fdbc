/*
 * Gson reply carrying a solar term, a time period string and a list of classic DTOs.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyResponse {
    @SerializedName("solar_term")
    public String solarTerm;
    @SerializedName("time_period")
    public String timePeriod;
    public List<ClassicDto> items;
}
