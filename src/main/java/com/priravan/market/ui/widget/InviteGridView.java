/*
 * Grid view themed with the page background and an empty selector, whose measuring ignores the
 * parent's height limit.
 */
package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.azyx.R;

import unnamed.BaseActivity;
import unnamed.BaseGridView;

public class InviteGridView extends BaseGridView {

	private BaseActivity themeContext;

	public InviteGridView(BaseActivity context) {
		super(context);
		themeContext = context;
		setCacheColorHint(themeContext
				.getThemeColor(R.color.bg_page));
		setBackgroundColor(themeContext
				.getThemeColor(R.color.bg_page));
		setSelector(context.getThemeDrawable(R.drawable.nothing));
	}

	/**
	 * These constructors skip the theme colours and the selector that the BaseActivity constructor
	 * applies.
	 */
	public InviteGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InviteGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the bits a MeasureSpec can hold. With AT_MOST, the
		// grid reports the height of all its rows instead of being capped by the parent.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);//AT_MOST
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
