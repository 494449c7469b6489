/*
 * Builds and drives one list or grid row for a LaunchRecord action. The row has an image banner
 * sized from the screen width and column count, a time strip with a clock icon, a small icon, and
 * a bottom bar with a name and a clickable state button. Two images load through ImageLoader: the
 * primary key (icon URL) goes to the small icon and the secondary key (download URL) to the
 * banner. The small icon waits in pendingDrawable until the banner has arrived. refreshTimeState
 * chooses the before-start, running or over state and starts an ActionCountdownTimer, which calls
 * back into it when it finishes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.azyx.R;

public class ActionItemView extends ItemHolderBase implements ItemHost,
		ImageLoadCallback, DrawableLoadCallback {
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private IconView iconView;
	private IconView imageView;
	private TextView nameView;
	private TextView stateView;
	private TextView timeView;
	private View stateIcon;
	private ItemListAdapter controller;
	/**
	 * At most one of the two timers runs, because refreshTimeState cancels both before creating
	 * either.
	 */
	private ActionCountdownTimer startTimer;
	private ActionCountdownTimer endTimer;

	// 以下一系列的变量是url相关的,
	protected ImageLoader imageCache;
	/**
	 * Small-icon drawable that arrived before the banner; setDrawable applies it once the banner
	 * lands.
	 */
	private Drawable pendingDrawable;
	/**
	 * Set when loadDrawable finds an image in the primary cache, so the next banner delivery is
	 * shown without animation.
	 */
	private boolean pendingFadeIn;
	/**
	 * Keys passed to loadInto, kept so onShow and onHide cancel exactly those loads even if the
	 * data changed since.
	 */
	private Object startKey;
	private Object endKey;
	/**
	 * Secondary key of the last animated fade-in, compared by reference in fadeInDrawable.
	 */
	private Object lastKey;
	/**
	 * True once the banner image has been delivered in the current show cycle.
	 */
	private boolean drawableLoaded;

	private int itemWidth;
	private int imageHeight;
	private AbsListView listView;

	public ActionItemView(MarketActivity context, ItemListAdapter controller,
			LaunchRecord action, AbsListView list) {
		super(context, action);
		this.controller = controller;
		this.listView = list;
		imageCache = ImageLoader.getInstance(context);
		initViews();
	}

	public void fadeInDrawable(Drawable icon, boolean animated) {
		if (imageView != null) {
			if (animated) {
				// 限制重复fadein的判断, 当secondary key发生变化时重新进行fadein
				boolean loadDrawable = true;
				// This is a reference comparison, so an equal URL held in a different String
				// object counts as a new key.
				if (lastKey != getSecondaryKey()) { // 仅在key变化时执行FadeIn动画
					loadDrawable = true;
				} else {
					loadDrawable = false;
				}

				if (!loadDrawable) {
					// 不需要重复loadDrawable
					Logger.log("ignore repeat fadein. Key:" + getPrimaryKey());
					return;
				}

				lastKey = getSecondaryKey();
			}

			// Non-animated calls skip the key check and leave lastKey alone, so the reset in
			// onShow always goes through.
			imageView.setIconDrawable(icon, animated);
		}
	}

	public void setIconDrawable(Drawable d) {
		if (iconView != null) {
			iconView.setIconDrawable(d);
		}
	}

	public void setTimeText(CharSequence text) {
		if (timeView != null) {
			timeView.setText(text);
		}
	}

	private void cancelTimers() {
		if (startTimer != null) {
			startTimer.cancel();
			startTimer = null;
		}
		if (endTimer != null) {
			endTimer.cancel();
			endTimer = null;
		}
	}

	public void release() {
		cancelTimers();
	}

	final void refreshTimeState() {
		long now = CachedRequest.getElapsedSinceSync();
		// 还没开始
		if (((LaunchRecord) getData()).getStartTime() > now) {
			// Example: start 10000, now 4000 gives a 6000 ms countdown with one-second ticks; when
			// it finishes, this method runs again and lands in the running branch.
			cancelTimers();
			long millis = ((LaunchRecord) getData()).getStartTime() - now;
			startTimer = new ActionCountdownTimer(this, millis, 1000,
					R.string.banner_action_begin);
			startTimer.start();
			// 未开始时钟图标
			Drawable clock = getHost().getThemeDrawable(
					R.drawable.ic_time_clock_not_arrival);
			stateIcon.setBackgroundDrawable(clock);
			stateIcon.setVisibility(View.VISIBLE);
		}
		// 活动开始,还没结束
		else if (((LaunchRecord) getData()).getEndTime() > now) {
			cancelTimers();
			long millis = ((LaunchRecord) getData()).getEndTime() - now;
			endTimer = new ActionCountdownTimer(this, millis, 1000,
					R.string.banner_action_end);
			endTimer.start();
			// 活动开始时钟图标
			Drawable clock = getHost().getThemeDrawable(
					R.drawable.ic_time_clock_not_over);
			stateIcon.setBackgroundDrawable(clock);
			stateIcon.setVisibility(View.VISIBLE);
		}

		else if (now > ((LaunchRecord) getData()).getEndTime()) {
			// Reached only when now is strictly past the end. If now equals the end time, no
			// branch runs and the row keeps its previous state.
			cancelTimers();

			timeView.setTextColor(getHost().getThemeColor(
					R.color.action_end_txt));
			setTimeText(getHost().getThemeString(R.string.banner_action_over));
			// Removes any compound drawables from the time text in the over state.
			timeView.setCompoundDrawables(null, null, null, null);
			Drawable clock = getHost().getThemeDrawable(
					R.drawable.ic_time_clock_act_over);
			stateIcon.setBackgroundDrawable(clock);
			stateIcon.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		rootLayout = new ActionItemLayout(this, getHost());

		int bottomHeight = getResources2().getDimensionPixelSize(
				R.dimen.act_item_bottom_height);

		// Example: a 1080 px screen in a two-column grid gives 540 px, and the banner height is
		// then (int)(0.37553647 × 540) = 202 px; a non-grid list keeps the full width.
		itemWidth = getHost().getScreenWidth();
		Logger.log("===== mWidth: " + itemWidth + " instanceof:"
				+ (listView instanceof GridContentView));
		if (listView instanceof GridContentView) {
			int numColumns = ((GridContentView) listView).getNumColumns();
			if (numColumns > 0) {
				itemWidth = itemWidth / numColumns;
			}
		}

		imageHeight = (int) (0.37553647f * itemWidth);

		contentLayout = new RelativeLayout(getHost());
		// The content area holds the banner plus two bottom-height strips, one for the time row
		// and one for the bottom bar.
		rootLayout.addView(contentLayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, imageHeight + 2 * bottomHeight));
		rootLayout.setBackgroundResource(R.drawable.bg_list_item);

		LinearLayout infoLayout = new LinearLayout(getHost());
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setGravity(Gravity.CENTER);

		stateIcon = new View(getHost());
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				getHost().getDimensionPixel(R.dimen.act_state_img_height),
				getHost().getDimensionPixel(R.dimen.act_state_img_height));
		infoLayout.addView(stateIcon, iconParams);

		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = getHost().getDimensionPixel(
				(R.dimen.act_item_time_indecator_margin));
		timeView = new TextView(getHost());
		timeView.setTextColor(getHost().getThemeColor(
				R.color.banner_secondary_time_color));

		// The id is set before the banner's BELOW rule below refers to it.
		infoLayout.setId(R.id.action_item_time);
		infoLayout.addView(timeView, rlp);
		RelativeLayout.LayoutParams layoutlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomHeight);
		layoutlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentLayout.addView(infoLayout, layoutlp);

		imageView = new IconView(getContext());
		imageView.setId(R.id.action_item_image);
		imageView.setFlag(16, false);
		imageView.setFlag(1, false);
		imageView.setBackgroundResource(R.drawable.bg_icon_shape);
		imageView.setIconResource(R.drawable.ic_app_default);

		LayoutParams ivparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, imageHeight);
		ivparams.addRule(RelativeLayout.BELOW, infoLayout.getId());
		contentLayout.addView(imageView, ivparams);

		iconView = new IconView(getHost());
		iconView.setId(R.id.action_item_icon);
		iconView.setIconResource(R.drawable.ic_app_default);
		int width = getHost().getDimensionPixel(R.dimen.act_icon_side);
		ivparams = new RelativeLayout.LayoutParams(width, width);
		ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Left and bottom margins of 6 dp keep the small icon off the bottom-left corner.
		ivparams.leftMargin = ivparams.bottomMargin = getHost().dip2px(6);
		contentLayout.addView(iconView, ivparams);

		View v = inflate2(R.layout.action_item_bottom);
		nameView = (TextView) v.findViewById(R.id.act_name);
		stateView = (TextView) v.findViewById(R.id.act_state);
		if (nameView != null) {
			nameView.setEllipsize(TextUtils.TruncateAt.END);
		}
		stateView.setBackgroundDrawable(getHost().getThemeDrawable(
				R.drawable.feautred_btn));
		stateView.setTextColor(getHost().getThemeColorStateList(
				R.color.featured_btn_txt));
		stateView.setDuplicateParentStateEnabled(false);
		stateView.setClickable(true);
		// Taps on the state button go to ActionClickListener, which reads this holder's data.
		stateView.setOnClickListener(new ActionClickListener(this));

		LayoutParams vparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bottomHeight);
		vparams.addRule(RelativeLayout.BELOW, imageView.getId());
		// The bottom bar sits under the banner and starts to the right of the small icon.
		vparams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		vparams.topMargin = getHost().getDimensionPixel(
				R.dimen.act_item_bottom_top_margin);

		contentLayout.addView(v, vparams);

		// This recomputes the sizes and adds the bottom top margin to the content height, which
		// the initial parameters above leave out.
		updateLayoutSizes();
	}

	private void updateLayoutSizes() {
		// Does nothing until data, views and the list are all present.
		if (getData() != null && rootLayout != null && listView != null
				&& imageView != null) {
			itemWidth = getHost().getScreenWidth();
			if (listView instanceof GridContentView) {
				int numColumns = ((GridContentView) listView).getNumColumns();
				if (numColumns > 0) {
					itemWidth = itemWidth / numColumns;
				}
			}

			imageHeight = (int) (0.37553647f * itemWidth);

			Logger.log("===== mWidth: " + itemWidth + " mImgHeight:"
					+ imageHeight + " act_image_height:"
					+ getResources2().getDimensionPixelSize(R.dimen.act_image_height));

			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			if (imgParams != null) {
				imgParams.height = imageHeight;
				imageView.setLayoutParams(imgParams);
			}

			LayoutParams rootParams = (LayoutParams) contentLayout.getLayoutParams();
			if (rootParams != null) {
				rootParams.width = LayoutParams.MATCH_PARENT;
				rootParams.height = imageHeight
						+ getResources2().getDimensionPixelSize(
								R.dimen.act_item_bottom_height)
						* 2
						+ getHost().getDimensionPixel(
								R.dimen.act_item_bottom_top_margin);
				contentLayout.setLayoutParams(rootParams);
			}
		}
	}

	public void refresh() {
		// Theme colours and drawables are reapplied on each refresh, and the small icon is hidden
		// when the icon URL is null or the literal text "null".
		if (getData() != null) {
			updateLayoutSizes();
			refreshTimeState();
			iconView.setVisibility(getPrimaryKey() == null
					|| "null".equals(getPrimaryKey()) ? View.GONE
					: View.VISIBLE);
			if (stateView != null) {
				stateView.setTextColor(getHost().getThemeColorStateList(
						R.color.featured_btn_txt));
				stateView.setBackgroundDrawable(getHost().getThemeDrawable(
						R.drawable.feautred_btn));
			}
		}
	}

	@Override
	public TextView[] getMarqueeViews() {
		return null;
	}

	@Override
	public Object getOwner() {
		return this;
	}

	public void setNameText(CharSequence text) {
		if (text != null) {
			nameView.setText(text);
		}
	}

	public void setStateText(CharSequence text) {
		if (stateView != null) {
			stateView.setText(text);
		}
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		boolean fromSdcard = false;
		// The key's hashCode, as a string, names the cached file; on a miss the icon is downloaded
		// from the key, which must be a String for the cast.
		final String hashed = String.valueOf(key.hashCode());
		Drawable icon = ImageLoader.getCachedIcon(getHost(), hashed, fromSdcard);
		if (icon == null) {
			icon = ImageLoader.downloadIcon(getHost(), hashed, (String) key,
					fromSdcard);
		}

		return icon;
	}

	@Override
	public View getItemView() {
		return rootLayout;
	}

	/**
	 * States 1 and 2 use the to-start colour and 3 the end colour; any other value leaves the
	 * colour unchanged.
	 */
	public void setTimeColor(int state) {
		if (timeView != null) {
			switch (state) {
			case 1:
			case 2:
				timeView.setTextColor(getHost().getThemeColor(
						R.color.action_to_start_txt));
				break;

			case 3:
				timeView.setTextColor(getHost().getThemeColor(
						R.color.action_end_txt));
				break;
			}
		}
	}

	public Object getPrimaryKey() {
		String key = ((LaunchRecord) getData()).getIconUrl();
		// An empty URL becomes null, so callers only need to test for null.
		if ("".equals(key))
			key = null;
		return key;
	}

	public Object getSecondaryKey() {
		String key = ((LaunchRecord) getData()).getDownloadUrl();
		if("".equals(key))
			key = null;
		return key;
	}

	/**
	 * The previous keys are passed to cancelLoad before being overwritten, and the views go back to
	 * their default images before the new loads start.
	 */
	@Override
	public void onShow() {
		// Pending loads for the previous keys are cancelled first, so late results for recycled
		// data are not requested further.
		imageCache.cancelLoad(startKey, this);

		imageCache.cancelLoad(endKey, this);

		// 将图片置回底图
		fadeInDrawable(null, false);
		// Clearing lastKey lets the next animated fade-in run even when the download URL is the
		// same as before.
		lastKey = null;
		setIconDrawable((Drawable) null);

		drawableLoaded = false;
		pendingDrawable = null;
		pendingFadeIn = false;

		startKey = getPrimaryKey();
		imageCache.loadInto(startKey, this);

		endKey = getSecondaryKey();
		imageCache.loadInto(endKey, this);
	}

	@Override
	public void onHide() {
		drawableLoaded = false;
		pendingDrawable = null;

		imageCache.cancelLoad(startKey, this);
		imageCache.cancelLoad(endKey, this);
	}

	@Override
	public Drawable loadDrawable(Object key) {
		// A cache hit for either key sets pendingFadeIn, and only the banner branch of setDrawable
		// clears it.
		Drawable drawable = DrawableCache.getFromPrimary(key);
		if (drawable != null) {
			// 设置为true后,下一次setDrawable不执行FadeIn操作
			if (!pendingFadeIn)
				pendingFadeIn = true;
		}
		return drawable;
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		// 加入全局一级缓存
		if (key.equals(getSecondaryKey())) {
			DrawableCache.putInPrimary(key, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			if (pendingFadeIn) {
				fadeInDrawable(drawable, false);
				pendingFadeIn = false;
			} else {
				fadeInDrawable(drawable, true);
			}

			// Marks the banner as delivered, then flushes any small icon that arrived earlier.
			drawableLoaded = true;

			if (pendingDrawable != null) {
				setIconDrawable(pendingDrawable);
				pendingDrawable = null;
			}

		} else if (key.equals(getPrimaryKey())) {
			DrawableCache.putInPrimary(key, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			// The small icon waits for the banner so both appear in that order.
			if (!drawableLoaded) {
				pendingDrawable = drawable;
			} else {
				setIconDrawable(drawable);
			}
		}
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Keys matching neither URL are refused, and both known keys need isEnabled.
		return key.equals(getPrimaryKey()) ? isEnabled() : key
				.equals(getSecondaryKey()) ? isEnabled() : false;
	}

	/**
	 * 检测下载图片功能是否开放
	 */
	public boolean isFeatureEnabled() {
		return AppSettings.getInstance(getHost()).isLoadPicAllowed();
	}

	/**
	 * 状态匹配: 1. 由adapter控制的Item是否激活 2. 图片载入功能是否激活
	 * 
	 * @return true=同时符合以上两个条件
	 */
	public boolean isEnabled() {
		return checkEnabled();
	}

	public boolean checkEnabled() {
		// Without a controller only the image-loading setting decides; with one, the controller
		// must also be idle.
		return controller != null ? isFeatureEnabled() && controller.isIdle()
				: isFeatureEnabled();
	}
}
