/*
 * Runnable that dismisses the given dialog when run, so the dismissal can be posted to run later.
 */
package unnamed;

import android.app.Dialog;

class DialogDismissTask implements Runnable {

	final UiHelper outer;

	private final Dialog dialog;
	
	DialogDismissTask(UiHelper outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}

}
