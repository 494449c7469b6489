/*
 * A banner item that also carries a push type and a subject id; the remaining fields go to the
 * BannerItem2 constructor.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BannerItem2;
import unnamed.SubjectPushInfoCreator;

public class SubjectPushInfo extends BannerItem2 implements Parcelable {
	public static final Creator CREATOR = new SubjectPushInfoCreator();

	private int pushType;

	private String subjectId;

	public SubjectPushInfo(long id, int type, int pushType,
			String subjectId, boolean visible, String subtitle, String linkUrl,
			String imageUrl) {

		super(id, type, visible, subtitle, linkUrl, imageUrl);

		this.pushType = pushType;

		this.subjectId = subjectId;
	}

	public int getPushType() {
		return pushType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Order: base time, type, push type, name, visibility as a 1 or 0 byte, link URL, image URL,
	 * subject id. The creator must read this same order, which differs from the constructor's
	 * parameter order.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(this.getBaseTime());

		dest.writeInt(this.getType());

		dest.writeInt(this.pushType);

		dest.writeString(this.getName());

		dest.writeByte((byte) (this.isVisible() ? 1 : 0));

		dest.writeString(this.getLinkUrl());

		dest.writeString(this.getImageUrl());

		dest.writeString(this.subjectId);
	}
}
