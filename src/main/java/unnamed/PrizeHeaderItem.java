/*
 * Abstract header row for prize lists: a fixed-height bar with a top divider, a single-line title
 * on the left and a "more" label on the right. The constructor reads padding from the theme, and
 * createContentView applies it. The title and more setters do nothing until createContentView has
 * built the views. setSourceText picks the title suffix by source and passes the same color and
 * the values 2 and 6 to StringUtils.highlight for every source.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.azyx.R;

public abstract class PrizeHeaderItem extends ItemHolderBase implements
		ItemHost {
	
	private TextView titleView;
	private TextView moreView;
	private RelativeLayout containerLayout;
	/**
	 * Left and right padding, read from the theme at construction; it is protected so subclasses
	 * can reuse it.
	 */
	protected int padding;

	public PrizeHeaderItem(MarketActivity context, Object data) {
		super(context, data);
		padding = context.getThemeDimensionPixel(
				R.dimen.prize_content_pading);
	}

	protected boolean hasDivider() {
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void setSourceText(int source) {
    	// Source 1 and source 2 each pick their own suffix; any other value falls back to the
    	// gift-obtain text.
    	if(source == 1) {//来源lottery
    		setTitleText(StringUtils.highlight(getHost().getThemeString(R.string.prize_gift_from) + getHost().getThemeString(R.string.lottery_title), getHost().getThemeColor(R.color.market_update_tips),2, 6));
    	} else if(source == 2) {//来源point_redeem
    		setTitleText(StringUtils.highlight(getHost().getThemeString(R.string.prize_gift_from)+getHost().getThemeString(R.string.point_redeem_sale), getHost().getThemeColor(R.color.market_update_tips),2, 6));
    	} else {
    		setTitleText(StringUtils.highlight(getHost().getThemeString(R.string.prize_gift_from) + getHost().getThemeString(R.string.gift_obtain), getHost().getThemeColor(R.color.market_update_tips),2, 6));
    	}
    }
	/**
	 * The null check covers calls made before createContentView has built the views.
	 */
	public void setTitleText(CharSequence text) {
		if (titleView != null)
			titleView.setText(text);
	}
	
	public void setMoreText(CharSequence text) {
		if (moreView != null)
			moreView.setText(text);
	}

	/**
	 * The height comes from the theme dimension, and the divider is 1 px tall. Title and more are
	 * both placed below the divider through its id 1, which is local to containerLayout. Every
	 * call replaces the stored views with new ones.
	 */
	protected View createContentView() {
		final int height = getHost().getThemeDimensionPixel(
				R.dimen.prize_bottom_text_height);

		containerLayout = new RelativeLayout(getHost());
		containerLayout.setPadding(padding, 0, padding, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, height);
		containerLayout.setLayoutParams(lp);
		View dividerView = new View(getHost());
		dividerView.setId(1);
		dividerView.setBackgroundResource(R.drawable.divider_list);
		LayoutParams dividerParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		containerLayout.addView(dividerView, dividerParams);

		titleView = new TextView(getHost());
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getDimensionPixel(R.dimen.text_size_16_pt));
		titleView.setTextColor(getHost().getThemeColor(
				R.color.market_update_tips));
		titleView.setId(R.id.banner_head_title);
		titleView.setSingleLine();
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.BELOW, 1);
		containerLayout.addView(titleView, titleParams);

		moreView = new TextView(getHost());
		moreView.setGravity(Gravity.CENTER_VERTICAL);
		moreView.setText(getHost().getThemeString(R.string.banner_more));
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getDimensionPixel(R.dimen.text_size_16_pt));
		moreView.setTextColor(getHost().getColor(
				R.color.market_update_tips));
		LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		moreParams.addRule(RelativeLayout.BELOW, 1);
		containerLayout.addView(moreView, moreParams);
		return containerLayout;
	}

	/**
	 * Visibility callbacks are empty because the header keeps no state that depends on being
	 * shown.
	 */
	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

}
