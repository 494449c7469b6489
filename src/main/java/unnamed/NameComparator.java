package unnamed;

import com.priravan.market.model.SortAppInfo;

import java.util.Comparator;

class NameComparator implements Comparator {
	final AppGrouper grouper;

	NameComparator(AppGrouper grouper) {
		this.grouper = grouper;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByPackageOrName((SortAppInfo) first, (SortAppInfo) second);
	}

	public  int compareByPackageOrName(SortAppInfo info1, SortAppInfo info2) {
		// For the same package, the higher version comes first. Otherwise entries are ordered by
		// head letter ignoring case, and an empty head letter sorts before any other.
		return info1.getPackageName().compareToIgnoreCase(info2.getPackageName()) == 0 ? -(info1
				.getVersionCode() - info2.getVersionCode())
				: headLetterOf(info1).compareToIgnoreCase(headLetterOf(info2));
	}

	private static String headLetterOf(SortAppInfo info) {
		String head = info.getHeadLetter();
		return StringUtils.isEmpty(head) ? "" : head;
	}
}
