/*
 * Frame layout that stacks optional unloaded, loading, offline and no-content views and switches
 * between them as content loads. The constructor builds these children through overridable create
 * methods. load moves the state from 0 to 1 and queues a LoadTask. When the task completes it sets
 * the state to 0 or 2 and adds the view from createLoadedView. Subclasses supply fillContent for
 * the load and createLoadedView for the result, and can override hooks for the icon type, button
 * and message texts, the retry listener, tips and reloading. load, showUnloadedView and
 * showNoContentView change state while synchronized on the layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class StateFrameLayout extends FrameLayout implements View.OnClickListener{
	/**
	 * Set only when the constructor's context is a MarketActivity; the create methods, icon sizing
	 * and orientation checks all read it.
	 */
	MarketActivity activity;

	// 0 = unloaded, 1 = loading, 2 = loaded
	int state;
	
	/**
	 * The view LoadTask adds after a load, either the subclass content or the no-content view;
	 * load removes it before the next attempt.
	 */
	View loadedView;
	private View unloadedView;
	View loadingView;
	View offlineView;
	View noContentView;
	/**
	 * Bottom bar of whichever offline or no-content view was shown last; setBottomVisible looks it
	 * up while it is still null.
	 */
	View bottomView;
	
	/**
	 * Landscape and portrait offline icons, kept so that LoadTask can resize and replace them on
	 * failure.
	 */
	ImageView landscapeIcon;
	ImageView innerIcon;
	/**
	 * Both offline retry buttons, portrait first and landscape second, which updateTheme rethemes
	 * together.
	 */
	private TextView[] retryButtons;
	private AnimatedImageView loadingSpinner;
	TextView tipText;
	/**
	 * Every root built by createOfflineView, so that refreshOfflineOrientation can switch all of
	 * them.
	 */
	private List offlineLayouts;
	private LoadTask loadTask;
	/**
	 * Last tip picked by load; when the pool returns null, the loading string is shown instead.
	 */
	private String tipMessage;

	public StateFrameLayout(Context context)
	{
		super(context);

		if (context instanceof MarketActivity)
			activity = (MarketActivity) context;

		// Runs after activity is assigned because every create method reads it.
		initViews();
	}

	public View getLoadedView()
	{
		return this.loadedView;
	}

	public int getState()
	{
		return this.state;
	}
	
	/**
	 * With no cached bar, it looks in the visible one of the offline and no-content views; if both
	 * are visible, the no-content view's bar wins because it is checked second. If neither has a
	 * bar, it only logs an error.
	 */
	public void setBottomVisible(boolean visible){
		if(bottomView == null){
			if(offlineView.getVisibility() == View.VISIBLE){
				bottomView = offlineView.findViewById(R.id.bottom_view);
			}
			if(noContentView.getVisibility() == View.VISIBLE){
				bottomView = noContentView.findViewById(R.id.bottom_view);
			}
			if(bottomView != null){
				bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
			else{
				Logger.error("Error：There is no BottomView in offlineView or noContentView");
			}
		}
		else{
			bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void showTip(String tip) {
		// Defers the text change to a TipRunnable posted through the activity.
		this.activity.post(new TipRunnable(this, tip));
	}

	/**
	 * Adds the children in a fixed order (unloaded, loading, offline, no-content), so in this
	 * FrameLayout later ones draw above earlier ones; only the offline and no-content views start
	 * hidden.
	 */
	private void initViews()
	{
		setBackgroundDrawable(activity.getResDrawable(R.color.bg_page));

		this.state = 0;


		this.unloadedView = createUnloadedView();

		// One match-parent params object is shared by the views added below.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (this.unloadedView != null)
		{
			this.unloadedView.setTag("mUnloadedView");
			addView(this.unloadedView, layoutparams);
		}

		this.loadingView = createLoadingView();
		if (this.loadingView != null)
		{
			this.loadingView.setTag("mLoadingView");
			addView(this.loadingView, layoutparams);
		}

		// Created before createOfflineView because that method appends its root to this list.
		this.offlineLayouts = new ArrayList();
		this.offlineView = createOfflineView();
		if (this.offlineView != null)
		{
			this.offlineView.setTag("mOfflineView");
			addView(this.offlineView, layoutparams);
			this.offlineView.setVisibility(View.GONE);
		}

		this.noContentView = createNoContentView();
		if (this.noContentView != null)
		{
			this.noContentView.setVisibility(View.GONE);
			this.noContentView.setClickable(true);
			// A subclass may return a view that is already attached, so it is added here only when
			// it has no parent.
			if (noContentView.getParent() == null) {
				this.addView(this.noContentView, layoutparams);
			}
		}
	}

	/**
	 * Synchronized so that each call sees a single state transition. From 0 it resets the views
	 * and starts a task, from 1 it ignores the call, and from 2 it calls onRefresh.
	 */
	public void load()
	{
		synchronized (this)
		{
			switch (this.state)
			{
			case 0:
				Logger.debug("Current state is UNLOADED, start to load!");
				// Marked as loading before the task is queued, so a second call made meanwhile
				// takes the do-nothing branch.
				this.state = 1;

				// Drops the previous result so that LoadTask can add a fresh one.
				if (this.loadedView != null)
				{
					removeView(this.loadedView);
					this.loadedView = null;
				}

				if (this.offlineView != null)
					this.offlineView.setVisibility(View.GONE);

				if (this.loadingView != null)
				{
					if (shouldShowTip()) {
						tipMessage = WeightedRandomPool.getInstance(activity).pickRandom();
						if (tipMessage != null) {
							showTip(tipMessage);
						} else {
							showTip(activity.getString(R.string.loading));
						}
					}
					this.loadingView.setVisibility(View.VISIBLE);
				}

				if (this.noContentView != null) {
					this.noContentView.setVisibility(View.GONE);
				}
				
				// Cancel the previous task before starting a new one
				if (this.loadTask != null) {
					// Cancels any earlier task before its reference is replaced.
					this.loadTask.cancel();
				}
				this.loadTask = new LoadTask(this);
				getExecutor().execute(this.loadTask);

				break;
			case 1:
				Logger.debug("Current state is LOADING, do nothing!");
				break;
			case 2:
				Logger.debug("Current state is LOADED, refresh!");
				onRefresh();
				break;
			}
		}
	}

	/**
	 * Returning false makes an empty load settle in state 2, so later load calls go to onRefresh
	 * instead of reloading.
	 */
	protected boolean isReloadable()
	{
		return true;
	}

	/**
	 * Overridable executor that returns the shared TaskQueue instance by default.
	 */
	public BaseTask getExecutor()
	{
		return TaskQueue.getInstance();
	}

	/**
	 * Returns the state to 0 and shows the unloaded view; the offline and no-content views keep
	 * their current visibility.
	 */
	public void showUnloadedView()
	{
		synchronized (this)
		{
			this.state = 0;

			if (this.loadingView != null)
				this.loadingView.setVisibility(View.GONE);

			if (this.loadedView != null)
				this.loadedView.setVisibility(View.GONE);

			if (this.unloadedView != null)
				this.unloadedView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the other state views, sizes the icon for the current orientation with the same
	 * density formula as applyIcon, shows the no-content view and resets the state to 0.
	 */
	public void showNoContentView()
	{
		synchronized (this)
		{
			if (this.loadingView != null)
				this.loadingView.setVisibility(View.GONE);

			if (this.loadedView != null)
				this.loadedView.setVisibility(View.GONE);

			if (this.unloadedView != null)
				this.unloadedView.setVisibility(View.GONE);
			
			if(this.offlineView != null)
				this.offlineView.setVisibility(View.GONE);
			
			// Requires noContentView to be non-null, since it is used here without a check.
			bottomView = this.noContentView.findViewById(R.id.bottom_view);
			
			ImageView icon = getIconView();
			final int iconType = getIconType();
			final Drawable drawable = ConfigImageCache.getInstance(activity)
					.getImage(iconType, true);
			if (icon != null && drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					float scale = activity.getResources().getDisplayMetrics().density;
					ViewGroup.LayoutParams params = icon.getLayoutParams();
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						int imgHeight = (int) (bitmap.getHeight() * scale / 1.5f);
						int imgWidth = (int) (bitmap.getWidth() * scale / 1.5f);
						params.height = imgHeight;
						params.width = imgWidth;
						icon.setLayoutParams(params);
					}
				}
				icon.setImageDrawable(drawable);
			}
			this.noContentView.setVisibility(View.VISIBLE);
			
			this.state = 0;
			// After an empty load, the next load removes the no-content view as loadedView. It is
			// therefore added back only when it is not already a direct child.
			boolean found = false;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == this.noContentView) {
                    found = true;
                    break;
                }
            }
            if (!found) {
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    			addView(this.noContentView, params);
            }
		}
	}

	/**
	 * Only TypeOfflineView is handled; other types do nothing. A non-null icon replaces the image
	 * in the offline layout for the current orientation, found by the landscape or inner container
	 * id.
	 */
	public void showStateView(ViewType type, Drawable icon)
	{
		switch (type)
		{
		case TypeOfflineView:
			synchronized (this)
			{
				if (this.loadingView != null)
					this.loadingView.setVisibility(View.GONE);

				if (this.loadedView != null)
					this.loadedView.setVisibility(View.GONE);

				if (this.unloadedView != null)
					this.unloadedView.setVisibility(View.GONE);
				
				if(this.noContentView != null)
					this.noContentView.setVisibility(View.GONE);
				
				bottomView = this.offlineView.findViewById(R.id.bottom_view);
				if(icon != null){
					if(activity.isLandscape()){
						ImageView imageview = (ImageView)this.offlineView.findViewById(R.id.landscape)
								.findViewById(R.id.img_icon);
						imageview.setImageDrawable(icon);
					}
					else{
						ImageView imageview = (ImageView)this.offlineView.findViewById(R.id.innercontainer)
								.findViewById(R.id.img_icon);
						imageview.setImageDrawable(icon);
					}
				}
				this.offlineView.setVisibility(View.VISIBLE);
				
				// State 0 lets a retry click start a new load.
				this.state = 0;
				boolean found = false;
	            for (int i = 0; i < getChildCount(); i++) {
	                if (getChildAt(i) == this.offlineView) {
	                    found = true;
	                    break;
	                }
	            }
	            if (!found) {
	    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    			addView(this.offlineView, params);
	            }
			}
		default:
			break;
		}
	}
	
	// Measures and lays out the child over the whole padded area of this frame
	final void layoutFullScreen(View child) {
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST));

		// A 1080 px wide frame with 20 px padding on each side lays the child out from x 20 to x
		// 1040.
		final int width = getRight() - getLeft() - getPaddingLeft()
				- getPaddingRight();
		final int height = getBottom() - getTop() - getPaddingTop()
				- getPaddingBottom();

		child.layout(getPaddingLeft(), getPaddingTop(), width, height);
	}

	/**
	 * Sets the icon's layout size to bitmap size times density over 1.5, then sets the drawable; a
	 * null icon or drawable is skipped. The drawable is cast to BitmapDrawable without a check, so
	 * LoadTask calls this only after its instanceof test.
	 */
	void applyIcon(ImageView icon, Drawable drawable) {
		if (icon != null && drawable != null) {
			float scale = activity.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams params = icon.getLayoutParams();
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				int imgHeight = (int) (bitmap.getHeight() * scale / 1.5f);
				int imgWidth = (int) (bitmap.getWidth() * scale / 1.5f);
				params.height = imgHeight;
				params.width = imgWidth;
				
				icon.setLayoutParams(params);
			}
			icon.setImageDrawable(drawable);
		}
	}
	
	/**
	 * Picks img_icon inside the scroll container in landscape or inside the inner container in
	 * portrait, matching what createNoContentView shows. Returns null when the container is
	 * missing, as in a subclass's own no-content view.
	 */
	public ImageView getIconView() {
		if (activity.isLandscape()) {
			View view = this.noContentView.findViewById(R.id.scrollcontainer);
			if (view != null) {
				return (ImageView) view.findViewById(R.id.img_icon);
			}
		} else {
			View view = this.noContentView.findViewById(R.id.innercontainer);
			if (view != null) {
				return (ImageView) view.findViewById(R.id.img_icon);
			}
		}
		return null;
	}

	/**
	 * Icon type passed to ConfigImageCache for the no-content icon; subclasses override it.
	 */
	public int getIconType() {
		return 1;
	}
	

	/**
	 * Called by LoadTask on completion when fillContent succeeded and isContentAvailable is true.
	 */
	public abstract View createLoadedView();

	/**
	 * Returning null leaves out the unloaded view altogether.
	 */
	public View createUnloadedView()
	{
		return null;
	}

	/**
	 * Builds a centred vertical column with the spinner above the tip text. The tip starts
	 * invisible until TipRunnable reveals it, and both views are kept for updateTheme and showTip.
	 */
	public View createLoadingView()
	{
		this.loadingSpinner = new AnimatedImageView(getContext());
		this.loadingSpinner.setImageDrawable(activity.getThemeDrawable(R.drawable.spinner));
        
		this.tipText = new TextView(activity);
		int padding = activity.getThemeDimensionPixel(R.dimen.loading_frame_text_tip_padding);
		this.tipText.setPadding(padding, 0, padding, 0);
		this.tipText.setGravity(Gravity.CENTER_HORIZONTAL);
		this.tipText.setTextColor(activity.getColor(R.color.loading_tips_color));
		this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixel(R.dimen.loading_tips_size));
		this.tipText.setBackgroundDrawable(activity.getResDrawable(R.drawable.bg_loading));
		this.tipText.setVisibility(View.INVISIBLE);
		
		LinearLayout _root = new LinearLayout(getContext());
		_root.setOrientation(LinearLayout.VERTICAL);
		_root.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams spinlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinlp.gravity = Gravity.CENTER_HORIZONTAL;
		_root.addView(this.loadingSpinner, spinlp);
		
		LinearLayout.LayoutParams tiplp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tiplp.topMargin = activity.getDimensionPixel(R.dimen.tip_top_bottom);
		tiplp.gravity = Gravity.CENTER_HORIZONTAL;
		int textMargin = activity.getThemeDimensionPixel(R.dimen.loading_frame_text_tip_margin);
		tiplp.leftMargin = tiplp.rightMargin = textMargin;
		_root.addView(this.tipText, tiplp);
        return _root;
	}

	/**
	 * Builds one root holding a portrait layout and a landscape layout, each with an icon and a
	 * retry button wired to load, and shows only the layout for the current orientation. The root
	 * is recorded in offlineLayouts.
	 */
	public View createOfflineView() {
		RelativeLayout root = new RelativeLayout(getContext());
		root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		View innerLayout = activity.inflate(R.layout.offline_layout);
		innerLayout.setId(R.id.innercontainer);
		this.innerIcon = (ImageView) innerLayout.findViewById(R.id.img_icon);
		this.innerIcon.setImageResource(R.drawable.bg_no_comment);
		
		retryButtons = new TextView[2];
		Button btn_retry = (Button) innerLayout.findViewById(R.id.btn_offline_retry);
		btn_retry.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
		btn_retry.setTextColor(activity.getResources().getColor(R.color.btn_default));
		
		// These params are later set only on the landscape retry button; the portrait button keeps
		// the params from its inflated layout.
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(activity.getDimensionPixel(R.dimen.loading_frame_btn_width),
				activity.getDimensionPixel(R.dimen.list_item_op_height));
		
		lpButton.addRule(RelativeLayout.BELOW, R.id.txt_offline);
		lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lpButton.setMargins(0, activity.getDimensionPixel(R.dimen.loading_frame_btn_margin_right), 0, 0);
		btn_retry.setOnClickListener(new RetryClickListener2(this));
		retryButtons[0] = btn_retry;
		
		View landscapeLayout = activity.inflate(R.layout.landscape_btn_no_content_layout);
		this.landscapeIcon = (ImageView) landscapeLayout.findViewById(R.id.img_icon);
		TextView txt = (TextView) landscapeLayout.findViewById(R.id.txt_no_content);
		// Only under MainActivity is the landscape bottom bar shown from the start; elsewhere
		// LoadTask sets it by orientation.
		if(activity instanceof MainActivity){
			View bottom = landscapeLayout.findViewById(R.id.bottom_view);
			bottom.setVisibility(View.VISIBLE);
		}
		this.landscapeIcon.setImageResource(R.drawable.bg_no_comment);
		txt.setText(R.string.offline_text);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(18);
		// This id lets refreshOfflineOrientation and showStateView find the landscape layout under
		// the root.
		landscapeLayout.setId(R.id.landscape);
		TextView btn_land_retry = (TextView) landscapeLayout.findViewById(R.id.btn_no_content_refresh);
		btn_land_retry.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
		btn_land_retry.setTextColor(activity.getResources().getColor(R.color.btn_default));
		btn_land_retry.setText(R.string.retry);
		
		lpButton.addRule(RelativeLayout.BELOW, R.id.txt_offline);
		lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		lpButton.setMargins(0, activity.getDimensionPixel(R.dimen.loading_frame_btn_margin_right), 0, 0);
		btn_land_retry.setLayoutParams(lpButton);
		
		btn_land_retry.setOnClickListener(new RefreshClickListener(this));
		retryButtons[1] = btn_land_retry;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(innerLayout, params);
		root.addView(landscapeLayout, params);
		
		if(activity.isLandscape()){
			root.findViewById(R.id.innercontainer).setVisibility(View.GONE);
			root.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
		}
		else{
			root.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
			root.findViewById(R.id.landscape).setVisibility(View.GONE);
		}
		offlineLayouts.add(root);
		return root;
	}

	/**
	 * Reapplies the orientation choice to every recorded offline root, which otherwise keeps the
	 * layout chosen when it was built.
	 */
	public void refreshOfflineOrientation() {
		for (int i = 0; i < offlineLayouts.size(); i++) {
			if(offlineLayouts != null){
				if (activity.isLandscape()) {
					((RelativeLayout)offlineLayouts.get(i)).findViewById(R.id.innercontainer).setVisibility(View.GONE);
					((RelativeLayout)offlineLayouts.get(i)).findViewById(R.id.landscape).setVisibility(View.VISIBLE);
				} else {
					((RelativeLayout)offlineLayouts.get(i)).findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
					((RelativeLayout)offlineLayouts.get(i)).findViewById(R.id.landscape).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The same switch for the no-content view, by container id; missing containers are skipped, so
	 * a subclass view without them is left as it is.
	 */
	public void refreshNoContentOrientation() {
		if (noContentView != null) {
			if (activity.isLandscape()) {
				final View inner = noContentView.findViewById(R.id.innercontainer);
				if (inner != null) {
					inner.setVisibility(View.GONE);
				}
				final View scroll = noContentView.findViewById(R.id.scrollcontainer);
				if (scroll != null) {
					scroll.setVisibility(View.VISIBLE);
				}
			} else {
				final View inner = noContentView.findViewById(R.id.innercontainer);
				if (inner != null) {
					inner.setVisibility(View.VISIBLE);
				}
				final View scroll = noContentView.findViewById(R.id.scrollcontainer);
				if (scroll != null) {
					scroll.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds one root that stacks a fill-viewport scroll view holding the landscape layout and a
	 * portrait layout. Both buttons get the same text, listener and hide hooks, and only the
	 * container for the current orientation is visible. The ids set here are the ones getIconView,
	 * LoadTask and refreshNoContentOrientation look up.
	 */
	public View createNoContentView()
	{
		RelativeLayout rootView = new RelativeLayout(activity);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ScrollView scrollContainerView = new ScrollView(activity);
		RelativeLayout landscapeView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(
						R.layout.landscape_btn_no_content_layout, null);
		
		RelativeLayout defaultView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(
						R.layout.btn_no_content_layout, null);
		
		TextView btn_land_retry = (TextView) landscapeView.findViewById(R.id.btn_no_content_refresh);		
		btn_land_retry.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
		
		String retryText = getRetryText();
		if (retryText != null) {
			btn_land_retry.setText(retryText);
		}
		
		// With no subclass listener, both buttons go to this layout's onClick, which opens the
		// home feature.
		View.OnClickListener listener = getRetryListener();
		if (listener == null) {
			btn_land_retry.setOnClickListener(this);
		} else {
			btn_land_retry.setOnClickListener(listener);
		}

		// INVISIBLE rather than GONE, so a hidden button still keeps its space in the layout.
		boolean hide = shouldHideButtons();
		if (hide) {
			btn_land_retry.setVisibility(View.INVISIBLE);
		}
		
		TextView btn = (TextView)defaultView.findViewById(R.id.btn_no_content_refresh);
		btn.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
		if (retryText != null) {
			btn.setText(retryText);
		}
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}

		if (hide) {
			btn.setVisibility(View.INVISIBLE);
		}
		
		// A null text keeps each layout's own default message.
		String noContentText = getNoContentText();
		if (noContentText != null) {
			((TextView) defaultView.findViewById(R.id.txt_no_content)).setText(noContentText);
			((TextView) landscapeView.findViewById(R.id.txt_no_content)).setText(noContentText);
		}
		
		scrollContainerView.setId(R.id.scrollcontainer);
		landscapeView.setId(R.id.landscape);
		defaultView.setId(R.id.innercontainer);
		
		// Fill viewport stretches the landscape layout to the scroll view's height when the layout
		// is shorter.
		scrollContainerView.setFillViewport(true);
		scrollContainerView.addView(landscapeView, lp);
		rootView.addView(scrollContainerView, lp);
		rootView.addView(defaultView, lp);

		if (activity.isLandscape()) {
			if (rootView != null) {
				rootView.findViewById(R.id.innercontainer).setVisibility(View.GONE);
				rootView.findViewById(R.id.scrollcontainer).setVisibility(View.VISIBLE);
			}

		} else {
			rootView.findViewById(R.id.scrollcontainer).setVisibility(View.GONE);
			rootView.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
		}
		
		return rootView;
	}
	
	/**
	 * Default hooks for createNoContentView: buttons shown, layout defaults for the texts, and
	 * this layout as the click listener.
	 */
	protected boolean shouldHideButtons() {
		return false;
	}
	
	protected String getRetryText() {
		return null;
	}

	protected String getNoContentText() {
		return null;
	}

	protected View.OnClickListener getRetryListener() {
		return null;
	}
	
	/**
	 * Receives clicks from the no-content buttons only when getRetryListener returns null; only
	 * the refresh button id reacts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_no_content_refresh:{
				MarketActivity.goHomeFeatrue(activity);
				break;
			}
			default:{
				break;
			}
				
		}
	}

	/**
	 * Called by load while the state is 2; it does nothing by default.
	 */
	public void onRefresh() {}

	/**
	 * Called from LoadTask.doInBackground after the thread priority is lowered, with the loading
	 * view; false makes LoadTask show the offline view.
	 */
	public abstract boolean fillContent(View contentView);

	/**
	 * Checked once per load after fillContent succeeds; false shows the no-content view.
	 */
	public boolean isContentAvailable()
	{
		return true;
	}

	/**
	 * False skips the tip during load, leaving the tip text unchanged.
	 */
	public boolean shouldShowTip()
	{
		return true;
	}

	/**
	 * Fetches the themed drawables again for the retry buttons and the spinner.
	 */
	public void updateTheme() {
		if (retryButtons != null) {
			for (TextView retry : retryButtons) {
				retry.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
			}
		}

		if (this.loadingSpinner != null)
			this.loadingSpinner.setImageDrawable(activity.getThemeDrawable(R.drawable.spinner));
	}
	
}
