/*
 * A recent-game list item that adds two things to its download item: an expandable row of five
 * option buttons, and a check box that shares the operation slot with the inherited op view.
 * createExpandView inflates the menu and builds the buttons and layouts lists, indexed like the
 * three ID arrays. init, recycleRecommend and onClick all read those lists, so createExpandView
 * must run before any of them. createOpView stacks a check row and the inherited op view in one
 * FrameLayout, and setContentVisible switches between the two. Checking the box writes the state
 * into the RecentGameInfo data and then notifies the change listener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.RecentGameInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的游戏列表项的选项按钮菜单
 * 
 */
public class RecentGameOptionMenu extends AppDownloadItem implements CompoundButton.OnCheckedChangeListener {
	/** 每个按钮所在的布局容器的ID */
	private static final int layoutIds[] = { R.id.lay_details, R.id.lay_gifts, R.id.lay_activities,
			R.id.lay_raiders, R.id.lay_forums };
	/** 按钮ID */
	private static final int buttonIds[] = { R.id.btn_details, R.id.btn_gifts, R.id.btn_activities,
			R.id.btn_raiders, R.id.btn_forums };
	/** 按钮对应的图标的资源ID */
	private static final int iconIds[] = { R.drawable.ic_detail, R.drawable.ic_btn_gifts,
			R.drawable.ic_btn_activities, R.drawable.ic_btn_raiders, R.drawable.ic_btn_forums };

	/** 按钮点击事件的监听器 */
	private OptionClickListener2 optionClickListener;
	/** 每个按钮的布局容器的引用列表 */
	private List<RelativeLayout> layouts;
	/** 每个按钮的引用列表 */
	private List<TextView> buttons;

	public RecentGameOptionMenu(MarketActivity host, ItemListAdapter adapter, AppInfo data) {
		super(host, adapter, data);
		init2();
	}

	public void setOptionClickListener(OptionClickListener2 optionListener) {
		this.optionClickListener = optionListener;
	}

	/** 是否选中一个列表项,用于设置最近游戏本地选项的选中状态 */
	private CheckBox checkBox;
	private RelativeLayout checkContainer;
	/**
	 * Called from onCheckedChanged on every change of the check box, so it must be set before the
	 * box can be toggled.
	 */
	private OptionChangeListener changeListener;

	public void setChangeListener(OptionChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 用于设置列表项是否被选中 <br>
	 * 
	 * 设置期间暂停列表的布局更新，设置完成后恢复. <br>
	 * 
	 * @param checked if the item is checked
	 */
	public void applyChecked(boolean checked) {
		// Does nothing until createOpView has built the check box. It is also called from
		// onCheckedChanged with the value the box already holds; CheckBox notifies listeners only
		// on a real state change, so this does not recurse.
		if (checkBox != null) {
			suppressLayout();
			checkBox.setChecked(checked);
			resumeLayout();
		}
	}

	private RelativeLayout checkRow;
	private View inheritedOpView;

	/**
	 * 用于设置列表项是否在方框可见, 显示方框的同时，光标隐藏列表项其余部分 <br>
	 * 
	 * @param visible is checkbox shown
	 */
	public void setContentVisible(boolean visible) {
		// Call only after createOpView has built checkRow and inheritedOpView. They share one
		// FrameLayout, and only one of them is shown at a time.
		if (visible) {
			checkRow.setVisibility(View.VISIBLE);
			inheritedOpView.setVisibility(View.GONE);
			checkBox.setFocusable(false);
		} else {
			checkRow.setVisibility(View.GONE);
			inheritedOpView.setVisibility(View.VISIBLE);
			checkBox.setFocusable(false);
		}
	}

	/**
	 * Re-applies the visibility rules from createExpandView to the current data. Index 0 is never
	 * touched, and indices 1 to 4 follow hasGifts, hasActivities, hasRaiders and hasForums.
	 * layouts is built by createExpandView, so that must have run first. Data that is not a
	 * RecentGameInfo leaves every visibility as it is.
	 */
	public void init() {
		if (getData() instanceof RecentGameInfo) {
			RecentGameInfo appInfo = (RecentGameInfo) getData();
			if (appInfo.hasGifts())
				layouts.get(1).setVisibility(View.VISIBLE);
			else
				layouts.get(1).setVisibility(View.GONE);
			if (appInfo.hasActivities())
				layouts.get(2).setVisibility(View.VISIBLE);
			else
				layouts.get(2).setVisibility(View.GONE);
			if (appInfo.hasRaiders())
				layouts.get(3).setVisibility(View.VISIBLE);
			else
				layouts.get(3).setVisibility(View.GONE);
			if (appInfo.hasForums())
				layouts.get(4).setVisibility(View.VISIBLE);
			else
				layouts.get(4).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isArrowVisible() {
		return true;
	}

	@Override
	public View createExpandView() {
		View view = inflate2(R.layout.recent_game_option_menu);
		// Both lists are filled in index order, so entry i in either list matches layoutIds[i],
		// buttonIds[i] and iconIds[i].
		int buttonCount = layoutIds.length;
		buttons = new ArrayList<TextView>(buttonCount);
		layouts = new ArrayList<RelativeLayout>(buttonCount);
		for (int i = 0; i < buttonCount; i++) {
			RelativeLayout layout = (RelativeLayout) view.findViewById(layoutIds[i]);
			layouts.add(layout);
			TextView btn = (TextView) view.findViewById(buttonIds[i]);
			// Every button sends its click to this item's onClick, which maps the view back to its
			// index.
			btn.setOnClickListener(this);
			Drawable drawable = this.getHost().getThemeDrawable(iconIds[i]);
			drawable.setBounds(btn.getLeft(), btn.getTop(), btn.getRight(), btn.getBottom());
			btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			buttons.add(btn);
		}
		// The first layout keeps its inflated visibility, and the other four follow the data's
		// flags, as in init.
		if (getData() instanceof RecentGameInfo) {
			RecentGameInfo appInfo = (RecentGameInfo) getData();
			if (appInfo.hasGifts())
				layouts.get(1).setVisibility(View.VISIBLE);
			else
				layouts.get(1).setVisibility(View.GONE);
			if (appInfo.hasActivities())
				layouts.get(2).setVisibility(View.VISIBLE);
			else
				layouts.get(2).setVisibility(View.GONE);
			if (appInfo.hasRaiders())
				layouts.get(3).setVisibility(View.VISIBLE);
			else
				layouts.get(3).setVisibility(View.GONE);
			if (appInfo.hasForums())
				layouts.get(4).setVisibility(View.VISIBLE);
			else
				layouts.get(4).setVisibility(View.GONE);
		}
		return view;
	}

	private void init2() {
		setRatingVisible(true);
		collapse(false);
		setBottomInfoVisible(true);
	}

	@Override
	public View createOpView() {
		// The frame holds two full-size children, checkRow and then the inherited op view, and
		// setContentVisible shows only one of them.
		FrameLayout opFrame = new FrameLayout(this.getContext());
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		opFrame.setClickable(false);
		opFrame.setLayoutParams(params);
		checkRow = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		checkRow.setLayoutParams(params);
		checkContainer = new RelativeLayout(this.getContext());
		checkBox = new CheckBox(getHost());
		checkBox.setChecked(false);
		checkBox.setId(3);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setButtonDrawable(getHost().getThemeDrawable(R.drawable.bg_chk));
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The box is centred vertically with a themed left margin. Its container is sized to the
		// list item's op width and height and centred in checkRow, and a click anywhere on
		// checkRow toggles the box through onClick.
		relativeParams.leftMargin = getHost().getThemeDimensionPixel(
				R.dimen.gift_local_opt_check_box_margin);
		checkContainer.addView(checkBox, relativeParams);

		relativeParams = new RelativeLayout.LayoutParams(
				getHost().getThemeDimensionPixel(R.dimen.list_item_op_width),
				getHost().getThemeDimensionPixel(R.dimen.list_item_height));
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		checkRow.addView(checkContainer, relativeParams);
		checkRow.setOnClickListener(this);
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		opFrame.addView(checkRow, params);
		// The inherited op view is added last, so it draws above checkRow if both are visible.
		inheritedOpView = super.createOpView();
		opFrame.addView(inheritedOpView, params);
		return opFrame;
	}

	@Override
	protected void recycleRecommend() {
		super.recycleRecommend();
		int buttonCount = layoutIds.length;
		for (int i = 0; i < buttonCount; i++) {
			TextView btn = this.buttons.get(i);
			Drawable drawable = this.getHost().getThemeDrawable(iconIds[i]);
			drawable.setBounds(btn.getLeft(), btn.getTop(), btn.getRight(), btn.getBottom());
			btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity. The op view goes to the inherited listener and
		// checkRow toggles the box. A button reports its index, 0 to 4, to optionClickListener,
		// and the click is skipped when that listener is null. For any other view, buttons.get(0)
		// is evaluated, so the buttons list must already exist.
		if (v == inheritedOpView) {
			listener.onOpClick(RecentGameOptionMenu.this);
		} else if (v == checkRow) {
			checkBox.toggle();
		} else if (v == buttons.get(0)) {
			if (optionClickListener != null) {
				optionClickListener.onOptionClick(0, RecentGameOptionMenu.this);
			}
		} else if (v == buttons.get(1)) {
			if (optionClickListener != null) {
				optionClickListener.onOptionClick(1, RecentGameOptionMenu.this);
			}
		} else if (v == buttons.get(2)) {
			if (optionClickListener != null) {
				optionClickListener.onOptionClick(2, RecentGameOptionMenu.this);
			}
		} else if (v == buttons.get(3)) {
			if (optionClickListener != null) {
				optionClickListener.onOptionClick(3, RecentGameOptionMenu.this);
			}
		} else if (v == buttons.get(4)) {
			if (optionClickListener != null) {
				optionClickListener.onOptionClick(4, RecentGameOptionMenu.this);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the new state into the data, which must be a RecentGameInfo. It then re-applies
		// the state through applyChecked and notifies changeListener.
		RecentGameInfo info = (RecentGameInfo) getData();
		if (isChecked)
			info.setChecked(true);
		else
			info.setChecked(false);
		applyChecked(isChecked);
		changeListener.onOptionChanged();
	}

	/**
	 * The icon offsets and the body's left padding are fixed dp values; only the left icon margin
	 * comes from a dimension resource.
	 */
	@Override
	public int getIconPaddingTop() {
		return getHost().dip2px(11);
	}

	@Override
	public int getIconMarginTop() {
		return getHost().dip2px(3);
	}

	@Override
	public int getIconMarginLeft() {
		return this.getHost().getDimensionPixel(R.dimen.recent_decor_left_margin);
	}

	@Override
	public int getBodyPaddingLeft() {
		return getHost().dip2px(3);
	}
}
