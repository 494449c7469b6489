package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.WebPageInfoCreator;

/**
 * The fields are set only through the assign methods, used by WebPageInfoCreator and
 * GetWebPageDetailTask.
 */
public class WebPageInfo implements Parcelable {
    public static final Creator CREATOR = new WebPageInfoCreator();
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
    /**
     * 正文
     */
    private String content;

    // Static access to the private fields, used by the parcel creator.
    public static int assignPageId(WebPageInfo info, int pageId) {
        info.pageId = pageId;
        return pageId;
    }

    public static String assignTitle(WebPageInfo info, String title) {
        info.title = title;
        return title;
    }

    public static String assignUrl(WebPageInfo info, String url) {
        info.url = url;
        return url;
    }

    public static String assignContent(WebPageInfo info, String content) {
        info.content = content;
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * pageId is written last, after title, url and content; WebPageInfoCreator must read in the
     * same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeInt(pageId);
    }
}
