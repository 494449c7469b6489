package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppControlFlag;
import unnamed.AppUpdateInfoCreator;

/**
 * <p>
 * Description:更新应用信息
 * </p>
 * 
 */
public class AppUpdateInfo extends AppInfo implements Parcelable, Comparable {

	private String[][] mPermissions;
	private boolean ignored = false;
	private AppControlFlag updateType = AppControlFlag.NONE;

	@Override
	public int compareTo(Object another) {
		AppUpdateInfo oi = (AppUpdateInfo) another;
		return compareVersion(oi);
	}

	public String[][] getPermissions2() {
		return mPermissions;
	}

	public void setPermissions(String[][] permissions) {
		this.mPermissions = permissions;
	}

	public void setUpdateType(AppControlFlag updateType) {
		this.updateType = updateType;
	}

	public AppControlFlag getUpdateType2() {
		return updateType;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isIgnored() {
		return ignored;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// AppInfo's fields come first, in AppInfo's format, then the update's own: the permissions,
		// the ignored flag and the update type's ordinal. A null permissions array is written as
		// length -1, so the reader can tell it from an empty one. With -1 the loop writes nothing.
		super.writeToParcel(dest, flags);
		int len = mPermissions==null?-1:mPermissions.length;
		dest.writeInt(len);
		for(int i=0;i<len;i++)
		dest.writeStringArray(mPermissions[i]);
		dest.writeByte(ignored ? (byte) 1 : (byte) 0);
		dest.writeInt(updateType.ordinal());
	}

	@Override
	public boolean equals(Object o) {
		// Two updates match when their aids are equal or their package names are equal, and either
		// one is enough.
		if (o instanceof AppUpdateInfo
				&& (((AppUpdateInfo) o).getAid() == this.getAid() || ((AppUpdateInfo) o)
						.getPackageName().equals(this.packageName))) {
			return true;
		}
		return false;
	}

	/**
	 * Sorts by download count, highest first. For example, mine 500 and other 200 give -300, so
	 * this entry comes first. A count that fails to parse counts as 0.
	 */
	public int compareVersion(AppUpdateInfo info) {
		int mine = 0;
		int other = 0;
		try {
			mine = Integer.valueOf(this.getDownloadNumber());
		} catch (Exception e) {
		}
		try {
			other = Integer.valueOf(info.getDownloadNumber());
		} catch (Exception e) {
		}
		return -(mine - other);
	}

	public static final Creator CREATOR = new AppUpdateInfoCreator();

	

	public static String[][] assignPermissions(AppUpdateInfo updateInfo, String[][] permissions){
		updateInfo.mPermissions = permissions;
		return permissions;
	}


}
