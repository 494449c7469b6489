/*
 * One-method callback whose int is the position of the newly selected tab.
 */
package unnamed;

/**
 * Told when a NaviBarView tab has been selected.
 */
public interface TabListener {
	void onTabSelected(int index);
}
