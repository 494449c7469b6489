package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Loads MaybeLikeRequest results into host.raiderList and shows them in a horizontal row.
 */
class OtherDownloadHeaderView extends StateFrameLayout {
    final AppDetailIntroPage host;

    OtherDownloadHeaderView(AppDetailIntroPage host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public boolean fillContent(View view) {
        // A fresh list replaces the old one on every load; the request fills it and reports
        // through ProgressCallbackC.
        host.raiderList = new ArrayList<>();
        MaybeLikeRequest raiderRequest = new MaybeLikeRequest(host.getDetailsActivity(), host.getInfo().getPackageName());
        raiderRequest.setRequestArgs(new Object[]{host.getInfo().getPackageName()});
        raiderRequest.setResultList(host.raiderList);
        raiderRequest.setListener(new ProgressCallbackC(host));
        raiderRequest.setOwner(host.requestListener);
        raiderRequest.execute();
        return true;
    }

    @Override
    public View createLoadedView() {
        // While the host is hidden, no loaded view is built and null is returned.
        if (host.hidden) {
            return null;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (params != null) params.gravity = Gravity.LEFT;
            host.raiderLayout = new LinearLayout(host.getDetailsActivity());
            host.raiderLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Items are bound to the data loader before updateRaiderLayout fills the new row.
            host.getDataLoader().bindItems(host.raiderItems);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            host.raiderLayout.setLayoutParams(layoutParams);
            host.updateRaiderLayout();
            return host.raiderLayout;
        }
    }

    @Override
    public boolean shouldShowTip() {
        return false;
    }
}
