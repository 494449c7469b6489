/*
 * Adds an action id, URL and name for a pushed action to the BannerItem2 banner data, and lets the
 * whole item travel in a Parcel. The constructor hands the banner fields to BannerItem2 and keeps
 * the three action fields here. CREATOR is what the platform uses to read the item back from a
 * Parcel.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ActionPushInfoCreator;
import unnamed.BannerItem2;

public class ActionPushInfo extends BannerItem2
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ActionPushInfoCreator();
  private String actionName;
  private long actionId;
  private String actionUrl;

  public ActionPushInfo(long baseTime, int type, long actionId, String actionUrl, String actionName, boolean visible, String title, String linkUrl, String imageUrl)
  {
    super(baseTime, type, visible, title, linkUrl, imageUrl);
    this.actionId = actionId;
    this.actionUrl = actionUrl;
    this.actionName = actionName;
  }

  public String getActionUrl()
  {
    return this.actionUrl;
  }

  public long getActionId()
  {
    return this.actionId;
  }

  public String getActionName()
  {
    return this.actionName;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Inherited banner values and the action fields are written in the same order the constructor
   * takes its arguments, with getName() in the title slot and the retry count last. CREATOR must
   * read this exact sequence, because a Parcel holds no field names. The visible flag goes out as
   * a single byte, 1 or 0.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(getBaseTime());
    parcel.writeInt(this.type);
    parcel.writeLong(this.actionId);
    parcel.writeString(this.actionUrl);
    parcel.writeString(this.actionName);
    parcel.writeByte((byte)(this.visible ? 1 : 0));
    parcel.writeString(getName());
    parcel.writeString(this.linkUrl);
    parcel.writeString(this.imageUrl);
    parcel.writeInt(getRetryCount());
  }
}
