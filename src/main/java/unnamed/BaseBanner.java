/*
 * Provides the shared banner behaviour: a coloured, clickable header with icon, title, divider and
 * a more link, and asynchronous loading of the header icon. The bound data is a BaseInfo whose
 * getVersionCode, 13 to 18, selects the concrete type that getBannerColor and getCurrentKey cast
 * to. onShow cancels any earlier load, clears the icon, recomputes the key and passes itself to
 * ImageLoader.loadInto as the DrawableLoadCallback. shouldLoad, loadDrawable, getPlaceholder and
 * setDrawable answer for that key, and onHide cancels it. createHeader must run before setTitle,
 * setBannerColor and updateBackground have any effect.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class BaseBanner extends ItemHolderBase implements DrawableLoadCallback
{

	protected BannerListener listener;
	protected LaunchInfoClickListener clickListener;
	private LinearLayout bannerLayout;
	protected IconView iconView;
	/**
	 * Key of the load last requested; onShow and onHide cancel by this value.
	 */
	protected Object key;
	/**
	 * True after loadDrawable found the current key's icon in the tertiary cache; setDrawable,
	 * onShow and onHide clear it.
	 */
	protected boolean iconLoaded;
	private ImageLoader imageLoader;
	private TextView titleView;
	private TextView moreView;
	private RelativeLayout headerLayout;



	public void setListener(BannerListener switcherListener)
	{
		this.listener = switcherListener;
	}

	public BaseBanner(MarketActivity activity, Object data)
	{
		super(activity, data);
		this.imageLoader = ImageLoader.getInstance(activity);
	}
	public void setTitle(final String title) {
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	public void setBannerColor(final int color) {
		if (this.bannerLayout != null) {
			this.bannerLayout.setBackgroundColor(color);
		}
	}
	protected boolean canShowIcon() {
		return true;
	}
	/**
	 * Builds the tree bannerLayout, then headerLayout, then icon, title, divider and more holder;
	 * it stores the views the setters use and returns bannerLayout for the subclass to add.
	 */
	protected View createHeader() {
		int mTitleViewHeight = getHost()
				.getThemeDimensionPixel(R.dimen.banner_title_total_height);
		bannerLayout = new LinearLayout(getHost());
		LinearLayout.LayoutParams bannerLayoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mTitleViewHeight);
		// Fixed height from the theme with a 3 dp top margin.
		bannerLayoutLp.topMargin = getHost().dip2px(3.0F);
		bannerLayout.setLayoutParams(bannerLayoutLp);
		bannerLayout.setOrientation(LinearLayout.HORIZONTAL);

		headerLayout = new RelativeLayout(getHost());
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutLp.leftMargin = getHost().getDimensionPixel(
				R.dimen.banner_title_margin_left);
		bannerLayout.addView(headerLayout, layoutLp);
		// headerLayout copies bannerLayout's pressed and focused state, because the click listener
		// sits on bannerLayout.
		headerLayout.setDuplicateParentStateEnabled(true);

		iconView = new HeadImageView(this, getContext());
		// The id lets the title be placed RIGHT_OF the icon below, and the divider relies on the
		// title's id in the same way.
		iconView.setId(R.id.banner_head_img_indicator);
		int iconSize = getHost().getThemeDimensionPixel(
				R.dimen.banner_title_icon_side);

		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(
				iconSize, iconSize);
		imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
		imageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Default icon until a loaded drawable replaces it.
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		headerLayout.addView(iconView, imageLp);

		titleView = new TextView(getHost());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getDimensionPixel(R.dimen.banner_main_title_left_txt_size));
		titleView.setTextColor(getHost().getThemeColor(R.color.white));
		int left = getHost().getThemeDimensionPixel(
				R.dimen.banner_title_padding_left);
		titleView.setPadding(left, 0, 0, 0);
		titleView.setId(R.id.banner_head_title);
		RelativeLayout.LayoutParams lpTitleView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitleView.addRule(RelativeLayout.CENTER_VERTICAL);
		// 应该是锚点view的id
		lpTitleView.addRule(RelativeLayout.RIGHT_OF, R.id.banner_head_img_indicator);
		headerLayout.addView(titleView, lpTitleView);

		ImageView divider = new ImageView(getHost());
		RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, mTitleViewHeight);
		dlp.addRule(RelativeLayout.CENTER_VERTICAL);
		dlp.addRule(RelativeLayout.RIGHT_OF, R.id.banner_head_title);
		divider.setBackgroundDrawable(getHost().getThemeDrawable(
				R.drawable.bg_taste_title_divider));
		headerLayout.addView(divider, dlp);

		LinearLayout moreHolder = new LinearLayout(getHost());
		moreHolder.setOrientation(LinearLayout.HORIZONTAL);
		moreView = new TextView(getHost());
		moreView.setText(getHost().getThemeString(R.string.banner_more));
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getHost().getDimensionPixel(R.dimen.banner_head_txt_more_size));
		moreView.setTextColor(getHost().getColor(R.color.white));
		moreView.setBackgroundDrawable(null);
		LinearLayout.LayoutParams moreViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		moreViewLp.gravity = Gravity.CENTER_VERTICAL;
		moreHolder.addView(moreView, moreViewLp);

		ImageView imageView = new ImageView(getHost());
		imageView.setImageDrawable(getHost().getThemeDrawable(R.drawable.ic_more));
		LinearLayout.LayoutParams ovlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ovlp.gravity = Gravity.CENTER_VERTICAL;
		moreHolder.addView(imageView, ovlp);
		getHost().getThemeDimensionPixel(R.dimen.banner_title_padding_right);
		RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mlp.rightMargin = getHost().dip2px(10.0F);
		mlp.addRule(RelativeLayout.CENTER_VERTICAL);
		mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(moreHolder, mlp);

		// The whole header row, not only the more link, leads to onMoreClick.
		bannerLayout.setOnClickListener(new MoreClickListener(this));
		return this.bannerLayout;
	}

	/**
	 * Replaces the plain colour from setBannerColor with a state list built from the same colour;
	 * does nothing before createHeader.
	 */
	protected void updateBackground() {
		if ((this.moreView != null) && (this.bannerLayout != null)){
			bannerLayout.setBackgroundDrawable(createStateBackground());
		}
	}

	// Banner color when idle, slightly transparent when pressed or focused.
	private StateListDrawable createStateBackground() {

		// Example: 0xFF3366CC keeps red 0x33, green 0x66 and blue 0xCC, with alpha 255 when idle
		// and 200 when pressed or focused. StateListDrawable uses the first state set that
		// matches, so the combined sets come first and the empty set comes last as the fallback.
		int color = getBannerColor();
		int red = Color.red(color);
		int aggregateInt = Color.green(color);
		int aggregateInt2 = Color.blue(color);

		StateListDrawable old = new StateListDrawable();

		ColorDrawable unfocus = new ColorDrawable(Color.argb(255, red, aggregateInt, aggregateInt2));
		ColorDrawable press = new ColorDrawable(Color.argb(200, red, aggregateInt, aggregateInt2));
		ColorDrawable focus = new ColorDrawable(Color.argb(200, red,
				aggregateInt, aggregateInt2));
		old.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focus);
		old.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, press);
		old.addState(new int[] { android.R.attr.state_focused }, focus);
		old.addState(new int[] { android.R.attr.state_pressed }, press);
		old.addState(new int[] { android.R.attr.state_enabled }, unfocus);
		old.addState(new int[]{}, unfocus);
		return old;
	}

	// Parses the color string of the bound data; black when it is not a valid color.
	protected int getBannerColor() {
		// No data and unknown codes give 0, which is fully transparent; each code reads a
		// different string from its type, code 17 reading the summary rather than a description,
		// and the fallback -16777216 is 0xFF000000.
		if (getData() == null) {
			return 0;
		}
		switch (((BaseInfo) getData()).getVersionCode()) {
			case 13:
				try {
					// Example: "#3366CC" parses to 0xFF3366CC.
					return Color.parseColor(((AppList) getData()).getDescription());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			case 14:
				try {
					return Color.parseColor(((AppTagGroup) getData()).getDescription());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			case 15:
				try {
					return Color.parseColor(((AppTagList) getData()).getDescription());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			case 16:
				try {
					return Color.parseColor(((GiftGroupInfo) getData()).getDescription());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			case 17:
				try {
					return Color.parseColor(((ListingInfo) getData()).getSummary());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			case 18:
				try {
					return Color.parseColor(((AppSet) getData()).getDescription());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return -16777216;
				}
			default:
				return 0;
		}
	}


	/**
	 * Icon key by data type: the name for codes 13, 14, 15 and 18, the title for 16 and 17, and
	 * null for no data or any other code.
	 */
	private Object getCurrentKey() {
		Object key;
		if (getData() == null) {
			key = null;
		} else {
			switch (((BaseInfo) getData()).getVersionCode()) {
				case 13:
					key = ((AppList) getData()).getName();
					break;
				case 14:
					key = ((AppTagGroup) getData()).getName();
					break;
				case 15:
					key = ((AppTagList) getData()).getName();
					break;
				case 16:
					key = ((GiftGroupInfo) getData()).getTitle();
					break;
				case 17:
					key = ((ListingInfo) getData()).getTitle();
					break;
				case 18:
					key = ((AppSet) getData()).getName();
					break;
				default:
					key = null;
					break;
			}
		}
		return key;
	}

	public void onRecycle() {
	}

	/**
	 * Default stat id recorded by LaunchInfoClickListener.
	 */
	public int getStatId() {
		return 0;
	}

	/**
	 * The header's tap arrives here through MoreClickListener; the base version forwards to
	 * clickListener with a null view when one is set.
	 */
	public void onMoreClick() {
		if (this.clickListener != null) {
			this.clickListener.onClick(null);
		}
	}

	/**
	 * A null or outdated key is refused, so callbacks for earlier data are ignored once the bound
	 * data changes.
	 */
	@Override
	public boolean shouldLoad(Object object) {
		if (object != null && object.equals(getCurrentKey())) {
			return canShowIcon();
		}
		return false;
	}

	/**
	 * Looks only in the tertiary cache and returns null on a miss; a hit goes to onIconLoaded,
	 * which sets iconLoaded only if the key is still current.
	 */
	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable;
		if (key == null) {
			drawable = null;
		} else {
			drawable = DrawableCache.getFromTertiary(key);
			if (key != null && drawable != null) {
				onIconLoaded(key, drawable);
			}
		}
		return drawable;
	}

	protected void onIconLoaded(Object key, Drawable drawable) {
		if (key == null || drawable == null || !key.equals(getCurrentKey())) {
			return;
		}
		if (!this.iconLoaded) {
			this.iconLoaded = true;
		}
	}
	/**
	 * The key's hashCode, as a decimal string, names the cached icon; on a miss the key is cast to
	 * String as the download source, so keys reaching this must be Strings.
	 */
	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable drawable;
		if (key == null) {
			drawable = null;
		} else {
			String hash = String.valueOf(key.hashCode());
			drawable = ImageLoader.getCachedIcon(getHost(), hash, false);
			if (drawable == null) {
				drawable = ImageLoader.downloadIcon(getHost(), hash, (String) key, false);
			}
		}
		return drawable;
	}

	/**
	 * Drops drawables for outdated keys; otherwise the icon is cached and queued, then shown with
	 * false after a cache hit (clearing the flag) and with true otherwise.
	 */
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key != null && key.equals(getCurrentKey())) {
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
			if (this.iconLoaded) {
				setIcon(drawable, false);
				iconLoaded = false;
			} else {
				setIcon(drawable, true);
			}
		}
	}
	private void setIcon(Drawable drawable, boolean disableAnimation) {
		if (this.iconView != null) {
			this.iconView.setIconDrawable(drawable, disableAnimation);
		}
	}

	/**
	 * Cancels by the stored key, which is null when no data was bound or the code is unknown.
	 */
	public void onHide() {
		this.iconLoaded = false;
		this.imageLoader.cancelLoad(this.key, this);
	}

	/**
	 * The old key's load is cancelled before the key is replaced. The flag and icon are cleared so nothing
	 * from the previous data stays visible.
	 */
	public void onShow() {
		this.imageLoader.cancelLoad(this.key, this);
		this.iconLoaded = false;
		setIcon(null, false);
		this.key = getCurrentKey();
		// When the key is null, shouldLoad answers false for it.
		this.imageLoader.loadInto(this.key, this);
	}
}
