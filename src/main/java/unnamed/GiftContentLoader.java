/*
 * A StateFrameLayout whose three content hooks all call back into GiftDetailActivity, so this
 * layout stores no page state of its own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.GiftDetailActivity;

/**
 * Gift detail page: the request and the views come from the activity.
 */
public class GiftContentLoader extends StateFrameLayout {
    final GiftDetailActivity activity;

    public GiftContentLoader(GiftDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createLoadedView() {
        // The loaded view is built by the activity each time it is requested.
        return activity.createContentView2();
    }

    @Override
    public boolean fillContent(View contentLayout) {
        // The given layout is not used; the activity's initViews decides the result.
        return activity.initViews();
    }

    @Override
    public boolean isContentAvailable() {
        // Content counts as available exactly when the activity already holds gift info.
        return activity.hasGiftInfo();
    }
}
