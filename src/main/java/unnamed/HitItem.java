/*
 * A featured list entry that inflates its own hit_item_layout in the constructor and returns null
 * from the base-class content, op, rank and expand factories. It shows an app icon, a large hit
 * image as the foreground of an IconContainer, a title, size, rating and synopsis, and an action
 * button with a download progress bar stacked over it. applyStateView turns item states into
 * button labels or progress, and the binding and forceFlag flags decide when labels are rewritten
 * and when progress animates. onShow starts image loads for the hit image and each osae entry,
 * setDrawable routes each result by its key, and onHide cancels the loads. Once every osae icon
 * has arrived, a row of those icons appears and the visible synopsis view is swapped.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppOsaeInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

import java.util.List;

public class HitItem extends AppDownloadItem {
	View itemView;
	private FrameLayout iconLayout;
	private IconView iconView3;
	private FrameLayout imageLayout;
	private IconContainer imageView;
	private TextView actionButton;
	private RelativeLayout operationLayout;
	private TextView titleView7;
	private RichTxtView sizeView;
	private TextView synopsisView4;
	private TextView synopsisView6;
	private DownloadProgressBar progressView2;
	private OnOpClickListener clickListener;
	/**
	 * The state last drawn by applyStateView, -1 before the first; state 1 animates progress only
	 * when this is not 8.
	 */
	private int appliedState = -1;
	private ItemListAdapter parent;
	/**
	 * True only inside resetState; it makes every label case write its text even when force is
	 * false.
	 */
	private boolean forceFlag = false;
	/**
	 * True while bindAppInfo or resetState refreshes, so state 1 sets its progress without
	 * animation.
	 */
	private boolean binding;
	private ImageLoader imageLoader6;
	/**
	 * Key of the hit-image load requested by the latest onShow; it is cancelled on the next onShow
	 * or onHide.
	 */
	private Object iconKey;
	private Object lastIconKey; // key of the last icon applied with fade
	/**
	 * These three arrays run in parallel with one slot per osae entry and are reallocated on each
	 * onShow.
	 */
	private Drawable[] osaeIcons;
	private boolean[] osaeIconLoaded;
	private String[] osaeIconKeys;
	private LinearLayout safeLayout;
	private RatingBar ratingBar2;
	private MarketActivity activity;

	@Override
	public void setData(Object item) {
		bindAppInfo((AppInfo) item);
	}
	
	/**
	 * initViews7 must run before resetState, because applyStateView writes to the action button
	 * and progress bar that it creates.
	 */
	public HitItem(MarketActivity activity, ItemListAdapter parent,
			AppInfo data) {
		super(activity, parent, data);
		this.activity = activity;
		this.parent = parent;
		imageLoader6 = ImageLoader.getInstance(activity);
		initViews7();
		resetState();
	}
	
	@Override
	public View getItemView() {
		return itemView;
	}
	
	/**
	 * A faded icon is applied only once for a given primary key object, compared by reference;
	 * icons without fade are always applied.
	 */
	@Override
	public void setIcon(Drawable drawable, boolean fade) {
		if (iconView3 != null) {
			if (fade) {
				boolean forceFade = (lastIconKey != getPrimaryKey());
				if (!forceFade) {
					return;
				}
				lastIconKey = getPrimaryKey();
			}
			iconView3.setIconDrawable(drawable, fade);
		}
	}
	
	public void setForegroundDrawable(Drawable drawable) {
		if (imageView != null) {
			imageView.setForeground(drawable);
		}
	}
	
	/**
	 * An empty official icon URL is returned as null.
	 */
	@Override
	public Object getIconKeyC(){
		String iconuri=((AppInfo) getData()).getOfficialIconUrl();
		if ("".equals(iconuri)) {
			iconuri = null;
		}
		return iconuri;
		
	}
	/**
	 * Returns the hit image URL, or null when the app is not a hit item or the URL is empty;
	 * setDrawable also uses it to recognise the hit image's key.
	 */
	public Object init() {
		String imgUri = null;
		if(((AppInfo) getData()).isHitItem()){
			imgUri = ((AppInfo) getData()).getHitItemImageUrl();
		}
		if ("".equals(imgUri)) {
			imgUri = null;
		}
		return imgUri;
	}
	
	@Override
	public void setListener(OnOpClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		if (titleView7 != null) {
			titleView7.setText(title);
		}
	}
	
	/**
	 * A size ending in RichTxtView.SEPARATOR_LONG is shown in rich mode with the delta color; any
	 * other size is shown in plain mode with the content color. Both are trimmed and made visible.
	 * size must not be null.
	 */
	public void setSizeText(CharSequence size) {
		if (sizeView != null) {
			String itemSize = size.toString();
			if (itemSize.endsWith(RichTxtView.SEPARATOR_LONG)) {
				sizeView.setDeltaColor(getHost().getThemeColor(
						R.color.item_delta_text));
				sizeView.setMode(RichTxtView.MODE_RICH);
				sizeView.setText(itemSize.toString().trim());
				sizeView.setVisibility(View.VISIBLE);
				sizeView.requestLayout();
			} else {
				sizeView.setDeltaColor(getHost().getThemeColor(
						R.color.item_content));
				sizeView.setMode(RichTxtView.MODE_TEXT);
				sizeView.setText(itemSize.toString().trim());
				sizeView.setVisibility(View.VISIBLE);
				sizeView.requestLayout();
			}
		}
	}
	
	public void setSizeVisible(boolean visible) {
		if (sizeView != null) {
			sizeView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Both synopsis views get the same text; onShow and updateOsaeIcons choose which one is
	 * visible.
	 */
	public void setSynopsis(String synopsis) {
		if (synopsisView4 != null) {
			synopsisView4.setText(synopsis);
		}
		if (synopsisView6 != null) {
			synopsisView6.setText(synopsis);
		}
	}
	
	@Override
	public void setRating(float rating) {
		if (ratingBar2 != null) {
			ratingBar2.setRating(rating);
		}
	}
	
	@Override
	public void setRatingVisible(boolean visible) {
		if (ratingBar2 != null) {
			ratingBar2.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * The whole layout is built in initViews7; these factories return null and addBodyView ignores
	 * its arguments.
	 */
	@Override
	public View createRankView() {
		return null;
	}
	
	@Override
	public void addBodyView(View contentView, ViewGroup.LayoutParams params) {
	}
	
	@Override
	public View createContent() {
		return null;
	}
	
	@Override
	public View createOpView() {
		return null;
	}
	
	@Override
	public View createExpandView() {
		return null;
	}

	public View initViews7() {
		itemView = activity.inflate(R.layout.hit_item_layout);
		titleView7 = (TextView) itemView.findViewById(R.id.txt_title);
		sizeView = (RichTxtView) itemView.findViewById(R.id.txt_size);
		synopsisView4 = (TextView) itemView.findViewById(R.id.txt_synopsis4);
		synopsisView6 = (TextView) itemView.findViewById(R.id.txt_synopsis6);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			synopsisView4.setEllipsize(TextUtils.TruncateAt.END);
			synopsisView6.setEllipsize(TextUtils.TruncateAt.END);
		}
		ratingBar2 = (RatingBar) itemView.findViewById(R.id.rat_rating);
		
		safeLayout = (LinearLayout) itemView.findViewById(R.id.safe_layout);
		iconLayout = (FrameLayout) itemView.findViewById(R.id.hit_icon_layout);
		// The icon view is created in code as a list_icon_side square that starts with the default
		// app icon.
		iconView3 = new IconView(getContext());
		iconView3.setIconResource(R.drawable.ic_app_default);
		int size = activity.getThemeDimensionPixel(R.dimen.list_icon_side);
		FrameLayout.LayoutParams iconlp = new FrameLayout.LayoutParams(size,
				size);
		iconLayout.addView(iconView3, iconlp);
		imageLayout = (FrameLayout) itemView.findViewById(R.id.hit_imag_layout);
		// The hit image container fills hit_imag_layout, and loaded images go into its foreground.
		imageView = new IconContainer(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLayout.addView(imageView, lp);
		imageView.setBackgroundColor(this.getResources2().getColor(R.color.bg_page));
		operationLayout = (RelativeLayout) itemView
				.findViewById(R.id.hit_operation_layout);
		actionButton = new TextView(getContext());
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getDimensionPixel(R.dimen.list_item_info_text_size));
		actionButton.setBackgroundDrawable(getHost().getThemeDrawable(
				R.drawable.feautred_btn));
		// The button and the progress bar both duplicate the parent state, so pressing or
		// disabling operationLayout shows on both.
		actionButton.setDuplicateParentStateEnabled(true);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		operationLayout.addView(actionButton, rlp);
		progressView2 = new DownloadProgressBar(getHost());
		resetProgress();
		progressView2.setTextSize(getHost().getThemeDimensionPixel(
				R.dimen.half_row_list_progress_text_size));
		progressView2.setTextColor(getHost().getThemeColorStateList(
				R.color.featured_btn_txt));
		progressView2.setDuplicateParentStateEnabled(true);
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Added after the button, so the bar draws over it; both fill operationLayout, and
		// setOpText and setOpProgress toggle which one is visible.
		operationLayout.addView(progressView2, flp);
		// The whole operation area is the click target, and onClick forwards it to clickListener.
		operationLayout.setOnClickListener(this);
		// The item root must be a RelativeLayout; the indicator is added there as a square the
		// size of the icon.
		RelativeLayout.LayoutParams indLayout = new RelativeLayout.LayoutParams(
				size,
				size);
		((RelativeLayout) itemView).addView(getIndicatorView(), indLayout);
		findIconViews(itemView);
		return itemView;
	}
	
	@Override
	public void resetProgress() {
		if (progressView2 != null) {
			progressView2.setProgressShown(false);
			progressView2.setProgress(0, false);
		}
	}
	
	/**
	 * The binding flag brackets refreshState so that a rebound row jumps straight to its progress
	 * instead of animating.
	 */
	@Override
	public void bindAppInfo(AppInfo data) {
		super.bindAppInfo(data);
		binding = true;
		resetProgress();
		refreshState();
		binding = false;
	}
	
	@Override
	public void setOpEnabled(boolean enabled) {
		if (operationLayout != null) {
			operationLayout.setEnabled(enabled);
		}
	}
	
	/**
	 * Clears the state to -1 and refreshes with forceFlag set, so the first state writes its label
	 * whatever force value it receives.
	 */
	private void resetState() {
		state = -1;
		binding = true;
		forceFlag = true;
		refreshState();
		forceFlag = false;
		binding = false;
	}

	@Override
	protected void applyStateView(int newState, boolean force,
			float progress) {
		// The button is re-enabled on every call; only states 10 and 3 disable it again, and only
		// when they write a label.
		if (actionButton != null) {
			actionButton.setEnabled(true);
		}
		switch (newState) {
		// Unknown states return before appliedState is updated.
		default:
			state = -1;
			Logger.e("Undefined state " + newState);
			return;

		// The label states change the text only when force or forceFlag is set; otherwise the
		// previous text stays.
		case 0:
			if ((force) || (this.forceFlag)) {
				setOpText(getResources2().getString(R.string.download));
			}
			break;

		// Progress is scaled by 100, so 0.42 becomes 42. Animation is skipped while binding and
		// right after state 8.
		case 1:
			setProgressValue(DownloadManager2.getInstance(
					getHost()).getDownloadRatio(((AppInfo) getData()).getAid()));
			setOpProgress((int) (progress * 100), ((!this.binding)
					&& (appliedState != 8)));
			break;
		// setOpText runs after setOpProgress, so the bar ends up hidden and the button shows the
		// resume label.
		case 6:
			setProgressValue(DownloadManager2.getInstance(
					getHost()).getDownloadRatio(((AppInfo) getData()).getAid()));
			setOpProgress((int) (progress * 100), false);
			if (progressView2 != null)
				setOpText(getResources2().getString(R.string.resume));
			break;

		case 4:
			if ((force) || (this.forceFlag))
				setOpText(getResources2().getString(R.string.open));
			break;

		case 8:
			if ((force) || (this.forceFlag)) {
				resetProgress();
				setOpText(getResources2().getString(R.string.retry));
			}
			break;

		case 2:
			if ((force) || (this.forceFlag))
				setOpText(getResources2().getString(R.string.install));
			break;

		case 7:
			if ((force) || (this.forceFlag))
				setOpText(getResources2().getString(R.string.feature_waiting));
			break;

		case 9:
			if ((force) || (this.forceFlag))
				setOpText(getResources2().getString(R.string.wait_to_check));
			break;

		case 10:
			if ((force) || (this.forceFlag)) {
				setOpText(getResources2().getString(R.string.checking));
				actionButton.setEnabled(false);
			}
			break;

		case 3:
			if ((force) || (this.forceFlag)) {
				setOpText(getResources2().getString(R.string.installing));
				actionButton.setEnabled(false);
			}
			break;

		case 5:
			if ((force) || (this.forceFlag))
				setOpText(getResources2().getString(R.string.update));
			break;
		}
		// Reached only by known states.
		appliedState = newState;

	}

	/**
	 * Empty or null text leaves the button as it was, but the progress bar is hidden in either
	 * case.
	 */
	@Override
	public void setOpText(CharSequence opString) {
		if ((actionButton != null) && (!TextUtils.isEmpty(opString))) {
			actionButton.setText(opString);
			actionButton
					.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
			actionButton.setVisibility(View.VISIBLE);
		}
		
		setOpEnabled2(false);
	}
	
	@Override
	public void setOpEnabled2(boolean enabled) {
		if (progressView2 != null) {
			progressView2.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * A negative value hides the progress display instead of setting it.
	 */
	public void setProgressValue(float percent) {
		if (progressView2 != null) {
			if (percent >= 0) {
				progressView2.setProgress(percent);
				progressView2.setVisibility(View.VISIBLE);
			} else {
				progressView2.setProgressShown(false);
			}
		}
	}
	
	/**
	 * Values of 0 or less leave the bar untouched; the action button is hidden in every case.
	 */
	@Override
	public void setOpProgress(int progress, boolean anim) {
		if (progressView2 != null && progress > 0) {
			progressView2.setProgress(progress, anim);
			progressView2.setVisibility(View.VISIBLE);
		}
		setOpVisible(false);
	}
	
	@Override
	public void setOpVisible(boolean visible) {
		if (actionButton != null) {
			actionButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void recycleRecommend() {
		if (actionButton != null) {
			actionButton.setBackgroundDrawable(getHost().getThemeDrawable(
					R.drawable.feautred_btn));
		}
		if (progressView2 != null) {
			progressView2.setBackgroundDrawable(getHost().getThemeDrawable(
					R.drawable.feautred_btn));
		}
	}

	@Override
	public void onShow() {
		// Pending loads for the previous keys are cancelled before the new keys are computed, so a
		// rebound row does not wait on its old images.
		this.imageLoader6.cancelLoad(iconKey, this);
		if ((osaeIconKeys != null) && (osaeIconKeys.length > 0)) {
			for (int i = 0; i < osaeIconKeys.length; i++) {
				this.imageLoader6.cancelLoad(osaeIconKeys[i], this);
			}
		}
		// Until all osae icons arrive, the safe row and synopsis4 stay hidden and synopsis6 is
		// shown.
		if (safeLayout != null) {
			safeLayout.setVisibility(View.INVISIBLE);
		}
		if (synopsisView4 != null) { 
			synopsisView4.setVisibility(View.INVISIBLE);
		}
		if (synopsisView6 != null) { 
			synopsisView6.setVisibility(View.VISIBLE);
		}
		iconKey = init();
		this.imageLoader6.loadInto(iconKey, this);
		List<AppOsaeInfo> osaes = ((AppInfo) getData()).getOsaes();
		// New arrays are made on each show, so the loaded flags start again from false. A null
		// entry leaves its key null and its flag false, and an empty list starts no osae loads.
		if (osaes != null) {
			int len = osaes.size();
			osaeIconKeys = new String[len];
			osaeIcons = new Drawable[len];
			osaeIconLoaded = new boolean[len];
			for (int i = 0; i < len; i++) {
				AppOsaeInfo osaeInfo = osaes.get(i);
				if (osaeInfo != null) {
					String uri = osaeInfo.getName();
					osaeIconKeys[i] = uri;
					this.imageLoader6.loadInto(uri, this);
				}
			}
		}
		super.onShow();
	}
	
	@Override
	public void onHide() {
		// Setting osaeIconKeys to null makes setDrawable ignore osae results that arrive after
		// hiding.
		this.imageLoader6.cancelLoad(iconKey, this);
		if ((osaeIconKeys != null) && (osaeIconKeys.length > 0)) {
			for (int i = 0; i < osaeIconKeys.length; i++) {
				this.imageLoader6.cancelLoad(osaeIconKeys[i], this);
			}
			osaeIconKeys = null;
		}
		super.onHide();
	};
	
	@Override
	public Drawable loadDrawable(Object key) {
		return super.loadDrawable(key);
	}
	
	/**
	 * Every key is gated by the same icon permission; the key itself is not checked.
	 */
	@Override
	public boolean shouldLoad(Object key) {
		return shouldShowIcon();
	}
	
	/**
	 * key is compared with a fresh init() result before any null check, so it must not be null.
	 * The hit image becomes the container's foreground. An osae icon fills its slot by index and
	 * triggers updateOsaeIcons. Both kinds are also put in DrawableCache's primary store.
	 */
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		super.setDrawable(key, drawable);
		if (key.equals(init())) {
			DrawableCache.putInPrimary(key, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			setForegroundDrawable(drawable);
		} else if ((key != null) && (osaeIconKeys != null)) {
			int count = osaeIconKeys.length;
			for (int j = 0; j < count; j++) {
				if (!key.equals(osaeIconKeys[j])) {
					continue;
				}

				DrawableCache.putInPrimary(key, drawable);
				DrawableCache.addToPrimaryQueue(drawable);
				osaeIcons[j] = drawable;
				osaeIconLoaded[j] = true;
				updateOsaeIcons();
				return;
			}
		}
	}

	/**
	 * Does nothing until every slot's loaded flag is true; then it rebuilds the safe row and swaps
	 * which synopsis view is visible.
	 */
	private void updateOsaeIcons() {
		for (int i = 0; i < osaeIconLoaded.length; i++) {
			if (!osaeIconLoaded[i]) {
				return;
			}
		}
		if (safeLayout != null) {
			if (synopsisView4 != null) {
				synopsisView4.setVisibility(View.VISIBLE);
			}
			if (synopsisView6 != null) {
				synopsisView6.setVisibility(View.INVISIBLE);
			}
			safeLayout.setVisibility(View.VISIBLE);
			safeLayout.removeAllViews();
			int osaeIconHeight = getHost().getThemeDimensionPixel(
					R.dimen.detail_osae_icon_height);
			for (int i = 0; i < osaeIcons.length; i++) {
				Drawable osaeIcon = osaeIcons[i];
				if (osaeIcon != null) {
					ImageView child = new ImageView(getHost());
					child.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The width keeps the icon's aspect ratio at the theme height: a 120x60 icon
					// at height 30 gets a width of 120 * (30 / 60.0) = 60.
					int bHeight = osaeIcon.getIntrinsicHeight();
					int bWidth = osaeIcon.getIntrinsicWidth();
					child.setImageDrawable(osaeIcon);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(int) (bWidth * (osaeIconHeight / (0.0D + bHeight))),
							osaeIconHeight);
					lp.gravity = Gravity.CENTER_VERTICAL;
					int osaeIconMargin = getHost().getThemeDimensionPixel(
							R.dimen.detail_osae_icon_margin);
					// The first icon gets no left margin, because i is 0 there; later icons get
					// detail_osae_icon_margin_left.
					int osaeIconMarginLeft = i == 0 ? i : getHost()
							.getThemeDimensionPixel(
									R.dimen.detail_osae_icon_margin_left);
					lp.setMargins(osaeIconMarginLeft, osaeIconMargin, 0,
							osaeIconMargin);
					safeLayout.addView(child, lp);
				}
			}
			// The relayout is posted so that it runs after the new children have been added.
			activity.post(new RequestLayoutRunnable(this));
		}
	}

	/**
	 * Looks up a cached icon under the URI's hash code as a string, and downloads it under that
	 * key on a miss; uri must be a String.
	 */
	@Override
	public Drawable getPlaceholder(Object uri) {
		String key = String.valueOf(uri.hashCode());
		Drawable placeholder = ImageLoader.getCachedIcon(getHost(), key, false);
		if (placeholder == null) {
			placeholder = ImageLoader.downloadIcon(getHost(), key,
					(String) uri, false);
		}
		return placeholder;
	}
	
	@Override
	public boolean isImageEnabled() {
		return AppSettings.getInstance(getHost()).isLoadPicAllowed();
	}
	
	@Override
	public boolean shouldShowIcon() {
		return isIconAllowed();
	}
	
	/**
	 * Images must be allowed in settings, and when the row has an adapter, that adapter must also
	 * be idle.
	 */
	@Override
	public boolean isIconAllowed() {
		return (parent != null) ? (isImageEnabled() && parent.isIdle())
				: isImageEnabled();
	}

	@Override
	public void onClick(View view) {
		// Only clicks on the operation area are forwarded.
		if ((view == operationLayout) && (clickListener != null)) {
			clickListener.onOpClick(this);
		}
	}
}
