/*
 * Launch data for a subject page, adding a title and subtitle to LaunchBaseInfo. It parcels the
 * inherited type and then both texts, in the order CREATOR reads back.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchSubjectInfoParcelCreator;

public class LaunchSubjectInfo extends LaunchBaseInfo implements Parcelable {

    public LaunchSubjectInfo() {
        super();
    }

    /**
     * Instantiates a new launch subject info.
     * 
     * @param code the code
     * @param title the title
     * @param subtitle the subtitle
     */
    public LaunchSubjectInfo(int code, String title, String subtitle) {
        // The code goes to the LaunchBaseInfo constructor; only the title and subtitle are set
        // here.
        super(code);
        this.title = title;
        this.subtitle = subtitle;
    }

    private String title;

    private String subtitle;

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchSubjectInfoParcelCreator();

    // Static field setters that return the assigned value.
    public static String setTitle(LaunchSubjectInfo info, String title) {
        // Writes title on the given instance and returns it, so setTitle(info, "A") evaluates to
        // "A".
        info.title = title;
        return title;
    }

    public static String setSubtitle(LaunchSubjectInfo info, String subtitle) {
        info.subtitle = subtitle;
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only type, title and subtitle are written; any other inherited state stays out of the
        // parcel.
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }


}
