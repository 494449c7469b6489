/*
 * Orders BaseInfo items by ascending timestamp, so sorting puts the earliest first; compare casts
 * both arguments and delegates to compareByRank.
 */
package unnamed;

import com.priravan.market.control.AppManager;

import java.util.Comparator;

public class BannerComparator implements Comparator {
	final AppManager manager;

	public BannerComparator(AppManager manager) {
    this.manager = manager;
	}

	@Override
	public int compare(Object o1, Object o2) {
	    return compareByRank((BaseInfo) o1, (BaseInfo) o2);
	}

	public int compareByRank(BaseInfo lhs, BaseInfo rhs) {
		long lhsStartTime = lhs.getTimestamp();
		long rhsStartTime = rhs.getTimestamp();
		// Explicit comparisons avoid the overflow that subtracting longs into an int could cause;
		// timestamps 5 and 9 give -1, equal ones give 0.
		if (lhsStartTime < rhsStartTime) { return -1; }
		if (lhsStartTime > rhsStartTime) { return 1; }
		return 0;
	}
}
