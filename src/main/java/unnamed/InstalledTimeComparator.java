/*
 * Orders installed apps by update time, newest first; example times 500 and 300 return -1, placing
 * the 500 entry first.
 */
package unnamed;

import com.priravan.market.model.InstalledAppInfo;

import java.util.Comparator;

class InstalledTimeComparator implements Comparator {
	final InstalledMovableGrouper grouper;

	InstalledTimeComparator(InstalledMovableGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByInstallTime((InstalledAppInfo) first,
				(InstalledAppInfo) second);
	}

	public  int compareByInstallTime(InstalledAppInfo info1,
			InstalledAppInfo info2) {
		// Descending getUpdateTime; the two longs are compared directly.
		return info1.getUpdateTime() > info2.getUpdateTime() ? -1
				: (info1.getUpdateTime() < info2.getUpdateTime() ? 1 : 0);
	}
}
