/*
 * Holds a name, URL, brand, logo and verified flag for one entry. The static assign helpers set
 * the private fields and return the value, and writeToParcel writes all five fields for
 * CPInfoCreator.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CPInfoCreator;

public class CPInfo implements Parcelable {
    /**
     * The strings start non-null (empty, except brand, which has a fixed default), so an instance
     * that is never assigned still writes non-null strings.
     */
    private String name = "";
    private String url = "";
    private String brand = "Brightleaf";
    private String logo = "";
    private boolean verified = false;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(brand);
        dest.writeString(logo);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
    }

    public static final Creator CREATOR = new CPInfoCreator();

	/**
	 * Sets the field and returns the same value, so the call can sit inside an expression or
	 * assignment.
	 */
	public static String assignName(CPInfo cpInfo, String name){
		cpInfo.name = name;
		return name;
	}
	public static boolean assignVerified(CPInfo cpInfo, boolean verified){
		cpInfo.verified = verified;
		return verified;
	}
	public static String assignUrl(CPInfo cpInfo, String url){
		cpInfo.url = url;
		return url;
	}

	public static String assignBrand(CPInfo cpInfo, String brand){
		cpInfo.brand = brand;
		return brand;
	}

	public static String assignLogo(CPInfo cpInfo, String logo){
		cpInfo.logo = logo;
		return logo;
	}

}
