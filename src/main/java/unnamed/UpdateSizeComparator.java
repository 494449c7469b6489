package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class UpdateSizeComparator implements Comparator {
	final UpdateSizeGrouper grouper;

	UpdateSizeComparator(UpdateSizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareBySize((SortAppInfo) obj0, (SortAppInfo) obj1);
	}

	public  int compareBySize(SortAppInfo info1, SortAppInfo info2) {
		// Larger files come first within a group; the long sizes are compared directly.
		return Long.compare(info2.getFileSize(), info1.getFileSize());
	}
}
