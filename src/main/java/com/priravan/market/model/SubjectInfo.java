/*
 * A subject entry that crosses process boundaries as an Android Parcel. writeToParcel writes id,
 * title, subtitle, image URL, link URL and sort order in that order. Because a Parcel is read back
 * by position, the creator has to read the same sequence. The static setters store a value into a
 * given instance and return it, so the creator can fill fields while reading.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SubjectInfoCreator;

/**
 * Subject entry; subtitle and sortOrder are set only through the static set methods and the parcel
 * creator.
 */
public class SubjectInfo implements Parcelable {
	public static final Creator CREATOR = new SubjectInfoCreator();

	private long id;

	private String title;

	private String subtitle;

	private String imageUrl;

	private String linkUrl = null;

	private int sortOrder;

	// Static access to the private fields, used by the parcel creator.
	public static int setSortOrder(SubjectInfo info, int sortOrder) {
		info.sortOrder = sortOrder;
		return sortOrder;
	}

	public static long setId(SubjectInfo info, long id) {
		info.id = id;
		return id;
	}

	public static String setTitle(SubjectInfo info, String title) {
		info.title = title;
		return title;
	}

	public static String setSubtitle(SubjectInfo info, String subtitle) {
		info.subtitle = subtitle;
		return subtitle;
	}

	public static String setImageUrl(SubjectInfo info, String imageUrl) {
		info.imageUrl = imageUrl;
		return imageUrl;
	}

	public static String setLinkUrl(SubjectInfo info, String linkUrl) {
		info.linkUrl = linkUrl;
		return linkUrl;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);

		dest.writeString(title);

		dest.writeString(subtitle);

		dest.writeString(imageUrl);

		dest.writeString(linkUrl);

		dest.writeInt(sortOrder);
	}
}
