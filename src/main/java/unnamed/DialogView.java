/*
 * Dialog body built entirely in code. A vertical column centred in this RelativeLayout holds a
 * fixed-height title bar, a one-pixel divider, a content container that absorbs the leftover
 * height, and a fixed-height button bar. An optional bottom view can be slotted in just above the
 * buttons. The constructor creates every view once through initViews. After that, setters only
 * change text, visibility, listeners and sizes, or swap in replacement views. Every setContentView
 * path, including setMessage, setListContent, setGridContent and setWebContent, removes the
 * previous content before adding the new view under the dlg_content id. Sizes, colours, strings
 * and drawables are read through the theme activity.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

public class DialogView extends RelativeLayout {

	private LinearLayout rootLayout;
	
	private RelativeLayout titleBar;

	private TextView titleView;

	private Button exitButton;
	
	private View titleDivider;
	
	private RelativeLayout contentContainer;

	/**
	 * The view currently in the content container, or null; setContentView replaces it, and
	 * setContentScrollable and MessageScroller swap in a ScrollView wrapper.
	 */
	private View contentView;
	
	private TextView iconView;
	
	private LinearLayout buttonBar;



	private TextView positiveButton;
	
	private TextView neutralButton;

	private TextView negativeButton;

	private View bottomView;

	/**
	 * Only stored and read back through isCancelable; nothing in this view acts on it.
	 */
	private boolean cancelable = true;

	BaseActivity theme;

	public DialogView(BaseActivity theme) {
		super(theme);
		this.theme = theme;
		initViews();
	}

	public Context getThemeContext() {
		return this.theme;
	}

	/**
	 * Once setContentScrollable or a delayed message scroll has run, this returns the ScrollView
	 * wrapper rather than the inner view.
	 */
	public View getContentView() {
		return this.contentView;
	}

	private void initViews() {
		rootLayout = new LinearLayout(getThemeContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// Centring the column keeps the dialog body in the middle when this view is larger than
		// its content.
		LayoutParams layoutParams1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(rootLayout, layoutParams1);
		
		titleBar = new RelativeLayout(getThemeContext());
		titleBar.setId(R.id.dlg_title_bar);
		int dlgTitleBarPadding = theme.getThemeDimensionPixel(R.dimen.dlg_title_bar_padding);
		titleBar.setPadding(dlgTitleBarPadding, 0, dlgTitleBarPadding, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				theme.getThemeDimensionPixel(R.dimen.dlg_title_bar_height));
		rootLayout.addView(titleBar, params);
		titleView = new TextView(getThemeContext());
		titleView.setTextColor(theme.getThemeColor(R.color.dlg_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				theme.getThemeDimensionPixel(R.dimen.dlg_title_text_size));
		titleView.setText(R.string.dlg_title_common);
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(titleView, layoutParams2);

		// The icon and the exit button are both aligned to the right edge of the title bar and
		// start hidden, so when shown they occupy the same spot.
		iconView = new TextView(theme);
		iconView.setBackgroundDrawable(theme.getThemeDrawable(R.drawable.ic_pop));
		iconView.setVisibility(View.GONE);
		LayoutParams paramsIcon = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(iconView, paramsIcon);
		
		exitButton = new Button(getThemeContext());
		exitButton.setBackgroundResource(R.drawable.ic_pop);
		int exitSize = theme.getThemeDimensionPixel(R.dimen.dlg_title_exit_size);
		LayoutParams layoutParams3 = new LayoutParams(exitSize, exitSize);
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(exitButton, layoutParams3);
		// Hidden until setExitVisible(true) or applyShareStyle shows it.
		setExitVisible(false);

		titleDivider = new View(getThemeContext());
		titleDivider.setId(R.id.dlg_title_bar_divider);
		titleDivider.setBackgroundResource(R.drawable.divider_dialog);
		// The one-pixel divider takes the title bar padding as side margins, so it lines up with
		// the title text.
		LinearLayout.LayoutParams paramsDivider =
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		paramsDivider.leftMargin = dlgTitleBarPadding;
		paramsDivider.rightMargin = dlgTitleBarPadding;
		rootLayout.addView(titleDivider, paramsDivider);

		contentContainer = new RelativeLayout(getThemeContext());
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the content container grow or shrink to whatever height the title and
		// button bars leave in the column.
		params.weight = 1;
		rootLayout.addView(contentContainer, params);

		buttonBar = new LinearLayout(getThemeContext());
		buttonBar.setId(R.id.dlg_button_bar);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		buttonBar.setPadding(dlgTitleBarPadding, 0, dlgTitleBarPadding, dlgTitleBarPadding);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				theme.getThemeDimensionPixel(R.dimen.dlg_button_bar_height));
		rootLayout.addView(buttonBar, params);

		int dlgButtonHeight = theme.getThemeDimensionPixel(R.dimen.dlg_button_height);
		positiveButton = new TextView(getThemeContext());
		positiveButton.setGravity(Gravity.CENTER);
		// Background of the button;
		positiveButton.setBackgroundDrawable(theme.getThemeDrawable(R.drawable.btn_log));
		// Color of Button text;
		positiveButton.setTextColor(theme.getThemeColor(R.color.dlg_btn));
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				theme.getThemeDimensionPixel(R.dimen.dlg_button_text_size));

		neutralButton = new TextView(getThemeContext());
		// The neutral button starts hidden; only the negative and positive buttons show by
		// default.
		neutralButton.setVisibility(GONE);
		neutralButton.setGravity(Gravity.CENTER);
		// Background of the button;
		neutralButton.setBackgroundResource(R.drawable.btn_cancel);
		// Color of Button text;
		neutralButton.setTextColor(theme.getThemeColor(R.color.dlg_btn));
		neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				theme.getThemeDimensionPixel(R.dimen.dlg_button_text_size));
		
		negativeButton = new TextView(getThemeContext());
		negativeButton.setGravity(Gravity.CENTER);
		// Background of the button;
		negativeButton.setBackgroundResource(R.drawable.btn_cancel);
		// Color of Button text;
		negativeButton.setTextColor(theme.getThemeColor(R.color.dlg_btn));
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				theme.getThemeDimensionPixel(R.dimen.dlg_button_text_size));

		// Buttons are added as negative, neutral, positive. Each has zero width and weight 1, so
		// the visible ones split the bar equally, and the last two get a left gap equal to the
		// title bar padding.
		params = new LinearLayout.LayoutParams(
				0, dlgButtonHeight);
		params.weight = 1;
		buttonBar.addView(negativeButton, params);

		params = new LinearLayout.LayoutParams(
				0, dlgButtonHeight);
		params.weight = 1;
		params.leftMargin = dlgTitleBarPadding;
		buttonBar.addView(neutralButton, params);
		
		params = new LinearLayout.LayoutParams(
				0, dlgButtonHeight);
		params.weight = 1;
		params.leftMargin = dlgTitleBarPadding;
		buttonBar.addView(positiveButton, params);
	}
	
	// A single visible button needs no left margin.
	private void updateButtonMargins() {
		int visbleButtonCount = 0;
		// Anything not GONE counts as shown. For example, with the negative and neutral buttons
		// gone the count is 1, so the positive button's left gap is set to 0.
		visbleButtonCount = positiveButton.getVisibility() == View.GONE ? visbleButtonCount : visbleButtonCount + 1;
		visbleButtonCount = negativeButton.getVisibility() == View.GONE ? visbleButtonCount : visbleButtonCount + 1;
		visbleButtonCount = neutralButton.getVisibility() == View.GONE ? visbleButtonCount : visbleButtonCount + 1;
		if (visbleButtonCount == 1) {
			TextView button;
			if (positiveButton.getVisibility() == View.VISIBLE) {
				button = positiveButton;
			} else if (negativeButton.getVisibility() == View.VISIBLE) {
				button = negativeButton;
			} else {
				button = neutralButton;
			}
			((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin = 0;
		}
		
	}

	/**
	 * The id is resolved through the theme string lookup, then shown like a CharSequence title.
	 */
	public void setTitle(int titleId) {
		setTitle(this.theme.getThemeString(titleId));
	}

	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	public void setExitVisible(boolean exitVisible) {
		if (this.exitButton != null) {
			this.exitButton.setVisibility(exitVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setExitListener(View.OnClickListener listener) {
		exitButton.setOnClickListener(listener);
	}

	public void setIconVisible(boolean visible) {
		iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setPositiveText(int textId) {
		setPositiveText(theme.getThemeString(textId));
	}

	public void setPositiveText(CharSequence text) {
		positiveButton.setText(text);
	}
	
	public void setPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setPositiveVisible(boolean visible) {
		positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setNeutralVisible(boolean visible) {
		neutralButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtonMargins();
	}
	
	public void setNeutralText(int textId) {
		setNeutralText(theme.getThemeString(textId));
	}

	public void setNeutralText(CharSequence text) {
		neutralButton.setText(text);
	}
	
	public void setNeutralListener(View.OnClickListener listener) {
		neutralButton.setOnClickListener(listener);
	}
	
	public void setIconListener(View.OnClickListener listener) {
		iconView.setOnClickListener(listener);
	}
	
	public void setNegativeVisible(boolean visible) {
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtonMargins();
	}

	public void setNegativeText(int textId) {
		setNegativeText(theme.getThemeString(textId));
	}

	/**
	 * Setting text always shows the negative button, whatever setNegativeVisible chose before.
	 */
	public void setNegativeText(CharSequence text) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
	}
	
	public void setNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}

	public void setMessage(int messageId) {
		setMessage(messageId, false);
	}

	public void setMessage(CharSequence message) {
		setMessage(message, false);
	}

	public void setMessage(int messageId, boolean scroll) {
		setMessage(theme.getThemeString(messageId), scroll);
	}

	/**
	 * The title bar and its divider are hidden together; setDividerVisible toggles the divider
	 * alone.
	 */
	public void setTitleBarVisible(boolean visible) {
		int titleVisibility = visible ? View.VISIBLE : View.GONE;
		titleBar.setVisibility(titleVisibility);
		titleDivider.setVisibility(titleVisibility);
	}

	public void setButtonBarVisible(boolean visible) {
		int buttonVisibility = visible ? View.VISIBLE : View.GONE;
		buttonBar.setVisibility(buttonVisibility);
	}

	/**
	 * Null is ignored. Otherwise every child of the title bar, including the default title, icon
	 * and exit button, is removed. The bar's height then switches from the theme height to
	 * wrapping the new view. A view without RelativeLayout params gets wrap-content ones.
	 */
	public void setTitleView(View view) {
		if (view != null) {
			titleBar.removeAllViews();
			titleBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
				view.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			titleBar.addView(view);
		}
	}
	
	/**
	 * Null clears the content: the old view is removed and nothing is added. A view passed without
	 * params is sized to wrap its content.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (this.contentView != null) {
			contentContainer.removeView(this.contentView);
		}
		this.contentView = view;
		if (this.contentView != null) {
			// Each new content view takes the dlg_content id that the previous one held.
			this.contentView.setId(R.id.dlg_content);
			if (params == null) {
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			contentContainer.addView(this.contentView, params);
		}
	}
	
	public void setContentView(View view) {
		setContentView(view, null);
	}

	/**
	 * Wraps the current content in a ScrollView, which then stands as the content view.
	 */
	public void setContentScrollable(boolean scrollable) {
		if (scrollable && contentView != null && !(contentView instanceof ScrollView)) {
			View view = contentView;
			// The scroll view reuses the wrapped view's old layout params, while the wrapped view
			// keeps the dlg_content id; content that is already a ScrollView, or no content at
			// all, makes this a no-op.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			contentContainer.removeView(view);
			ScrollView scrollView = new ScrollView(getThemeContext());
			scrollView.addView(view);
			contentView = scrollView;
			contentContainer.addView(scrollView, params);
		}
	}

	public void setDividerVisible(boolean visible) {
		titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts the view between the content and the button bar, in place of an earlier one.
	 */
	public void setBottomView(View view) {
		if (bottomView != null) {
			rootLayout.removeView(bottomView);
		}
		bottomView = view;
		if (view != null) {
			// Inserting at the button bar's index puts the view directly above the buttons. With
			// children title bar, divider, content and buttons, that index is 3.
			rootLayout.addView(view, rootLayout.indexOfChild(buttonBar), new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * A dialog activity that is not cancelable keeps the back key.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isCancelable() {
		return cancelable;
	}
	
	public void applyLotteryStyle() {
		// Only the title bar height changes, done by editing its existing layout params.
		final int height = theme.getThemeDimensionPixel(R.dimen.dlg_title_bar_height_lottery);
		if (titleBar != null) {
			titleBar.getLayoutParams().height = height;
		}
	}
	
	public void applyShareStyle() {
		// The share padding replaces the title bar's side padding and the divider's margins,
		// keeping them aligned; the exit button is then shown.
		int dlgTitleBarPadding = theme.getThemeDimensionPixel(R.dimen.dlg_share_title_bar_padding);
		if (titleBar != null) {
			titleBar.setPadding(dlgTitleBarPadding, 0, dlgTitleBarPadding, 0);
		}
		if (titleDivider != null) {
			android.view.ViewGroup.LayoutParams params = titleDivider.getLayoutParams();
			if (params instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
				lp.leftMargin = dlgTitleBarPadding;
				lp.rightMargin = dlgTitleBarPadding;
				titleDivider.setLayoutParams(lp);
			}
		}
		setExitVisible(true);
	}

	public void setMessage(CharSequence message, boolean scroll) {
		// Each call builds a new message view, and setContentView drops whichever content came
		// before.
		TextView messageView = new WrapTextView(getThemeContext());
		messageView.setTextColor(theme
				.getThemeColor(R.color.dlg_msg));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme
				.getThemeDimensionPixel(R.dimen.dlg_msg_text_size));
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		int dlgContentPadding = theme
				.getThemeDimensionPixel(R.dimen.dlg_content_padding_left_right);
		int dlgContentPaddingTopBottom = theme
				.getThemeDimensionPixel(R.dimen.dlg_content_padding_top_bottom);
		messageView.setPadding(dlgContentPadding, dlgContentPaddingTopBottom, dlgContentPadding,
				dlgContentPaddingTopBottom);
		messageView.setText(message);

		setContentView(messageView);
		// After 300 ms, MessageScroller re-parents this same message view into a ScrollView; it is
		// posted on this view, so it runs on the UI thread.
		if (scroll) {
			// 延迟滚动效果
			postDelayed(new MessageScroller(this, messageView), 300);
		}
	}
	
	public void setListContent(ListAdapter listContent) {
		ListView contentView = new MarketListView(theme);
		// Colour 0 is fully transparent, so the dialog background shows through the rows and their
		// scroll cache.
		contentView.setCacheColorHint(0);
		contentView.setBackgroundColor(0);
		contentView.setAdapter(listContent);
		
		setContentView(contentView);
	}
	
	public void setGridContent(ListAdapter listContent) {
		GridContentView contentView = new GridContentView(theme);
		// The transparent background and cache hint set here override the bg_page colours that the
		// GridContentView constructor applied.
		contentView.setNumColumns(3);
		contentView.setCacheColorHint(0);
		contentView.setBackgroundColor(0);
		contentView.setAdapter(listContent);
		
		setContentView(contentView);
	}
	
	public void setWebContent(String data) {
		WebView web = new WebView(theme);
	    // The data is loaded as UTF-8 HTML, and page callbacks go to a DialogWebViewClient built
	    // with this view.
	    web.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		web.setWebViewClient(new DialogWebViewClient(this));
		setContentView(web);
	}
}
