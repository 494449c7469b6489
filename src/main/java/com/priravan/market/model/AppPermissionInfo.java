/*
 * Holds one permission entry (name, id, group, description and type) and moves it between Android
 * components as a Parcelable. The setters fill it, writeToParcel writes it out, and
 * AppPermissionInfoCreator rebuilds it through CREATOR.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppPermissionInfoCreator;

/**
 * <p>Description:权限信息</p>
 *
 */
public class AppPermissionInfo implements Parcelable {
	private String name;
	private int id; // 权限id
	private String group; // 权限分组
	private String description;
	private int type; // 权限类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel source, int flags) {
		// The write order is the wire format: name, id, group, description, type. Whatever reads
		// the parcel must take the same five values in this order.
		source.writeString(name);
		source.writeInt(id);
		source.writeString(group);
		source.writeString(description);
		source.writeInt(type);
	}

	public static final Creator CREATOR = new AppPermissionInfoCreator();

}
