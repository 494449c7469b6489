package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchWebInfoParcelCreator;

/**
 * Launch descriptor for a web page. Open mode 1 opens it inside the app, 2 in a browser.
 */
public class LaunchWebInfo extends LaunchBaseInfo implements Parcelable {

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchWebInfoParcelCreator();

    private String url;
    private int openMode;
    private String template;
    private int shareable;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setShareable(int shareable) {
        this.shareable = shareable;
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
        // CREATOR reads type, template, url, shareable as an int, open mode and title, in this
        // sequence.
        dest.writeInt(this.type);
        dest.writeString(this.template);
        dest.writeString(this.url);
        dest.writeInt(this.shareable);
        dest.writeInt(this.openMode);
        dest.writeString(this.title);
    }
}
