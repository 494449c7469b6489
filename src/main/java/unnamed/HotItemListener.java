/*
 * Receiver for clicks on a SearchHotItem row, registered through setListener.
 */
package unnamed;

public interface HotItemListener {
	void onHotItemClick(SearchHotItem item);
}
