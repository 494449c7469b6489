/*
 * A single method, called once per scroll change.
 */
package unnamed;

/**
 * Told as a PagerLayout scrolls: the page at the left edge, its offset and the page width, in
 * pixels.
 */
public interface ScrollCallback {
	void onPageScrolled(int pageIndex, int offset, int width);
}
