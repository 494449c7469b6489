/*
 * Keeps up to a fixed number of non-null objects in a ring: offer writes at tail and, once full,
 * drags head along so the oldest slot is overwritten, while poll reads and clears the slot at
 * head. Every index move goes through nextIndex and previousIndex. remove(Object) closes each gap
 * by shifting later elements one slot toward head. With capacity 3, offering a, b, c, d leaves b,
 * c, d, and poll then returns b.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;

/**
 * Fixed-capacity circular queue backed by an array; when full, offer
 * overwrites the oldest element. Only offer, poll, remove(Object), clear,
 * size and isEmpty are implemented.
 */
public class CircularQueue implements Queue {
	/**
	 * head is the slot of the oldest element, tail the next slot to write and count the number
	 * held; each method keeps tail equal to (head + count) modulo capacity.
	 */
	private Object[] elements;
	private int head;
	private int tail;
	private int count;
	private int capacity;

	public CircularQueue(int size) {
		// At least one slot is required because offer writes to elements[tail] before it checks
		// whether the queue is full.
		if (size < 1) {
			throw new IllegalArgumentException();
		}

		elements = new Object[size];
		capacity = size;
		count = 0;
		head = 0;
		tail = 0;
	}

	/**
	 * Indices stay within 0..capacity-1, so one subtraction is enough to wrap; with capacity 4,
	 * nextIndex(3) gives 0 and previousIndex(0) gives 3.
	 */
	private int nextIndex(int i) {
		i++;
		if (i >= capacity) {
			i -= capacity;
		}
		return i;
	}

	private int previousIndex(int i) {
		i--;
		if (i < 0) {
			i += capacity;
		}
		return i;
	}

	@Override
	public boolean add(Object element) {
		return false;
	}

	@Override
	public boolean addAll(Collection collection) {
		return false;
	}

	@Override
	public void clear() {
		while (count > 0) {
			elements[head] = null;
			head = nextIndex(head);
			count--;
		}
	}

	@Override
	public boolean contains(Object element) {
		return false;
	}

	@Override
	public boolean containsAll(Collection collection) {
		return false;
	}

	@Override
	public Object element() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return count == 0;
	}

	@Override
	public Iterator iterator() {
		return null;
	}

	@Override
	public Object poll() {
		Object o = null;
		if (count > 0) {
			o = elements[head];
			elements[head] = null;
			head = nextIndex(head);
			count--;
		}
		return o;
	}

	@Override
	public Object remove() {
		return null;
	}

	@Override
	public boolean remove(Object o) {
		int i, j, k;

		boolean removed = false;
		if (o == null || count == 0) {
			return false;
		}

		j = capacity;
		k = head;
		// k walks the occupied slots from head. After a match, the later elements are shifted down
		// into k, so k is not advanced and i is stepped back so that the element now at k is
		// examined.
		for (i = 0; i < count; i++) {
			if (o.equals(elements[k])) {
				if (head < tail) {
					if (tail - 1 - k > 0) {
						System.arraycopy(elements, k + 1, elements, k, tail - 1
								- k);
					}
				} else {
					// Wrapped layout with the match in the upper run: shift the rest of that run
					// down, move slot 0 into the last slot, then shift the lower run down by one.
					if (k >= head) {
						j = capacity - 1;
						if ((j - k) > 0) {
							System.arraycopy(elements, k + 1, elements, k,
									(j - k));
						}
						if (tail > 0) {
							elements[j] = elements[0];
							if (tail > 1) {
								System
										.arraycopy(elements, 1, elements, 0,
												tail - 1);
							}
						}
					} else {
						if ((tail - 1 - k) > 0) {
							System.arraycopy(elements, k + 1, elements, k, tail
									- 1 - k);
						}
					}
				}

				tail = previousIndex(tail);
				elements[tail] = null;
				count--;
				removed = true;
				i--;
				continue;
			}
			k = nextIndex(k);
		}

		return removed;
	}

	@Override
	public boolean removeAll(Collection collection) {
		return false;
	}

	@Override
	public boolean retainAll(Collection collection) {
		return false;
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public Object[] toArray() {
		return null;
	}

	@Override
	public Object[] toArray(Object[] array) {
		return null;
	}

	@Override
	public Object peek() {
		return null;
	}

	@Override
	public boolean offer(Object o) {
		if (o == null) {
			return false;
		}
		elements[tail] = o;
		if (count == capacity) {
			tail = nextIndex(tail);
			head = tail;
		} else {
			count++;
			tail = nextIndex(tail);
		}
		return true;
	}
}
