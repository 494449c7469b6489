/*
 * Callback reporting item ranges, given as a start index and count, that changed or were removed.
 */
package unnamed;

public interface ListChangeListener {

	void onItemRangeChanged(int start, int count);

	void onItemRangeRemoved(int start, int count);

}
