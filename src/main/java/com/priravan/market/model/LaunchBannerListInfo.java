/*
 * Launch data for a banner list, adding a source number, a service id and a string id to what
 * LaunchCommonInfo holds. writeToParcel writes the inherited type, id and name, then these three
 * fields, in the order CREATOR must read.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchBannerListInfoParcelCreator;

public class LaunchBannerListInfo extends LaunchCommonInfo implements Parcelable {

    private int source;
    private String serviceId;
    private String strId;

    public int getSource() {
        return source;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrId() {
        return strId;
    }

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchBannerListInfoParcelCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // The id is a long and the name a string, both taken through the inherited getters.
        dest.writeLong(this.getId());
        dest.writeString(this.getName());
        dest.writeInt(this.source);
        dest.writeString(this.serviceId);
        dest.writeString(this.strId);
    }

    @Override
    public String toString() {
        // strId is followed directly by the superclass text, with no separator between them.
        return "LaunchBannerListInfo [Source=" + source + ", ServiceId=" + serviceId + ","
                + "mStrId=" + strId + super.toString() + "]";
    }


}
