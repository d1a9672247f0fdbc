/*
 * Gson reply whose latest_version is a string, unlike the int in SyncResponse.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {
    @SerializedName("latest_version")
    public String latestVersion;
}
