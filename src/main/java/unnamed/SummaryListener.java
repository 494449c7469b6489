/*
 * Callback that receives the selected item count and their total size.
 */
package unnamed;

public interface SummaryListener {
	void onSummaryChanged(int selectedNum, long totalSize);
}
