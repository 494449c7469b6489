package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchBaseInfoParcelCreator;

/**
 * Parcelable base of the launch descriptors. type holds the launch flag (FLG) that picks the
 * screen to open.
 */
public class LaunchBaseInfo implements Parcelable {

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchBaseInfoParcelCreator();

    public int type;

    public LaunchBaseInfo() {
    }

    public LaunchBaseInfo(int flag) {
        this.type = flag;
    }

    public int getFlag() {
        return type;
    }

    public int getFlags() {
        return type;
    }

    public void setFlag(int flag) {
        this.type = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    @Override
    public String toString() {
        return " [flag=" + type + "]";
    }
}
