/*
 * Builds a gift row from inflated text content (title, end time, use range) and an op area. The op
 * area overlays an action button and a hidden check-box panel in one RelativeLayout. Setters wrap
 * each view change in suppressLayout/resumeLayout and do nothing until their view exists. Button
 * taps and check changes go to the GiftItemListener from setGiftListener and are ignored while
 * none is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.model.GiftInfo;
import com.azyx.R;

public class GiftItem extends BaseListItem
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView titleView;
	private TextView endTimeView;
	private TextView useRangeView;
	
	private TextView actionButton;
	private RelativeLayout checkContainer;
	private CheckBox checkBox;
	
	private GiftItemListener listener;
	
	public GiftItem(
		final MarketActivity host, 
		final ItemListAdapter parent,
		final GiftInfo data) {
		
		super(host, parent, data);
		// The op view's params may be null; when present, the op area is centred vertically in the
		// row.
		RelativeLayout.LayoutParams lp = (LayoutParams) getOpView().getLayoutParams();
		if (lp != null) 
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
	}
	
	@Override
	public Object getPrimaryKey() {
		String name = ((GiftInfo) getData()).getName();
		// An empty name yields a null primary key rather than an empty one.
		return "".equals(name) ? null : name;
	}

	@Override
	public Object getSecondaryKey() {
		return null;
	}
	
	public void setGiftListener(GiftItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each setter is a no-op until createContent or createOpView has created its view.
	 */
	public void setTitle(CharSequence text) {
		if (titleView != null) {
			suppressLayout();
			titleView.setText(text);
			resumeLayout();
		}
	}
	
	public void setEndTime(CharSequence text) {
		if (endTimeView != null) {
			suppressLayout();
			endTimeView.setText(text);
			resumeLayout();
		}
	}
	
	public void setUseRange(CharSequence text) {
		if (useRangeView != null) {
			suppressLayout();
			useRangeView.setText(text);
			resumeLayout();
		}
	}
	
	public void setActionText(CharSequence text) {
		if (actionButton != null) {
			suppressLayout();
			actionButton.setText(text);
			resumeLayout();
		}
	}
	
	public void setActionVisible(boolean visible) {
		if (checkContainer != null) {
			suppressLayout();
			actionButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			resumeLayout();
		}
	}
	
	public void setCheckContainerVisible(boolean visible) {
		if (checkContainer != null) {
			suppressLayout();
			checkContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			resumeLayout();
		}
	}
	
	public void setChecked(boolean checked) {
		if (checkBox != null) {
			suppressLayout();
			checkBox.setChecked(checked);
			resumeLayout();
		}
	}
	
	@Override
	public View createContent() {
		View v = getHost().inflate(R.layout.gift_item_content);
		if (v == null)
			return null;
		
		titleView = (TextView) v.findViewById(R.id.gift_title);
		endTimeView = (TextView) v.findViewById(R.id.gift_end_time);
		useRangeView = (TextView) v.findViewById(R.id.gift_use_range);
		// The use range line is always shown in this layout.
		useRangeView.setVisibility(View.VISIBLE);
		return v;
	}
	
	@Override
	public View createOpView() {
		RelativeLayout container = new RelativeLayout(getContext());
		container.setLayoutParams(new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		// The action button and the check container share one parent. The container is centred
		// over the op area and starts invisible, so only the button shows until
		// setCheckContainerVisible(true).
		actionButton = new TextView(getContext());
		actionButton.setId(R.id.location_gift_list_textview);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_txt));
		actionButton.setTextColor(getHost().getThemeColor(R.color.gift_list_opt_txt));
		actionButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
		actionButton.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
		actionButton.setDuplicateParentStateEnabled(false);
		
		LayoutParams lp = new LayoutParams(
			getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_width), 
			getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_height));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = getHost().getThemeDimensionPixel(R.dimen.gift_local_opt_btn_margin);
		container.addView(actionButton, lp);
		
		checkContainer = new RelativeLayout(getContext());
		checkContainer.setVisibility(View.INVISIBLE);
		
		View divider = new View(getHost());
		divider.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.list_operator_divider));
		// A 2 px wide divider runs the full height at the check container's left edge.
		lp = new LayoutParams(2, LayoutParams.FILL_PARENT);
		checkContainer.addView(divider, lp);
		
		checkBox = new CheckBox(getHost());
		checkBox.setChecked(false);
		checkBox.setId(R.id.location_gift_list_checkbox);
		checkBox.setButtonDrawable(getHost().getThemeDrawable(R.drawable.bg_chk));
		
		lp = new LayoutParams(
			LayoutParams.WRAP_CONTENT, 
			LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = getHost().getThemeDimensionPixel(R.dimen.gift_local_opt_check_box_margin);
		checkContainer.addView(checkBox, lp);
		
		int width = getHost().getThemeDimensionPixel(R.dimen.list_item_op_width);
		int height = getHost().getThemeDimensionPixel(R.dimen.list_item_height);
		lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(checkContainer, lp);
		
		// Both listeners point at this item; onClick and onCheckedChanged tell the sources apart
		// by view identity.
		actionButton.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
		
		return container;
	}
	
	@Override
	protected View createDivider() {
		// Returning null leaves gift rows without a divider.
		return null;
	}
	
	@Override
	public Drawable getPlaceholder(Object data) {
		// The hash code of the data, as a string, is the cache key; on a miss the icon is
		// downloaded from the data, which must be a String.
		String path = String.valueOf(data.hashCode());
		Drawable d = ImageLoader.getCachedIcon(getHost(), path, false);
		
		if (d == null)
			d = ImageLoader.downloadIcon(getHost(), path, (String) data, false);
		return d;
	}
	
	@Override
	public View createExpandView() {
		// Gift rows have no expand view.
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == actionButton) {
			if (listener != null)
				listener.onGiftClicked(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// CompoundButton notifies its listener whenever the state changes, so setChecked calls
		// also land here. The listener gets a click first and then the new checked state.
		if (buttonView == checkBox) {
			if(listener != null) {
				listener.onGiftClicked(this);
				listener.onGiftChecked(this, isChecked);
			}
		}
	}
}
