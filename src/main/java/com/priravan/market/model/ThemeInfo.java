/*
 * A theme record built on BaseAppInfo that can be parcelled and turned into a plain AppInfo. Its
 * base icon URL lives in the field packageName4, which getIconUrl returns, while setIconUrl writes
 * the separate iconUrl3 that the AppInfo conversion uses. The parcel creator fills id, title and
 * both icon fields through the static setters.
 */
package com.priravan.market.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ThemeInfoCreator;

public class ThemeInfo extends BaseAppInfo implements Parcelable {
    public static final Creator CREATOR = new ThemeInfoCreator();
    private long id;
    private String title;
    private String iconUrl3;
    private String packageName4 = "";
    private String author;
    private String version = "";
    private boolean installed = false;

    // Static access to the private fields, used by the parcel creator.
    public static long setId(ThemeInfo info, long id) {
        info.id = id;
        return id;
    }

    public static String setTitle(ThemeInfo info, String title) {
        info.title = title;
        return title;
    }

    public static String setIconUrl(ThemeInfo info, String iconUrl) {
        info.iconUrl3 = iconUrl;
        return iconUrl;
    }

    /**
     * Writes packageName4, the same field getIconUrl returns, not the package name.
     */
    public static String setBaseIconUrl(ThemeInfo info, String baseIconUrl) {
        info.packageName4 = baseIconUrl;
        return baseIconUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl3 = iconUrl;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the value set by setBaseIconUrl, not the one set by setIconUrl.
     */
    @Override
    public String getIconUrl() {
        return packageName4;
    }

    @Override
    public void setBaseIconUrl(String packageName) {
        packageName4 = packageName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean b) {
        installed = b;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only id, title, iconUrl3 and packageName4; author, version, the installed flag and
     * inherited fields do not survive parcelling.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(iconUrl3);
        dest.writeString(packageName4);
    }

    /**
     * Builds a new AppInfo from the inherited name, package, size and version fields plus this
     * theme's id, iconUrl3 and title. The author slot receives the package name of the given
     * context rather than this theme's author.
     */
    public AppInfo toAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAid(id);
        appInfo.setAppName(appName);
        appInfo.setPackageName(packageName);
        appInfo.setFileSize(getFileSize());
        appInfo.setIconUrl(iconUrl3);
        appInfo.setAuthor(context.getPackageName());
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setExtraTitle(title);
        return appInfo;
    }
}
