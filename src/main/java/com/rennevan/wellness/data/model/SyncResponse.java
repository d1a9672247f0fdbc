/*
 * Gson reply with latest_version as an int and a list of classic DTOs.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncResponse {
    @SerializedName("latest_version")
    public int latestVersion;
    public List<ClassicDto> items;
}
