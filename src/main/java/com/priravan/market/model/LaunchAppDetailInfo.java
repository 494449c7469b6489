/*
 * Carries what opening an app detail page needs: the app id, its name and a DownloadTaskInfo, plus
 * a page type code.
 */
package com.priravan.market.model;

import android.os.Parcelable;

import unnamed.AppPageType;
import unnamed.DownloadTaskInfo;

public class LaunchAppDetailInfo extends LaunchBaseInfo implements Parcelable {

    /**
     * This private field hides the type inherited through LaunchBaseInfo; getType and setType here
     * use only this one, which starts as the APPDETAIL code.
     */
    private int type = AppPageType.codeOf(AppPageType.APPDETAIL);

    private long appId;
    private String name;
    private DownloadTaskInfo detailInfo;
    
    public int getType() {
        return type;
    }
    public long getAppId() {
        return appId;
    }
    public DownloadTaskInfo getDetailInfo() {
        return detailInfo;
    }
    public String getName() {
        return name;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setAppId(long appId) {
        this.appId = appId;
    }
    public void setDetailInfo(DownloadTaskInfo detailInfo) {
        this.detailInfo = detailInfo;
    }
    public void setName(String name) {
        this.name = name;
    }
}
