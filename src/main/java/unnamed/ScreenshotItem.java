/*
 * Displays one screenshot in an icon container with a centered loading spinner, choosing on each
 * show between a full-size image URL and the item's own data as the load key. onShow cancels the
 * previous load, resets the view to the cached fallback image or to blank, applies any cached copy
 * of the chosen key, and starts an async load when picture loading is allowed. setDrawable and
 * shouldLoad accept only tokens equal to the key computed now. Loaded images are stored in the
 * tertiary drawable cache.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.azyx.R;

public class ScreenshotItem extends AsyncIconItem {

    private String imageUrl;
    private String fallbackUrl;
    private NetworkMonitor prefs;
    private AnimatedImageView spinner;


    public ScreenshotItem(MarketActivity activity, String data, String image_url, String fallback_url) {
        super(activity, data);
        imageUrl = image_url;
        fallbackUrl = fallback_url;
        getItemView().setLayoutParams(new ItemLayoutParams(-1, -1));
    }

    @Override
    protected void createIconView() {
        MarketActivity activity = getHost();
        iconView = new IconContainer(getContext(), 0);
        iconView.enableFitCenter();
        iconView.setBackgroundResource(R.color.detail_screen_background);

        // The spinner starts hidden and is shown by onShow only when a load is started.
        spinner = new AnimatedImageView(activity);
        spinner.setImageDrawable(activity.getThemeDrawable(R.drawable.spinner));
        spinner.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.bg_loading_screenshot));
        int padding = activity.dip2px(15F);
        spinner.setPadding(padding, padding, padding, padding);
        spinner.setVisibility(View.GONE);
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vp.gravity = Gravity.CENTER;
        iconView.addView(spinner, vp);
    }

    // Uses the full image when allowed or already cached, otherwise the item's own data.
    @Override
    protected Object getKey() {
        // The network monitor is fetched on first use and then reused.
        if(prefs == null) {
            prefs = NetworkMonitor.getInstance(getHost());
        }
        java.lang.Object result;
        // On a fast network, any non-null image URL wins. On a slower but available network, the
        // URL is used only if it is already in the tertiary cache or the typed icon cache.
        // Otherwise, including when the network is unavailable, the key is getData().
        if(prefs.isFastNetwork() && imageUrl != null) {
            result = imageUrl;
        } else if(imageUrl != null && prefs.isNetworkAvailable() && 
                  (DrawableCache.getFromTertiary(imageUrl) != null || ImageLoader.getCachedIconOfType(getHost(), String.valueOf(imageUrl.hashCode()), true, getLoadPolicy()) != null)) {
            result = imageUrl;
        } else {
            result = getData();
        }
        return result;
    }

    public void setFallbackUrl(String fallback_url) {
        fallbackUrl = fallback_url;
    }

    public void setImageUrl(String image_url) {
        imageUrl = image_url;
    }

    @Override
    public void onShow() {
        // The load for the previous key is cancelled before the key is recomputed, because the
        // network state may now pick a different key.
        imageCache.cancelLoad(currentKey, this);
        Drawable d = DrawableCache.getFromTertiary(fallbackUrl);
        if (null != d) {
            setIconAnimated(d, false);
        } else {
            setIconAnimated(null, false);
        }
        pending = false;
        
        currentKey = getKey();
        // A cached copy, keyed by the key's hash code as a string, is applied at once through
        // setDrawable before a fresh load may still start below.
        d = ImageLoader.getCachedIconOfType(getHost(), String.valueOf(currentKey.hashCode()), true, getLoadPolicy());
        if(d != null) {
            setDrawable(currentKey, d);
        }
        if(AppSettings.getInstance(getHost()).isLoadPicAllowed()) {
            spinner.setVisibility(View.VISIBLE);
            imageCache.loadInto(currentKey, this);
        }
    }

    @Override
    public boolean shouldLoad(Object token) {
        // A load is allowed only if its token still equals the current key; a token from before a
        // network change is refused.
        return token.equals(getKey()) ? isReady() : false;
    }   

    @Override
    public void setDrawable(Object token, Drawable drawable) {
        if (token.equals(getKey())) {
            spinner.setVisibility(View.GONE);
            DrawableCache.putInTertiary(token, drawable);
            DrawableCache.addToTertiaryQueue(drawable);
            setIconAnimated(drawable, false);
        }
        // pending is cleared even when the token is stale and the drawable is discarded.
        pending = false;
    }

    @Override
    protected ImageLoadType getLoadPolicy() {
        return ImageLoadType.ICON_APP_SCREEN_IMAGELOAD;
    }
}
