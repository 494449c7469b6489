package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.LaunchCategoryInfoParcelCreator;

/**
 * Parcelable launch descriptor for an app category page.
 */
public class LaunchCategoryInfo extends LaunchBaseInfo implements Parcelable {

    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new LaunchCategoryInfoParcelCreator();

    /** 应用的类型ID */
    private int categoryId;

    /** 应用类型的名称 */
    private String name;

    /** 该类型中的应用数量 */
    private int count;

    /** 应用图标的下载地址 */
    private String iconUrl;

    private int sortOrder;

    // Static field setters that return the assigned value.
    public static int setCategoryId(LaunchCategoryInfo info, int categoryId) {
        info.categoryId = categoryId;
        return categoryId;
    }

    public static String setName(LaunchCategoryInfo info, String name) {
        info.name = name;
        return name;
    }

    public static int setCount(LaunchCategoryInfo info, int count) {
        info.count = count;
        return count;
    }

    public static String setIconUrl(LaunchCategoryInfo info, String iconUrl) {
        info.iconUrl = iconUrl;
        return iconUrl;
    }

    /** Gets the category id. */
    public int getCategoryId() {
        return categoryId;
    }

    /** Gets the name. */
    public String getName() {
        return name;
    }

    /** Gets the count. */
    public int getCount() {
        return count;
    }

    /** Gets the icon url. */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Sets the category id.
     * 
     * @param categoryId the new category id
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the count.
     * 
     * @param count the new count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets the icon url.
     * 
     * @param iconUrl the new icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. CREATOR must read launchType, categoryId, name,
        // count and iconUrl, in this sequence.
        dest.writeInt(this.type);
        // categoryId is written as an int, so CREATOR must read it with readInt, not readLong.
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeString(this.iconUrl);
    }


}
