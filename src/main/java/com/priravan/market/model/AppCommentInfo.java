/*
 * Holds one user comment on an app and carries it through a Parcel: the comment id, the
 * commenter's name and icon, the text, a star rating and a time string. Every field has two
 * setters. One is an instance method; the other is static, takes the target object and returns the
 * value it stored, so it can sit inside an expression. setRatingFromString turns a whole count of
 * half-stars into the float rating.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppCommentInfoCreator;
import unnamed.Logger;
import unnamed.StringUtils;

public class AppCommentInfo
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new AppCommentInfoCreator();
  private long commentId;
  private String content;
  private float rating;
  private String time;
  private String userIcon;
  private String userName;

  public static float setRating(AppCommentInfo info, float rating)
  {
    info.rating = rating;
    return rating;
  }

  public static long setCommentId(AppCommentInfo info, long commentId)
  {
    info.commentId = commentId;
    return commentId;
  }

  public static String setUserName(AppCommentInfo info, String userName)
  {
    info.userName = userName;
    return userName;
  }

  public static String setUserIcon(AppCommentInfo info, String userIcon)
  {
    info.userIcon = userIcon;
    return userIcon;
  }

  public static String setContent(AppCommentInfo info, String content)
  {
    info.content = content;
    return content;
  }

  public static String setTime(AppCommentInfo info, String time)
  {
    info.time = time;
    return time;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * This field order is the contract with AppCommentInfoCreator: id, user name, user icon,
   * content, rating, time.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.commentId);
    parcel.writeString(this.userName);
    parcel.writeString(this.userIcon);
    parcel.writeString(this.content);
    parcel.writeFloat(this.rating);
    parcel.writeString(this.time);
  }

  public long getCommentId()
  {
    return this.commentId;
  }

  public void setCommentId(long commentId)
  {
    this.commentId = commentId;
  }

  public String getUserName()
  {
    return this.userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getUserIcon()
  {
    return this.userIcon;
  }

  public void setUserIcon(String userIcon)
  {
    this.userIcon = userIcon;
  }

  public String getContent()
  {
    return this.content;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public float getRating()
  {
    return this.rating;
  }

  public void setRating(float rating)
  {
    this.rating = rating;
  }

  /**
   * Reads the text as a whole number of half-stars, so "7" gives 3.5 and "10" gives 5.0. Text that
   * Integer.parseInt rejects, such as "3.5" or "abc", is logged and leaves a rating of 0. An empty
   * value also leaves 0.
   */
  public void setRatingFromString(String value)
  {
    int i = 0;
    if (!StringUtils.isEmpty(value))
      try
      {
        i = Integer.parseInt(value);
      }
      catch (NumberFormatException e)
      {
        Logger.logError(e);
      }
    this.rating = (i * 0.5F);
  }

  public String getTime()
  {
    return this.time;
  }

  public void setTime(String time)
  {
    this.time = time;
  }
}
