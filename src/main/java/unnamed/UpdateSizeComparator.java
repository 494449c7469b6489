package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class UpdateSizeComparator implements Comparator {
	final UpdateSizeGrouper grouper;

	UpdateSizeComparator(UpdateSizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareBySize((SortAppInfo) first, (SortAppInfo) second);
	}

	public  int compareBySize(SortAppInfo info1, SortAppInfo info2) {
		// Larger files come first within a group; the long sizes are compared directly.
		return Long.compare(info2.getFileSize(), info1.getFileSize());
	}
}
