/*
 * Callback interface carrying the new and old horizontal and vertical scroll offsets.
 */
package unnamed;

public interface OnScrollChangedListener {
	 void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
