/*
 * Base record for an app listing: package and app name, version, file size, icon URL, description,
 * free flag, update and install times, download status and priority. getPackageName and getIconUrl
 * pass their fields through SizeFormatter.normalize, while getUniqueKey and writeToParcel read the
 * raw fields directly. writeToParcel writes nine of these values, and BaseAppInfoCreator rebuilds
 * instances through CREATOR.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BaseAppInfoCreator;
import unnamed.SizeFormatter;

/**
 * 
 * <p>
 * Description:应用信息基类
 * </p>
 * 
 */
public class BaseAppInfo implements Parcelable {

	/**
	 * Starts at 2 unless setType changes it.
	 */
	private int type = 2;
	public String packageName;
	public String appName;
	public String versionName;
	public long fileSize;
	public int versionCode;
	public String iconUrl;
	protected String description = null;
	protected boolean free = false;
	protected long updateTime; // 更新时间
	protected long installTime; // 安装时间
	protected int downloadStatus = 0;
	/**
	 * Starts at Integer.MAX_VALUE until setPriority is called, so an entry never given a priority
	 * holds the largest possible int.
	 */
	protected int priority = Integer.MAX_VALUE;

	public int getType() {
		return type;
	}

	/**
	 * This getter returns the value after SizeFormatter.normalize. getUniqueKey and writeToParcel use
	 * the raw field instead.
	 */
	public String getPackageName() {
		return SizeFormatter.normalize(packageName);
	}

	public String getAppName() {
		return appName;
	}

	public String getVersionName() {
		return versionName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isFree() {
		return free;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Like getPackageName, this returns the normalized value, while writeToParcel sends the raw
	 * iconUrl.
	 */
	public String getIconUrl() {
		return SizeFormatter.normalize(iconUrl);
	}

	/**
	 * Joins the raw package name and version code with four equals signs. For example, package
	 * com.example.app with version 42 gives com.example.app====42, and a null package name yields
	 * null====42.
	 */
	public String getUniqueKey() {
		return packageName + "====" + versionCode;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Writes the base iconUrl field even where a subclass's setIconUrl stores its own icon field.
	 */
	public void setBaseIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine values in order: appName, packageName, versionCode, versionName, fileSize,
		// updateTime, description, free as a 1/0 byte, then iconUrl. type, installTime,
		// downloadStatus and priority are not among them.
		dest.writeString(this.appName);
		dest.writeString(this.packageName);
		dest.writeInt(this.versionCode);
		dest.writeString(this.versionName);
		dest.writeLong(this.fileSize);
		dest.writeLong(this.updateTime);
		dest.writeString(this.description);
		dest.writeByte(this.free ? (byte) 1 : (byte) 0);
		dest.writeString(this.iconUrl);

	}

	public static final Creator CREATOR = new BaseAppInfoCreator();
}
