package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NewServerPushInfoParcelCreator;

/**
 * A new-server push from REQ_GAME_PUSH: the push id, the app's name, icon and package, and the id
 * of the new server.
 */
public class NewServerPushInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new NewServerPushInfoParcelCreator();

    private long pushId;
    private String appName;
    private String iconUrl;
    private String packageName;
    private long id;

    public NewServerPushInfo() {
    }

    public NewServerPushInfo(long pushId, String appName, String iconUrl, String packageName, long id) {
        this.pushId = pushId;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.id = id;
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A long, three strings and a long, as NewServerPushInfoParcelCreator reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pushId);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeLong(id);
    }
}
