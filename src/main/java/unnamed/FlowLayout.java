/*
 * ViewGroup that places children left to right and wraps them onto new rows when the next child
 * would not fit the available width. It keeps fixed gaps between children and between rows.
 * onMeasure rebuilds the row list on each pass, measuring every child and filling FlowLine rows
 * until the width or the maxRows limit stops it. Once the limit is hit, the remaining children are
 * set to GONE. onLayout then has each row place its children, stacking rows downward from the top
 * padding, so layout uses the rows from the latest measure.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels counted after each child when deciding whether the next child fits on the same
     * row.
     */
    int horizontalSpacing = 20;
    private int verticalSpacing = 20;
    /**
     * Stays true until the first onLayout call that actually lays out.
     */
    boolean needsLayout = true;
    /**
     * Running width of the current row, including the trailing spacing, compared with the content
     * width to decide when to wrap.
     */
    private int currentRowWidth = 0;
    private final List rows = new ArrayList();
    private FlowLine currentRow = null;
    /**
     * Integer.MAX_VALUE means rows are never limited in practice.
     */
    private int maxRows = Integer.MAX_VALUE;
    /**
     * Only the value 2 has an effect here: resetLayout then forces every child to wrap content.
     * Setting it does not request layout, so it takes effect from the next measure.
     */
    int sizeMode = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int spacing) {
        if (horizontalSpacing != spacing) {
            horizontalSpacing = spacing;
            requestLayout();
        }
    }

    public void setVerticalSpacing(int spacing) {
        if (verticalSpacing != spacing) {
            verticalSpacing = spacing;
            requestLayout();
        }
    }

    public void setMaxRows(int maxRows) {
        if (this.maxRows != maxRows) {
            this.maxRows = maxRows;
            requestLayout();
        }
    }

    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean limitReached = false;
        // Content width and height are the spec sizes minus padding.
        int myWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int myHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int parentWidthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
        int parentHeightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        resetLayout();
        int childCount = getChildCount();
        int i = 0;
        do {
            if (i >= childCount) {
                break;
            }
            View child = getChildAt(i);
            if (limitReached) {
                child.setVisibility(GONE);
            } else {
                child.setVisibility(VISIBLE);
                // children may be smaller than an exact parent size
                int childWidthMode = parentWidthMode;
                // An EXACTLY width becomes AT_MOST, so each child takes only the width it needs,
                // up to the full content width.
                if (parentWidthMode == android.view.View.MeasureSpec.EXACTLY) {
                    childWidthMode = android.view.View.MeasureSpec.AT_MOST;
                }
                int childHeightMode;
                // The same relaxation applies to height, so children are not stretched to the
                // parent's exact height.
                if (parentHeightMode == android.view.View.MeasureSpec.EXACTLY) {
                    childHeightMode = android.view.View.MeasureSpec.AT_MOST;
                } else {
                    childHeightMode = parentHeightMode;
                }
                child.measure(android.view.View.MeasureSpec.makeMeasureSpec(myWidth, childWidthMode), android.view.View.MeasureSpec.makeMeasureSpec(myHeight, childHeightMode));
                if (currentRow == null) {
                    currentRow = new FlowLine(this);
                }
                int childWidth = child.getMeasuredWidth();
                // The width is added before the check so the test includes this child. With
                // content width 300, spacing 20 and children 100 wide, the first child brings the
                // width to 120 after spacing and the second to 240. The third brings it to 340,
                // which exceeds 300, so the row closes and the third child starts a new row at
                // 120.
                currentRowWidth += childWidth;
                if (currentRowWidth <= myWidth) {
                    currentRow.addChild(child);
                    currentRowWidth += horizontalSpacing;
                    // The row counts as full once even the trailing spacing reaches the width;
                    // closing it here may hit the maxRows limit.
                    if (currentRowWidth >= myWidth && !closeRow()) {
                        limitReached = true;
                    }
                } else if (currentRow.getChildCount() == 0) {
                    currentRow.addChild(child);
                    if (!closeRow()) {
                        limitReached = true;
                    }
                } else if (!closeRow()) {
                    limitReached = true;
                } else {
                    currentRow.addChild(child);
                    currentRowWidth += childWidth + horizontalSpacing;
                }
            }
            i++;
        } while (true);
        // Adds the last partly filled row; the contains check skips a row that closeRow already
        // added when the limit was reached.
        if (currentRow != null && currentRow.getChildCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }
        int width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int rowsCount = rows.size();
        for (i = 0; i < rowsCount; i++) {
            height += ((FlowLine) rows.get(i)).maxHeight;
        }
        // For example, three rows of heights 40, 50 and 40 with spacing 20 give 130 + 40 = 170,
        // before padding.
        height += Math.max(rowsCount - 1, 0) * verticalSpacing;
        // The width is always the full spec size; the height is resolved against the height spec.
        setMeasuredDimension(width, resolveSize(height + (getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returns early while needsLayout is still true and the bounds did not change. After one
        // pass runs, needsLayout stays false and every later call lays out.
        if (needsLayout && !changed) {
            return;
        }
        needsLayout = false;
        int xoffset = getPaddingLeft();
        int yoffset = getPaddingTop();
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            FlowLine row = (FlowLine) rows.get(i);
            row.layoutChildren(xoffset, yoffset);
            // The next row starts below this row's tallest child plus the vertical gap.
            yoffset += row.maxHeight + verticalSpacing;
        }
    }

    /**
     * Runs at the start of each measure, so rows are rebuilt from scratch. In sizeMode 2 every
     * child's params are forced to WRAP_CONTENT in both directions.
     */
    private void resetLayout() {
        rows.clear();
        currentRow = new FlowLine(this);
        currentRowWidth = 0;
        if (sizeMode == 2) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
    }

    /**
     * Adds the current row to rows and starts a fresh one only while the row count is below
     * maxRows. When the limit is reached it returns false and currentRow still points at the row
     * just added. With maxRows 2, closing the first row gives size 1 and returns true; closing the
     * second gives size 2 and returns false.
     */
    private boolean closeRow() {
        boolean hasRoom = true;
        rows.add(currentRow);
        if (rows.size() < maxRows) {
            currentRow = new FlowLine(this);
            currentRowWidth = 0;
        } else {
            hasRoom = false;
        }
        return hasRoom;
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
