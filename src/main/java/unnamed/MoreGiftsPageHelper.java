/*
 * Page state frame for the more-gifts screen that hands each state to MoreGiftsActivity. Content
 * counts as available only when the activity's gift list exists and is non-empty; otherwise the
 * no-content view is shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.MoreGiftsActivity;

/**
 * Page helper for {@link com.priravan.market.ui.MoreGiftsActivity}.
 */
public class MoreGiftsPageHelper extends StateFrameLayout {

	final MoreGiftsActivity activity;

	public MoreGiftsPageHelper(final MoreGiftsActivity activity,
			final Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View contentView) {
		return activity.initViews();
	}

	@Override
	public View createLoadedView() {
		return activity.createListView();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public boolean isContentAvailable() {
		return MoreGiftsActivity.getGifts(activity) != null && 
				((MoreGiftsActivity.getGifts(activity).size() > 0) ? true:false);
	}

	@Override
	public View createNoContentView() {
		// The context is cast to MoreGiftsActivity, so this helper must be built with that
		// activity as its context or a ClassCastException follows.
		return ((MoreGiftsActivity) getContext()).createEmptyView();
	}

}
