/*
 * A transparent cell that shows a title line over a value line, centered in a RelativeLayout and
 * styled from the activity theme. ItemListView creates one cell per ListItem, fills it with bind,
 * and later changes only the value through setValue.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class ItemCell extends RelativeLayout {
    private boolean isModifyValue = true;

    final ItemListView parent;
    private ListItem item;
    private TextView titleView;
    private TextView valueView;
    private LinearLayout linear;
    private LinearLayout.LayoutParams linearLayoutParamsSelf;
    private RelativeLayout.LayoutParams relativeLayoutParamsSelf;

    public ItemCell(ItemListView parent, BaseActivity context, ListItem item) {
        super(context);
        this.parent = parent;
        // initViews reads parent.context for every child view, so this assignment must come before
        // it.
        parent.context = context;
        this.item = item;
        initViews();
    }

    private void enable() {
        isModifyValue = true;
    }

    private void disable() {
        isModifyValue = false;
    }

    private void initViews() {
        // Fully transparent by default; ItemListView sets a themed background drawable after
        // creating the cell.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        linear = new LinearLayout(parent.context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setGravity(Gravity.CENTER_HORIZONTAL);
        //title
        titleView = new TextView(parent.context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.context.getThemeDimensionPixel(R.dimen
                .text_size_19_pt));
        titleView.setTextColor(parent.context.getThemeColor(R.color
                .personal_center_attachedinfo_txt));
        // Both lines take the full column width with centered gravity, so text stays centered
        // whatever its length.
        linearLayoutParamsSelf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        linear.addView(titleView, linearLayoutParamsSelf);
        //value
        valueView = new TextView(parent.context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.context.getThemeDimensionPixel(R.dimen
                .text_size_16_pt));
        valueView.setTextColor(parent.context.getThemeColor(R.color
                .personal_center_attachedinfo_txt));
        linearLayoutParamsSelf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        linear.addView(valueView, linearLayoutParamsSelf);
        //add linearLayout
        relativeLayoutParamsSelf = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The column wraps its content and is centered in the cell both ways.
        relativeLayoutParamsSelf.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linear, relativeLayoutParamsSelf);
    }

    /**
     * isModifyValue is true only during the setText call and is left false afterwards; setValue
     * follows the same pattern.
     */
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            enable();
            titleView.setText(title);
            disable();
        }
    }

    public void setValue(CharSequence value) {
        if (valueView != null) {
            enable();
            valueView.setText(value);
            disable();
        }
    }

    /**
     * The count is shown as its decimal string, e.g. 42 becomes "42"; unlike ItemListView's update
     * methods, a negative count is not replaced by 0 here.
     */
    public void bind(ListItem item) {
        setTitle(item.getTitle());
        setValue("" + item.getCount());
    }
}
