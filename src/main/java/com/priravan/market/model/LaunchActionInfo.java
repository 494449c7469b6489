package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchActionInfoParcelCreator;

/**
 * Launch descriptor for an activity (event) web page: the activity id, its name and url, and the
 * title and icon it is shown with.
 */
public class LaunchActionInfo extends LaunchBaseInfo implements Parcelable {

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchActionInfoParcelCreator();

    /** The activity id. */
    private long id;
    private String name;
    private String url;
    private String icon;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The launch data names the id ACTIVITY_ID; it is the same id. */
    public void setActivityId(long activityId) {
        this.id = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads type, id, title, icon, name and url, in this sequence.
        dest.writeInt(this.type);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }
}
