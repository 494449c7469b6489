/*
 * Click handler that opens AppDetailsActivity for one app, passing data type 1 and the AppInfo as
 * extras after appending a fixed navigation path code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class OpenDetailsClickListener implements View.OnClickListener {
    final DownloadRecommendHolder owner;
    final AppInfo info;

    OpenDetailsClickListener(DownloadRecommendHolder owner, AppInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        MarketActivity activity = (MarketActivity) owner.contextRef.get();
        // Nothing happens when the owner's context reference yields no activity.
        if (activity == null) {
            return;
        }
        NavigationPath.appendPath(393217);
        Intent intent = new Intent(activity, AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", info);
        activity.startActivity(intent);
    }
}
