/*
 * Holds one background advertisement: title, image and target URLs, a start and end time, content
 * text, display duration, ad type and ad position. Callers fill it through the setters and read it
 * through the getters. writeToParcel flattens the nine fields in a fixed order so that
 * BackADInfoCreator can rebuild it through CREATOR.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BackADInfoCreator;

/**
 * 后台广告数据
 */
public class BackADInfo implements Parcelable {

    private String title;
    private String imageUrl;
    private String targetUrl;
    /**
     * Both times are stored as plain longs with no unit or range check; the setters keep whatever
     * value they receive.
     */
    private long startTime;
    private long endTime;
    private String content;

    private long duration; // 展现时长
    private int adType; // 广告种类
    private int adPosition; // 广告位置

    public int getAdPosition() {
        return adPosition;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public int getAdType() {
        return adType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, imageUrl, targetUrl, startTime, endTime, content, duration, adType,
        // adPosition. Strings, longs and ints are interleaved, so reading the wrong type at any
        // step misaligns every later field.
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.targetUrl);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.content);
        dest.writeLong(this.duration);
        dest.writeInt(this.adType);
        dest.writeInt(this.adPosition);
    }

    public static final Creator CREATOR = new BackADInfoCreator();

}
