/*
 * State page for the first-release screen: loading goes to the activity's loadItems, content
 * counts as available when the item list is not empty, and initViews builds the loaded view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.FirstReleaseActivity;

/** 首发 */
public class FirstReleasePage extends StateFrameLayout {

	final FirstReleaseActivity activity;

	public FirstReleasePage(FirstReleaseActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View view) {
		return activity.loadItems();
	}

	@Override
	public boolean isContentAvailable() {
		return FirstReleaseActivity.getItems(activity).size() > 0;
	}

	@Override
	public View createLoadedView() {
		return activity.initViews();
	}

}
