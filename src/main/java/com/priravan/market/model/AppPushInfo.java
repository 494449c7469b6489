/*
 * Describes an app push message built on BannerItem2, adding the app's name and package name. The
 * constructor hands the common push fields to BannerItem2 and keeps the remaining push values in
 * inherited slots. writeToParcel writes everything back out in a fixed order, and
 * AppPushInfoCreator is paired with it through CREATOR.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.AppPushInfoCreator;
import unnamed.BannerItem2;

public class AppPushInfo extends BannerItem2 implements Parcelable{
	
	private String appName;
	private String packageName;
	
	public AppPushInfo(long baseTime, int pushType, String appName, String pushTitle, String pushDesc, boolean visible, 
			String imageUrl, long pushTime, int pushCount, String linkUrl, String packageName, 
			JSONObject pushAppInfo, long pushSize) {
		super(baseTime, pushType, visible, pushDesc, linkUrl, imageUrl, pushAppInfo);
		this.appName = appName;
		this.packageName = packageName;
		// The push size, title, time and count go into BannerItem2's end time, extra, start time
		// and state code, so those inherited getters return these push values.
		setEndTime(pushSize);
		setExtra(pushTitle);
		setStartTime(pushTime);
		setStateCode(pushCount);
	}
	
	/**
	 * The app name is read and written through the error-message accessor pair, which here use
	 * appName.
	 */
	@Override
	public String getErrorMsg() {
		return appName;
	}
	@Override
	public void setErrorMsg(String errorMsg) {
		this.appName = errorMsg;
	}
	
	
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fifteen values in a fixed order that any reader must match: the app name sits third, and
		// the visibility flag is a byte, 1 or 0.
		dest.writeLong(getBaseTime());
		dest.writeInt(getType());
		dest.writeString(appName);
		dest.writeString(getExtra());
		dest.writeString(this.imageUrl);
		dest.writeByte(isVisible() ? (byte) 1 : (byte) 0);
		dest.writeString(getName());
		dest.writeLong(getStartTime());
		dest.writeInt(getStateCode());
		dest.writeString(this.linkUrl);
		dest.writeString(getPackageName());
		dest.writeLong(getEndTime());
		dest.writeInt(getOptFlag());
		dest.writeString(getLaunchPath());
		dest.writeInt(getRetryCount());
	}

	public static final Creator CREATOR =  new AppPushInfoCreator();
	
}
