package com.priravan.market.ui.holder;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;

import unnamed.PkgSizeUpdater;

/**
 * Receives package size stats from PackageManager on a binder thread. The result is handed to the
 * host through post, together with the item data captured at request time.
 */
public class InstalledItemHolder$PkgSizeObserver extends IPackageStatsObserver.Stub {
	
	InstalledItemHolder$PkgSizeObserver(InstalledItemHolder holder, InstalledAppInfo d) {
		this.holder = holder;
		this.mData = d;
	}
	
	public final InstalledItemHolder holder;
	public InstalledAppInfo mData;

	/**
	 * succeeded is not read here; stats go on exactly as received.
	 */
	@Override
	public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		holder.getHost().post(new PkgSizeUpdater(this, stats));
	}

}
