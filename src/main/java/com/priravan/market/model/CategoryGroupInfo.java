/*
 * Groups a list of items under an id and name. The private fields are set through the static
 * assign helpers and the list is read back via itemsOf. writeToParcel writes the group to a
 * Parcel, CategoryGroupInfoCreator rebuilds it, and getLayoutId reports the item count.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryGroupInfoCreator;
import unnamed.LayoutIdProvider;

public class CategoryGroupInfo implements Parcelable, LayoutIdProvider {

    private int id;
    private String name;
    private List items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // writeList needs every element to be a type Parcel can write, such as a Parcelable or a
        // String.
        dest.writeList(items);
    }

    public static final Creator CREATOR = new CategoryGroupInfoCreator();

    public static List itemsOf(CategoryGroupInfo groupInfo) {
        return groupInfo.items;
    }

    public static List assignItems(CategoryGroupInfo groupInfo, List items) {
        groupInfo.items = items;
        return items;
    }

    public static String assignName(CategoryGroupInfo groupInfo, String name) {
        groupInfo.name = name;
        return name;
    }

    public static int assignId(CategoryGroupInfo groupInfo, int id) {
        groupInfo.id = id;
        return id;
    }

    /**
     * Returns the number of items, for example 3 for a three-item list. items must be set first,
     * since a null list throws NullPointerException here.
     */
    @Override
    public int getLayoutId() {
        return this.items.size();
    }

    @Override
    public String toString() {
        return "CategoryGroupInfo{" +
                "id=" + id +
                ", cateName='" + name + '\'' +
                ", cateItems=" + items +
                '}';
    }
}
