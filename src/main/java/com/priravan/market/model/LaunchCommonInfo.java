package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchCommonInfoParcelCreator;

/**
 * Launch descriptor for subject, action-list and first-release pages: an id, a title (the
 * subject's name), an action and the key of the listing it came from.
 */
public class LaunchCommonInfo extends LaunchBaseInfo implements Parcelable {

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchCommonInfoParcelCreator();

    private long aid;
    private String title;
    private String action;
    private String key;

    public LaunchCommonInfo() {
        super();
    }

    public LaunchCommonInfo(int flag, long id, String title) {
        super(flag);
        this.aid = id;
        this.title = title;
    }

    // Static field setters used by the parcel creator.
    public static long setAid(LaunchCommonInfo info, long aid) {
        info.aid = aid;
        return aid;
    }

    public static String setAction(LaunchCommonInfo info, String action) {
        info.action = action;
        return action;
    }

    public long getId() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The name of a subject is its title. */
    public String getName() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads type, aid as a long, action, title and key, in this sequence.
        dest.writeInt(this.type);
        dest.writeLong(this.aid);
        dest.writeString(this.action);
        dest.writeString(this.title);
        dest.writeString(this.key);
    }

    @Override
    public String toString() {
        return " [id=" + aid + ", title=" + title + ", key=" + key + ", flag=" + type + "]";
    }
}
