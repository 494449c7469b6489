package unnamed;

import java.util.Comparator;

class UpdateGroupOrderComparator implements Comparator {
	final UpdateSizeGrouper grouper;

	UpdateGroupOrderComparator(UpdateSizeGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object obj0, Object obj1) {
		return compareByOrderDesc((SortableItemList) obj0, (SortableItemList) obj1);
	}

	public  int compareByOrderDesc(SortableItemList g0, SortableItemList g1) {
		// Descending priority, so the 3072 group comes first and the 1 MB group last.
		return -(g0.getPriority() - g1.getPriority());
	}
}
