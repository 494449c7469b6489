package com.priravan.market.ui.holder;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;

import unnamed.PkgSizeUpdater2;

/**
 * Receives package size stats on a binder thread. The result is posted to the host together with
 * the item data captured at request time.
 */
public class SoftMoveItemHolder$PkgSizeObserver extends IPackageStatsObserver.Stub {
	
	SoftMoveItemHolder$PkgSizeObserver(SoftMoveItemHolder holder, InstalledAppInfo d) {
		this.holder = holder;
		this.mData = d;
	}
	
	public final SoftMoveItemHolder holder;
	public InstalledAppInfo mData;

	/**
	 * succeeded is not read here; stats go on to PkgSizeUpdater2 exactly as received.
	 */
	@Override
	public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		holder.getHost().post(new PkgSizeUpdater2(this, stats));
	}

}
