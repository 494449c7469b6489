/*
 * Receives the package manager's notice that removing one app's cache has finished, and only logs
 * the package name and whether removal succeeded.
 */
package com.priravan.market.control;

import android.content.pm.IPackageDataObserver;

import unnamed.Logger;
import unnamed.CacheScanner;

public class AppCacheRemoveObserver extends IPackageDataObserver.Stub{
    final CacheScanner scanner;

    AppCacheRemoveObserver(CacheScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        Logger.d("removeAppCache:  packageName：" + packageName + "  succeeded:"+succeeded);
    }

}
