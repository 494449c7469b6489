/*
 * Header row of the detail page that runs a request in fillContent and builds its row in
 * createLoadedView. The request writes its response into a new list stored on the host and reports
 * progress to ProgressCallbackC. createLoadedView stores a new container on the host and lets the
 * host fill it. The host's alsoDownloadData, alsoDownloadContainer and alsoDownloadItems are
 * shared with the host and with RefreshOtherDownloadRunnable, which later updates the same items.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Loads MaybeLikeRequest results into host.alsoDownloadData and shows them in a horizontal row.
 */
class OtherDownloadHeaderView extends StateFrameLayout {
    final AppDetailIntroPage host;

    OtherDownloadHeaderView(AppDetailIntroPage host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public boolean fillContent(View view) {
        // A new list is assigned on every fill, so results of an earlier request are not mixed in;
        // the request writes into this exact list.
        host.alsoDownloadData = new ArrayList<>();
        MaybeLikeRequest raiderRequest = new MaybeLikeRequest(host.getDetailsActivity(), host.getInfo().getPackageName());
        // The package name is passed both to the constructor and as the only request argument.
        raiderRequest.setRequestArgs(new Object[]{host.getInfo().getPackageName()});
        raiderRequest.setResponseArgs(host.alsoDownloadData);
        raiderRequest.setListener(new ProgressCallbackC(host));
        raiderRequest.setOwner(host.requestListener);
        raiderRequest.execute();
        // Returns true once execute has been called, whatever the request's outcome.
        return true;
    }

    @Override
    public View createLoadedView() {
        // While the host is not resumed, no loaded view is built and null is returned.
        if (!host.resumed) {
            return null;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            // Layout params are null until the view has a parent, so gravity is only set when they
            // exist.
            if (params != null) params.gravity = Gravity.LEFT;
            // A new container replaces any earlier one on the host, so
            // RefreshOtherDownloadRunnable works on the newest row.
            host.alsoDownloadContainer = new LinearLayout(host.getDetailsActivity());
            host.alsoDownloadContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Items are bound to the data loader before refreshAlsoDownload fills the new row.
            host.getDataLoader().bindItems(host.alsoDownloadItems);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            host.alsoDownloadContainer.setLayoutParams(layoutParams);
            host.refreshAlsoDownload();
            // The returned view is the same object held in host.alsoDownloadContainer.
            return host.alsoDownloadContainer;
        }
    }

    @Override
    public boolean shouldShowTip() {
        return false;
    }
}
