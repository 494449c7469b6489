/*
 * Opens the details screen for one app on click: appends a fixed navigation path code, then starts
 * AppDetailsActivity with data type 1 and the AppInfo as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class OpenDetailsOnClickListener implements View.OnClickListener {
    final DownloadRecommendHolder owner;
    final AppInfo info;

    OpenDetailsOnClickListener(DownloadRecommendHolder owner, AppInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        MarketActivity context = (MarketActivity) owner.contextRef.get();
        // When the owner's context reference yields null, the click is ignored.
        if (context == null) {
            return;
        }
        NavigationPath.appendPath(393217);
        Intent intent = new Intent(context, AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", info);
        context.startActivity(intent);
    }
}
