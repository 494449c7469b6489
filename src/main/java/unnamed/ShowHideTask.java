/*
 * Shows the grid adapter's empty view and hides its progress bar.
 */
package unnamed;

import android.view.View;

class ShowHideTask implements Runnable {

	final BaseGridAdapter owner;

	ShowHideTask(BaseGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.emptyView.setVisibility(View.VISIBLE);
		owner.progressBar.setVisibility(View.INVISIBLE);
	}

}
