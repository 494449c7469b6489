/*
 * Represents one share target: its label, package name, resolved activity, list index, checked
 * state and icon. The setters fill it, and writeToParcel sends the label, package, index, checked
 * flag and icon through a Parcel, with AppShareInfoCreator behind CREATOR.
 */
package com.priravan.market.model;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppShareInfoCreator;

public class AppShareInfo implements Parcelable {
	private String label;
	private String packageName;
	private ResolveInfo resolveInfo;
	private int index;
	private boolean checked;
	private Bitmap icon;
	
	
	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}



	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}



	public String getLabel() {
		return label;
	}



	public String getPackageName() {
		return packageName;
	}



	public void setLabel(String label) {
		this.label = label;
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}



	public void setIndex(int index) {
		this.index = index;
	}



	public int getIndex() {
		return index;
	}



	public boolean isChecked() {
		return checked;
	}



	public void setChecked(boolean checked) {
		this.checked = checked;
	}



	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(packageName);
		dest.writeInt(index);
		// The checked flag travels as an int, 1 for true and 0 for false, so the reader must read
		// an int at this position, not a byte.
		dest.writeInt(checked==true?1:0);
		// The icon Bitmap is written as a nested Parcelable with flags 0.
		dest.writeParcelable(icon, 0);
	}
	public static final Creator CREATOR = new AppShareInfoCreator();
}
