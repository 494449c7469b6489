package unnamed;

import android.view.View;

import com.priravan.market.ui.DialogActivity;

public class CancelClickListener implements View.OnClickListener {

	final DialogActivity activity;
	
	public CancelClickListener(DialogActivity dialogActivity)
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
