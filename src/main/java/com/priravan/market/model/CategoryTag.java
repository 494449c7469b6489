/*
 * Represents a tag with an id, name, icon and request type. The static assign helpers and the
 * setters fill it, and setRequestType folds any code into one of two RequestType codes. equals
 * compares id and name, and writeToParcel writes four fields for CategoryTagCreator.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CategoryTagCreator;
import unnamed.RequestType;

public class CategoryTag implements Parcelable {

	public static int assignId(CategoryTag tag, int id) {
		tag.id = id;
		return id;
	}
	public static String assignName(CategoryTag tag, String name) {
		tag.name = name;
		return name;
	}
	public static String assignIcon(CategoryTag tag, String icon) {
		tag.icon = icon;
		return icon;
	}
	private int id;
	/** 该tag名称 */
	private String name;
	/** 该tag对应的icon */
	private String icon;
	/**
	 * Defaults to REQUEST_NOT_FROM_LABLE's code, the same value setRequestType stores for any code
	 * other than REQUEST_FORM_LABLE.
	 */
	private int requestType = RequestType.REQUEST_NOT_FROM_LABLE.getCode();

    public int getRequestType() {
        return requestType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setRequestType(int code) {
        RequestType type = RequestType.fromCode(code);
        switch (type){
            case REQUEST_FORM_LABLE:
                this.requestType = RequestType.REQUEST_FORM_LABLE.getCode();
                break;
            case REQUEST_NOT_FROM_LABLE:
                this.requestType = RequestType.REQUEST_NOT_FROM_LABLE.getCode();
                break;
            default:
                this.requestType = RequestType.REQUEST_NOT_FROM_LABLE.getCode();
                break;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String iconUrl) {
        this.icon = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, name, icon, then requestType, and a reader must follow it.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.requestType);
    }

    public static final Creator CREATOR = new CategoryTagCreator();


    @Override
    public boolean equals(Object o) {
        CategoryTag other = (CategoryTag) o;
        // Two tags are equal only when both id and name match, so id 3 named A and id 3 named B
        // differ. This tag's name must be non-null and the argument a non-null CategoryTag, or a
        // NullPointerException or ClassCastException is thrown.
        return this.getId() == other.getId() && this.getName().equals(other.getName());
    }

    @Override
    public String toString() {
        return "CategoryTag{" +
                "tagId=" + id +
                ", tagName='" + name + '\'' +
                ", tagIcon='" + icon + '\'' +
                '}';
    }

}
