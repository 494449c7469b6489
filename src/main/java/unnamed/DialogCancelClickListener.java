/*
 * Finishes the DialogActivity given at construction when the cancel view is clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.DialogActivity;

public class DialogCancelClickListener implements View.OnClickListener {

	final DialogActivity activity;
	
	public DialogCancelClickListener(DialogActivity dialogActivity)
	{
		activity = dialogActivity;
    }
	
	@Override
	public void onClick(View view)
	{
		// Cancel only closes the activity. Nothing else is undone.
		activity.finish();
	}

}
