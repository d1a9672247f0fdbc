/*
 * Room entity for the "classics" table, one row per classic text with its book, translation,
 * advice and display fields.
 */
package com.rennevan.wellness.data.local.entity;

import androidx.room.Entity;
import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "classics")
public class Classic {
    @PrimaryKey
    public int id;
    public int version;
    public String source;
    public String bookName;
    public String conceptType;
    public String originalText;
    public String translation;
    public String wellnessAdvice;
    public String summary;
    @ColumnInfo(name = "background_img")
    public String backgroundImg;
    public String targetAudience;

    public List<String> tags;
}
