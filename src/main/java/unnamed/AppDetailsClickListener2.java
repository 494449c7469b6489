/*
 * Opens the app details screen for one FeaturedBannerView entry at a fixed position. On click it
 * looks up the AppInfo, appends the owner's key to NavigationPath and starts AppDetailsActivity
 * with the entry and data type 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class AppDetailsClickListener2 implements View.OnClickListener {
	final FeaturedBannerView owner;
	private int position;

	public AppDetailsClickListener2(FeaturedBannerView owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AppInfo appInfo = owner.getAppInfo(position);
		// When getAppInfo returns null, the click does nothing.
		if (appInfo != null) {
			NavigationPath.appendPath(owner.getCurrentKey());
			Intent intent = new Intent(owner.getActivity(), AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			intent.putExtra("EXTRA_DATA", appInfo);
			owner.getActivity().startActivity(intent);
		}
	}
}
