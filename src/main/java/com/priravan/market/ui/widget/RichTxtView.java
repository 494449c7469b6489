/*
 * Single-line text view drawn directly on a canvas, in one of two modes chosen by setMode. In
 * MODE_TEXT the whole string is drawn in the delta colour. In MODE_RICH, setText splits the string
 * with SizeFormatter: the first part is drawn in the normal colour with a line through it, and the
 * second part follows after a space in the delta colour. The height comes from the normal paint's
 * font metrics. Both text paints use one text size, so the two parts share a baseline.
 */
package com.priravan.market.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.azyx.R;

import unnamed.SizeFormatter;

public class RichTxtView extends View{
	
	public static String SEPARATOR_SHORT = "  ";
	
	public static String SEPARATOR_LONG = "   ";
	
	/**
	 * Trailing markers on size and description texts: the reader tests the suffix, then trims it.
	 * SEPARATOR_SHORT asks for the delta colour.
	 */
	public static String TAG_DELTA = SEPARATOR_SHORT;
	
	public static String DELTA_SUFFIX = TAG_DELTA;
	
	public static String TAG_ZERO = SEPARATOR_SHORT;
	
	public static String WARNING_SUFFIX = SEPARATOR_SHORT;
	
	public static int STYLE_NORMAL = 1;
	
	public static int STYLE_WARNING = 2;
	
	public static int MODE_TEXT = 1;
	
	public static int MODE_RICH = 2;
	
	/**
	 * Starts at 0, which is neither MODE_TEXT nor MODE_RICH, so onDraw draws nothing until a mode
	 * is set.
	 */
	private int mode;
	
	private String text;
	
	private String subText;

	private Paint normalPaint;
	
	private Paint deltaPaint;
	
	private Paint deleteLinePaint;
	
	public RichTxtView(Context context) {
		super(context);
		initPaints();
	}

	public RichTxtView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	public RichTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	/**
	 * Only stores the mode and neither re-splits nor redraws, so a later setText is needed for the
	 * change to show.
	 */
	public void setMode(int theMode) {
		mode = theMode;
	}
	
	/**
	 * Call setMode before setText, because the split only happens in MODE_RICH. The part before
	 * SizeFormatter.SEPARATOR becomes the struck-through text and the part after becomes subText. With
	 * fewer than two parts the whole string stays as text and subText is cleared.
	 */
	public void setText(String fullText) {
		text = fullText;
		subText = null;
		if (text != null) {
			if (mode == MODE_RICH) {
				String[] parts = SizeFormatter.split(text, SizeFormatter.SEPARATOR);
				if (parts != null && parts.length >= 2) {
					text = parts[0];
					subText = parts[1];
				}
			}
		}
		invalidate();
	}
	
	/**
	 * Changes only the paint without invalidating, so the new colour appears at the next redraw.
	 */
	public void setDeltaColor(int color) {
		deltaPaint.setColor(color);
	}
	
	private void initPaints() {
		normalPaint = new Paint();
		normalPaint.setColor(getContext().getResources().getColor(R.color.item_content));
        normalPaint.setAntiAlias(true);
        normalPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.list_item_info_text_size));
        
		deltaPaint = new Paint();
		deltaPaint.setColor(getContext().getResources().getColor(R.color.item_delta_text));
        deltaPaint.setAntiAlias(true);
        deltaPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.list_item_info_text_size));
        
        
        deleteLinePaint = new Paint();
		deleteLinePaint.setColor(getContext().getResources().getColor(R.color.rich_delete_line_color));
        deleteLinePaint.setAntiAlias(true);
        deleteLinePaint.setStyle(Paint.Style.FILL);
        deleteLinePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.rich_text_view_deleteline_size));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics metric = normalPaint.getFontMetrics();
		float height = metric.bottom - metric.top;
		
		// Despite its name, this holds the height mode, which decides between the font height and
		// the parent's size.
		int w = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
	    int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	    if (w != MeasureSpec.EXACTLY) {
	        // Rounds the font box up to whole pixels; e.g. a top of -20.3 and a bottom of 5.1 give
	        // 25.4, so 26 pixels.
	        int desired = (int) Math.ceil(height);
	        if (w == MeasureSpec.AT_MOST) {
	            measuredHeight = Math.min(measuredHeight, desired);
	        } else {
	            measuredHeight = desired;
	        }
	    }
	    setMeasuredDimension(width, measuredHeight);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics metric = normalPaint.getFontMetrics();
		float contentHeight = metric.bottom - metric.top;
		float height = getHeight() - getPaddingBottom() - getPaddingTop();
		// Centres the font box in the padded area, then moves up by the descent to reach the
		// baseline. E.g. a height of 40 with no padding and a 26-pixel box with bottom 5 gives 40
		// - 7 - 5 = 28.
		float baseline = getHeight() - getPaddingBottom() - ((height - contentHeight) / 2) - metric.bottom;
		// Vertical position of the strike line: the middle of the centred font box plus one
		// density-independent pixel, e.g. 7 + 13 + 1 = 21 at density 1 for the numbers above.
		float x = getPaddingTop() + ((height - contentHeight) / 2) + contentHeight / 2 + 1 * getContext().getResources().getDisplayMetrics().density;
		float textX = getPaddingLeft();
		if (mode == MODE_TEXT) {
			canvas.drawText(text, textX, baseline, deltaPaint);
		} else if (mode == MODE_RICH) {
			canvas.drawText(text, textX, baseline, normalPaint);
			
			float startX = getPaddingLeft();
			float stopX = getPaddingLeft();
			// The line starts at the left padding and spans exactly the measured width of the
			// first part.
			canvas.drawLine(startX, x, stopX + normalPaint.measureText(text), x, deleteLinePaint);
			if (!TextUtils.isEmpty(subText)) {
				// Measuring the first part with a trailing space leaves a one-space gap before
				// subText.
				textX = getPaddingLeft() + normalPaint.measureText(text+" ");
				canvas.drawText(subText, textX, baseline, deltaPaint);
			}
		}
	}

	
}
