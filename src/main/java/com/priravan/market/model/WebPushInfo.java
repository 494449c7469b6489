/*
 * A banner item for a web page push that adds a URL, a title and a page id; getOpenType returns
 * the page id.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BannerItem2;
import unnamed.WebPushInfoCreator;

public class WebPushInfo extends BannerItem2 implements Parcelable {
    public static final Creator CREATOR = new WebPushInfoCreator();
    /**
     * 页面ID
     */
    private int pageId;
    /**
     * 页面标题
     */
    private String title;
    /**
     * 页面地址
     */
    private String url;

    public WebPushInfo(long id, int type, String url, String title,
            boolean visible, String subtitle, String linkUrl, String imageUrl,
            int pageId) {

        super(id, type, visible, subtitle, linkUrl, imageUrl);

        this.url = url;

        this.title = title;

        this.pageId = pageId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getOpenType() {
        return pageId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order: base time, type, url, title, visibility as a 1 or 0 byte, name, link URL, image URL,
     * page id, and WebPushInfoCreator must read the same sequence. The inherited type, visible,
     * linkUrl and imageUrl are read as fields directly, while base time and name come through
     * getters.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.getBaseTime());

        dest.writeInt(this.type);

        dest.writeString(this.url);

        dest.writeString(this.title);

        dest.writeByte((byte) (this.visible ? 1 : 0));

        dest.writeString(this.getName());

        dest.writeString(this.linkUrl);

        dest.writeString(this.imageUrl);

        dest.writeInt(this.pageId);
    }
}
