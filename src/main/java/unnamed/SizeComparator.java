package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class SizeComparator implements Comparator {
	final SizeGrouper grouper;

	SizeComparator(SizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareBySize((SortAppInfo) first, (SortAppInfo) second);
	}

	/**
	 * Larger getUpdateTime values sort first within a group; the longs are compared directly.
	 */
	public  int compareBySize(SortAppInfo info1, SortAppInfo info2) {
		return Long.compare(info2.getUpdateTime(), info1.getUpdateTime());
	}
}
