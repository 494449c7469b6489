/*
 * Applies measured package statistics to an installed-app row. It stores the combined size in the
 * observer's data, shows that size after a themed label, and logs the result.
 */
package unnamed;

import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.holder.SoftMoveItemHolder;
import com.azyx.R;

public class PkgSizeUpdater2 implements Runnable {
    final PackageStats stats;
    final SoftMoveItemHolder.PkgSizeObserver observer;

    public PkgSizeUpdater2(SoftMoveItemHolder.PkgSizeObserver softmoveitemholder$pkgsizeobserver, PackageStats packagestats) {
        observer = softmoveitemholder$pkgsizeobserver;
        stats = packagestats;
    }

    @Override
    public void run() {
        // The size counts code plus data and leaves the cache out. For example, 8,000,000 code
        // bytes and 2,000,000 data bytes give 10,000,000, which SizeFormatter then formats.
        long l = stats.codeSize + stats.dataSize;
        observer.mData.setFileSize(l);
        observer.holder.setSize((new StringBuilder()).append(observer.holder.getHost().getThemeString(R.string.local_pg_size_txt)).append(SizeFormatter.formatSize(l)).toString());
        Logger.debug((new StringBuilder()).append("getData().getAppName():").append(((InstalledAppInfo) observer.holder.getData()).getAppName()).append(" getData().getAppTotalsize():").append(((InstalledAppInfo) observer.holder.getData()).getUpdateTime()).append(" totalSize:").append(l).toString());
    }
}
