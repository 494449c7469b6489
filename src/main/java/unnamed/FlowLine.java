/*
 * Holds one row of views for a FlowLayout, collecting their total measured width and tallest
 * height, then places them in layoutChildren using the parent's padding, horizontalSpacing and
 * sizeMode. Children must be measured before addChild, since it reads their measured sizes.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// one row of children laid out by a FlowLayout
class FlowLine
  {
    List children;
    int maxHeight;
    final FlowLayout parent;
    int childrenWidth;
    
    FlowLine(FlowLayout parent)
    {
        this.parent = parent;
        childrenWidth = 0;
        maxHeight = 0;
        children = new ArrayList<View>();
    }
    
    public void addChild(View child)
    {
        children.add(child);
        childrenWidth += child.getMeasuredWidth();
        maxHeight = maxHeight < child.getMeasuredHeight() ? 
                          child.getMeasuredHeight() : maxHeight;
    }
    
    public int getChildCount()
    {
        return children.size();
    }
    
    public void layoutChildren(int left, int top)
    {
        int childCount = getChildCount();
        int scanRemain = parent.getMeasuredWidth() - parent.getPaddingLeft() - 
                            parent.getPaddingRight();
        int margin = 0;
        if(parent.sizeMode != 0)
        {
            // Spare width after children and gaps: inner width 300, children 100 and 80, spacing
            // 10 give 300-180-10 = 110. With sizeMode 0 it stays 0, and children pack from the
            // left.
            margin = scanRemain - childrenWidth - parent.horizontalSpacing*(childCount-1);
        }
        if(margin >= 0)
        {
            int offset = 0;
            // Mode 2 splits the spare over the children, 110/2 = 55 each; other modes split it
            // into childCount+1 gaps, 110/3 rounded to 37, one placed before each child.
            if(parent.sizeMode == 2)
                offset = (int)(margin / childCount + 0.5D);
            else
               offset = (int)((double)margin / (childCount + 1) + 0.5D);
            for(int i = 0; i < childCount; i++)
            {
                View child = (View)children.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Centres the child vertically: a 20 high child in a 40 high row starts 10 down.
                int t = (int)((maxHeight - h) / 2D + 0.5D);
                if(t < 0) t = 0;
                if(parent.sizeMode == 2)
                {
                    // stretch each child by the spare width
                    w += offset;
                    child.getLayoutParams().width = w;
                    // Remeasures at the stretched width with EXACTLY specs so the child's content
                    // lays out at its new size.
                    if(offset > 0)
                        child.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, 1073741824), android.view.View.MeasureSpec.makeMeasureSpec(h, 1073741824));
                } else
                {
                	left += offset;
                }
                child.layout(left, top + t, left + w, top + t + h);
                left = left + w + parent.horizontalSpacing;
            }
            // A stretch that leaves no spare width posts a RelayoutRunnable to the parent.
            if(parent.sizeMode == 2 && margin == 0)
            {
                parent.post(new RelayoutRunnable(this));
            }
        } else 
        if(childCount == 1)
        {
            // When the row overflows, only a lone child is placed, at its measured size; an
            // overflowing row of several children is not laid out here.
            View view = (View)children.get(0);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }
}
