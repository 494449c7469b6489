/*
 * Action bar with an avatar and an optional message dot on the left, a tap-to-open search box with
 * an optional QR button in the center, and a download item. It listens to AppPrefs from
 * construction until init is called, and reloads the avatar or shows the placeholder when the land
 * or AVATAR_URL keys change. Avatar images go through ImageLoader with this object as the
 * callback. getPlaceholder finds or downloads the icon by the url's hash. setDrawable caches it
 * under the url plus "_ACT", the key loadDrawable reads, and posts it to the view. The avatar
 * view, dot, search box, QR button and divider exist only after the create methods have run.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.market.ui.SearchActivity;
import com.priravan.market.zxing.CaptureActivity;
import com.azyx.R;
import android.util.TypedValue;

public class SearchBarItem extends ActionBarView implements
		ValueListener, View.OnClickListener, DrawableLoadCallback {
	/**
	 * Package-visible for AvatarLoadRunnable; it stays null until createLeftView runs.
	 */
	ImageView avatarView;
	/**
	 * Created only when the menu-dot pref is on, so it may stay null.
	 */
	ImageView menuDot;
	private ImageLoader imageLoader;
	private RelativeLayout container;
	private RelativeLayout contentContainer;
	/**
	 * Maps int keys to views that showContentView places in the slot to the right of the avatar.
	 */
	private SparseArray contentViews = new SparseArray();
	private EditText searchInput;
	private ImageView qrCodeButton;
	private View divider;
	private AppPrefs prefs;
	private TabChangeListener tabChangeListener;

	/**
	 * A forced call always sets the image. An unforced call, used for loaded avatars, applies only
	 * when prefs report no land token. In both cases nothing happens before the avatar view
	 * exists.
	 */
	void setAvatar(Drawable drawable, boolean force) {
		if ((force) || (!this.prefs.hasLandToken()))
			if (this.avatarView != null)
				this.avatarView.setImageDrawable(drawable);
	}

	public SearchBarItem(MarketActivity activity) {
		super(activity);
		this.imageLoader = ImageLoader.getInstance(activity);
		this.prefs = AppPrefs.getInstance(activity);
		// init undoes this registration and must be called to stop updates.
		this.prefs.addListener(this);

		// This is the same id -4 that DownloadAnimationTask drives.
		addItem(-4,Integer.valueOf(R.drawable.ic_animation_download_btn), null);

		String avatarUrl = this.prefs.getAvatarUrl();
		// Falls back to the default avatar url only when there is no own url and no land token.
		if ((StringUtils.isEmpty(avatarUrl)) && (!this.prefs.hasLandToken())) {
			avatarUrl = this.prefs.getAvatarDefaultUrl();
		}
		if (!TextUtils.isEmpty(avatarUrl))
			this.imageLoader.loadInto(avatarUrl, this);
	}

	public void setListener(TabChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
	}

	public void init() {
		// Removes the prefs listener added in the constructor.
		this.prefs.removeListener(this);
	}

	public void hasMultipleItems() {
		// Reloads from the stored avatar url; an empty url leaves the current image.
		String avatarUrl = this.prefs.getAvatarUrl();
		if (!TextUtils.isEmpty(avatarUrl))
			this.imageLoader.loadInto(avatarUrl, this);
	}

	@Override
	public View createLeftView() {
		this.container = new RelativeLayout(this.themeContext);
		// Adds 12dp left and 9dp right padding around the avatar block.
		this.container.setPadding(this.themeContext.dip2px(12.0F), 0, this.themeContext.dip2px(9.0F), 0);
		this.contentContainer = new RelativeLayout(this.themeContext);
		this.contentContainer.setVisibility(View.GONE);
		this.avatarView = new ImageView(this.themeContext);
		// A fixed id, so the content slot can be laid out RIGHT_OF the avatar.
		this.avatarView.setId(1);
		this.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.avatarView.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_ab_photo));
		// The avatar is 30 by 30 dp and vertically centered.
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(this.themeContext.dip2px(30.0F), this.themeContext.dip2px(30.0F));
		avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.container.addView(this.avatarView, avatarParams);
		if (AppPrefs.getInstance(this.themeContext).getMenuDotState()) {
			this.menuDot = new ImageView(this.themeContext);
			this.menuDot.setImageResource(R.drawable.bg_msg_bubble);
			RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			dotParams.topMargin = this.themeContext.dip2px(5.0F);
			// The avatar is 30dp wide from the padded left edge, so a 29dp left margin puts the
			// dot over its top-right corner.
			dotParams.leftMargin = this.themeContext.dip2px(29.0F);
			this.container.addView(this.menuDot, dotParams);
		}
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, this.avatarView.getId());
		this.container.addView(this.contentContainer, contentParams);
		// A tap anywhere on the avatar block goes to onClick and then to the tab listener.
		this.container.setOnClickListener(this);
		return this.container;
	}

	@Override
	public View createCenterView() {
		RelativeLayout layout = new RelativeLayout(this.themeContext);
		this.searchInput = new EditText(this.themeContext);
		this.searchInput.setHint(R.string.actionbar_search_hint);
		this.searchInput.setId(R.id.action_search);
		this.searchInput.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.editview_search_btn));
		this.searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.themeContext.getDimensionPixel(R.dimen.action_editsearch_hint_size));
		this.searchInput.setHintTextColor(this.themeContext.getThemeColor(R.color.action_bar_editsearch_hint_color));
		// Not focusable and with no cursor, so the box acts as a button that opens SearchActivity
		// instead of taking input.
		this.searchInput.setFocusable(false);
		this.searchInput.setCursorVisible(false);
		this.searchInput.setSingleLine(true);
		this.searchInput.setEllipsize(TextUtils.TruncateAt.END);
		Drawable searchIcon = this.themeContext.getThemeDrawable(R.drawable.ic_search);
		// setCompoundDrawables draws nothing without bounds, so the icon's intrinsic size is set
		// first.
		searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
		this.searchInput.setCompoundDrawables(searchIcon, null, null, null);
		this.searchInput.setPadding(0, 0, this.themeContext.dip2px(20.0F), 0);
		this.searchInput.setTag(new ActionItemData(-1, -1, null, null));
		this.searchInput.setOnClickListener(this);
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		inputParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(this.searchInput, inputParams);
		this.qrCodeButton = new ImageView(this.themeContext);
		// The id is set here because the divider's LEFT_OF rule refers to it.
		this.qrCodeButton.setId(R.id.action_qrcode);
		this.qrCodeButton.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_btn_dimensions_code));
		this.qrCodeButton.setClickable(true);
		this.qrCodeButton.setOnClickListener(this);
		// Hidden until setQrCodeVisible allows it.
		this.qrCodeButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams qrCodeParams = new RelativeLayout.LayoutParams(this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_width), this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_width));
		qrCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		qrCodeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(this.qrCodeButton, qrCodeParams);
		this.divider = new View(this.themeContext);
		this.divider.setId(R.id.line_twodimcode);
		this.divider.setBackgroundColor(this.themeContext.getThemeColor(R.color.two_dim_code_line));
		// A 1px divider, left of the QR button.
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(1, this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_line_height));
		dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		dividerParams.addRule(RelativeLayout.LEFT_OF, R.id.action_qrcode);
		layout.addView(this.divider, dividerParams);
		layout.setPadding(0, 0, this.themeContext.dip2px(6.0F), 0);
		return layout;
	}

	@Override
	public void refreshTheme() {
		// Returns early with no context. Otherwise the center views must already exist, because
		// they are used without null checks.
		if (this.themeContext == null)
			return;
		super.refreshTheme();
		this.searchInput.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.editview_search_btn));
		this.searchInput.setHintTextColor(this.themeContext.getThemeColor(R.color.action_bar_editsearch_hint_color));
		this.qrCodeButton.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_btn_dimensions_code));
		this.divider.setBackgroundColor(this.themeContext.getThemeColor(R.color.two_dim_code_line));
	}

	public void putContentView(int key, View view) {
		Object content = view;
		// A null view is stored as an empty View, so the key still resolves to a view.
		if (view == null) {
			content = new View(getContext());
		}
		this.contentViews.put(key, content);
	}

	public void showContentView(int key) {
		View view = (View) this.contentViews.get(key);
		// An unknown key leaves the slot as it is.
		if (view != null) {
			this.contentContainer.removeAllViews();
			// A view can have only one parent, so it is detached from any previous one; addView
			// would throw otherwise.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
			// The slot is 300dp wide and fills the bar's height.
			this.contentContainer.addView(view, new RelativeLayout.LayoutParams(this.themeContext.dip2px(300.0F), RelativeLayout.LayoutParams.MATCH_PARENT));
			this.contentContainer.setVisibility(View.VISIBLE);
			if ((view instanceof NaviBarView)) {
				// request a layout on the first ancestor that has none pending
				for (ViewParent ancestor = ((NaviBarView) view).getParent(); ancestor != null; ancestor = ancestor
						.getParent())
					if (!ancestor.isLayoutRequested()) {
						ancestor.requestLayout();
						break;
					}
			} else {
				this.contentContainer.setVisibility(View.GONE);
			}
		}
	}

	public void clearContentView() {
		this.contentContainer.removeAllViews();
		this.contentContainer.setVisibility(View.GONE);
	}

	public void setQrCodeVisible(int visibility) {
		// Any value is forced to GONE (8) unless the two-dim-code pref equals 1. The divider
		// always matches the button.
		if (AppPrefs.getInstance(this.themeContext).getTwoDimcode() != 1) {
			visibility = 8;
		}
		this.qrCodeButton.setVisibility(visibility);
		this.divider.setVisibility(visibility);
	}

	@Override
	public void onClick(View view) {
		if (view == this.container) {
			if (this.tabChangeListener != null) {
				this.tabChangeListener.onAvatarClick();
			}
		} else if (view == this.searchInput) {
			// Appends a fixed code to NavigationPath before starting search.
			NavigationPath.appendPath(27262981);
			Intent intent = new Intent();
			intent.setClass(this.themeContext, SearchActivity.class);
			// The current hint is passed as the keyword only when default keywords are cached;
			// otherwise the extra is set to null.
			if (SearchKeywordCache.getInstance(this.themeContext).getDefaultKeywords().size() > 0)
				intent.putExtra("SEARCH_KEYWORDS", getSearchHint());
			else {
				intent.putExtra("SEARCH_KEYWORDS", (String) null);
			}
			this.themeContext.startActivity(intent);
		} else if (view == this.qrCodeButton) {
			Intent intent = new Intent(this.themeContext, CaptureActivity.class);
			this.themeContext.startActivity(intent);
		}
	}

	private String getSearchHint() {
		// Returns the trimmed hint text, or "" before the search box exists.
		return this.searchInput != null ? this.searchInput.getHint().toString().trim() : "";
	}

	public void setSearchHint(String hint) {
		this.searchInput.setHint(hint);
	}

	@Override
	public Drawable loadDrawable(Object url) {
		// Reads the key that setDrawable writes: the url with "_ACT" appended.
		return DrawableCache.getFromTertiary(url + "_ACT");
	}

	@Override
	public Drawable getPlaceholder(Object url) {
		if (this.themeContext == null) {
			return null;
		}
		// The cache key is the url's hashCode as a decimal string, so equal urls share one entry.
		String hashKey = String.valueOf(url.hashCode());
		// Locking on themeContext keeps concurrent calls for the same context from running the
		// lookup and download at the same time.
		synchronized (this.themeContext) {
			Drawable drawable = ImageLoader.getCachedIcon(this.themeContext, hashKey, false);
			Logger.debug(">>>> ActionBar loadInBackground key:" + url + " d：" + drawable);
			if (drawable == null) {
				String urlString = (String) url;
				// The icon is not cached, so it is downloaded; url must be a String at this point.
				drawable = ImageLoader.downloadIcon(this.themeContext, hashKey, urlString, false);
			}
			// Either result is converted to the avatar form before it is returned.
			return DrawableUtils.toAvatarDrawable(drawable);
		}
	}

	@Override
	public boolean shouldLoad(Object url) {
		// Every url is loaded.
		return true;
	}

	@Override
	public void setDrawable(Object url, Drawable drawable) {
		Logger.debug(">>>> ActionBar onLoadComplete key:" + url + " d：" + drawable + " mActivity:" + this.themeContext);
		// A null drawable or a missing context skips both applying and caching.
		if ((drawable != null) && (this.themeContext != null)) {
			// The posted runnable sizes the drawable to the avatar view and applies it without
			// forcing.
			this.themeContext.post(new AvatarLoadRunnable(this, drawable));
			DrawableCache.putInTertiary(url + "_ACT", drawable);
			DrawableCache.addToTertiaryQueue(drawable);
		}
	}

	@Override
	public void onValueChanged(String key,
			Object oldValue, Object newValue) {
		// With no context every key is ignored.
		if (this.themeContext == null) {
			return;
		}
		// Only a change to false hides the dot, and only if the dot was created; turning the pref
		// on does nothing here.
		if (("MENU_DOT_STATE".equals(key))
				&& (!((Boolean) newValue).booleanValue())
				&& (this.menuDot != null)) {
			this.themeContext.post(new MenuDotHideRunnable(this));
		} else if (key.equals("land")) {
			Logger.debug(">>>> ActionBar DataPref.TAG_USERNAME newValue:" + newValue);
			// A non-empty new value loads the stored avatar url, or the default avatar url if that
			// is empty; with neither, the placeholder is posted.
			if ((newValue != null) && (newValue.toString().length() != 0)) {
				String avatar_url = prefs.getAvatarUrl();
				Logger.debug(">>>> ActionBar DataPref.TAG_USERNAME bef avatar_url:" + avatar_url);
				if (TextUtils.isEmpty(avatar_url)) {
					avatar_url = this.prefs.getAvatarDefaultUrl();
				}
				Logger.debug(">>>> ActionBar DataPref.TAG_USERNAME aft avatar_url:" + avatar_url + " mActivity：" + this.themeContext);
				if (!TextUtils.isEmpty(avatar_url))
					imageLoader.loadInto(avatar_url, this);
				else if (this.themeContext != null)
					this.themeContext.post(new AvatarPlaceholderRunnable(this));
			} else {
				// An empty or null value resets the avatar to the placeholder.
				this.themeContext.post(new AvatarPlaceholderRunnable(this));
			}
		} else if (key.equals("AVATAR_URL")) {
			String avatar_url = this.prefs.getAvatarUrl();
			Logger.debug(">>>> ActionBar DataPref.AVATAR_URL aft avatar_url:" + avatar_url + " mActivity：" + this.themeContext);
			// An empty new url leaves the current avatar.
			if (!TextUtils.isEmpty(avatar_url))
				this.imageLoader.loadInto(avatar_url, this);
		}
	}
}
