/*
 * A single row, built in code, with an icon and a one-line text whose icon is loaded
 * asynchronously by ImageLoader. The load key is the item's data. onShow cancels any pending load,
 * clears the icon and requests the current key. setDrawable accepts a result only while its key
 * still matches, and stores it in DrawableCache's primary cache. loadDrawable reads from that
 * cache, and getPlaceholder falls back to a cached or downloaded icon named after the key's hash.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class SafeDescribeItem extends ItemHolderBase implements ItemHost, DrawableLoadCallback {
	// root view
	protected RelativeLayout container;
	// icon
	private IconView iconView;
	// text
	private TextView textView;
	/**
	 * The shared loader from ImageLoader.getInstance; its requests are tied to currentKey.
	 */
	protected ImageLoader iconLoader;
	/**
	 * Key of the last requested load, kept so onShow and onHide can cancel it; it is null before
	 * the first onShow.
	 */
	protected Object currentKey;

	public SafeDescribeItem(MarketActivity host, String data) {
		super(host, data);
		iconLoader = ImageLoader.getInstance(host);
		initViews();
	}

	@Override
	public View getItemView() {
		return container;
	}

	public void setIcon(Drawable icon, boolean isDefault) {
		iconView.setIconDrawable(icon, isDefault);
	}

	protected Object getKeyObject() {
		return getData();
	}

	private void initViews() {
		container = new RelativeLayout(this.getHost());
		iconView = new IconView(getHost());
		// The text is placed with a RIGHT_OF rule against this ID, so the icon needs one.
		iconView.setId(R.id.share_icon);
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		textView = new TextView(this.getHost());
		int size = getHost()
				.getThemeDimensionPixel(R.dimen.detail_safe_describe_text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(getHost().getThemeColor(R.color.detail_safe_describe_text_default));
		textView.setLines(1);
		textView.setId(R.id.share_text);
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		// add icon
		size = getHost()
				.getThemeDimensionPixel(R.dimen.detail_safe_describe_icon_size);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(size, size);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.leftMargin = getHost().getThemeDimensionPixel(
				R.dimen.detail_safe_describe_icon_margin_left);
		container.addView(iconView, param);
		// add text
		param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.leftMargin = getHost().getThemeDimensionPixel(
				R.dimen.detail_safe_describe_text_margin_left);
		container.addView(textView, param);
		// container padding
		size = getHost().getThemeDimensionPixel(R.dimen.detail_safe_describe_padding);
		// Vertical padding only; horizontal spacing comes from the icon and text margins.
		container.setPadding(0, size, 0, size);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColorLevel(int level) {
		int color = 0;
		// Levels 1 to 3 use the highlight colour and 4 uses the free colour. Anything else, such
		// as 0 or 5, uses the default colour.
		if (level >= 1 && level <= 3) {
			color = getHost().getThemeColor(R.color.detail_safe_describe_text_highlight);
		} else if (level == 4) {
			color = getHost()
					.getThemeColor(R.color.detail_safe_describe_text_free);
		} else {
			color = getHost().getThemeColor(R.color.detail_safe_describe_text_default);
		}
		textView.setTextColor(color);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		// When shouldLoadIcon is false, nothing is read from the cache.
		return !shouldLoadIcon() ? null : DrawableCache.getFromPrimary(key);
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		String name = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedIcon(getHost(), name, true);
		return d == null ? ImageLoader.downloadIcon(getHost(), name,
				(String) key, true) : d;
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Only the current key may load, and only while icons are enabled.
		return key.equals(getKeyObject()) ? isIconEnabled() : false;
	}

	// set drawable
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		// Results for any other key are dropped, so a late result for earlier data never replaces
		// the current icon.
		if (key.equals(getKeyObject())) {
			DrawableCache.putInPrimary(key, drawable);// 一级缓存
			DrawableCache.addToPrimaryQueue(drawable);
			setIcon(drawable, false);
		}
	}

	@Override
	public void onShow() {
		// The cancel uses the previous currentKey, so it has to run before currentKey is replaced.
		// The icon is cleared so the old icon does not stay visible while the new one loads.
		iconLoader.cancelLoad(currentKey, this);
		setIcon(null, false);
		currentKey = getKeyObject();
		iconLoader.loadInto(currentKey, this);
	}

	@Override
	public void onHide() {
		iconLoader.cancelLoad(currentKey, this);
	}

	// whether icon show should be enabled
	public boolean isIconEnabled() {
		return shouldLoadIcon();
	}

	public boolean shouldLoadIcon() {
		return true;
	}
}
