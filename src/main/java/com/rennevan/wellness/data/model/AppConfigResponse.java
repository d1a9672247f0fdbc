/*
 * Gson model of app config carrying a default, a warm and a cool background image string.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

public class AppConfigResponse {
    @SerializedName("background_img")
    public String backgroundImg;
    @SerializedName("warm_background_img")
    public String warmBackgroundImg;
    @SerializedName("cool_background_img")
    public String coolBackgroundImg;
}
