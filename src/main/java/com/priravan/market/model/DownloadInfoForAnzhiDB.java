package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadInfoParcelCreator;
import unnamed.DownloadProgress;
import unnamed.Logger;
import unnamed.StringUtils;

public class DownloadInfoForAnzhiDB extends BaseAppInfo implements Parcelable, Cloneable {

    private boolean ready = false;
    private boolean active = false;
    private String referer;
    private String urlList;
    /**
     * -1 selects the referer as the download URL; any other value indexes urlArray.
     */
    private int selectedIndex = -1;
    private int sortIndex;
    private DownloadProgress extras = new DownloadProgress();
    private long bytesDownloaded;
    private String packageName3;
    private String versionName3;
    private int state;
    private long totalBytes;
    private String displayName;
    private boolean flagged;
    private String appTitle;
    private int extraFlags = -1;
    private int retryCount;
    private int threadCount;
    private int speedLimit;
    private boolean completed;
    /**
     * Derived from urlList by setUrlList and kept in step only through that method.
     */
    private String[] urlArray;
    private String progressText;
    private String[][] headerInfos;
    private String[] statusData;
    public static final Creator CREATOR = new DownloadInfoParcelCreator();

    /**
     * The static setters assign the value and return it. The static setUrlList goes through the
     * instance setUrlList, so urlArray is rebuilt as well.
     */
    public static int setState(DownloadInfoForAnzhiDB info, int value) {
        info.state = value;
        return value;
    }

    public static long setBytesDownloaded(DownloadInfoForAnzhiDB info, long value) {
        info.bytesDownloaded = value;
        return value;
    }

    public static String setPackageName(DownloadInfoForAnzhiDB info, String value) {
        info.packageName3 = value;
        return value;
    }

    public static boolean setCompleted(DownloadInfoForAnzhiDB info, boolean value) {
        info.completed = value;
        return value;
    }

    public static int setRetryCount(DownloadInfoForAnzhiDB info, int value) {
        info.retryCount = value;
        return value;
    }

    public static long setTotalBytes(DownloadInfoForAnzhiDB info, long value) {
        info.totalBytes = value;
        return value;
    }

    public static String setVersionName(DownloadInfoForAnzhiDB info, String value) {
        info.versionName3 = value;
        return value;
    }

    public static boolean setReady(DownloadInfoForAnzhiDB info, boolean value) {
        info.ready = value;
        return value;
    }

    public static int setThreadCount(DownloadInfoForAnzhiDB info, int value) {
        info.threadCount = value;
        return value;
    }

    public static String setAppTitle(DownloadInfoForAnzhiDB info, String value) {
        info.appTitle = value;
        return value;
    }

    public static boolean setActive(DownloadInfoForAnzhiDB info, boolean value) {
        info.active = value;
        return value;
    }

    public static int setSpeedLimit(DownloadInfoForAnzhiDB info, int value) {
        info.speedLimit = value;
        return value;
    }

    public static String setReferer(DownloadInfoForAnzhiDB info, String value) {
        info.referer = value;
        return value;
    }

    public static boolean setFlagged(DownloadInfoForAnzhiDB info, boolean value) {
        info.flagged = value;
        return value;
    }

    public static int setSortIndex(DownloadInfoForAnzhiDB info, int value) {
        info.sortIndex = value;
        return value;
    }

    public static String setUrlList(DownloadInfoForAnzhiDB info, String value) {
        info.setUrlList(value);
        return value;
    }

    public static int setSelectedIndex(DownloadInfoForAnzhiDB info, int value) {
        info.selectedIndex = value;
        return value;
    }

    @Override
    public Object clone() {
        return this.toDownloadInfo();
    }

    public long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    public void setBytesDownloaded(long v) {
        this.bytesDownloaded = v;
    }

    public String getPackageName3() {
        return this.packageName3;
    }

    public void setPackageName3(String v) {
        this.packageName3 = v;
    }

    public String getVersionName3() {
        return this.versionName3;
    }

    public void setVersionName3(String v) {
        this.versionName3 = v;
    }


    public int getState() {
        return this.state;
    }

    public void setState(int v) {
        this.state = v;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getDownloadUrl() {
        String url;
        // Example: with urlList "a,b", index 1 gives "b", -1 gives the referer, and 2 or any other
        // negative index gives null; a null urlList also gives null for every index except -1.
        if(-1 == this.selectedIndex) {
            url = this.referer;
        } else if(this.urlArray != null && this.selectedIndex >= 0 && this.selectedIndex < this.urlArray.length) {
            url = this.urlArray[this.selectedIndex];
        } else {
            url = null;
        }

        return url;
    }

    @Override
    public String getIconUrl() {
        return this.appTitle;
    }

    public void setAppTitle(String v) {
        this.appTitle = v;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int v) {
        this.retryCount = v;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public void setThreadCount(int v) {
        this.threadCount = v;
    }

    public int getSpeedLimit() {
        return this.speedLimit;
    }

    public void setSpeedLimit(int v) {
        this.speedLimit = v;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean v) {
        this.ready = v;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getReferer() {
        return this.referer;
    }

    public void setReferer(String v) {
        this.referer = v;
    }

    public String getUrlList() {
        return this.urlList;
    }

    public void setUrlList(String v) {
        this.urlList = v;
        if(v == null) {
            this.urlArray = null;
        } else {
            // String.split drops trailing empty strings, so "a,b," yields two entries, while an
            // empty string yields one empty entry.
            this.urlArray = v.split(",");
        }

    }

    public String getDisplayName() {
        String name;
        // Falls back to the chosen download URL when the stored name is empty by
        // StringUtils.isEmpty, so the result can still be null.
        if(StringUtils.isEmpty(this.displayName)) {
            name = this.getDownloadUrl();
        } else {
            name = this.displayName;
        }

        return name;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int v) {
        this.sortIndex = v;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int v) {
        this.selectedIndex = v;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public String getProgressText() {
        return this.progressText;
    }

    public String[][] getHeaderInfos() {
        return this.headerInfos;
    }

    public String[] getStatusData() {
        return this.statusData;
    }

    public DownloadInfo toDownloadInfo() {
        DownloadInfo info;
        try {
            // The cast is checked at run time; if it throws, the exception is logged and a new
            // default DownloadInfo is returned.
            info = (DownloadInfo)super.clone();
        } catch (Exception e) {
            Logger.logException(e);
            info = new DownloadInfo();
        }

        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        boolean set = true;
        // The base class writes its part first, so a reader must read the base fields before
        // these.
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.bytesDownloaded);
        parcel.writeString(this.packageName3);
        parcel.writeString(this.versionName3);
        parcel.writeInt(this.state);
        parcel.writeLong(this.totalBytes);
        parcel.writeString(this.appTitle);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.threadCount);
        parcel.writeInt(this.speedLimit);
        parcel.writeByte((byte)(this.completed?1:0));
        parcel.writeByte((byte)(this.ready?1:0));
        parcel.writeByte((byte)(this.active?1:0));
        parcel.writeString(this.referer);
        // Only the comma-separated text is written; urlArray, displayName, extras, progressText,
        // extraFlags and the header and status arrays are not.
        parcel.writeString(this.urlList);
        parcel.writeInt(this.sortIndex);
        parcel.writeInt(this.selectedIndex);
        byte flaggedByte;
        // With set fixed at true, the flag is written as 1 when flagged and 0 otherwise.
        if(!this.flagged) {
            flaggedByte = 0;
        } else {
            flaggedByte = (byte)(set?1:0);
        }

        parcel.writeByte(flaggedByte);
    }
}
