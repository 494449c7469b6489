package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.azyx.R;

/**
 * Tab page that stacks a PageLoadingFrame over its content. The frame is found later by
 * R.id.dynamicLoadingFrame.
 */
public abstract class LoadingFramePage extends TabPagerAdapter2  {

    public LoadingFramePage(MarketActivity context, boolean vertical) {
    	this(context, vertical, false);
    }

    public LoadingFramePage(MarketActivity context, boolean vertical, boolean forceCreatePage) {
        super(context, vertical, forceCreatePage);
    }

    @Override
	protected void initContent() {
		// The content layout is prepared first, so the frame added after it sits on top.
		prepareContentLayout();
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		StateFrameLayout loadingFrame = new PageLoadingFrame(this, parentContext);
		loadingFrame.setId(R.id.dynamicLoadingFrame);
		addView(loadingFrame, lp);
	}
    
    @Override
    public void onOrientationChanged(boolean isLandscape) {
    	// Both the offline and no-content states are refreshed before the page applies the new
    	// orientation.
    	View loadingFrame = findViewById(R.id.dynamicLoadingFrame);
    	if (loadingFrame instanceof StateFrameLayout) {
    		((StateFrameLayout) loadingFrame).refreshOfflineOrientation();
    		((StateFrameLayout) loadingFrame).refreshNoContentOrientation();
        }
        Logger.e("onOrientationChanged mLoadingFrame1 " + loadingFrame + "," + this + ",isLandscape " + isLandscape);
    
    	applyOrientation(isLandscape);
    }

    private StateFrameLayout getLoadingFrame() {
    	View v = findViewById(R.id.dynamicLoadingFrame);
        return (v instanceof StateFrameLayout) ? (StateFrameLayout) v : null;
    }
    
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
    	// load() is called only when the frame is not in state 2.
    	if (!isLoading()) {
    		stopLoading();
    	}
    	super.onPageLoaded();
    }
    
    
    
    
	/**
	 * Override hooks. The defaults allow loading and retry, and do nothing when loading finishes.
	 */
	protected boolean shouldShowLoading() {
		return true;
	}

	protected boolean canRetry() {
		return true;
	}
	
	protected void onLoadingDone() {
		
	}
	
}
