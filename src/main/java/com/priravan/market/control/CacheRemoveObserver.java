/*
 * Handles the end of one app's cache removal during a cache scan. It adds the freed size to the
 * scanner's cleanedSize, stores it in slot 0 of a shared array, notifies the scanner, then
 * releases a latch a waiting thread holds.
 */
package com.priravan.market.control;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

import unnamed.Logger;
import unnamed.CacheScanner;
import unnamed.SizeFormatter;

public class CacheRemoveObserver extends IPackageDataObserver.Stub{

    final long[] allAppSize;
    final long totalCacheSize;
    final CountDownLatch latch;
    final CacheScanner scanner;

    public CacheRemoveObserver(CacheScanner scanner, long defaultSize, long[] cacheSizes, CountDownLatch latch) {
        this.scanner = scanner;
    	this.totalCacheSize = defaultSize;
        this.allAppSize = cacheSizes;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        Logger.d("== onRemoveCompleted:  packageName：" + packageName + "  succeeded:"+succeeded);
        // A zero size falls back to CacheScanner.getTotalSize(scanner); for example 4096 adds
        // 4096, and 0 adds the scanner total.
        this.scanner.cleanedSize += totalCacheSize == 0 ? CacheScanner.getTotalSize(scanner) : totalCacheSize;
        allAppSize[0] = totalCacheSize;

        Logger.d("清理应用程序缓存size:" + SizeFormatter.formatSize(totalCacheSize));

        CacheScanner.notifyCleanedSize(this.scanner);
        // Counting down last means the thread waiting on the latch sees the updated size and array
        // once its await returns.
        latch.countDown();
    }

}
