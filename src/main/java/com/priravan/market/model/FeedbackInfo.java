/*
 * Holds one feedback entry, with its text, id, contact, numeric type, status, category and
 * version, reply and unread counts, a date string and replied and read flags, and carries it
 * between processes as a Parcelable. Fields are filled through the static setters, which write a
 * field of the given instance and hand the value back, or through the ordinary instance setters;
 * both kinds write the same fields. writeToParcel flattens every field in one fixed order that
 * CREATOR must read back. Two entries count as equal when their ids match.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FeedbackInfoParcelCreator;

public class FeedbackInfo implements Parcelable {

    private String content;
    private int    status;
    private String id;
    private int    type;
    private String contact;
    private boolean replied;
    private int category;
    private int version;
    private int replyCount;
    private int unreadCount;
    private String date;
    private boolean read;

    /** The Constant CREATOR. */
    public static final Parcelable.Creator CREATOR = new FeedbackInfoParcelCreator();

    // Static field setters that return the assigned value.
    public static int setType(FeedbackInfo info, int type) {
      // For example, setType(info, 3) evaluates to 3 and leaves getType() returning 3; the
      // instance method setType writes the same field.
      info.type = type;
      return type;
    }

    public static String setContent(FeedbackInfo info, String content) {
      info.content = content;
      return content;
    }

    public static int setStatus(FeedbackInfo info, int status) {
      info.status = status;
      return status;
    }

    public static String setId(FeedbackInfo info, String id) {
      info.id = id;
      return id;
    }

    public static int setCategory(FeedbackInfo info, int category) {
      info.category = category;
      return category;
    }

    public static String setContact(FeedbackInfo info, String contact) {
      info.contact = contact;
      return contact;
    }

    public static int setVersion(FeedbackInfo info, int version) {
      info.version = version;
      return version;
    }


    public int getReplyCount() {
      return replyCount;
    }

    public void setReplyCount(int replyCount) {
      this.replyCount = replyCount;
    }

    public int getUnreadCount() {
      return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
      this.unreadCount = unreadCount;
    }

    public String getDate() {
      return date;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public boolean isRead() {
      return read;
    }

    public void setRead(boolean read) {
      this.read = read;
    }

    public boolean isReplied() {
      return replied;
    }

    public void setReplied(boolean replied) {
      this.replied = replied;
    }

    public int getCategory() {
      return category;
    }

    public void setCategory(int category) {
      this.category = category;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getContact() {
      return contact;
    }

    public void setContact(String contact) {
      this.contact = contact;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String getContent() {
      return content;
    }


    public void setContent(String content) {
      this.content = content;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedbackInfo) {
            // Only ids are compared, so two entries with different content but the same id are
            // equal. This entry's id must not be null, or the call throws NullPointerException; a
            // null id on the other entry just gives false.
            return this.id.equals(((FeedbackInfo) o).getId());
        } else {
            return false;
        }
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel format. CREATOR must read content, id and contact, then
        // type, status, category and version, then replied, replyCount, unreadCount, date and
        // read, in exactly this sequence. Booleans are written as one byte, 1 for true.
        parcel.writeString(content);
        parcel.writeString(id);
        parcel.writeString(contact);
        parcel.writeInt(type);
        parcel.writeInt(status);
        parcel.writeInt(category);
        parcel.writeInt(version);
        parcel.writeByte(replied ? (byte) 1 : (byte) 0);
        parcel.writeInt(replyCount);
        parcel.writeInt(unreadCount);
        // date is written as a string between the counts and the read flag; Parcel.writeString
        // also accepts a null date.
        parcel.writeString(date);
        parcel.writeByte(read ? (byte) 1 : (byte) 0);
    }
}
