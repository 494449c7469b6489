/*
 * Orders groups by descending priority using the negated difference; priorities 1 and 10 give 9,
 * so the priority-10 group comes first, as SizeGrouper uses it.
 */
package unnamed;

import java.util.Comparator;

class GroupOrderDescComparator implements Comparator {
	final SizeGrouper grouper;

	GroupOrderDescComparator(SizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByOrderDesc((SortableItemList) first, (SortableItemList) second);
	}

	public  int compareByOrderDesc(SortableItemList g0, SortableItemList g1) {
		return -(g0.getPriority() - g1.getPriority());
	}
}
