/*
 * Gson model of a classic from the server, mapping snake_case JSON keys through @SerializedName
 * and matching the Classic entity field for field except tags.
 */
package com.rennevan.wellness.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassicDto {
    public int id;
    public int version;
    public String source;
    @SerializedName("book_name")
    public String bookName;
    @SerializedName("concept_type")
    public String conceptType;
    @SerializedName("original_text")
    public String originalText;
    public String translation;
    @SerializedName("wellness_advice")
    public String wellnessAdvice;
    public String summary;
    @SerializedName("background_img")
    public String backgroundImg;
    @SerializedName("target_audience")
    public String targetAudience;
    /**
     * Tags arrive as category and name pairs, while the Classic entity holds tags as plain
     * strings.
     */
    public List<TagDto> tags;

    public static class TagDto {
        public String category;
        public String name;
    }
}
