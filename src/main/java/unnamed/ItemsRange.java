/*
 * Immutable index range stored as a first index and a count; the last index and the membership
 * test are both derived from these two values.
 */
package unnamed;

/**
 * A run of wheel item indexes: count items from first on. The empty range holds no index.
 */
public class ItemsRange {
    private final int first;
    private final int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        // first 3 with count 4 gives 6; count 0 gives first - 1, so contains is false for every
        // index.
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
