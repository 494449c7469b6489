/*
 * Receives package size statistics for one installed app and stores its code size plus data size
 * as that app's file size.
 */
package com.priravan.market.control;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;

class AppSizeObserver extends IPackageStatsObserver.Stub {

    final AppManager manager;
    final InstalledAppInfo app;

    AppSizeObserver(final AppManager manager, InstalledAppInfo app) {
        this.manager = manager;
        this.app = app;
    }

    @Override
    public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
        if (app == null) {
            return;
        }

        // Failed or null stats keep the previous size, and cache size is left out. Example: 5 MB
        // of code plus 2 MB of data stores 7 MB.
        if (succeeded && stats != null) {
            final long postmakupsize = stats.codeSize + stats.dataSize;
            app.setFileSize(postmakupsize);
        }
    }
}
