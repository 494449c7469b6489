/*
 * Closes the exit-ad screen on click after recording a BACK_AD event with value 2.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.ExitADActivity;

public class ExitAdCloseListener implements View.OnClickListener {
	final ExitADActivity activity;

	public ExitAdCloseListener(ExitADActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BehaviorAnalyzer.getInstance(activity).recordEvent(
				"BACK_AD", 2);
		activity.finish();
	}
}
