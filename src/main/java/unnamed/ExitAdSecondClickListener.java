/*
 * Click listener that behaves the same as ExitAdFirstClickListener: it passes its stored
 * BackADInfo and activity to ExitADActivity.handleAd.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.BackADInfo;
import com.priravan.market.ui.ExitADActivity;

public class ExitAdSecondClickListener implements View.OnClickListener {

	final ExitADActivity activity;
	final BackADInfo adInfo;

	public ExitAdSecondClickListener(ExitADActivity activity, BackADInfo adInfo) {
		super();
		this.activity = activity;
		this.adInfo = adInfo;
	}

	@Override
	public void onClick(View v) {
		ExitADActivity.handleAd(activity, adInfo);
	}
}
