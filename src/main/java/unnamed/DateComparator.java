/*
 * Orders entries newest first by creation time, as DateGrouper's in-group order.
 */
package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class DateComparator implements Comparator {
	final DateGrouper grouper;

	DateComparator(DateGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByDate((SortAppInfo) first, (SortAppInfo) second);
	}

	public  int compareByDate(SortAppInfo info1, SortAppInfo info2) {
		// Example: times 200 and 100 give signum(100) = 1, negated to -1, so the later entry sorts
		// first.
		return -Long.signum(info1.getCreateTime() - info2.getCreateTime());
	}
}
