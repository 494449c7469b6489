/*
 * Package-private one-method callback receiving the clicked title view.
 */
package unnamed;

import android.view.View;

/**
 * Told when a menu title is clicked, to open or close its menu.
 */
interface ToggleListener {
	void onToggle(View titleView);
}
