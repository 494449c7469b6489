/*
 * Describes an APK file found on storage: its path, package name, app name, version, file size and
 * head letter, plus checked, installed, selected and damaged states. It reuses inherited fields,
 * keeping the path in iconUrl and the damaged flag in free. Ordering follows the sort mode that
 * ApkCacheManager reports when each comparison runs. Two entries are equal only when both package
 * name and path match, and writeToParcel writes the fields in a fixed order for CREATOR.
 */
package com.priravan.market.model;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApkCacheManager;
import unnamed.LocalApkInfoParcelCreator;

public class LocalApkInfo extends SortAppInfo implements Parcelable, Comparable {

    private boolean checked = false;

    /**
     * size is an int kept apart from the inherited fileSize; both are parceled.
     */
    private int size;

    private boolean installed = false;

    private ApplicationInfo applicationInfo;

    /** Creator. */
    public static final Parcelable.Creator CREATOR = new LocalApkInfoParcelCreator();

    // Static field setters that return the assigned value.
    public static int setSize(LocalApkInfo info, int size) {
        // Each static helper writes the field of the given entry and returns the value, so
        // setChecked(info, true) evaluates to true.
        info.size = size;
        return size;
    }

    public static boolean setChecked(LocalApkInfo info, boolean checked) {
        info.checked = checked;
        return checked;
    }

    public static boolean setInstalled(LocalApkInfo info, boolean installed) {
        info.installed = installed;
        return installed;
    }

    /**
     * The APK path is kept in the inherited iconUrl field, which writeToParcel and equals use.
     */
    public String getApkPath() {
        return iconUrl;
    }

    public void setApkPath(String apkPath) {
        this.iconUrl = apkPath;
    }

    /**
     * A file that is no package is kept in the inherited free flag, which the groupers and the
     * list read as damaged.
     */
    public boolean isDamaged() {
        return isFree();
    }

    public void setDamaged(boolean damaged) {
        setFree(damaged);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String name) {
        this.appName = name;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @return the fileSize
     */
    @Override
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @param fileLength the value stored as file size
     */
    public void setModifiedTime(int fileLength) {
        this.fileSize = fileLength;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public String getHeadLetter() {
        return headLetter;
    }

    @Override
    public void setHeadLetter(String headLetter) {

        // Null, empty or all-blank input becomes "#". Otherwise only the first character decides:
        // an ASCII letter keeps the whole string upper-cased, so "apple" gives "APPLE", while " b"
        // or a non-Latin first character gives "#".
        if (null == headLetter || "".equals(headLetter.trim())) {
            this.headLetter = "#";
        } else {
            char head = headLetter.charAt(0);
            boolean bUpperCase = head <= 'Z' && head >= 'A';
            boolean bLowerCase = head <= 'z' && head >= 'a';
            if (bUpperCase || bLowerCase) {
                this.headLetter = headLetter.toUpperCase();
            } else {
                this.headLetter = "#";
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path goes out first, as iconUrl. Booleans are written as one byte each, 1 for true,
        // and selected comes last.
        dest.writeString(this.iconUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeLong(this.fileSize);
        dest.writeByte(checked ? (byte) 1 : (byte) 0);
        dest.writeInt(size);
        dest.writeString(headLetter);
        dest.writeByte(installed ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    /**
     * 按当前排列方式与另一个安装包实体比较
     */
    public int compareBySortMode(LocalApkInfo other) {
        int result = 0;
        // The mode is read anew on every call, so each comparison follows whatever mode is current
        // at that moment.
        switch (ApkCacheManager.getSortMode()) {
            case 1: // 时间排序
                // Newer entries come first: createTime 200 against 100 gives -1, putting the 200
                // entry ahead.
                result = this.createTime > other.getCreateTime() ? -1
                        : (this.createTime < other.getCreateTime() ? 1 : 0);
                break;
            case 2:
                // Modes 2, 3 and 6 and any unlisted mode all compare head letters ignoring case.
                result = headLetter.compareToIgnoreCase(other.getHeadLetter());
                break;
            case 3:
                result = headLetter.compareToIgnoreCase(other.getHeadLetter());
                break;
            case 5: // 按包名和版本号排序
                // Package names that match, ignoring case, fall back to version codes in ascending
                // order: versions 12 and 10 give 1, so version 10 comes first.
                result = packageName.compareToIgnoreCase(other.getPackageName());
                if (result == 0) {
                    if ((versionCode
                            - other.getVersionCode()) > 0) {
                        result = 1;
                    } else if ((versionCode
                            - other.getVersionCode()) < 0) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
                break;
            case 6: // 首字母排序
                result = headLetter.compareToIgnoreCase(other.getHeadLetter());
                break;
            default: // 默认按首字母排序
                result = headLetter.compareToIgnoreCase(other.getHeadLetter());
                break;
        }
        return result;
    }

    @Override
    public int compareTo(Object o) {
        // A non-LocalApkInfo argument throws ClassCastException.
        return compareBySortMode((LocalApkInfo) o);
    }


    @Override
    public boolean equals(Object obj) {

        if (obj instanceof LocalApkInfo) {
            // Both package name and path must match; a null package name or path on this entry
            // throws NullPointerException.
            return packageName.equals(((LocalApkInfo) obj).getPackageName())
                    && iconUrl.equals(((LocalApkInfo) obj).getIconUrl());
        } else {
            return false;
        }
    }

}
