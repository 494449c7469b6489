/*
 * Collects one app's cache size from package stats into slot 0 of a shared array, then releases a
 * latch so the thread that requested the stats can continue.
 */
package com.priravan.market.control;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

import unnamed.CacheScanner;

public class CacheStatsObserver extends IPackageStatsObserver.Stub {
	final CacheScanner scanner;
    final long[] cacheSize;
    final CountDownLatch latch;

    public CacheStatsObserver(CacheScanner scanner, long[] cacheSize, CountDownLatch latch) {
        this.scanner = scanner;
    	this.cacheSize = cacheSize;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
        
        if (succeeded && stats != null) {
            cacheSize[0] = stats.cacheSize;
        }
        // Counted down even when the query fails, so the waiting thread never blocks for good; the
        // slot then keeps its earlier value.
        latch.countDown();
    }

}
