/*
 * List row for one point-redeem gift, showing its title, gift number and gift value, an op button,
 * and a collapsible description block placed below the top container. The op state is 0
 * (redeemable) or 1 (already redeemed), is derived from BaseConfig.isAvailable, and is cached in
 * the field state. The description's expand state lives on the bound BaseConfig rather than on the
 * row, so it follows the data when a row is rebound. refreshContent fills in the texts, then the
 * description, then the op state. A tap in state 0 is throttled, logged by source and checked for
 * a network connection before it goes to AccountTransactionsActivity or the redeem dialog.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class PointRedeemItem extends AppItemBase implements
		OnOpClickListener {
	
	/**
	 * Compared with the current theme name in applyState; when they differ, the op button is
	 * redrawn even if the state has not changed.
	 */
	public String userKey;
	private TextView leftInfoText;
	/**
	 * Cached op state: -1 means unset, 0 means redeemable and 1 means redeemed. A value of -1
	 * makes the next applyState always count as a change.
	 */
	private int state;
	private LinearLayout container;
	/**
	 * Built in addDescriptionViews. It is package-private so that DescriptionUpdater can read its
	 * laid-out line count.
	 */
	TextView descriptionView;
	/**
	 * Used by ScrollToItemTask only when the row has no list host.
	 */
	ScrollView scrollView;
	private AppManager appManager;
	private MarketActivity context;
	/**
	 * A value of 1 or 2 selects which navigation path and event onOpClick records; any other value
	 * records nothing.
	 */
	private int source;
	
	/**
	 * Data must be a BaseConfig; any other type fails the cast in bindItem.
	 */
	@Override
	public void setData(Object d) {
		bindItem((BaseConfig) d);
	}
	
	public PointRedeemItem(MarketActivity context, ItemListAdapter adapter,
			final BaseConfig d,int source) {
		super(context, adapter, d);		
		appManager = AppManager.getInstance(context);
		this.context = context;
		this.source = source;
		setListener(this);
		// State is reset to -1 so that the first applyState redraws the button. setupView reads
		// the context field, so it must run after that field is assigned.
		resetState();
		setupView();
	}

	
	public int getState() {
        return state;
    }
   
	public void bindItem(BaseConfig d) {
		super.setData(d);
	}
	
	private void resetState() {
		state = -1;
	}

	/**
	 * Called after binding another item, so its op state is drawn afresh.
	 */
	public void setup() {
		resetState();
	}
	
	/**
	 * Maps isAvailable true to 0 and false to 1. With null data the button is left untouched.
	 */
	public void updateState() {
		final BaseConfig info = (BaseConfig) getData();
		if (info != null) {
			applyState(info.isAvailable()?0:1, true);
		}
	}
	
	/**
	 * forceFlush is true when the state changes or the theme name no longer matches userKey. For
	 * example, a second refresh with state 0 and the same theme skips the redraw. The field is
	 * assigned before showState because showState's default case may reset it to -1.
	 */
	protected void applyState(int state, boolean immediately) {
		boolean forceFlush = this.state != state || !appManager.getThemeName().equals(userKey);
		this.state = state;
		setOpEnabled(immediately);
		showState(state, forceFlush);
	}
	
	/**
	 * Only states 0 and 1 are drawn, and only when forceFlush is true; they differ in icon and
	 * text.
	 */
	protected void showState(int state, boolean forceFlush) {
		switch (state) {
		case 0:
			if (forceFlush) {			
				setOpProgressValue(R.drawable.ic_point_redeem);
				showOpPending();
				setOpText(context.getString(R.string.point_redeem));
				setOpVisible(true);
				setCenterRightVisible(false);
				setOpTextColor(context.getThemeColor(R.color.txt_op_download));
			}
			break;
		case 1:
			if (forceFlush) {
				setOpProgressValue(R.drawable.ic_end);
				showOpPending();
				setOpText(context.getString(R.string.point_has_redeem));
				setOpVisible(true);
				setCenterRightVisible(false);
				setOpTextColor(context.getThemeColor(R.color.txt_op_download));
			}
			break;
		default:
			// Resetting to -1 makes the next valid state count as a change, so that state forces a
			// redraw.
			this.state = -1;
			Logger.error("Undefined state " + state);
			break;
		}
	}
	
	/**
	 * If the base returns null, that null is passed through and no child lookups happen.
	 */
	@Override
	public View createContent() {
		RelativeLayout content = (RelativeLayout) super.createContent();
		if (content != null) {			
			leftInfoText = (TextView) content.findViewById(R.id.txt_left_info);
			setRatingVisible(false);
			setBottomInfoVisible(false);
		}
		return content;
	}
	
	public void setupView() {

		hideIcons(); // 隐藏icon
		updateCenterRightWidth(); // 更新操作按钮
		setCenterInfoWidth(-1);
		// When showDetails is false, container and descriptionView stay null; refreshContent and
		// toggleDescription check showDetails before they use them.
		if(showDetails())
			addDescriptionViews();

		RelativeLayout mainView = (RelativeLayout) getItemView();
		mainView.setBackgroundDrawable(DrawableUtils
				.newDrawable(context.getThemeDrawable(R.drawable.bg_list_item)));
		setBackground((Drawable) null);
	}

	/**
	 * Hook that decides whether the description block is built and refreshed; it always returns
	 * true here.
	 */
	protected boolean showDetails() {
		return true;
		
	}
	
	/**
	 * The BaseConfig state tracks the description: 0 is collapsed, 1 is expanded, and 2 means it
	 * fits and cannot toggle. While collapsed, the line count is checked in a posted task, because
	 * it is only valid after layout.
	 */
	public void updateDescription() {
		
		// The expanded branch shows the sectioned text from buildDescriptionText, while states 0
		// and 2 show only the raw description. The usage sections therefore appear only after
		// expansion.
		if(((BaseConfig) getData()).getState() == 1) {
			descriptionView.setText(buildDescriptionText());
			descriptionView.setMaxLines(Integer.MAX_VALUE);
			setArrowState(View.VISIBLE, false);
		} else {
			descriptionView.setText(((BaseConfig) getData()).getDescription());
			descriptionView.setMaxLines(2);
			descriptionView.post(new DescriptionUpdater(this));
		}
	}
	
	/**
	 * Builds a vertical container holding a divider (id 1) and the description TextView (id 2, two
	 * lines, 1.2 line spacing, 5dp top margin). The container is then attached to the main view
	 * below the top container. Both ids are local to this container.
	 */
	private void addDescriptionViews() {
		container = new DescriptionContainer(this,context);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(context
				.getThemeDimensionPixel(R.dimen.list_item_padding_left_right), 0, context
				.getThemeDimensionPixel(R.dimen.list_item_padding_left_right), 0);
		View divider = new View(context);
		divider.setId(1);
		divider.setBackgroundDrawable(context.getResDrawable(R.drawable.divider_list));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, context
						.getThemeDimensionPixel(R.dimen.list_divider_height));
		container.addView(divider, dividerParams);
		descriptionView = new TextView(context);
		descriptionView.setLineSpacing(0.0f, 1.2f);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getDimensionPixel(R.dimen.text_size_16_pt));
		descriptionView.setTextColor(context
				.getThemeColor(R.color.subject_des_color));
		descriptionView.setId(2);
		descriptionView.setMaxLines(2);
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionParams.topMargin = context.dip2px(5);
		container.addView(descriptionView, descriptionParams);
		RelativeLayout box = getTopContainer();
		RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the description block directly under the row's top container inside the main
		// view.
		descLp.addRule(RelativeLayout.BELOW, box.getId());
		RelativeLayout mainView = (RelativeLayout) getItemView();
		mainView.addView(container, descLp);
	}
	
	/**
	 * Rows are keyed by the bound config's id.
	 */
	@Override
	public Object getPrimaryKey() {
		return ((BaseConfig) getData()).getId();
	}
	
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	/**
	 * The description is updated before updateState, and only when showDetails allows it.
	 */
	@Override
	public void refreshContent() {//刷新列表
		setTitle(((BaseConfig) getData()).getTitle());
		setCenterInfo(context.getThemeString(R.string.point_redeem_gift_number, ((BaseConfig) getData()).getGiftNumber()));
	    setBottomInfo(context.getThemeString(R.string.point_redeem_gift_value, ((BaseConfig) getData()).getGiftValue()));
	    if(showDetails())
	    	updateDescription();
		updateState();
		return;	
	}
	
	/**
	 * Moves from state 0 to 1 by expanding, and from 1 to 0 by collapsing to two lines of the raw
	 * description. State 2 (text that fits) is ignored, so the toggle does nothing.
	 */
	public void toggleDescription(){
		if(showDetails()) {
			if(((BaseConfig) getData()).getState() == 0) {
				descriptionView.setMaxLines(Integer.MAX_VALUE);
				descriptionView.setText(buildDescriptionText());
				setArrowState(View.VISIBLE, false);
				((BaseConfig) getData()).setState(1);
				// The scroll is posted so that it runs after relayout, once the row's height
				// includes the expanded text.
				context.post(new ScrollToItemTask(this));
			} else if(((BaseConfig) getData()).getState() == 1) {
				descriptionView.setMaxLines(2);
				descriptionView.setText(((BaseConfig) getData()).getDescription());
				setArrowState(View.VISIBLE, true);
				((BaseConfig) getData()).setState(0);
			}
		}
	}
	
	/**
	 * Appends up to four sections (description, usage method, usage scope, usage time), each only
	 * when non-empty. Every header is styled with the 16pt size and title color, and every body
	 * with the 14pt size and content color. For example, with a description of "abc" the header
	 * spans 0 to 6, the body spans 6 to 9, and the newline makes the length 10, so the next
	 * section starts at 10.
	 */
	private CharSequence buildDescriptionText() {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		int titleTextSize = getHost().getDimensionPixel(
				R.dimen.text_size_16_pt);
		int descTextSize = getHost().getDimensionPixel(
				R.dimen.text_size_14_pt);
		// 描述
		if (!StringUtils.isEmpty(((BaseConfig) getData()).getDescription())) {
			spannableStringBuilder.append("奖品说明:\n");
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(titleTextSize), 0,
					"奖品说明:\n".length()+ 0, 33);// 设置指定位置文字的大小
			spannableStringBuilder
					.setSpan(
							new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)), 0,
							"奖品说明:\n".length()+ 0,
							33);// 设置指定位置文字的颜色
			CharSequence description = ((BaseConfig) getData()).getDescription();

			spannableStringBuilder.append(description);
			spannableStringBuilder.setSpan(
					new AbsoluteSizeSpan(descTextSize),
					spannableStringBuilder.length() - description.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的大小
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)),
					spannableStringBuilder.length() - description.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的颜色
			spannableStringBuilder.append("\n");

			
		}
		// 使用方法
		int mothodLength =spannableStringBuilder.length();
		if (!StringUtils.isEmpty(((BaseConfig) getData()).getUsageMethod())) {
			spannableStringBuilder.append("使用方法:\n");
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(titleTextSize),
					mothodLength, "使用方法:\n".length()+mothodLength,
					33);// 设置指定位置文字的大小
			spannableStringBuilder.setSpan(
							new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)),
							mothodLength,  "使用方法:\n".length()+mothodLength,
							33);// 设置指定位置文字的颜色
			CharSequence usageMethod = ((BaseConfig) getData()).getUsageMethod();

			spannableStringBuilder.append(usageMethod);
			spannableStringBuilder.setSpan(
					new AbsoluteSizeSpan(descTextSize),
					spannableStringBuilder.length() - usageMethod.length(),
					spannableStringBuilder.length(),
					33);// 设置指定位置文字的大小
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)),
					spannableStringBuilder.length() - usageMethod.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的颜色
			spannableStringBuilder.append("\n");

			

		}
		
		int scopeLength=spannableStringBuilder.length();
		if (!StringUtils.isEmpty(((BaseConfig) getData()).getUsageScope())) {
			spannableStringBuilder.append("使用范围:\n");
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(titleTextSize),
					scopeLength, "使用范围:\n".length()+scopeLength, 33);// 设置指定位置文字的大小
			spannableStringBuilder
					.setSpan(
							new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)),
							scopeLength, "使用范围:\n".length()+scopeLength,
							33);// 设置指定位置文字的颜色
			CharSequence usageScope = ((BaseConfig) getData()).getUsageScope();

			spannableStringBuilder.append(usageScope);
			spannableStringBuilder.setSpan(
					new AbsoluteSizeSpan(descTextSize),
					spannableStringBuilder.length() - usageScope.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的大小
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)),
					spannableStringBuilder.length() - usageScope.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的颜色
			spannableStringBuilder.append("\n");

		}
		
		int timeLength=spannableStringBuilder.length();
		// The time section is last and gets no trailing newline; when it is empty, the text ends
		// with the previous section's newline.
		if (!StringUtils.isEmpty(((BaseConfig) getData()).getUsageTime())) {
			spannableStringBuilder.append("使用时间:\n");
			spannableStringBuilder.setSpan(new AbsoluteSizeSpan(titleTextSize),
					timeLength, "使用时间:\n".length()+timeLength,
					33);// 设置指定位置文字的大小
			spannableStringBuilder
					.setSpan(
							new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)),
							timeLength, "使用时间:\n".length()+timeLength,
							33);// 设置指定位置文字的颜色
			CharSequence usageTime = ((BaseConfig) getData()).getUsageTime();
			
			spannableStringBuilder.append(usageTime);
			spannableStringBuilder.setSpan(
					new AbsoluteSizeSpan(descTextSize),
					spannableStringBuilder.length() - usageTime.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的大小
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)),
					spannableStringBuilder.length() - usageTime.length(),
					spannableStringBuilder.length(), 33);// 设置指定位置文字的颜色

		}
		return spannableStringBuilder;
	}
	
	
	/**
	 * Data must be a non-null String holding the image source, because both hashCode and the cast
	 * depend on it. Its hashCode string is the cache key: the cached icon is tried first, and a
	 * download is started only on a miss.
	 */
	@Override
	public Drawable getPlaceholder(Object data) {
		String appKey = String.valueOf(data.hashCode());
		Drawable drawable = ImageLoader.getCachedIconOfType(context, appKey,
		        false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
		if (drawable == null) {
		    drawable = ImageLoader.downloadIconOfType(context, appKey, (String)data,
		            false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
		}
		return drawable;
	}
	
	@Override
	public void onOpClick(AppItemBase appHolder) {
		if (!(appHolder instanceof PointRedeemItem))
			return;
		PointRedeemItem cluster = (PointRedeemItem) appHolder;
		BaseConfig info = (BaseConfig) cluster.getData();
		switch (cluster.getState()) {
		case 0: {
			if (!Throttle.isThrottled(1000)) {				
				if(source == 1) {
					NavigationPath.appendPath(38797322);
					BehaviorAnalyzer.getInstance(context).recordEvent("USER_CENTER_5500", 6);
				} else if(source == 2) {
					NavigationPath.appendPath(39124993);
					BehaviorAnalyzer.getInstance(context).recordEvent("POINT_REDEEM_5500", 1);
				}
				// Analytics are recorded before the network check, so taps made while offline are
				// still logged. The break leaves the switch.
				if(MarketApplication.isNetworkUnavailable()) {
					getHost().showToastSafe(getHost().getThemeString(R.string.network_retry), Toast.LENGTH_SHORT);
					break;
				}
				
				// With a land token, the config is stored as the selected item and
				// AccountTransactionsActivity is started with request code 100. Without one, the
				// selection is cleared and the redeem dialog opens directly.
				if (AppPrefs.getInstance(context).hasLandToken()) {
					Intent intentAccount = new Intent();
					intentAccount.setClass(context, AccountTransactionsActivity.class);
					TaskPointManager.getInstance().setSelectedItem(info);
					context.startActivityForResult(intentAccount, 100);
					context.showToastSafe(context.getThemeString(R.string.login_can_redeem), Toast.LENGTH_SHORT);
					
				} else {
					TaskPointManager.getInstance().setSelectedItem(null);
					TaskPointManager.getInstance().showRedeemDialog(context, info);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
}
