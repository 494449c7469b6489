/*
 * Holds the state of one download record: the app identity from the base class plus byte counts,
 * state codes, paths, retry settings and flags. The static setters assign a field and return the
 * value, so a caller can set a field and use the value in one expression. Errors and headers go
 * into two logs of six rows each, filled by synchronized add methods. addProgress feeds one byte
 * count into both a progress tracker and a speed tracker. Copies come from the base clone, and a
 * Parcel receives the fields in a fixed order that a reader must follow.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import unnamed.ActionInfo;
import unnamed.DownloadInfoCreator;
import unnamed.ElapsedTimer;
import unnamed.Logger;
import unnamed.SpeedMeter;

public class DownloadInfo extends BaseAppInfo implements Parcelable, Cloneable {

    private long bytesDownloaded;
    private String packageName2;
    private String versionName2;
    private int state;
    private long totalBytes;
    private String downloadUrl;
    private String appTitle;
    private long startBytes;
    private long elapsedTime;
    private long pauseTime;
    private boolean completed;
    private boolean ready = false;
    private boolean active = false;
    private String referer;
    private boolean enabled;
    private String savePath;
    private String filePath;
    private boolean resumeSupported;
    private long totalSize;
    private String fileHash;
    private int retryCount;
    /**
     * Starts at -1 until a value is assigned, for example by fromAppInfo from the source app's
     * activity id.
     */
    private int errorType = -1;
    private int status;
    private int threadCount = 1;
    private int priority2 = -1;
    private boolean paused;
    private boolean hidden = false;
    private int retryTimes = -1;
    private int sequence = -1;
    private boolean deleted = false;
    private int speedLimit;
    /**
     * Null until the first addErrorInfo call, then six slots of 14-string rows; hasErrors tests
     * only that this is non-null.
     */
    private String[][] errorInfos;
    private String[] statusData;
    private String[][] headerInfos;
    /**
     * Index of the last filled error slot, -1 when the log is empty; it is meaningful only after
     * errorInfos exists.
     */
    private int errorIndex;
    private int headerIndex;
    /**
     * Fed by addProgress and driven by the resetTracker, startTracker and stopTracker wrappers;
     * copyResettingTracker can swap it for a fresh one.
     */
    private ElapsedTimer progressTracker = new ElapsedTimer(null);
    /**
     * Fed by addProgress alongside the progress tracker; setState resets it through
     * startSpeedTimer when the state becomes 1.
     */
    private SpeedMeter speedTracker = new SpeedMeter(null);
    private boolean dirty = false;
    private int extraFlag = 0;
    /**
     * Defaults to Integer.MAX_VALUE and is the value behind the overridden getPriority and
     * setPriority.
     */
    private int maxErrors = 0x7fffffff;
    private int downloadMode = 0;
    private int sourceType = 0;
    private int sortOrder;
    private boolean hasOlderVersion;
    private int tagId;
    public static final Creator CREATOR = new DownloadInfoCreator();

    /**
     * Each static setter writes one field directly and returns the value it was given; unlike the
     * instance setState, this one never touches the speed tracker.
     */
    public static int setState(DownloadInfo info, int value) {
        info.state = value;
        return value;
    }

    public static long setBytesDownloaded(DownloadInfo info, long value) {
        info.bytesDownloaded = value;
        return value;
    }

    public static String setDownloadPackageName(DownloadInfo info, String value) {
        info.packageName2 = value;
        return value;
    }

    public static boolean setCompleted(DownloadInfo info, boolean value) {
        info.completed = value;
        return value;
    }

    public static int setRetryCount(DownloadInfo info, int value) {
        info.retryCount = value;
        return value;
    }

    public static long setTotalBytes(DownloadInfo info, long value) {
        info.totalBytes = value;
        return value;
    }

    public static String setDownloadVersionName(DownloadInfo info, String value) {
        info.versionName2 = value;
        return value;
    }

    public static boolean setReady(DownloadInfo info, boolean value) {
        info.ready = value;
        return value;
    }

    public static int setErrorType(DownloadInfo info, int value) {
        info.errorType = value;
        return value;
    }

    public static long setStartBytes(DownloadInfo info, long value) {
        info.startBytes = value;
        return value;
    }

    public static String setAppTitle(DownloadInfo info, String value) {
        info.appTitle = value;
        return value;
    }

    public static boolean setActive(DownloadInfo info, boolean value) {
        info.active = value;
        return value;
    }

    public static int setStatus(DownloadInfo info, int value) {
        info.status = value;
        return value;
    }

    public static long setElapsedTime(DownloadInfo info, long value) {
        info.elapsedTime = value;
        return value;
    }

    public static String setReferer(DownloadInfo info, String value) {
        info.referer = value;
        return value;
    }

    public static boolean setEnabled(DownloadInfo info, boolean value) {
        info.enabled = value;
        return value;
    }

    public static int setThreadCount(DownloadInfo info, int value) {
        info.threadCount = value;
        return value;
    }

    public static long setPauseTime(DownloadInfo info, long value) {
        info.pauseTime = value;
        return value;
    }

    public static String setFilePath(DownloadInfo info, String value) {
        info.filePath = value;
        return value;
    }

    public static boolean setResumeSupported(DownloadInfo info, boolean value) {
        info.resumeSupported = value;
        return value;
    }

    public static int setPriority(DownloadInfo info, int value) {
        info.priority2 = value;
        return value;
    }

    public static long setTotalSize(DownloadInfo info, long value) {
        info.totalSize = value;
        return value;
    }

    public static String setFileHash(DownloadInfo info, String value) {
        info.fileHash = value;
        return value;
    }

    public static boolean setPaused(DownloadInfo info, boolean value) {
        info.paused = value;
        return value;
    }

    public static int setRetryTimes(DownloadInfo info, int value) {
        info.retryTimes = value;
        return value;
    }

    public static String setDownloadUrl(DownloadInfo info, String value) {
        info.downloadUrl = value;
        return value;
    }

    public static boolean setHidden(DownloadInfo info, boolean value) {
        info.hidden = value;
        return value;
    }

    public static int setSequence(DownloadInfo info, int value) {
        info.sequence = value;
        return value;
    }

    public static boolean setDeleted(DownloadInfo info, boolean value) {
        info.deleted = value;
        return value;
    }

    public static int setExtraFlag(DownloadInfo info, int value) {
        info.extraFlag = value;
        return value;
    }

    public static int setMaxErrors(DownloadInfo info, int value) {
        info.maxErrors = value;
        return value;
    }

    public static int setDownloadMode(DownloadInfo info, int value) {
        info.downloadMode = value;
        return value;
    }

    public static int setSourceType(DownloadInfo info, int value) {
        info.sourceType = value;
        return value;
    }

    public static int setSortOrder(DownloadInfo info, int value) {
        info.sortOrder = value;
        return value;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so an exception from the base clone yields a new default record
        // instead of propagating.
        return this.copy();
    }

    public long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    public long getAid() {
        // Returns the same field as getBytesDownloaded; getDownloadItem passes it on as the aid.
        return this.bytesDownloaded;
    }

    public String getPackageName2() {
        return this.packageName2;
    }

    public String getVersionName2() {
        return this.versionName2;
    }

    public int getState() {
        return this.state;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getPriority2() {
        return this.priority2;
    }

    @Override
    public String getIconUrl() {
        // Reads the same field as getApkPath and setAppTitle.
        return this.appTitle;
    }

    public long getStartBytes() {
        return this.startBytes;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public long getPauseTime() {
        return this.pauseTime;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isActive() {
        return this.active;
    }

    public long getRemainingBytes() {
        // Uses totalSize when resume is supported, otherwise the inherited file size, then
        // subtracts startBytes; with a file size of 1000 and startBytes of 400 the result is 600,
        // and it goes negative if startBytes exceeds the chosen size.
        return (this.resumeSupported ? this.getTotalSize() : this.getFileSize()) - this.getStartBytes();
    }

    public String getSavePath() {
        return this.savePath;
    }

    public int getSpeedLimit() {
        return this.speedLimit;
    }

    public boolean hasErrors() {
        // Stays true once the log exists, even after every slot is full.
        return this.errorInfos != null;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public String getProgressText() {
        return this.progressTracker.getSpeedText();
    }

    public String getSpeedText() {
        return this.speedTracker.getSpeedText();
    }

    public String getFilePath() {
        return this.filePath;
    }

    public boolean isResumeSupported() {
        return this.resumeSupported;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public String getFileHash() {
        return this.fileHash;
    }

    public long getSize() {
        // Makes the same choice as getRemainingBytes; addErrorInfo records this value in its row.
        return this.resumeSupported ? this.totalSize : this.fileSize;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getStatus() {
        return this.status;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public String[][] getErrorInfos() {
        return this.errorInfos;
    }

    public String[] getStatusData() {
        return this.statusData;
    }

    public String[][] getHeaderInfos() {
        return this.headerInfos;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getReferer2() {
        return this.referer;
    }

    public String getReferer() {
        // Returns the same field as getReferer2.
        return this.referer;
    }

    public String getApkPath() {
        return this.appTitle;
    }

    public void setApkPath(String v) {
        this.appTitle = v;
    }

    /**
     * True when an apk path is set and a file exists there.
     */
    public boolean isFileExists() {
        return this.appTitle != null && new File(this.appTitle).exists();
    }

    public void setHasOlderVersion(boolean v) {
        this.hasOlderVersion = v;
    }

    public int getTagId() {
        return this.tagId;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public int getDownloadMode() {
        return this.downloadMode;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Each progress-tracker wrapper makes one call: resetTracker calls start, startTracker calls
     * reset, and stopTracker calls stop.
     */
    public void resetTracker() {
        this.progressTracker.start();
    }

    public boolean isTrackerActive() {
        return this.progressTracker.isRunning();
    }

    public void startTracker() {
        this.progressTracker.reset();
    }

    public void stopTracker() {
        this.progressTracker.stop();
    }

    /**
     * Each speed-timer wrapper makes one call: startSpeedTimer calls reset, stopSpeedTimer calls
     * start, and resetSpeedTimer calls stop.
     */
    public void startSpeedTimer() {
        this.speedTracker.reset();
    }

    public void stopSpeedTimer() {
        this.speedTracker.start();
    }

    public void resetSpeedTimer() {
        this.speedTracker.stop();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setBytesDownloaded(long v) {
        this.bytesDownloaded = v;
    }

    public void setPackageName2(String v) {
        this.packageName2 = v;
    }

    public void setVersionName2(String v) {
        this.versionName2 = v;
    }

    public void setState(int v) {
        // Resets the speed tracker only on a change into state 1, so setting 1 while already in
        // state 1 keeps the running measurement.
        if(this.state != v && v == 1) {
            this.startSpeedTimer();
        }

        this.state = v;
    }

    public void setTotalBytes(long v) {
        this.totalBytes = v;
    }

    public void setDownloadUrl(String v) {
        this.downloadUrl = v;
    }

    public void setPriority2(int v) {
        this.priority2 = v;
    }

    public void setAppTitle(String v) {
        this.appTitle = v;
    }

    public void setStartBytes(long v) {
        this.startBytes = v;
    }

    public void setElapsedTime(long v) {
        this.elapsedTime = v;
    }

    public void setPauseTime(long v) {
        this.pauseTime = v;
    }

    public void setCompleted(boolean v) {
        this.completed = v;
    }

    public void setReady(boolean v) {
        this.ready = v;
    }

    public void setActive(boolean v) {
        this.active = v;
    }

    public void setReferer(String v) {
        this.referer = v;
    }

    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    public void setSavePath(String v) {
        this.savePath = v;
    }

    public void setFilePath(String v) {
        this.filePath = v;
    }

    public void setResumeSupported(boolean v) {
        this.resumeSupported = v;
    }

    public void setTotalSize(long v) {
        this.totalSize = v;
    }

    public void setFileHash(String v) {
        this.fileHash = v;
    }

    public void setRetryCount(int v) {
        this.retryCount = v;
    }

    public void setStatus(int v) {
        this.status = v;
    }

    public void setThreadCount(int v) {
        this.threadCount = v;
    }

    public void setPaused(boolean v) {
        this.paused = v;
    }

    public void setDeleted(boolean v) {
        this.deleted = v;
    }

    public void setErrorInfos(String[][] v) {
        this.errorInfos = v;
    }

    public void setStatusData(String[] v) {
        this.statusData = v;
    }

    @Override
    public int getDownloadStatus() {
        // Overrides the base accessor so that it reads extraFlag; setDownloadStatus writes the
        // same field.
        return this.extraFlag;
    }

    @Override
    public int getPriority() {
        // Overrides the base accessor so that it reads maxErrors; setPriority(int) writes the same
        // field.
        return this.maxErrors;
    }

    @Override
    public void setDownloadStatus(int v) {
        this.extraFlag = v;
    }

    @Override
    public void setPriority(int v) {
        this.maxErrors = v;
    }

    public void setDownloadMode(int v) {
        this.downloadMode = v;
    }

    public void setSourceType(int v) {
        this.sourceType = v;
    }

    public void setSortOrder(int v) {
        this.sortOrder = v;
    }

    public void fillStatusData(String packageName, String versionName, ActionInfo actionInfo) {
        // Allocates the six slots once and overwrites them on later calls, so callers that kept
        // the array see the new values.
        if(this.statusData == null) {
            this.statusData = new String[6];
        }

        this.statusData[0] = packageName;
        // Slot layout: 0 package name, 1 totalBytes, 2 version name, 3 action label, 4 action
        // status code, 5 the size chosen as in getSize.
        this.statusData[1] = String.valueOf(this.totalBytes);
        this.statusData[2] = versionName;
        // actionInfo is dereferenced without a null check, so it must not be null here.
        this.statusData[3] = actionInfo.getLabel();
        this.statusData[4] = String.valueOf(actionInfo.getStatusCode());
        this.statusData[5] = String.valueOf(this.resumeSupported ? this.getTotalSize() : this.getFileSize());
    }

    public void addError(String message, ActionInfo actionInfo) {
        // Records the error with code -1 and an empty extra-info string.
        this.addErrorInfo(-1, message, "", actionInfo);
    }

    /**
     * Synchronized on this so that concurrent callers cannot claim the same slot or both create
     * the array.
     */
    public synchronized void addErrorInfo(int errorCode, String errorMessage, String extraInfo, ActionInfo actionInfo) {
        if(this.errorInfos==null) {
            // Six slots are created on first use, and the index starts at -1 so that the first
            // entry lands in slot 0.
            this.errorInfos = new String[][]{null, null, null, null, null, null};
            this.errorIndex = -1;
        }

        int length = this.errorInfos.length;
        boolean full;
        // The log is full once the index reaches the last slot: after six entries the index is 5
        // with a length of 6, so a seventh call only logs a message and the entry is dropped.
        if(this.errorIndex >= length-1) {
            full = true;
        } else {
            full = false;
        }

        if(full) {
            Logger.d(" the error info array is full!");
        } else {
            // Row layout: 0 code, 1 message, 2 referer, 3 startBytes, 4 getSize, 5 and 6 the fixed
            // text "-1", 7 elapsedTime, 8 pauseTime, 9 extra info, 10 to 12 action name, label and
            // status code, 13 savePath.
            String[] entry = new String[14];
            entry[0] = String.valueOf(errorCode);
            entry[1] = errorMessage;
            entry[2] = this.getReferer2();
            entry[3] = String.valueOf(this.startBytes);
            entry[4] = String.valueOf(this.getSize());
            entry[5] = String.valueOf(-1);
            entry[6] = String.valueOf(-1);
            entry[7] = String.valueOf(this.elapsedTime);
            entry[8] = String.valueOf(this.pauseTime);
            entry[9] = extraInfo;
            // Without an action, slots 10 to 12 hold empty strings rather than null.
            if(actionInfo != null) {
                entry[10] = actionInfo.getName();
                entry[11] = actionInfo.getLabel();
                entry[12] = String.valueOf(actionInfo.getStatusCode());
            } else {
                entry[10] = "";
                entry[11] = "";
                entry[12] = "";
            }

            entry[13] = this.savePath;
            // The index advances before the store, so it always points at the last written slot.
            ++this.errorIndex;
            if(this.errorIndex < length) {
                this.errorInfos[this.errorIndex] = entry;
            }
        }
    }

    /**
     * Same lazy six-slot scheme as addErrorInfo, with its own index; each row holds the code, the
     * current referer and the value.
     */
    public synchronized void addHeaderInfo(int headerCode, String headerValue) {
        int full = 0;
        if(this.headerInfos==null) {
            this.headerInfos = new String[][]{null, null, null, null, null, null};
            this.headerIndex = -1;
        }

        int length = this.headerInfos.length;
        // Full once the index reaches the last slot; after six headers the next call only logs a
        // message.
        if(this.headerIndex >= length-1) {
            full = 1;
        }

        if(full != 0) {
            Logger.d(" the header info array is full!");
        } else {
            String[] entry = new String[]{String.valueOf(headerCode), this.getReferer2(), headerValue};
            ++this.headerIndex;
            if(this.headerIndex < length) {
                this.headerInfos[this.headerIndex] = entry;
            }
        }
    }

    public void setSpeedLimit(int v) {
        this.speedLimit = v;
    }

    public void setErrorType(int v) {
        this.errorType = v;
    }

    public void setRetryTimes(int v) {
        this.retryTimes = v;
    }

    public void setSequence(int v) {
        this.sequence = v;
    }

    /**
     * Synchronized so that both counters grow by the same amount as one step; the counters are
     * written directly as fields of the tracker objects.
     */
    public synchronized void addProgress(long v) {
        this.progressTracker.bytesDownloaded += v;
        this.speedTracker.bytesTransferred += v;
    }

    public void setDirty(boolean v) {
        this.dirty = v;
    }

    public void setHidden(boolean v) {
        this.hidden = v;
    }

    /**
     * The result comes from the base class clone; any exception is logged and answered with a new
     * default DownloadInfo, which carries none of this record's values.
     */
    public DownloadInfo copy() {
        DownloadInfo info;
        try {
            info = (DownloadInfo)super.clone();
        } catch (Exception e) {
            Logger.logException(e);
            info = new DownloadInfo();
        }

        return info;
    }

    /**
     * Same as copy, but when newTracker is true the copy gets its own fresh progress tracker; the
     * speed tracker is not replaced.
     */
    public DownloadInfo copyResettingTracker(boolean newTracker) {
        DownloadInfo info;
        try {
            info = (DownloadInfo)super.clone();
            if(newTracker) {
                info.progressTracker = new ElapsedTimer(null);
            }
        } catch (Exception e) {
            Logger.logException(e);
            info = new DownloadInfo();
        }

        return info;
    }

    public void copyFrom(DownloadInfo other) {
        // Copies only identity, size, state and URL fields; paths, retry settings, flags, trackers
        // and the logs of the target keep their own values.
        this.fileSize = other.fileSize;
        this.versionName2 = other.versionName2;
        this.totalBytes = other.totalBytes;
        this.state = other.state;
        this.packageName2 = other.packageName2;
        this.bytesDownloaded = other.bytesDownloaded;
        this.completed = other.completed;
        this.appName = other.appName;
        this.packageName = other.packageName;
        this.versionName = other.versionName;
        this.versionCode = other.versionCode;
        this.ready = other.ready;
        this.resumeSupported = other.resumeSupported;
        this.totalSize = other.totalSize;
        this.fileHash = other.fileHash;
        this.downloadUrl = other.downloadUrl;
        this.threadCount = other.threadCount;
    }

    /**
     * Maps AppInfo getters onto this record's fields as the names stand, for example the aid into
     * bytesDownloaded, the icon URL into packageName2 and the integrate URL into referer.
     */
    public static DownloadInfo fromAppInfo(AppInfo appInfo) {
        DownloadInfo info = new DownloadInfo();
        info.setAppName(appInfo.getAppName());
        info.setFileSize(appInfo.getFileSize());
        info.setVersionName(appInfo.getVersionName());
        info.setVersionCode(appInfo.getVersionCode());
        info.setPackageName(appInfo.getPackageName());
        info.setBytesDownloaded(appInfo.getAid());
        info.setPackageName2(appInfo.getIconUrl2());
        info.setReady(appInfo.isHistoricalVersion());
        info.setPriority2(appInfo.getSrcPosition());
        // Uses the instance setState-free setter for status, so the speed tracker is not touched
        // here.
        info.setStatus(appInfo.getDownloadFrom());
        info.setDownloadMode(appInfo.getSourceType());
        info.setDescription(appInfo.getDescription());
        info.setResumeSupported(appInfo.isDeltaMode());
        info.setTotalSize(appInfo.getDeltaSize());
        info.setFileHash(appInfo.getTargetMD5());
        info.setRetryCount(appInfo.getReqAppInfo());
        info.setErrorType(appInfo.getActivityId());
        info.setReferer(appInfo.getIntegrateUrl());
        info.setThreadCount(appInfo.getFileType());
        info.setVersionName2(appInfo.getAuthor());
        // setThreadCount is called a second time with the same getter, and setDownloadMode is as
        // well below, so the second call leaves each value unchanged.
        info.setThreadCount(appInfo.getFileType());
        info.setDownloadUrl(appInfo.getBriefDescription());
        info.setHidden(appInfo.isPushSilentDownload());
        info.setRetryTimes(appInfo.getActivityType());
        info.setSequence(appInfo.getCustomerServiceState());
        info.setDeleted(appInfo.isBackgroundDownload());
        info.setDownloadStatus(appInfo.getDownloadStatus());
        info.setPriority(appInfo.getPriority());
        info.setDownloadMode(appInfo.getSourceType());
        info.setSourceType(appInfo.getUpdateType());
        info.setSortOrder(appInfo.getSortIndex());
        // tagId has no setter, so it is assigned directly.
        info.tagId = appInfo.getTagId();
        return info;
    }

    /**
     * The app this record downloads, in the form the download manager starts a download from.
     */
    public AppInfo getDownloadItem() {
        AppInfo app = new AppInfo();
        // The aid comes from bytesDownloaded and the icon URL from appTitle, through the
        // overridden getters above.
        app.setAid(getAid());
        app.setAppName(getAppName());
        app.setPackageName(getPackageName());
        app.setVersionName(getVersionName());
        app.setVersionCode(getVersionCode());
        app.setFileSize(getFileSize());
        app.setIconUrl(getIconUrl());
        return app;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts at 1 and is cleared below when the record is not deleted, so the deleted flag is
        // written as 1 or 0 like the other booleans.
        byte deletedByte = 1;
        // Base fields go first in this order: app name, package name, version code, version name,
        // file size and description. Any reader must consume the fields in exactly this order.
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.versionCode);
        parcel.writeString(this.versionName);
        parcel.writeLong(this.fileSize);
        parcel.writeString(this.description);
        parcel.writeLong(this.bytesDownloaded);
        parcel.writeString(this.packageName2);
        parcel.writeString(this.versionName2);
        parcel.writeInt(this.state);
        parcel.writeLong(this.totalBytes);
        parcel.writeString(this.appTitle);
        parcel.writeLong(this.startBytes);
        parcel.writeLong(this.elapsedTime);
        parcel.writeLong(this.pauseTime);
        byte completedByte;
        if(this.completed) {
            completedByte = 1;
        } else {
            completedByte = 0;
        }

        // Each boolean is written as one byte, 1 for true and 0 for false.
        parcel.writeByte(completedByte);
        byte readyByte;
        if(this.ready) {
            readyByte = 1;
        } else {
            readyByte = 0;
        }

        parcel.writeByte(readyByte);
        byte activeByte;
        if(this.active) {
            activeByte = 1;
        } else {
            activeByte = 0;
        }

        parcel.writeByte(activeByte);
        parcel.writeString(this.referer);
        byte enabledByte;
        if(this.enabled) {
            enabledByte = 1;
        } else {
            enabledByte = 0;
        }

        parcel.writeByte(enabledByte);
        parcel.writeString(this.filePath);
        byte resumeByte;
        if(this.resumeSupported) {
            resumeByte = 1;
        } else {
            resumeByte = 0;
        }

        parcel.writeByte(resumeByte);
        parcel.writeLong(this.totalSize);
        parcel.writeString(this.fileHash);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.errorType);
        parcel.writeInt(this.status);
        parcel.writeInt(this.threadCount);
        parcel.writeString(this.downloadUrl);
        parcel.writeInt(this.priority2);
        byte pausedByte;
        if(this.paused) {
            pausedByte = 1;
        } else {
            pausedByte = 0;
        }

        parcel.writeByte(pausedByte);
        byte hiddenByte;
        if(this.hidden) {
            hiddenByte = 1;
        } else {
            hiddenByte = 0;
        }

        parcel.writeByte(hiddenByte);
        parcel.writeInt(this.retryTimes);
        parcel.writeInt(this.sequence);

        if(!this.deleted) {
            deletedByte = 0;
        }

        parcel.writeByte(deletedByte);
        parcel.writeInt(this.extraFlag);
        parcel.writeInt(this.maxErrors);
        parcel.writeInt(this.downloadMode);
        parcel.writeInt(this.sourceType);
        // savePath, speedLimit, tagId, dirty, hasOlderVersion, the trackers and the error, header
        // and status arrays are not written, so they do not survive a round trip through a Parcel.
        parcel.writeInt(this.sortOrder);
    }
}
