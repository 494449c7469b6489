/*
 * Describes one installed package, built by fromPackageInfo from a PackageInfo and the
 * PackageManager. It keeps its own copies of the aid, install time and signature: each overridden
 * setter stores the value here and passes it to SortAppInfo, and the getters return the local
 * copies. Whether the package may live on external storage is read from its manifest install
 * location by reflection. The install time comes from the APK file's modification time. Entries
 * are equal by package name and ordered by head letter.
 */
package com.priravan.market.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import unnamed.Logger;

public class InstalledAppInfo extends SortAppInfo implements Comparable {

    /**
     * 应用程序级别标志
     */
    private int appLevel = 0;
    /**
     * 安装时间
     */
    private long installTime3;

    private int installedFrom;
    private ApplicationInfo applicationInfo;
    private PackageInfo packageInfo;

    /**
     * 签名
     */
    private String signature;
    private boolean canLaunch;
    private boolean canMove;

    /**
     * 安装应用ID
     */
    private long appId;

    /**
     * Data size of the package; -1 until it is measured.
     */
    private long dataSize;

    /**
     * @return the aid
     */
    @Override
    public long getAid() {
        return appId;
    }

    @Override
    public long getInstallTime() {
        return installTime3;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public int getAppLevel() {
        return appLevel;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public boolean isCanLaunch() {
        return canLaunch;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    @Override
    public void setAid(long appId) {
        // Writes both the local field that getAid returns and the superclass copy, so code reading
        // either one sees the same id.
        this.appId = appId;
        super.setAid(appId);
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
        // A null ApplicationInfo is stored but leaves appLevel at its previous value.
        if (applicationInfo != null) {
            appLevel = applicationInfo.flags;
        }
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    @Override
    public void setInstallTime(long installTime) {
        this.installTime3 = installTime;
        super.setInstallTime(installTime);
    }

    @Override
    public void setSignature(String signature) {
        this.signature = signature;
        super.setSignature(signature);
    }

    public void setCanLaunch(boolean canLaunch) {
        this.canLaunch = canLaunch;
    }

    public void setCanMove(boolean isInstalledOnExternal) {
        this.canMove = isInstalledOnExternal;
    }

    public int getInstalledFrom() {
        return installedFrom;
    }

    public void setInstalledFrom(int installFrom) {
        this.installedFrom = installFrom;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    /**
     * 基于包信息获取一个安装应用的实体
     */
    public static InstalledAppInfo fromPackageInfo(PackageInfo packageInfo, PackageManager pm) {

        // If either argument is null, the method returns null instead of an entry.
        if (packageInfo == null || pm == null) {
            return null;

        }
        InstalledAppInfo installApp = new InstalledAppInfo();
        // The aid, file size and update time all start at -1, while the create time is the moment
        // of the call.
        installApp.setAid(-1);
        installApp.setPackageName(packageInfo.packageName);
        String versionName = packageInfo.versionName;
        // A missing version name is stored as an empty string.
        installApp.setVersionName(versionName == null ? "" : versionName);
        installApp.setVersionCode(packageInfo.versionCode);
        installApp.setCreateTime(System.currentTimeMillis());
        // The label comes from loadLabel; without ApplicationInfo, the package name is used as the
        // name.
        installApp.setAppName(packageInfo.applicationInfo == null ? packageInfo.packageName
                : packageInfo.applicationInfo.loadLabel(pm).toString());
        installApp.setFileSize(-1);
        installApp.setUpdateTime(-1);
        installApp.setApplicationInfo(packageInfo.applicationInfo);
        installApp.setPackageInfo(packageInfo);
        installApp.setCanMove(isInstalledOnExternal(packageInfo));
        installApp.setInstallTime(getApkModifiedTime(packageInfo));
        return installApp;
    }

    public static long getApkModifiedTime(PackageInfo packageInfo) {
        if (packageInfo.applicationInfo == null) {
            // Without ApplicationInfo there is no source path, so the time is 0.
            return 0;
        }
        String sourceDir = packageInfo.applicationInfo.sourceDir;
        File file = new File(sourceDir);
        // File.lastModified gives milliseconds since the epoch, or 0 when the file cannot be read;
        // wrapping it in a Date returns the same number.
        return (new Date(file.lastModified())).getTime();
    }// end getApkModifiedTime

    // 判断安装包声明的安装位置是否允许安装到外部存储设备(SD卡）上
    public static boolean isInstalledOnExternal(PackageInfo pi) {
        // Before API level 8, this returns false without looking at the package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            return false;
        else {
            try {
                // installLocation is read by reflection. Only values other than unspecified and
                // internal-only count, so auto and prefer-external give true.
                Field field = PackageInfo.class.getDeclaredField("installLocation");
                field.setAccessible(true);
                Integer installStatus = (Integer) field.get(pi);
                if (installStatus != null
                        && installStatus != PackageInfo.INSTALL_LOCATION_UNSPECIFIED
                        && installStatus != PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY)
                    return true;
            } catch (Exception e) {
                // A failed lookup is logged, and the method falls through to false.
                Logger.logException(e);
            }
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof InstalledAppInfo) {
            // A null package name on this entry makes it unequal to everything, itself included.
            if (this.packageName != null) {
                return this.packageName.equals(((InstalledAppInfo) o).getPackageName());
            }
        }
        return false;
    }

    /**
     * 根据首字母升序排列
     */
    @Override
    public int compareTo(Object o) {
        // The cast means a non-InstalledAppInfo argument throws ClassCastException.
        return compareByName((InstalledAppInfo) o);
    }


    @Override
    public String toString() {

        return "InstalledAppInfo {aid=" + appId + ", installTime=" + installTime3 + ", appLevel="
                + appLevel + ", installedFrom=" + installedFrom + ", applicationInfo="
                + applicationInfo + ", signature=" + signature + ", canLaunch=" + canLaunch
                + ", canMove=" + canMove + "}\n" + super.toString();
    }

    public int compareByName(InstalledAppInfo other) {
        // Compares head letters ignoring case, so "a" and "A" sort together.
        return headLetter.compareToIgnoreCase(other.getHeadLetter());
    }
}
