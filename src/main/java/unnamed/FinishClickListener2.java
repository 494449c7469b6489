/*
 * Click listener that finishes the given dialog activity on every click, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.DialogActivity;

public class FinishClickListener2 implements View.OnClickListener {

	final DialogActivity activity;
	
	public FinishClickListener2(DialogActivity dialogActivity)
	{
		activity = dialogActivity;
    }
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
