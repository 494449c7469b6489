package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GiftPushInfoParcelCreator;

/**
 * A gift push from REQ_GAME_PUSH: the push id, the gift id, the title, description and icon of
 * the notification.
 */
public class GiftPushInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new GiftPushInfoParcelCreator();

    private long pushId;
    private long giftId;
    private String title;
    private String description;
    private String iconUrl;

    public GiftPushInfo() {
    }

    public GiftPushInfo(long pushId, long giftId, String title, String description, String iconUrl) {
        this.pushId = pushId;
        this.giftId = giftId;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "GiftPushInfo[" + pushId + ", gift " + giftId + ", " + title + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two longs, then three strings, as GiftPushInfoParcelCreator reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pushId);
        dest.writeLong(giftId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(iconUrl);
    }
}
