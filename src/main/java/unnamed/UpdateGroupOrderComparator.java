/*
 * Orders UpdateSizeGrouper's buckets by descending priority; example priorities 10 and 1024 give
 * 1014, so the 1024 bucket comes first.
 */
package unnamed;

import java.util.Comparator;

class UpdateGroupOrderComparator implements Comparator {
	final UpdateSizeGrouper grouper;

	UpdateGroupOrderComparator(UpdateSizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByOrderDesc((SortableItemList) lhs, (SortableItemList) rhs);
	}

	public  int compareByOrderDesc(SortableItemList lhs, SortableItemList rhs) {
		return -(lhs.getPriority() - rhs.getPriority());
	}
}
