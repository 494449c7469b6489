/*
 * Only get and size are overridden. Every other read comes from AbstractList's versions built on
 * them, and writes hit its throwing defaults.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * Read-only live view of another list: it shows later changes of that list, and refuses its own.
 */
class WrappedList extends AbstractList {

	private final List list;

	WrappedList(List list) {
		this.list = list;
	}

	@Override
	public Object get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
}
