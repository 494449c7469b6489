/*
 * Draws a vertical list of rows, each holding a text label, a horizontal bar scaled against the
 * largest value, and the value as text. onMeasure runs measureContent, which sets the label and
 * value column widths, the row height and the maximum value. onDraw then walks the rows from the
 * top, moving down by row height plus spacing, and each draw helper reads those measured fields.
 * The setters only assign fields and request no layout or redraw, so their effect appears after
 * the next measure and draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

/*
 * 
 * This view draws a bar chart with one labelled bar per row
 * 
 */
public class BarChartView extends View {
  
  private String[] labels;
  private int[] values;

  private int labelTextSize = 18;
  private int valueTextSize = 18;
  private int barHeight = 18;
  private int labelColor = 0xFFFFFFFF;
  private int valueColor = 0xFFFFFFFF;
  private Align labelAlign = Align.RIGHT;
  private Align valueAlign = Align.RIGHT;
  private int barColor = 0xFFFFFFFF;
  private int rowSpacing = 5;
  private int leftPadding = 10;
  private int rightPadding = 10;
  private Typeface labelTypeface = Typeface.DEFAULT;
  private Typeface valueTypeface = Typeface.DEFAULT;
  /**
   * A value of -1 makes the largest value fill the width left after text and padding; any other
   * value is used as that full width instead.
   */
  private int maxBarWidth = -1;
  private Bitmap barImage;
  private int contentHeight = 0;
  private int labelWidth;
  private int valueWidth;
  private int totalTextWidth;
  private int viewWidth;
  private int rowHeight;
  /**
   * Holds the largest value seen by measureContent; a bar for this value spans the whole bar
   * width.
   */
  private float maxValue;
  
  public BarChartView(Context context) {
    super(context);
  }
  
  /*
   * Set data to draw, labels.length == values.length
   */
  public void setData(String[] labels, int[] values) {
    if (labels != null) {
      this.labels = labels;
    }
    if (values != null) {
      this.values = values;
    }
  }
  
  /*
   * Set text colors for labels and values
   */
  public void setTextColors(int labelColor, int valueColor) {
    // The alpha byte is forced to 0xFF, so colors are always opaque; for example, 0x00FF00 becomes
    // 0xFF00FF00.
    this.labelColor = 0xFF000000 | labelColor;
    this.valueColor = 0xFF000000 | valueColor;
  }
  
  /*
   * Set text sizes for labels and values
   */
  public void setTextSizes(int labelTextSize, int valueTextSize) {
    if (labelTextSize > 0) {
      this.labelTextSize = labelTextSize;
    }
    if (valueTextSize > 0) {
      this.valueTextSize = valueTextSize;
    }
  }
  
  /*
   * Set the color of the bars
   */
  public void setBarColor(int color) {
    this.barColor = 0xFF000000 | color;
  }
  
  /*
   * Set the height of each bar
   */
  public void setBarHeight(int height) {
    if (height > 0) {
      this.barHeight = height;
    }
  }
  
  /*
   * Set the space between bars
   */
  public void setRowSpacing(int space) {
    if (space >= 1) {
      this.rowSpacing = space;
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Every row uses labelWidth, rowHeight and maxValue, which only measureContent sets, so a
    // measure pass must come before drawing.
    viewWidth = getWidth();
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    int yPos = 0;
    for (int i = 0, counti = labels.length; i < counti; ++i) {
      drawLabel(canvas, paint, yPos, i);
      drawBar(canvas, paint, yPos, i);
      drawValueText(canvas, paint, yPos, i);
      yPos += (rowHeight + rowSpacing);
    }
  }

  private void drawValueText(Canvas canvas, Paint paint, int yPos, int i) {
    paint.setTextAlign(valueAlign);
    paint.setTypeface(valueTypeface);
    paint.setColor(valueColor);
    paint.setTextSize(valueTextSize);
    // A right-aligned value ends 2 px before the right edge; a left-aligned value starts where the
    // widest measured value would start.
    int xPosition = getWidth() - 2;
    if (valueAlign == Align.LEFT) {
      xPosition = getWidth() - valueWidth;
    }
    canvas.drawText(String.valueOf(values[i]), xPosition, yPos + rowHeight, paint);
  }

  private void drawBar(Canvas canvas, Paint paint, int yPos, int i) {
    int startX = leftPadding + labelWidth;
    // Centers the bar in the row and then shifts it 1 px down; with rowHeight 24 and barHeight 18
    // the bar starts 4 px below the row top.
    int startY = yPos 
        + (rowHeight - barHeight) / 2 
        + 1;
    int barFullWidth = viewWidth - totalTextWidth - leftPadding - rightPadding;
    int adjWidth = barFullWidth;
    if (maxBarWidth != -1) {
      adjWidth = maxBarWidth;
    }
    // The ratio is value units per pixel. With a view width of 300, text width 60 and 10 px
    // padding on each side, the bar area is 220; a maxValue of 110 gives 0.5, so a value of 55
    // draws 110 px.
    float valueRatio = maxValue / adjWidth;
    int barWidth = (int)(values[i] / valueRatio);
    Rect bounds = new Rect(
        startX, 
        startY, 
        leftPadding + labelWidth + barWidth,
        startY + barHeight + 1);
    // With no bar image the bar is a solid rectangle in barColor; otherwise the image is stretched
    // as a nine-patch over the same bounds.
    if (barImage == null) {
      paint.setColor(barColor);
      canvas.drawRect(bounds, paint);
    } else {
      NinePatch npatch = new NinePatch(barImage, barImage.getNinePatchChunk(), null);
      npatch.draw(canvas, bounds);
    }
  }

  private void drawLabel(Canvas canvas, Paint paint, int yPos, int i) {
    paint.setTextAlign(labelAlign);
    paint.setTypeface(labelTypeface);
    paint.setColor(labelColor);
    paint.setTextSize(labelTextSize);
    // A right-aligned label ends at the edge of the label column, 2 px in, so every label lines up
    // against its bar.
    int xPosition = 2 + labelWidth;
    if (labelAlign == Align.LEFT) {
      xPosition = 2;
    }
    // The text baseline sits at the bottom of the row, the same line the value text uses.
    canvas.drawText(labels[i], xPosition, yPos + rowHeight, paint);
  }
  
  private void measureContent() {
    Paint paint = new Paint();
    Rect bounds = new Rect();
    int flexHeight = 0;
    for (int i = 0, counti = labels.length; i < counti; ++i) {
      paint.setTypeface(labelTypeface);
      paint.setTextSize(labelTextSize);
      paint.getTextBounds(labels[i], 0, labels[i].length(), bounds);
      if (bounds.width() > labelWidth) {
        // The label column is kept 1 px wider than the widest label measured so far.
        labelWidth = bounds.width() + 1;
      }
      if (bounds.height() > flexHeight) {
        flexHeight = bounds.height();
      }
      paint.setTypeface(valueTypeface);
      paint.setTextSize(valueTextSize);
      String strValue = String.valueOf(values[i]);
      paint.getTextBounds(strValue, 0, strValue.length(), bounds);
      if (bounds.width() > valueWidth) {
        valueWidth = bounds.width();
      }
      if (values[i] > maxValue) {
        maxValue = values[i];
      }
      if (bounds.height() > flexHeight) {
        flexHeight = bounds.height();
      }
    }
    totalTextWidth = valueWidth + labelWidth;
    // A row is as tall as the tallest text or the bar, whichever is larger; three rows of height
    // 18 with spacing 5 give a contentHeight of 69.
    rowHeight = Math.max(flexHeight, barHeight);
    contentHeight = (rowHeight + rowSpacing) * labels.length;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int heightSize = 0;
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = 0;
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    widthSize = MeasureSpec.getSize(widthMeasureSpec);
    heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (widthMode == MeasureSpec.UNSPECIFIED) {
      // With no width constraint the view asks for 200 px.
      widthSize = 200;
    }
    // A given height is used as is. Content is always measured, and its height is used only when
    // the height is UNSPECIFIED.
    if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
      // A given height is kept, but measuring still runs because drawing depends on the fields it
      // sets.
      measureContent();
    } else {
      measureContent();
      heightSize = contentHeight;
    }
    setMeasuredDimension(widthSize, heightSize);
  }
}
