package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccessTokenInfoCreator;

/**
 * A saved Weibo sign-in: the user id, the token, its lifetime in ms and the local time it was
 * saved. It is valid while now - saveTime <= expiresTime.
 */
public class AccessTokenInfo implements Parcelable {
    private String uid = "";
    private String token = "";
    private long expiresTime;
    private long saveTime;

    public AccessTokenInfo() {
    }

    public AccessTokenInfo(Parcel in, Object unused) {
        uid = in.readString();
        token = in.readString();
        expiresTime = in.readLong();
        saveTime = in.readLong();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBrand(String uid) {
        setUid(uid);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setModel(String token) {
        setToken(token);
    }

    public long getExpiresIn() {
        return expiresTime;
    }

    public long getExpires() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public long getLastUpdateTime() {
        return saveTime;
    }

    public long getCreateTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setTime(long saveTime) {
        setSaveTime(saveTime);
    }

    public void setAuthTime(long saveTime) {
        setSaveTime(saveTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeLong(expiresTime);
        dest.writeLong(saveTime);
    }

    public static final Creator CREATOR = new AccessTokenInfoCreator();
}
