/*
 * Holds a group name and an item list that travel through an Android Parcel. writeToParcel writes
 * the name and then the list, and the parcel creator rebuilds an instance through the static
 * setters, each of which stores a value and returns it.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.LayoutIdProvider;
import unnamed.NecessaryGroupInfoParcelCreator;

public class NecessaryGroupInfo implements Parcelable, LayoutIdProvider{
	public static final Creator CREATOR = new NecessaryGroupInfoParcelCreator();

	private String groupName;

	private List items;

	// Static access to the private fields, used by the parcel creator.
	public static String setGroupName(NecessaryGroupInfo info, String groupName) {
		info.groupName = groupName;
		return groupName;
	}

	public static List getItems(NecessaryGroupInfo info) {
		return info.items;
	}

	public static List setItems(NecessaryGroupInfo info, List items) {
		info.items = items;
		return items;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupName);
		dest.writeList(items);
	}
	@Override
	public int getLayoutId() {
		// Returns the number of items, e.g. 3 for a three-item list; a null list throws
		// NullPointerException here.
		return items.size();
	}

}
