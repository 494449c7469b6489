/*
 * A search keyword entry tagged with an id, parcelled as tag id, keywords, trend, type, icon URL
 * and package name in that order.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SearchKeywordsInfo;
import unnamed.TagInfoCreator;

public class TagInfo extends SearchKeywordsInfo implements Parcelable {
	public static final Creator CREATOR = new TagInfoCreator();
	private String tagId;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String mTagId) {
		tagId = mTagId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(tagId);

		dest.writeString(this.getKeywords());

		dest.writeInt(this.getTrend());

		dest.writeInt(this.getType());

		dest.writeString(this.getIconUrl());

		dest.writeString(this.getPackageName());
	}

	public String toString() {
		return "TagInfo{mTagId='" + tagId + "'}";
	}

	/**
	 * Two tags are equal when their keywords match, whatever their tag ids. Null keywords on this
	 * object throw NullPointerException, and any argument that is not a TagInfo gives false.
	 */
	public boolean equals(Object o) {
		if (o instanceof TagInfo) {
			TagInfo info = (TagInfo) o;
			if (this.getKeywords().equals(info.getKeywords())) {
				return true;
			}
		}
		return false;
	}
}
