/*
 * Runnable that writes a package's code plus data size into an installed-app row. It stores the
 * total on the observer's data through setUpdateTime, shows it as the themed size label followed
 * by the formatted size, and logs the result.
 */
package unnamed;

import android.content.pm.PackageStats;

import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.holder.InstalledItemHolder;
import com.azyx.R;

public class PkgSizeUpdater implements Runnable {
	final InstalledItemHolder.PkgSizeObserver observer;
	final PackageStats stats;

	public PkgSizeUpdater(InstalledItemHolder.PkgSizeObserver sizeObserver,
			PackageStats packagestats) {
		observer = sizeObserver;
		stats = packagestats;
	}

	@Override
	public void run() {
		// Cache size is not included. Example: codeSize 3,000,000 and dataSize 500,000 give
		// 3,500,000 bytes for SizeFormatter.
		long totalSize = stats.codeSize + stats.dataSize;

		observer.mData.setUpdateTime(totalSize);
		observer.holder.setSize(observer.holder.getHost().getThemeString(
				R.string.local_pg_size_txt)
				+ SizeFormatter.formatSize(totalSize));
		Logger.log("getData().getAppName():"
				+ ((InstalledAppInfo) observer.holder.getData()).getAppName()
				+ " getData().getAppTotalsize():"
				+ ((InstalledAppInfo) observer.holder.getData())
						.getUpdateTime() + " totalSize:" + totalSize);
	}

}
