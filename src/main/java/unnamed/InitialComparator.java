/*
 * Orders groups by name ignoring case, so groups named b and A come out as A, then b.
 */
package unnamed;

import java.util.Comparator;

class InitialComparator implements Comparator {
	final InitialGrouper grouper;

	InitialComparator(InitialGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByName((SortableItemList) first, (SortableItemList) second);
	}

	public  int compareByName(SortableItemList o0, SortableItemList o1) {
		return o0.getName().compareToIgnoreCase(o1.getName());
	}
}
