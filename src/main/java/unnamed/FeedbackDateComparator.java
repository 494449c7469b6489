package unnamed;

import com.priravan.market.model.FeedbackInfo;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts feedback newest first by parsing each date string.
 */
class FeedbackDateComparator implements Comparator {
	final FeedbackCache owner;
	
	FeedbackDateComparator(FeedbackCache cache) {
		owner = cache;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareByDate((FeedbackInfo) obj, (FeedbackInfo) obj1);
	}

	/**
	 * Dates go through the String constructor of java.util.Date, so the stored date text must be
	 * in a form it parses.
	 */
	public int compareByDate(FeedbackInfo feedbackinfo, FeedbackInfo feedbackinfo1) {
		Date date = new Date(feedbackinfo.getDate());
		Date date1 = new Date(feedbackinfo1.getDate());
		// Negated so later dates come first; a later first date gives a negative result.
		return -date.compareTo(date1);
	}
}
