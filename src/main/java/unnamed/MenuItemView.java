package unnamed;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.ActionBarActivity;
import com.azyx.R;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * One expanded-menu row: a centred label with a message bubble to its right, full list width and
 * themed height.
 */
public class MenuItemView extends RelativeLayout {
	final ActionBarActivity activity;
	private TextView textView;
	private ImageView bubbleView;

	public TextView getTextView() {
		return this.textView;
	}

	public ImageView getBubbleView() {
		return this.bubbleView;
	}

	public MenuItemView(ActionBarActivity paramActionBarActivity,
			MarketActivity paramMarketActivity) {
		super(paramMarketActivity);
		this.activity = paramActionBarActivity;
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 13 is CENTER_IN_PARENT and -2 is WRAP_CONTENT.
		localLayoutParams1.addRule(13);
		this.textView = new TextView(paramMarketActivity);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setId(R.id.action_btn_expand_menu_txt);
		this.textView.setTextColor(paramActionBarActivity.getThemeColorStateList(R.color.menu_text_color));
		// Unit 0 is pixels, because the dimension is already in pixels.
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paramActionBarActivity.getThemeDimensionPixel(R.dimen.action_expanded_item_text_size));
		addView(this.textView, localLayoutParams1);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 1 is RIGHT_OF. The rule needs the label's id, so setId has to come first.
		localLayoutParams2.addRule(1, this.textView.getId());
		localLayoutParams2.topMargin = paramMarketActivity.dip2px(10.0F);
		localLayoutParams2.leftMargin = paramMarketActivity.dip2px(2.0F);
		this.bubbleView = new ImageView(paramMarketActivity);
		this.bubbleView.setImageResource(R.drawable.bg_msg_bubble);
		addView(this.bubbleView, localLayoutParams2);
		// -1 is MATCH_PARENT. AbsListView params are used because the row sits in a list.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, paramActionBarActivity.getThemeDimensionPixel(R.dimen.action_expanded_item_height)));
		setBackgroundDrawable(paramActionBarActivity
				.getThemeDrawable(R.drawable.ab_menu_item));
		// The listener reads the ActionItemData tag that the adapter sets.
		setOnClickListener(new MenuItemClickListener(this, paramActionBarActivity));
	}
}
