/*
 * Lightweight app record whose identity is its uniqueKey. equals and hashCode both depend only on
 * that key, so collections treat two records with the same key as the same app. Most fields are
 * public and can be written directly as well as through the setters.
 */
package unnamed;

import android.os.Parcelable;

public class AppSimpleInfo {
    /**
     * Parcel reading for this type goes through this package-private creator.
     */
    public static final Parcelable.Creator CREATOR = new AppSimpleInfoCreator();
    public long id;
    /**
     * String fields start as "" rather than null, so getters return empty strings until a setter
     * or direct assignment changes them.
     */
    public String name = "";
    public String packageName = "";
    public String description = "";
    public String iconUrl = "";
    public String downloadUrl = "";
    public String fileSize = "";
    public String md5 = "";
    public String signature = "";
    public String updateTime = "";
    public String uniqueKey = "";
    public String category = "";
    public String tag = "";
    public int sortOrder = 0;
    public String author = "";
    public String screenshots = "";
    public String summary = "";
    public String extra = "";
    /**
     * Starts as the NO_DELETED value from DeleteState and is stored as a plain int, so any int can
     * be set.
     */
    public int deleteStatus = DeleteState.NO_DELETED.getValue();

    public String getName() {
        return name;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppSimpleInfo) {
            // Two AppSimpleInfo objects are equal when their uniqueKey strings match, whatever the
            // other fields hold; e.g. keys "a1" and "a1" are equal even if the names differ.
            return (((AppSimpleInfo) o).uniqueKey.equals(uniqueKey));
        }
        // For any other type, this falls back to Object identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The hash uses only uniqueKey, which keeps it consistent with equals; a null key hashes
        // to 0.
        return uniqueKey == null ? 0 : uniqueKey.hashCode();
    }
}
