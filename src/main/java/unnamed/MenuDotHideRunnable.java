package unnamed;

import android.view.View;

/**
 * Posted to the activity. The dot is made INVISIBLE, so it keeps its space.
 */
class MenuDotHideRunnable implements Runnable {
	final SearchBarItem owner;

	MenuDotHideRunnable(SearchBarItem searchBarItem) {
		this.owner = searchBarItem;
	}

	@Override
	public void run() {
		this.owner.menuDot.setVisibility(View.INVISIBLE);
	}
}
