/*
 * Click listener with the same action as LocalPackageFeatureClickListener: any click calls
 * MarketActivity.goHomeFeatrue with the local package activity.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageHomeClickListener implements View.OnClickListener{
	final LocalPackageActivity activity;
	
	public LocalPackageHomeClickListener(LocalPackageActivity localPackageActivity) {
		activity = localPackageActivity;
	}

	public void onClick(View view) {
		MarketActivity.goHomeFeatrue(activity);
	}
	
}
