/*
 * Image-load callback for the corner badge of one tag in a category row. It accepts every load
 * request and serves the icon from the primary DrawableCache when the key is the tag's icon URL;
 * on delivery it caches the drawable and sets it on the badge. Placeholders come from the icon
 * cache keyed by the URL's hash code, with a fallback to downloadIcon under that key.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.priravan.market.model.CategoryTag;

/**
 * 标签图标加载
 */
class TagIconLoader implements DrawableLoadCallback {

	final CategoryItemView itemView;
	final CategoryTag tag;
	final ImageView iconView;
	
	TagIconLoader(CategoryItemView categoryItemView, CategoryTag tag,
			ImageView iconView) {
		this.itemView = categoryItemView;
		this.tag = tag;
		this.iconView = iconView;
	}

	@Override
	public boolean shouldLoad(Object key) {
		return true;
	}
	
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key.equals(tag.getIcon())) {
			Drawable toUsed = drawable;
				DrawableCache.putInPrimary(key, toUsed);
				DrawableCache.addToPrimaryQueue(toUsed);
				iconView.setImageDrawable(toUsed);
		}
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable d = null;
		String iconKey = String.valueOf(key.hashCode());
		// Uses the owning item's activity as the context for icon cache and download calls.
		d = ImageLoader.getCachedIcon(itemView.context, iconKey, false);
		if (d == null) {
			d = ImageLoader.downloadIcon(itemView.context, iconKey, (String)key, false);
		}
		
		return d == null ? null : d;
	}

	@Override
	public Drawable loadDrawable(Object key) {
		Drawable d = null;
		if (key.equals(tag.getIcon())) {
			d = DrawableCache.getFromPrimary(key);
		}
		return d;
	}
}
