/*
 * Describes a push that carries a download URL, built on BannerItem2. The constructor passes the
 * push time, title, count, size and description to BannerItem2, keeps the app name in the
 * inherited error-message slot and stores downloadUrl itself. writeToParcel emits these values in
 * a fixed order for AppSilentDownPushInfoCreator.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.AppSilentDownPushInfoCreator;
import unnamed.BannerItem2;

public class AppSilentDownPushInfo extends BannerItem2 implements Parcelable{
	
	
	private String downloadUrl;
	
	public AppSilentDownPushInfo(long baseTime, int pushType, String appName, String pushTitle, String pushDesc,
			long pushTime, int pushCount, long pushSize, String downloadUrl, JSONObject pushAppInfo) {
		super(baseTime, pushType, pushTime, pushTitle, pushCount, pushSize, pushDesc, pushAppInfo);
		setErrorMsg(appName);
		
		this.downloadUrl = downloadUrl;
		
	}

	
	public String getDownloadUrl() {
		return downloadUrl;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven values in this order; the app name goes out third, through getErrorMsg.
		dest.writeLong(getBaseTime());
		dest.writeInt(getType());
		dest.writeString(getErrorMsg());
		dest.writeString(getExtra());
		dest.writeString(getName());
		dest.writeLong(getStartTime());
		dest.writeInt(getStateCode());
		dest.writeLong(getEndTime());
		dest.writeString(getDownloadUrl());
		dest.writeInt(getOptFlag());
		dest.writeString(getLaunchPath());
	}

	public static final Creator CREATOR =  new AppSilentDownPushInfoCreator();
	
}
