/*
 * Orders entries by package name ignoring case, then by higher version first; classify keeps its
 * status lists in this order so its binary searches hold.
 */
package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class PackageVersionComparator implements Comparator {
	final AppGrouper grouper;

	PackageVersionComparator(AppGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return comparePackageVersion((SortAppInfo) first, (SortAppInfo) second);
	}

	public  int comparePackageVersion(SortAppInfo info1, SortAppInfo info2) {
		// Example: same package with versions 3 and 5 gives -(3 - 5) = 2, so version 5 sorts
		// first.
		return info1.getPackageName().compareToIgnoreCase(info2.getPackageName()) == 0 ? -(info1
				.getVersionCode() - info2.getVersionCode()) : info1
				.getPackageName().compareToIgnoreCase(info2.getPackageName());
	}

}
