/*
 * Record of a launch entry: package, version, title, download URL, icon, size, start and end
 * times, jump and content ids, and a LaunchBaseInfo. CREATOR ties it to LaunchRecordCreator. That
 * creator fills the package-private package, version name and version code fields directly. The
 * other fields have accessors and stay null or 0 until set.
 */
package unnamed;

import android.os.Parcelable;

import com.priravan.market.model.LaunchBaseInfo;

public class LaunchRecord {
    /**
     * Parcel reading for this type goes through this package-private creator, which writes some
     * fields directly.
     */
    public static final Parcelable.Creator CREATOR = new LaunchRecordCreator();
    /**
     * These three fields are package-private so that LaunchRecordCreator in the same package can
     * assign them without setters.
     */
    int versionCode;
    String packageName;
    String versionName;
    private String title;
    private String downloadUrl;
    /**
     * Nested launch details are held as a LaunchBaseInfo reference and set only through
     * setBaseInfo.
     */
    private LaunchBaseInfo baseInfo;
    private String iconUrl;
    private long fileSize;
    private long startTime;
    private long endTime;
    private String jumpId;
    private String contentId;

    public LaunchBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(LaunchBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * jumpId and contentId have only setters here, so this class offers no way to read them back.
     */
    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
