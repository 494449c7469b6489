/*
 * Holds an app saved as a favourite, built from an AppInfo by fromAppInfo, which stamps the
 * current time. Favourites compare equal by package name and sort by that time, newest first. The
 * inherited source position is redirected to its own sortKey field, which starts at -1.
 */
package com.priravan.market.model;

import android.os.Parcelable;

public class FavoritesInfo extends AppInfo implements Parcelable, Comparable {

    private int sortKey = -1;

    @Override
    public int compareTo(Object other) {
        return this.compareByTime((FavoritesInfo)other);
    }

    /**
     * The key the favourite's icon is loaded and cached under: its icon URL.
     */
    public String getIconKey() {
        return getIconUrl2();
    }

    @Override
    public int getSrcPosition() {
        // Reads sortKey instead of the inherited field; setSrcPosition writes it.
        return this.sortKey;
    }

    @Override
    public void setSrcPosition(int v) {
        this.sortKey = v;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        if(o!=null) {
            // The argument is cast without a type check, so a non-FavoritesInfo argument throws;
            // two favourites match when their package names are equal, case included.
            FavoritesInfo favoritesInfo = (FavoritesInfo)o;
            if(this.packageName.equals(favoritesInfo.packageName)) {
                isEquals = true;
            }
        }

        return isEquals;
    }

    public int compareByTime(FavoritesInfo favoritesInfo) {
        // Negated, so a favourite saved at time 2000 sorts before one saved at 1000.
        return -Long.valueOf(this.getFavoritesTime()).compareTo(Long.valueOf(favoritesInfo.getFavoritesTime()));
    }

    public static FavoritesInfo fromAppInfo(AppInfo appInfo) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();
        favoritesInfo.setAid(appInfo.getAid());
        favoritesInfo.setAppName(appInfo.getAppName());
        favoritesInfo.setFileSize(appInfo.getFileSize());
        favoritesInfo.setVersionCode(appInfo.getVersionCode());
        favoritesInfo.setVersionName(appInfo.getVersionName());
        favoritesInfo.setSignature(appInfo.getSignature());
        favoritesInfo.setAuthor(appInfo.getAuthor());
        favoritesInfo.setIconUrl(appInfo.getIconUrl2());
        favoritesInfo.setLibs(appInfo.getLibs());
        favoritesInfo.setIntegrateUrl(appInfo.getIntegrateUrl());
        favoritesInfo.setPackageName(appInfo.getPackageName());
        // Each new favourite is marked with adaptive state "1" and stamped with the current time,
        // so it sorts first within its group.
        favoritesInfo.setAdaptiveState("1");
        favoritesInfo.setFavoritesTime(System.currentTimeMillis());
        favoritesInfo.setFileType(appInfo.getFileType());
        favoritesInfo.setBriefDescription(appInfo.getBriefDescription());
        favoritesInfo.setPriority(appInfo.getPriority());
        favoritesInfo.setDownloadStatus(appInfo.getDownloadStatus());
        return favoritesInfo;
    }
}
