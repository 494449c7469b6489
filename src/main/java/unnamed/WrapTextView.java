/*
 * A TextView that draws its own text. It splits the text at newlines, wraps each line to the width
 * inside the padding using Paint.breakText, and steps down one font height plus leading per line.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WrapTextView extends TextView {


	public WrapTextView(final Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private float wrapWidth;
	@Override
	protected void onDraw(final Canvas canvas) {
		getPaint().setColor(getCurrentTextColor());
		final int w = getWidth();

		// wrapWidth is set here, before wrapText runs, because wrapLine reads it while measuring.
		wrapWidth = (w - getPaddingLeft() - getPaddingRight());
		
		canvas.drawColor(getDrawingCacheBackgroundColor());

		final Paint.FontMetrics fontMetrics = getPaint().getFontMetrics(); 
		// Line height is descent minus ascent, and the first baseline sits one line height below
		// the top padding.
		final float lineHeight = fontMetrics.descent - fontMetrics.ascent;
		float x = getPaddingLeft();
		float y = getPaddingTop() + lineHeight;
		final String text=getText().toString(); 
		if(text!=null){
			final ArrayList lines = wrapText(text); 
			for (final Iterator iterator = lines.iterator(); iterator.hasNext();) {
				final String line = (String) iterator.next();
				canvas.drawText(line, x, y, getPaint());
				y += lineHeight + fontMetrics.leading;
			}
		}
	}

	private ArrayList wrapText(final String text) {
		final String[] lines = text.toString().split("\n");

		final ArrayList list = new ArrayList();

		for (final String line : lines)
			list.addAll(wrapLine(line));

		return list;
	}

	private List wrapLine(final String line) {
		final int len = line.length();

		final float measuredLen = getPaint().measureText(line);
		if (measuredLen <= wrapWidth)
			return Arrays.asList(line);

		// This is only an initial capacity for the list. Text that measures 250 px in a 100 px
		// width gives 3, capped at the character count.
		final int partitions = Math.max(1, Math.min(len, (int) Math.ceil(measuredLen / wrapWidth)));
		final ArrayList list = new ArrayList(partitions);

		int index = 0;
		int start = index;
		while (true) {
			// break text returns the number of **characters** in the text to the 
			// width passed to it (and the number could be less of course)
			// Each piece takes at least one character, so the loop always moves on.
			index += Math.max(1, getPaint().breakText(line, index, len, true, wrapWidth, null));

			// For "abcdef" where four characters fit, the first piece is "abcd" and the second is
			// "ef", which ends the loop.
			if (index < len)
				list.add(line.substring(start, index));
			else {
				list.add(line.substring(start, len));
				break;
			}

			start = index;
		}

		return list;
	}
}
