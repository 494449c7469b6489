/*
 * Callback for progress, given two counts, a text and a flag, and for status changes.
 */
package unnamed;

public interface ProgressListener
{
	void onProgress(int i, int j, String s, boolean flag);
    void onStatusChanged(int i);
}
