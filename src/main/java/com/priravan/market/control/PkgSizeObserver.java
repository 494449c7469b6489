/*
 * Stores an installed app's code size plus data size from package stats as its file size.
 */
package com.priravan.market.control;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;

class PkgSizeObserver  extends IPackageStatsObserver.Stub {
	final AppManager manager;
    InstalledAppInfo mData;

    PkgSizeObserver(AppManager manager,InstalledAppInfo data) {
    	this.manager = manager;
        mData = data;
    }

    @Override
    public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
        // With no app object, nothing is recorded; for example 3 MB code and 1 MB data stores 4
        // MB.
        if(mData != null) {
            long postmakupsize = stats.codeSize + stats.dataSize;
            mData.setFileSize(postmakupsize);
        }
    }
}
