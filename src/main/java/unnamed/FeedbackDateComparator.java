/*
 * Sorts feedback entries newest first by their date values.
 */
package unnamed;

import com.priravan.market.model.FeedbackInfo;

import java.util.Comparator;
import java.util.Date;

class FeedbackDateComparator implements Comparator {
	final FeedbackCache owner;
	
	FeedbackDateComparator(FeedbackCache cache) {
		owner = cache;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((FeedbackInfo) lhs, (FeedbackInfo) rhs);
	}

	public int compareByDate(FeedbackInfo lhs, FeedbackInfo rhs) {
		Date lhsDate = new Date(lhs.getDate());
		Date rhsDate = new Date(rhs.getDate());
		// Negating puts newer dates first: dates 200 and 100 give -1, so the entry dated 200 sorts
		// ahead.
		return -lhsDate.compareTo(rhsDate);
	}
}
