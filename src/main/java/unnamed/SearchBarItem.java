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

/**
 * Home action bar. The left view has the avatar, an optional menu dot and switchable content, and
 * the centre view has the search field. It adds download item -4 and listens to AppPrefs for
 * avatar, login and menu-dot changes.
 */
public class SearchBarItem extends ActionBarView implements
		ValueListener, View.OnClickListener, DrawableLoadCallback {
	ImageView avatarView;
	ImageView menuDot;
	private ImageLoader imageLoader;
	private RelativeLayout container;
	private RelativeLayout contentContainer;
	private SparseArray contentViews = new SparseArray();
	private EditText searchInput;
	private ImageView qrCodeButton;
	private View divider;
	private AppPrefs prefs;
	private TabChangeListener tabChangeListener;

	/**
	 * Applies the avatar when forced or when prefs report no land token. Before createLeftView,
	 * avatarView is null and nothing happens.
	 */
	void setAvatar(Drawable paramDrawable, boolean paramBoolean) {
		if ((paramBoolean) || (!this.prefs.hasLandToken()))
			if (this.avatarView != null)
				this.avatarView.setImageDrawable(paramDrawable);
	}

	public SearchBarItem(MarketActivity paramMarketActivity) {
		super(paramMarketActivity);
		this.imageLoader = ImageLoader.getInstance(paramMarketActivity);
		this.prefs = AppPrefs.getInstance(paramMarketActivity);
		// init() removes this listener again.
		this.prefs.addListener(this);

		addItem(-4,Integer.valueOf(R.drawable.ic_animation_download_btn), null);

		String str = this.prefs.getAvatarUrl();
		// The default avatar URL is used only when there is no avatar URL and no land token.
		if ((StringUtils.isEmpty(str)) && (!this.prefs.hasLandToken())) {
			str = this.prefs.getAvatarDefaultUrl();
		}
		// This item is the load callback. An empty URL loads nothing.
		if (!TextUtils.isEmpty(str))
			this.imageLoader.loadInto(str, this);
	}

	public void setListener(TabChangeListener paramTabChangeListener) {
		this.tabChangeListener = paramTabChangeListener;
	}

	public void init() {
		this.prefs.removeListener(this);
	}

	/**
	 * Reloads from the stored avatar URL only, with no default fallback.
	 */
	public void hasMultipleItems() {
		String str = this.prefs.getAvatarUrl();
		if (!TextUtils.isEmpty(str))
			this.imageLoader.loadInto(str, this);
	}

	@Override
	public View createLeftView() {
		this.container = new RelativeLayout(this.themeContext);
		this.container.setPadding(this.themeContext.dip2px(12.0F), 0, this.themeContext.dip2px(9.0F), 0);
		this.contentContainer = new RelativeLayout(this.themeContext);
		this.contentContainer.setVisibility(View.GONE);
		this.avatarView = new ImageView(this.themeContext);
		// Id 1 is needed for contentContainer's RIGHT_OF rule.
		this.avatarView.setId(1);
		this.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.avatarView.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_ab_photo));
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.themeContext.dip2px(30.0F), this.themeContext.dip2px(30.0F));
		localLayoutParams1.addRule(15);
		this.container.addView(this.avatarView, localLayoutParams1);
		// The dot is only created if the state is set when the view is built. Here it can later
		// only be hidden.
		if (AppPrefs.getInstance(this.themeContext).getMenuDotState()) {
			this.menuDot = new ImageView(this.themeContext);
			this.menuDot.setImageResource(R.drawable.bg_msg_bubble);
			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams2.addRule(10);
			localLayoutParams2.topMargin = this.themeContext.dip2px(5.0F);
			localLayoutParams2.leftMargin = this.themeContext.dip2px(29.0F);
			this.container.addView(this.menuDot, localLayoutParams2);
		}
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams3.addRule(1, this.avatarView.getId());
		this.container.addView(this.contentContainer, localLayoutParams3);
		this.container.setOnClickListener(this);
		return this.container;
	}

	@Override
	public View createCenterView() {
		RelativeLayout localRelativeLayout = new RelativeLayout(this.themeContext);
		this.searchInput = new EditText(this.themeContext);
		this.searchInput.setHint(R.string.actionbar_search_hint);
		this.searchInput.setId(R.id.action_search);
		this.searchInput.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.editview_search_btn));
		this.searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.themeContext.getDimensionPixel(R.dimen.action_editsearch_hint_size));
		this.searchInput.setHintTextColor(this.themeContext.getThemeColor(R.color.action_bar_editsearch_hint_color));
		// No focus and no cursor: tapping opens SearchActivity instead of editing.
		this.searchInput.setFocusable(false);
		this.searchInput.setCursorVisible(false);
		this.searchInput.setSingleLine(true);
		this.searchInput.setEllipsize(TextUtils.TruncateAt.END);
		Drawable localDrawable = this.themeContext.getThemeDrawable(R.drawable.ic_search);
		localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
		this.searchInput.setCompoundDrawables(localDrawable, null, null, null);
		this.searchInput.setPadding(0, 0, this.themeContext.dip2px(20.0F), 0);
		this.searchInput.setTag(new ActionItemData(-1, -1, null, null));
		this.searchInput.setOnClickListener(this);
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams1.addRule(13);
		localRelativeLayout.addView(this.searchInput, localLayoutParams1);
		this.qrCodeButton = new ImageView(this.themeContext);
		this.qrCodeButton.setId(R.id.action_qrcode);
		this.qrCodeButton.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_btn_dimensions_code));
		this.qrCodeButton.setClickable(true);
		this.qrCodeButton.setOnClickListener(this);
		// Hidden by default. setQrCodeVisible shows it.
		this.qrCodeButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_width), this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_width));
		localLayoutParams2.addRule(11);
		localLayoutParams2.addRule(15);
		localRelativeLayout.addView(this.qrCodeButton, localLayoutParams2);
		this.divider = new View(this.themeContext);
		this.divider.setId(R.id.line_twodimcode);
		this.divider.setBackgroundColor(this.themeContext.getThemeColor(R.color.two_dim_code_line));
		// A 1px divider. 0 is LEFT_OF, placing it left of the QR button.
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(1, this.themeContext.getThemeDimensionPixel(R.dimen.two_dim_code_line_height));
		localLayoutParams3.addRule(15);
		localLayoutParams3.addRule(0, R.id.action_qrcode);
		localRelativeLayout.addView(this.divider, localLayoutParams3);
		localRelativeLayout.setPadding(0, 0, this.themeContext.dip2px(6.0F), 0);
		return localRelativeLayout;
	}

	@Override
	public void refreshTheme() {
		if (this.themeContext == null)
			return;
		super.refreshTheme();
		this.searchInput.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.editview_search_btn));
		this.searchInput.setHintTextColor(this.themeContext.getThemeColor(R.color.action_bar_editsearch_hint_color));
		this.qrCodeButton.setImageDrawable(this.themeContext.getThemeDrawable(R.drawable.ic_btn_dimensions_code));
		this.divider.setBackgroundColor(this.themeContext.getThemeColor(R.color.two_dim_code_line));
	}

	/**
	 * A null view is stored as an empty View, so showing that key empties and hides the container.
	 */
	public void putContentView(int paramInt, View paramView) {
		Object localObject = paramView;
		if (paramView == null) {
			localObject = new View(getContext());
		}
		this.contentViews.put(paramInt, localObject);
	}

	/**
	 * Unknown keys leave the container as it is. Only NaviBarView content stays visible. Any other
	 * view is attached while the container is hidden.
	 */
	public void showContentView(int paramInt) {
		View localView1 = (View) this.contentViews.get(paramInt);
		if (localView1 != null) {
			this.contentContainer.removeAllViews();
			// The view is detached from its old parent first, because addView throws for a view
			// that already has a parent.
			ViewGroup localViewGroup = (ViewGroup) localView1.getParent();
			if (localViewGroup != null)
				localViewGroup.removeView(localView1);
			// Fixed width of 300dp, full height.
			this.contentContainer.addView(localView1, new RelativeLayout.LayoutParams(this.themeContext.dip2px(300.0F), RelativeLayout.LayoutParams.MATCH_PARENT));
			this.contentContainer.setVisibility(View.VISIBLE);
			if ((localView1 instanceof NaviBarView)) {
				// request a layout on the first ancestor that has none pending
				for (ViewParent localObject2 = ((NaviBarView) localView1).getParent(); localObject2 != null; localObject2 = localObject2
						.getParent())
					if (!localObject2.isLayoutRequested()) {
						localObject2.requestLayout();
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

	public void setQrCodeVisible(int paramInt) {
		// Shown only when the pref equals 1. Otherwise the button and divider are forced to GONE.
		if (AppPrefs.getInstance(this.themeContext).getTwoDimcode() != 1) {
			paramInt = 8;
		}
		this.qrCodeButton.setVisibility(paramInt);
		this.divider.setVisibility(paramInt);
	}

	@Override
	public void onClick(View paramView) {
		if (paramView == this.container) {
			if (this.tabChangeListener != null) {
				this.tabChangeListener.onAvatarClick();
			}
		} else if (paramView == this.searchInput) {
			NavigationPath.appendPath(27262981);
			Intent localIntent1 = new Intent();
			localIntent1.setClass(this.themeContext, SearchActivity.class);
			// Passes the current hint as the keyword only when default keywords exist. Otherwise
			// it passes an explicit null extra.
			if (SearchKeywordCache.getInstance(this.themeContext).getDefaultKeywords().size() > 0)
				localIntent1.putExtra("SEARCH_KEYWORDS", getSearchHint());
			else {
				localIntent1.putExtra("SEARCH_KEYWORDS", (String) null);
			}
			this.themeContext.startActivity(localIntent1);
		} else if (paramView == this.qrCodeButton) {
			Intent localIntent2 = new Intent(this.themeContext, CaptureActivity.class);
			this.themeContext.startActivity(localIntent2);
		}
	}

	private String getSearchHint() {
		// Returns an empty string before createCenterView has run.
		return this.searchInput != null ? this.searchInput.getHint().toString().trim() : "";
	}

	public void setSearchHint(String paramString) {
		this.searchInput.setHint(paramString);
	}

	@Override
	public Drawable loadDrawable(Object paramObject) {
		// The key is the URL plus "_ACT", the same key that setDrawable stores under.
		Drawable localDrawable = DrawableCache.getFromTertiary(paramObject + "_ACT");
		return localDrawable;
	}

	@Override
	public Drawable getPlaceholder(Object paramObject) {
		// Locks on the activity while fetching, with the cache key being the string of the
		// object's hashCode. The object must be a String.
		if (this.themeContext == null) {
			return null;
		}
		String str = String.valueOf(paramObject.hashCode());
		synchronized (this.themeContext) {
			Drawable localDrawable = ImageLoader.getCachedIcon(this.themeContext, str, false);
			Logger.debug(">>>> ActionBar loadInBackground key:" + paramObject + " d：" + localDrawable);
			if (localDrawable == null) {
				String strPara = (String) paramObject;
				localDrawable = ImageLoader.downloadIcon(this.themeContext, str, strPara, false);
			}
			return DrawableUtils.toAvatarDrawable(localDrawable);
		}
	}

	@Override
	public boolean shouldLoad(Object paramObject) {
		return true;
	}

	@Override
	public void setDrawable(Object paramObject, Drawable paramDrawable) {
		Logger.debug(">>>> ActionBar onLoadComplete key:" + paramObject + " d：" + paramDrawable + " mActivity:" + this.themeContext);
		// A null drawable is dropped. The avatar is set through a post and then cached under the
		// "_ACT" key.
		if ((paramDrawable != null) && (this.themeContext != null)) {
			this.themeContext.post(new AvatarLoadRunnable(this, paramDrawable));
			DrawableCache.putInTertiary(paramObject + "_ACT", paramDrawable);
			DrawableCache.addToTertiaryQueue(paramDrawable);
		}
	}

	@Override
	public void onValueChanged(String paramString,
			Object paramObject1, Object paramObject2) {
		if (this.themeContext == null) {
			return;
		}
		// The dot is hidden only when MENU_DOT_STATE becomes false. The new value must be a
		// Boolean.
		if (("MENU_DOT_STATE".equals(paramString))
				&& (!((Boolean) paramObject2).booleanValue())
				&& (this.menuDot != null)) {
			this.themeContext.post(new MenuDotHideRunnable(this));
		} else if (paramString.equals("land")) {
			Logger.debug(">>>> ActionBar DataPref.TAG_USERNAME newValue:" + paramObject2);
			if ((paramObject2 != null) && (paramObject2.toString().length() != 0)) {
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
				this.themeContext.post(new AvatarPlaceholderRunnable(this));
			}
		} else if (paramString.equals("AVATAR_URL")) {
			String avatar_url = this.prefs.getAvatarUrl();
			Logger.debug(">>>> ActionBar DataPref.AVATAR_URL aft avatar_url:" + avatar_url + " mActivity：" + this.themeContext);
			if (!TextUtils.isEmpty(avatar_url))
				this.imageLoader.loadInto(avatar_url, this);
		}
	}
}
