/*
 * Holds a named group of favourite apps, kept in a list sorted by FavoritesInfo.compareTo and free
 * of duplicate packages. addFavorite first scans for the same package name, ignoring case, and
 * only if none matches inserts the new item at its binary-search position. Groups order themselves
 * by name in descending order, and a Parcel receives the name followed by the list.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FavoritesGroupInfoParcelCreator;
import unnamed.LayoutIdProvider;

public class FavoritesGroupInfo implements Parcelable, LayoutIdProvider, Comparable {

    private List favorites = new ArrayList();
    private String name;
    public static final Creator CREATOR = new FavoritesGroupInfoParcelCreator();

    public static String setName(FavoritesGroupInfo info, String value) {
        info.name = value;
        return value;
    }

    public static List setFavorites(FavoritesGroupInfo info, List value) {
        info.favorites = value;
        return value;
    }

    public static List getFavorites(FavoritesGroupInfo info) {
        return info.favorites;
    }

    @Override
    public int compareTo(Object other) {
        return this.compareByName((FavoritesGroupInfo)other);
    }

    @Override
    public int getLayoutId() {
        // Returns the number of favourites, or 0 when the list is null.
        int count;
        if(this.favorites != null) {
            count = this.favorites.size();
        } else {
            count = 0;
        }

        return count;
    }

    public Object getItem(int position) {
        // Throws for an index outside the list, and throws when the list is null.
        return this.favorites.get(position);
    }

    public void addFavorite(FavoritesInfo favoritesInfo) {
        // Stays false, so a scan that reaches the end of the list reports no match.
        boolean notFound = false;
        if(this.favorites == null) {
            this.favorites = new ArrayList();
        }

        int index = 0;

        boolean found;
        // The loop scans the list linearly for a favourite with the same package, then runs the
        // insert step once and returns.
        while(true) {
            if(index < this.favorites.size()) {
                if(!this.isSameFavorite(favoritesInfo, (FavoritesInfo)this.favorites.get(index))) {
                    ++index;
                    continue;
                }

                found = true;
            } else {
                found = notFound;
            }

            // keep the list sorted; insert after an equal element
            if(!found) {
                // binarySearch needs the list already sorted by compareTo, which addFavorite
                // keeps, but setFavorites can install any list. Example: with favourite times 300
                // and 100, a new item at time 200 gets -2, so it is inserted at index 1.
                int position = Collections.binarySearch(this.favorites, favoritesInfo);
                if(position < 0) {
                    this.favorites.add(-position - 1, favoritesInfo);
                } else {
                    // An element that compares equal puts the new item right after it.
                    this.favorites.add(position + 1, favoritesInfo);
                }
            }

            return;
        }
    }

    private boolean isSameFavorite(FavoritesInfo favoritesInfo, FavoritesInfo other) {
        boolean same;
        // A null on either side counts as no match; a null package name on the first item would
        // throw.
        if(favoritesInfo != null && other != null && favoritesInfo.getPackageName().equalsIgnoreCase(other.getPackageName())) {
            same = true;
        } else {
            same = false;
        }

        return same;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getFavorites() {
        // Creates the list lazily, so this getter, unlike the static one, never returns null.
        if(this.favorites==null) {
            this.favorites = new ArrayList();
        }

        return this.favorites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeList(this.favorites);
    }

    public int compareByName(FavoritesGroupInfo favoritesGroupInfo) {
        // Negated case-insensitive comparison, so names sort Z to A; a null name on either group
        // throws.
        return -this.name.compareToIgnoreCase(favoritesGroupInfo.name);
    }
}
