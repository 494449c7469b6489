/*
 * A tappable list row, styled from the activity's theme, with three parts. The left side shows a
 * title and subtitle, the right side shows a "more" label with a right arrow, and a divider runs
 * along the bottom. The row itself is the click target. Its click handler reads the listener and
 * data set by bind only when a tap happens, so bind can be called after construction, and a row
 * with nothing bound ignores taps. setTitle and setSubtitle change the two texts afterwards.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class BannerItemView2 extends RelativeLayout {

	/**
	 * Reused for each child, with a new instance created before every addView, because each added
	 * view keeps the params object it was given.
	 */
	private RelativeLayout.LayoutParams rowParams;
	OnBannerClickListener listener;
	/**
	 * Handed to the listener on click; null until bind is called.
	 */
	AccountMenuItem data;
	private MarketActivity theme;
	private TextView titleView;
	private TextView subtitleView;
	private LinearLayout.LayoutParams moreParams;

	public BannerItemView2(MarketActivity themeContext) {
		super(themeContext);
		this.theme = themeContext;
		initViews();
		
	}

	public void bind(OnBannerClickListener l, AccountMenuItem item) {

		listener = l;
		data = item;
	}

	private void initViews() {

		this.setOnClickListener(new BannerClickListener3(this));

		this.setBackgroundDrawable(theme.getThemeDrawable(R.drawable.bg_label_item));
		
		titleView = new TextView(theme);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getThemeDimensionPixel(R.dimen.text_size_20_pt));
		// Gives the title an id so the subtitle's RIGHT_OF rule can place the subtitle just after
		// it.
		titleView.setId(268435457);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("标题设置");
		rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(titleView, rowParams);
		
		subtitleView = new TextView(theme);
		subtitleView.setText("");
		subtitleView.setGravity(Gravity.CENTER);
		rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rowParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		// Leaves a 10dp gap between the title and the subtitle.
		rowParams.leftMargin = theme.dip2px(10);
		addView(subtitleView, rowParams);
		
		// The label and arrow are grouped in one horizontal container so they center vertically
		// together and pin to the right edge as a unit.
		LinearLayout container = new LinearLayout(theme);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		
		TextView text = new TextView(theme);
		text.setText(theme.getThemeString(R.string.banner_more));
		text.setIncludeFontPadding(false);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.getDimensionPixel(R.dimen.banner_head_txt_more_size));
		text.setBackgroundDrawable(null);
		moreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		moreParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(text, moreParams);
		
		ImageView item = new ImageView(theme);
		item.setImageDrawable(theme.getThemeDrawable(R.drawable.center_personal_arrow_right));

		moreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		moreParams.gravity = Gravity.CENTER_VERTICAL;
		// Puts a 7dp gap between the "more" label and the arrow.
		moreParams.leftMargin = theme.dip2px(7);
		container.addView(item, moreParams);
		
		rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(container, rowParams);
		
		View divider = new View(theme);
		divider.setBackgroundDrawable(theme.getResDrawable(R.drawable.divider_list));
		// Full width, themed divider height, pinned to the bottom edge of the row.
		rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, theme.getThemeDimensionPixel(R.dimen.list_divider_height));
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(divider, rowParams);
	}

	public void setTitle(CharSequence text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	public void setSubtitle(CharSequence subtitle) {
		if (subtitleView != null) {
			subtitleView.setText(subtitle);
		}
	}

}
