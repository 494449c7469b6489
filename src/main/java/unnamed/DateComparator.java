package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class DateComparator implements Comparator {
	final DateGrouper grouper;

	DateComparator(DateGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareByDate((SortAppInfo) obj0, (SortAppInfo) obj1);
	}

	public  int compareByDate(SortAppInfo info1, SortAppInfo info2) {
		// Newest first; signum keeps the long difference from overflowing an int result.
		return -Long.signum(info1.getCreateTime() - info2.getCreateTime());
	}
}
