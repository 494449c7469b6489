/*
 * Base for list cells whose whole view is one icon container filled asynchronously through the
 * shared ImageLoader. onShow cancels the previous load, shows a placeholder, records the key and
 * starts a new load. The loader then consults shouldLoad, loadDrawable and setDrawable, and onHide
 * cancels the load. The pending flag, raised on a cache hit, makes the next setDrawable skip the
 * fade.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class AsyncIconItem 
		extends ItemHolderBase 
		implements ItemHost, DrawableLoadCallback {

	protected ImageLoader imageCache;
	protected IconContainer iconView;
    
    /**
     * Key of the load started by the last onShow; onShow and onHide cancel by this key.
     */
    protected Object currentKey;
    protected boolean pending;
    
    public AsyncIconItem(
        final MarketActivity host, 
        final Object data) {
    	
        super(host, data);
        imageCache = ImageLoader.getInstance(host);
        createIconView();
    }
    
    @Override
    public View getItemView() {
    	return iconView;
    }
    
	public void setIcon(Drawable d) {
		iconView.setIconDrawable(d, false);
	}
	
	public void setIconAnimated(Drawable d, boolean animated) {
		iconView.setIconDrawable(d, animated);
	}
	
	protected void createIconView() {
		iconView = new IconContainer(getContext());
	}
	
    protected abstract Object getKey();
    
    // Handles lazy loading.
    @Override
    public Drawable loadDrawable(Object key) {
    	Drawable d = null;
    	
    	if (!isIconEnabled()) {
    		d = null;
    	} else {
    		// A tertiary-cache hit marks the item pending, so setDrawable will set that drawable
    		// without animation.
    		d = DrawableCache.getFromTertiary(key);
    		
    		if (d != null) {
    			if (!pending) {
    				pending = true;
    			}
    		}
    	}
    	
    	return d;
    }
    
    @Override
    public Drawable getPlaceholder(Object data) {
		// The data's hash code, as a string, is the cache key; on a miss the icon is downloaded
		// from the data, which must be a String.
		String icon = String.valueOf(data.hashCode());
		ImageLoadType p = getLoadPolicy();
		Drawable d = ImageLoader.getCachedIconOfType(getHost(), icon, true, p);
		
		if (d == null) {
			d = ImageLoader.downloadIconOfType(getHost(), icon, (String) data, true, p);
		}
		
		return d;
    }
    
    // Checks if launch the icon load task.
    @Override
    public boolean shouldLoad(Object key) {
    	return key.equals(getKey()) ? isReady() : false;
    }
    
    @Override
    public void setDrawable(Object key, Drawable drawable) {
        if (key.equals(getKey())) {
    		DrawableCache.putInTertiary(key, drawable);
    		DrawableCache.addToTertiaryQueue(drawable);
            setIconAnimated(drawable, !pending);
        }
        // Cleared even when the key is stale, so the next fresh load animates again.
        pending = false;
    }
    
    @Override
    public void onShow() {
        // Cancels with the old key before it is replaced, so a previous binding's load can't
        // finish into this view.
        imageCache.cancelLoad(currentKey, this);
        
        Drawable d = getPlaceholder();
        if (d == null) {
        	setIconAnimated(null, false);
        } else {
        	setIconAnimated(d, false);
        }
        pending = false;
        currentKey = getKey();
        imageCache.loadInto(currentKey, this);
    }
    
	@Override
	public void onHide() {
		imageCache.cancelLoad(currentKey, this);
	}
	
	protected Drawable getPlaceholder() {
		return null;
	}
	
	protected ImageLoadType getLoadPolicy() {
		return ImageLoadType.ICON_DEFAULT_IMAGELOAD;
	}
    
	public boolean isReady() {
		return isIconEnabled();
	}
	
	public boolean isIconEnabled() {
		return true;
	}
}
