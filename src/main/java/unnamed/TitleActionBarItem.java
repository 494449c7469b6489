/*
 * Action bar with a back-arrow title on the left, no center view, and search and download items.
 * The title text view doubles as the back button. Tapping it goes through BackClickListener, which
 * calls the registered OnBackClickListener or finishes the activity. The title view exists only
 * after createLeftView runs, so the setters and getters check for null. refreshTheme reapplies the
 * same themed color, drawables and padding that createLeftView set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;
import android.util.TypedValue;
import android.view.Gravity;

public class TitleActionBarItem extends ActionBarView {
	private TextView titleView;
	OnBackClickListener backClickListener;

	public TitleActionBarItem(MarketActivity activity) {
		super(activity);
		// Items are added at construction; the layout views come later from the create methods.
		initItems(activity);
	}

	public void initItems(MarketActivity activity) {
		addItem(-1, Integer.valueOf(R.drawable.ic_ab_search), null);
		addItem(-4, Integer.valueOf(R.drawable.ic_animation_download_btn), null);
	}

	public void setListener(OnBackClickListener backListener) {
		this.backClickListener = backListener;
	}

	public void setTitle(CharSequence title) {
		// Null or empty titles are ignored, so the previous title stays.
		if ((this.titleView != null) && (!StringUtils.isEmpty(title)))
			this.titleView.setText(title);
	}

	public String init() {
		if (this.titleView != null)
			return "" + this.titleView.getText();
		return "";
	}

	@Override
	public void onItemSelected(int visibility) {
		if (this.titleView != null)
			if (visibility == 8)
				this.titleView.setText(null);
			else
				this.titleView.setVisibility(visibility);
	}

	@Override
	public View createLeftView() {
		RelativeLayout layout = new RelativeLayout(this.themeContext);
		int leftPadding = this.themeContext.getDimensionPixel(R.dimen.action_nave_icon_left_padding);
		this.titleView = new TextView(this.themeContext);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL);
		this.titleView.setTextColor(this.themeContext.getThemeColor(R.color.txt_action_bar));
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.themeContext.getDimensionPixel(R.dimen.action_title_text_size));
		this.titleView.setSingleLine(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.titleView.setClickable(true);
		Drawable backDrawable = this.themeContext.getThemeDrawable(R.drawable.navi_back);
		// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
		backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());
		this.titleView.setCompoundDrawables(backDrawable, null, null, null);
		this.titleView.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.actionbar_navi));
		this.titleView.setPadding(leftPadding, 0, this.themeContext.getDimensionPixel(R.dimen.action_title_right_padding), 0);
		this.titleView.setOnClickListener(new BackClickListener(this));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(this.titleView, layoutParams);
		return layout;
	}

	@Override
	public View createCenterView() {
		// This bar has no center content.
		return null;
	}

	@Override
	public void refreshTheme() {
		if (this.themeContext == null)
			return;
		// Assumes createLeftView has run, because titleView is used below without a null check.
		super.refreshTheme();
		int leftPadding = this.themeContext.getDimensionPixel(R.dimen.action_nave_icon_left_padding);
		this.titleView.setTextColor(this.themeContext.getThemeColor(R.color.txt_action_bar));
		Drawable backDrawable = this.themeContext.getThemeDrawable(R.drawable.navi_back);
		backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());
		this.titleView.setCompoundDrawables(backDrawable, null, null, null);
		this.titleView.setBackgroundDrawable(this.themeContext.getThemeDrawable(R.drawable.actionbar_navi));
		this.titleView.setPadding(leftPadding, 0, this.themeContext.getDimensionPixel(R.dimen.action_title_right_padding), 0);
	}
}
