/*
 * Fills ActionListContentView's StateFrameLayout in the order the frame drives it: fillContent
 * loads the first page of actions into the list the activity owns, isContentAvailable checks that
 * list, and createLoadedView asks the activity to build its views.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.ActionListActivity;

import java.util.List;

/**
 * Loading-state frame of the action list screen: loads the first page of the app's actions into
 * the activity's list, then shows the activity's grid.
 */
public class ActionListContentView extends StateFrameLayout {

    final ActionListActivity activity;

    public ActionListContentView(ActionListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean fillContent(View view) {
        List items = ActionListActivity.getItems(activity);
        SoftActivityDataListRequest request = new SoftActivityDataListRequest(activity);
        request.setPath(ActionListActivity.getStatsTag(activity));
        // The first page is 20 items from offset 0, for the activity's app id and extra package
        // name.
        request.setRequestArgs(0, 20, ActionListActivity.getAppId(activity),
                ActionListActivity.getExtraPackageName(activity)).setResponseArgs(items);
        // The same list is handed over, so a load replaces rather than appends.
        items.clear();
        int rc = request.execute();
        // Any code that isCachedRequest.isFailureCode does not report as a failure also counts as
        // filled; isContentAvailable then decides whether the list view is shown.
        return (200 == rc) || !CachedRequest.isFailureCode(rc);
    }

    @Override
    public boolean isContentAvailable() {
        // An empty result counts as no content, even when the request succeeded.
        return ActionListActivity.getItems(activity).size() > 0;
    }

    @Override
    public View createLoadedView() {
        return activity.initViews();
    }
}
