/*
 * Orders groups by ascending priority; example priorities 1 and 7 give -6, so the priority-1 group
 * comes first.
 */
package unnamed;

import java.util.Comparator;

class GroupOrderComparator implements Comparator {
	final AppGrouper grouper;

	GroupOrderComparator(AppGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByOrder((SortableItemList) first, (SortableItemList) second);
	}

	public  int compareByOrder(SortableItemList g0, SortableItemList g1) {
		return g0.getPriority() - g1.getPriority();
	}
}
