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
		dest.writeLong(getBaseTime());
		dest.writeInt(getPushType());
		dest.writeString(getErrorMsg());
		dest.writeString(getPushTitle());
		dest.writeString(getPushDesc());
		dest.writeLong(getPushTime());
		dest.writeInt(getPushCount());
		dest.writeLong(getPushSize());
		dest.writeString(getDownloadUrl());
		dest.writeInt(getPushMode());
		dest.writeString(getPushExtra());
	}

	public static final Creator CREATOR =  new AppSilentDownPushInfoCreator();
	
}
