/*
 * Loading frame that defers its choices to its LoadingFramePage and, once content is loaded, hands
 * over to the page's own views and hides itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;

class PageLoadingFrame extends StateFrameLayout {

	final LoadingFramePage page;
	
	PageLoadingFrame(LoadingFramePage loadingframepage, Context context) {
		super(context);
		page = loadingframepage;
	}
	
	@Override
	public boolean fillContent(View contentView) {
		return page.canRetry();
	}

	@Override
	public View createLoadedView() {
		// The page's content is built before the frame hides, and onLoadingDone runs last;
		// returning null adds no view of the frame's own.
		page.showLoadedContent();
		setVisibility(View.GONE);
		
		page.onLoadingDone();
		
		return null;
	}

	@Override
	public View createOfflineView() {
		return super.createOfflineView();
	}

	@Override
	public View createNoContentView() {
		return super.createNoContentView();
	}

	@Override
	public boolean isContentAvailable() {
		return page.shouldShowLoading();
	}
}
