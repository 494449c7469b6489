/*
 * Base for pages that show a loading frame over their content. buildLayout stacks a full-size
 * PageLoadingFrame on the usual layout. When that frame creates its loaded view, it calls
 * showLoadedContent, which rebuilds the pager and tab bar and runs the base onPageLoaded.
 * Subclasses steer the frame through shouldShowLoading, canRetry and onLoadingDone, which the
 * frame calls back.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.azyx.R;

public abstract class LoadingFramePage extends TabPagerAdapter2  {

    public LoadingFramePage(MarketActivity context, boolean vertical) {
    	this(context, vertical, false);
    }

    public LoadingFramePage(MarketActivity context, boolean vertical, boolean forceCreatePage) {
        super(context, vertical, forceCreatePage);
    }

    @Override
	protected void buildLayout() {
		super.buildLayout();
		
		// Added after the base layout so it covers it; the id lets the other methods find the
		// frame again.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		StateFrameLayout loadingFrame = new PageLoadingFrame(this, activity);
		loadingFrame.setId(R.id.dynamicLoadingFrame);
		addView(loadingFrame, lp);
	}
    
    @Override
    public void applyFullscreen(boolean isLandscape) {
    	View loadingFrame = findViewById(R.id.dynamicLoadingFrame);
    	if (loadingFrame instanceof StateFrameLayout) {
    		((StateFrameLayout) loadingFrame).refreshOfflineOrientation();
    		((StateFrameLayout) loadingFrame).refreshNoContentOrientation();
        }
        Logger.e("onOrientationChanged mLoadingFrame1 " + loadingFrame + "," + this + ",isLandscape " + isLandscape);
    
    	super.applyFullscreen(isLandscape);
    }

    /**
     * Called by the loading frame once its load succeeded. The tab count may only be known now,
     * so the pager and tab bar are built again before the default tab is selected.
     */
    void showLoadedContent() {
    	// super.buildLayout is called rather than the override, so no second loading frame is
    	// added.
    	removeView(swipeLayout);
    	removeView(getTabBar());
    	super.buildLayout();
    	super.onPageLoaded();
    }

    private StateFrameLayout getLoadingFrame() {
    	View v = findViewById(R.id.dynamicLoadingFrame);
        return (v instanceof StateFrameLayout) ? (StateFrameLayout) v : null;
    }
    
    /**
     * True only when the frame exists and reports state 2.
     */
    protected boolean isLoading() {
    	return (getLoadingFrame() != null)
    			&& (getLoadingFrame().getState() == 2);
	}
    
    protected void stopLoading() {
    	if (getLoadingFrame() != null) {
    		getLoadingFrame().load();
    	}
	}
    
	@Override
    public void onPageLoaded() {
    	// Unless the frame is in state 2, its load() is triggered before the base handling runs.
    	if (!isLoading()) {
    		stopLoading();
    	}
    	super.onPageLoaded();
    }
    
    
    
    
	protected boolean shouldShowLoading() {
		return true;
	}

	protected boolean canRetry() {
		return true;
	}
	
	protected void onLoadingDone() {
		
	}
	
}
