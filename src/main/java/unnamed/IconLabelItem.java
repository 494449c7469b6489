/*
 * Builds a clickable launch-entry cell: an icon plus a one-line title, stacked vertically for
 * layout type 10 and side by side otherwise. The icon loads asynchronously through ImageLoader,
 * keyed by the entry's icon value. onShow clears the icon and starts a load, loadDrawable checks
 * the tertiary cache, setDrawable applies the result, and onHide cancels. Setters raise
 * suppressLayout so the guarded container skips relayouts during changes, and clicks go through
 * ItemClickListener2 to LaunchRouter.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.azyx.R;

public class IconLabelItem extends ItemHolderBase implements ItemHost, DrawableLoadCallback {

	/**
	 * Row index passed along with a launch; only setPosition changes it.
	 */
	int position;
	private LinearLayout container;
	private IconView icon;
	private TextView title;
	
	private ImageLoader imageCache;
	/**
	 * Set when the current key's drawable came from the tertiary cache, so setDrawable shows it
	 * without fading in. Cleared after that use and on every show or hide.
	 */
	private boolean iconLoaded;
	private int layoutType;
	
	/**
	 * While true, the container skips layout requests once it has been laid out.
	 */
	boolean suppressLayout = false;
	
	LaunchRouter clickHandler;
	
	public IconLabelItem(
			final MarketActivity host, 
			final LaunchEntryInfo info,
			final int type) {
		super(host, info);
		imageCache = ImageLoader.getInstance(host);
		clickHandler = LaunchRouter.getInstance();
		this.layoutType = type;
		initViews();
	}

	/**
	 * Initialize stuff
	 */
	private void initViews() {
		container = new GuardedLinearLayout(this, getHost());
		int orientation = 0;
		int colorId = 0;
		int gravity = 0;
		
		// Layout type 10 uses the four-column label style
		if (10 == layoutType) {
			orientation = LinearLayout.VERTICAL;
			gravity = Gravity.CENTER_HORIZONTAL;
			colorId = getHost().getThemeColor(R.color.banner_ladel_four_color);
			container.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(R.drawable.bg_label_item)));
		} else {
			orientation = LinearLayout.HORIZONTAL;
			gravity = Gravity.CENTER_VERTICAL;
			colorId = getHost().getThemeColor(R.color.banner_ladel_double_color);
			container.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(R.drawable.bg_entry_txtshutcut_selector)));
		}
		container.setOrientation(orientation);
		container.setGravity(gravity);

		icon = new GuardedIconView(this, getContext());
		icon.setId(R.id.list_icon);
		icon.setIconResource(R.drawable.ic_app_default);
		int iconSize = 0;
		if (10 == layoutType) {
			iconSize = getHost().getThemeDimensionPixel(R.dimen.banner_ladel_four_icon_width);
		} else {
			iconSize = getHost().getThemeDimensionPixel(R.dimen.banner_ladel_icon_width);
		}
		int width = iconSize;
		int height = iconSize;
		LayoutParams ip = new LayoutParams(width, height);
		// Only the vertical style pads the icon 4 dp from the top.
		ip.topMargin = 10 == layoutType ? getHost().dip2px(4) : 0;
		ip.gravity = gravity;
		container.addView(icon, ip);
		
		title = new TextView(getHost());
		if(10 == layoutType) {
			title.setGravity(Gravity.CENTER);
		} else {
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		// A single line ending in an ellipsis keeps long titles from growing the cell.
		title.setLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextColor(colorId);
		
		container.setOnClickListener(new ItemClickListener2(this));
		
		LayoutParams tp = null;
		// The vertical style puts the title below the icon at full width, at least 35 dp wide. The
		// horizontal style wraps the text and fills the height beside the icon.
		if (10 == layoutType) {
			tp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(R.dimen.banner_ladel_four_title_size)); 
			title.setMinWidth(getHost().dip2px(35));
			tp.topMargin = getHost().dip2px(3);
		} else {
			tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(R.dimen.banner_ladel_title_size)); 
		}
		tp.gravity = gravity;
		container.addView(title, tp);
	}
	
	@Override
	public View getItemView() {
		return container;
	}
	
	protected View getIconView() {
 		return icon != null ? icon : null ;
	}
	
	protected View getTitleView() {
 		return title != null ? title : null ;
	}
	
	/**
	 * The flag is raised only around the change, so the guarded container drops just the requests
	 * the change raises synchronously.
	 */
	public void setIcon(final Drawable icon, final boolean slowly) {
 		if (this.icon != null) {
	 		suppressLayout();
	 		this.icon.setIconDrawable(icon, slowly);
	 		resumeLayout();
 		}
	}
	
	public void setTitle(final String title) {
 		if (this.title != null) {
	 		suppressLayout();
	 		this.title.setText(title);
	 		resumeLayout();
 		}
	}
	
   	public void suppressLayout() {
		suppressLayout = true;
	}
	
	public void resumeLayout() {
		suppressLayout = false;
	}

	/**
	 * Ignored when the item has no data; otherwise records the index and refreshes the title from
	 * the entry.
	 */
	public void setPosition(int position) {
		if (getData() != null) {
			this.position = position;
    		setTitle(((LaunchEntryInfo)getData()).getTitle());
		}
	}
	
	/**
	 * The path id a click appends: the item's stat id.
	 */
	public int getItemType() {
		return getStatId();
	}

	/**
	 * 0 unless a subclass gives the cell a stat id.
	 */
	public int getStatId() {
		return 0;
	}

	/**
	 * Space before the icon, in pixels.
	 */
	public void setImageMargin(int margin) {
		// initViews has already added the icon to the LinearLayout container, so its params are
		// LinearLayout params.
		LayoutParams params = (LayoutParams) icon.getLayoutParams();
		params.leftMargin = margin;
		icon.setLayoutParams(params);
	}

	/**
	 * Space between the icon and the title, in pixels.
	 */
	public void setTextMargin(int margin) {
		LayoutParams params = (LayoutParams) title.getLayoutParams();
		params.leftMargin = margin;
		title.setLayoutParams(params);
	}
	
	@Override
	public Drawable loadDrawable(Object key) {
		Drawable d = null;
		if (!isIconEnabled()) {
			d = null;
		} else {
			d = DrawableCache.getFromTertiary(key);
			// Only a hit for the entry's current icon key marks the drawable as cached.
			if (d != null &&
				key != null && key.equals(getCurrentKey()) && !iconLoaded) {
				iconLoaded = true;
			}
		}
		return d;
	}
	
	@Override
	public Drawable getPlaceholder(Object key) {
		if (key == null) 
			return null;
		// The key's hash code as a string names the cached file; a miss downloads it from the key,
		// which must be a String.
		String path = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedIcon(getHost(), path, false);
		if (d == null)
			d = ImageLoader.downloadIcon(getHost(), path, (String) key, false);
		return d;
	}
	
	private boolean isIconEnabled() {
		return AppSettings.getInstance(getHost()).isLoadPicAllowed();
	}

	@Override
	public boolean shouldLoad(Object key) {
		return (key != null && 
				(key.equals(getCurrentKey()) || key.equals(getCurrentKey()))) ?
				isIconEnabled() : false;
	}

	private Object getCurrentKey() {
		return getData() == null ? null : ((LaunchEntryInfo)getData()).getIcon();
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		// Results for a key other than the entry's current icon, from an earlier binding, are
		// discarded.
		if (key == null || !key.equals(getCurrentKey())) return;
		DrawableCache.putInTertiary(key, drawable);
		DrawableCache.addToTertiaryQueue(drawable);
		// A cached result is set immediately; a freshly downloaded one fades in.
		if (iconLoaded) {
			setIcon(drawable, false);
			iconLoaded = false;
		} else 
			setIcon(drawable, true);
	}
	
	@Override
	public void onShow() {
    	// The outstanding load is cancelled before the icon is cleared, so it can't overwrite the
    	// reset; a new load is then started.
    	imageCache.cancelLoad(getCurrentKey(), this);
		setIcon(null, false);
		iconLoaded = false;
    	imageCache.loadInto(getCurrentKey(), this);
	}
	
	@Override
	public void onHide() {
		iconLoaded = false;
		imageCache.cancelLoad(getCurrentKey(), this);
	}
}
