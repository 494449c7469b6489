/*
 * Click listener that, on any click, calls MarketActivity.goHomeFeatrue with the local package
 * activity.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.LocalPackageActivity;

public class LocalPackageFeatureClickListener implements View.OnClickListener{
	final LocalPackageActivity activity;
	
	public LocalPackageFeatureClickListener(LocalPackageActivity localPackageActivity) {
		activity = localPackageActivity;
	}

	public void onClick(View view) {
		MarketActivity.goHomeFeatrue(activity);
	}
	
}
