/*
 * Header row of the detail page that requests other apps by the current app's author and shows
 * them once loaded. fillContent creates the result list on the host and starts the request.
 * createLoadedView builds the row container on the host, lets the host fill it, and sets up the
 * more link. The value 20 is both a request argument and the threshold for that link.
 * sameAuthorData, sameAuthorContainer and sameAuthorItems are shared with the host and with
 * RefreshSameAuthorRunnable.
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
 * Loads other apps by the same author into host.sameAuthorData through SearchExactRequest and
 * shows them in a horizontal row.
 */
class SameAuthorHeaderView extends StateFrameLayout {
    final AppDetailIntroPage host;
    final View moreView;
    final View moreButton;

    SameAuthorHeaderView(AppDetailIntroPage host, Context context, View moreView, View moreButton) {
        super(context);
        this.host = host;
        this.moreView = moreView;
        this.moreButton = moreButton;
    }

    @Override
    public boolean fillContent(View view) {
        // A fresh list per fill keeps the results of separate requests apart; the request writes
        // into this list.
        host.sameAuthorData = new ArrayList<>();
        SearchExactRequest sameAuthorRequest = new SearchExactRequest(host.getDetailsActivity());
        sameAuthorRequest.setRequestArgs(
                host.getInfo().getAuthor(),
                host.getInfo().getPackageName(),
                0,
                20,
                "3",
                0,
                host.getInfo().getAid());
        sameAuthorRequest.setListener(new ProgressCallbackB(host));
        sameAuthorRequest.setResponseArgs(host.sameAuthorData);
        sameAuthorRequest.setOwner(host.requestListener);
        sameAuthorRequest.execute();
        return true;
    }

    @Override
    public View createLoadedView() {
        // Without a details activity there is no context for the container, so nothing is built
        // and null is returned.
        if (host.getDetailsActivity() == null) return null;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Params are null until the view has a parent, so gravity is changed only when they exist.
        if (params != null) params.gravity = Gravity.LEFT;
        // Each call replaces the host's container, which RefreshSameAuthorRunnable checks before
        // updating items.
        host.sameAuthorContainer = new LinearLayout(host.getDetailsActivity());
        host.sameAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Items are bound to the data loader before refreshSameAuthor fills the new row.
        host.getDataLoader().bindItems(host.sameAuthorItems);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        host.sameAuthorContainer.setLayoutParams(layoutParams);
        host.refreshSameAuthor();
        // 20 matches the request argument in fillContent: an app reporting 21 other apps shows the
        // more row, whose button opens SameAuthorActivity, while one reporting 20 hides it.
        if (host.getInfo().getOtherAppCount() > 20) {
            moreView.setVisibility(View.VISIBLE);
            // A new listener is attached on every load, replacing the previous one.
            moreButton.setOnClickListener(new SameAuthorMoreClickListener(this));
        } else {
            moreView.setVisibility(View.GONE);
        }
        return host.sameAuthorContainer;
    }

    @Override
    public boolean shouldShowTip() {
        return false;
    }
}
