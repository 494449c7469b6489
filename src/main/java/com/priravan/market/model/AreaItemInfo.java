/*
 * Carries one area entry: an integer id plus name, URL, profile text, browse count, time and
 * state, all kept as strings. It is filled by setters, written to a Parcel by writeToParcel and
 * rebuilt through CREATOR, while toString renders every field as text.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AreaItemInfoCreator;

public class AreaItemInfo implements Parcelable {
    private int id;
    private String name;
    private String url;
    private String profile;
    private String browseCount;
    private String time;
    private String state;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven values in this order: id as an int, then name, url, profile, browseCount, time and
		// state as strings. A reader must match this sequence.
		dest.writeInt(this.id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(profile);
		dest.writeString(browseCount);
		dest.writeString(time);
		dest.writeString(state);
	}

	public static final Creator CREATOR = new AreaItemInfoCreator();

	@Override
	public String toString() {
		return "AreaItemInfo{" +
				"id=" + id +
				", name='" + name + '\'' +
				", url='" + url + '\'' +
				", profile='" + profile + '\'' +
				", browseCount=" + browseCount +
				", time='" + time + '\'' +
				", state=" + state +
				'}';
	}
}
