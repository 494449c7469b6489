/*
 * Holds a name, a URL, an MD5 string and an int type for one entry, and carries them through a
 * Parcel. The no-argument constructor leaves every field null or 0 until the setters fill it.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppOsaeInfoCreator;

public class AppOsaeInfo
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new AppOsaeInfoCreator();
  private String name;
  private String url;
  private String md5;
  private int type;

  public AppOsaeInfo()
  {
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getMd5()
  {
    return this.md5;
  }

  public void setMd5(String md5)
  {
    this.md5 = md5;
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * AppOsaeInfoCreator must read back name, url, md5 and type in this order, because a Parcel
   * keeps no field names.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.name);
    parcel.writeString(this.url);
    parcel.writeString(this.md5);
    parcel.writeInt(this.type);
  }

  public int describeContents()
  {
    return 0;
  }
}
