package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ActivitesInfoCreator;

/**
 * An activity of an app shown on its detail page: id, type, title, icon, status, page URL and the
 * start and end times as the server sends them.
 */
public class ActivitesInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ActivitesInfoCreator();

    private long id;
    private int type;
    private String title;
    private String iconUrl;
    private int status;
    private String url;
    private String startTime;
    private String endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as ActivitesInfoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
