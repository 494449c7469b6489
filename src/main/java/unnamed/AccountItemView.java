/*
 * A menu row made of a RelativeLayout that wraps a vertical LinearLayout, whose inner
 * RelativeLayout holds a title on the left and an arrow icon on the right. bind stores the
 * listener and action and sets the title. Clicks on the inner row go through
 * AccountItemClickListener2 to listener.onBannerClick(action). The owner panel's activity must be
 * set before construction, because buildLayout loads the arrow through owner.activity.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class AccountItemView extends RelativeLayout {
	private BaseActivity context;
	OnBannerClickListener listener;
	AccountMenuItem action;
	private TextView titleView;
	private RelativeLayout.LayoutParams titleParams;
	final AccountCenterPanel owner;
	private RelativeLayout rowLayout;

	public AccountItemView(AccountCenterPanel owner, BaseActivity context) {
		super(context);
		this.owner = owner;
		this.context = context;
		buildLayout();
	}

	private void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Clicks do nothing until this is called, because listener starts out null. Only ACCOUNT_SAFE
	 * and ACCOUNT_PWDMODIFY set a title, and other actions leave the title unchanged.
	 */
	public void bind(OnBannerClickListener listener, AccountMenuItem action) {
		this.listener = listener;
		this.action = action;
		switch (action) {
		case ACCOUNT_SAFE:
			setTitle("账号安全");
			break;
		case ACCOUNT_PWDMODIFY:
			setTitle("修改登录密码");
			break;
		}
	}

	/**
	 * The inner row has the click listener and the selector background, so it must follow the
	 * enabled state too.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (rowLayout != null) {
			rowLayout.setEnabled(enabled);
		}
	}

	private void buildLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		rowLayout = new RelativeLayout(context);
		rowLayout.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.setting_item_back_selector));
		rowLayout.setOnClickListener(new AccountItemClickListener2(this));
		layout.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.bg_list_normal));
		titleView = new TextView(context);

		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(context
				.getThemeColor(R.color.setting_title_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getThemeDimensionPixel(R.dimen.text_size_17_pt));

		// A new params instance is made for each child, because each child keeps its own.
		titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the title 15dp from the left edge, centered vertically.
		titleParams.leftMargin = context.dip2px(15.0F);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rowLayout.addView(titleView, titleParams);
		ImageView ivArrowRight = new ImageView(owner.activity);
		ivArrowRight.setImageDrawable(owner.activity
				.getThemeDrawable(R.drawable.center_personal_arrow_right));

		titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the arrow on the right edge, centered vertically, inset by the panel's horizontal
		// padding dimension.
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleParams.rightMargin = owner.activity
				.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr);
		rowLayout.addView(ivArrowRight, titleParams);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.addView(rowLayout, rowParams);
		titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(layout, titleParams);
	}
}
