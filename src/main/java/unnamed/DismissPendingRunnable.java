/*
 * Wraps the dialog activity's runDialogDismissPendingRunnables call in a Runnable, so it can be
 * passed to anything that takes one.
 */
package unnamed;

import com.priravan.market.ui.DialogActivity;

public class DismissPendingRunnable implements Runnable {
	
	final DialogActivity activity;
	
	public DismissPendingRunnable(DialogActivity dialogActivity)
	{
		activity = dialogActivity;
    }

	@Override
	public void run() {
		activity.runDialogDismissPendingRunnables();
	}
	
}
