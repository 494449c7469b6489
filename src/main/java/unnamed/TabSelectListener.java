/*
 * One-method callback receiving the clicked tab's index and its view.
 */
package unnamed;

import android.view.View;

/**
 * Takes the clicks on a NaviBarView's tabs and decides what they select.
 */
public interface TabSelectListener {
	void onTabItemClick(int index, View view);
}
