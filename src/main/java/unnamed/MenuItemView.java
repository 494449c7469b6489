/*
 * Builds one row of the expanded menu in code. The row has a centered label, a message bubble to
 * its right, a themed background and full width at the theme's row height. The adapter fills in
 * text, color and bubble visibility through the two getters, and clicks go to a
 * MenuItemClickListener.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.ActionBarActivity;
import com.azyx.R;
import android.util.TypedValue;
import android.view.Gravity;

public class MenuItemView extends RelativeLayout {
	final ActionBarActivity activity;
	private TextView textView;
	private ImageView bubbleView;

	/**
	 * The adapter sets the text and the selected color through this.
	 */
	public TextView getTextView() {
		return this.textView;
	}

	/**
	 * Visible by default; the adapter hides it for unchecked items.
	 */
	public ImageView getBubbleView() {
		return this.bubbleView;
	}

	public MenuItemView(ActionBarActivity actionBarActivity,
			MarketActivity marketActivity) {
		// The view's context is the market activity, while themed colors, sizes and drawables come
		// from the action-bar activity.
		super(marketActivity);
		this.activity = actionBarActivity;
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.textView = new TextView(marketActivity);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setId(R.id.action_btn_expand_menu_txt);
		this.textView.setTextColor(actionBarActivity.getThemeColorStateList(R.color.menu_text_color));
		// Pixels, because the dimension is already in pixels.
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionBarActivity.getThemeDimensionPixel(R.dimen.action_expanded_item_text_size));
		addView(this.textView, textParams);
		RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rule needs the label's id, so setId has to come first.
		bubbleParams.addRule(RelativeLayout.RIGHT_OF, this.textView.getId());
		// The bubble sits 10dp down from the top and 2dp right of the label's right edge.
		bubbleParams.topMargin = marketActivity.dip2px(10.0F);
		bubbleParams.leftMargin = marketActivity.dip2px(2.0F);
		this.bubbleView = new ImageView(marketActivity);
		this.bubbleView.setImageResource(R.drawable.bg_msg_bubble);
		addView(this.bubbleView, bubbleParams);
		// AbsListView params are used because the row sits in a list.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, actionBarActivity.getThemeDimensionPixel(R.dimen.action_expanded_item_height)));
		setBackgroundDrawable(actionBarActivity
				.getThemeDrawable(R.drawable.ab_menu_item));
		// The listener reads this row's tag, so the tag must be set before the row can be clicked.
		setOnClickListener(new MenuItemClickListener(this, actionBarActivity));
	}
}
