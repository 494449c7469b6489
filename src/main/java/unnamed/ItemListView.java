/*
 * A horizontal strip of equal-width ItemCells, one per non-null ListItem, separated by thin
 * vertical dividers and topped by a horizontal divider line. buildItems creates the cells and
 * records them in a SparseArray keyed by ItemType code. updateCounts and updateCount later find
 * cells through that map, so before buildItems they change nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.azyx.R;

import java.util.List;

public class ItemListView extends LinearLayout {

    BaseActivity context;
    ItemClickCallback listener;
    /**
     * Keyed by ItemType code; a later item of the same type replaces the earlier entry, so only
     * the last such cell gets updated.
     */
    private SparseArray itemViews;
    private LinearLayout.LayoutParams linearLayoutParamsSelf;
    private RelativeLayout.LayoutParams relativeLayoutParamsSelf;

    public ItemListView(BaseActivity context) {
        super(context);
        this.context = context;
        itemViews = new SparseArray();
    }

    public void updateCounts(List<ListItem> list) {
        // Does nothing for a null or empty list, or before any cell has been built.
        if (null != list && list.size() > 0 && null != itemViews && itemViews.size() > 0) {
            for (ListItem listItem : list) {
                ItemCell itemCell = (ItemCell) itemViews.get(listItem.getType().getCode());
                // Negative counts are displayed as "0".
                if (listItem.getCount() < 0) {
                    itemCell.setValue("0");
                } else {
                    itemCell.setValue("" + listItem.getCount());
                }
            }
        }
    }

    public void updateCount(ItemType type, long number) {
        if (itemViews != null) {
            final ItemCell item = (ItemCell) itemViews.get(type.getCode());
            if (item != null) {
                // Clamps below zero: -5 shows "0", 12 shows "12".
                item.setValue("" + ((number < 0) ? 0 : number));
            }
        }
    }

    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * 构建单元格
     *
     * @param items
     */
    @SuppressLint("NewApi")
    public void buildItems(List<ListItem> items) {
        RelativeLayout frame = new RelativeLayout(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        ListItem item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // Null entries are skipped, but dividers depend only on the index, so one goes before
            // every cell not at index 0.
            if (item == null)
                continue;
            if (i != 0) {
                addDivider(container);
            }
            ItemCell itemCell = new ItemCell(this, context, item);
            itemCell.setOnClickListener(new ItemCellClickListener(this, item));

            itemCell.setBackgroundDrawable(context.getThemeDrawable(R.drawable.personal_attachedinfo_item));

            itemViews.put(item.getType().getCode(), itemCell);
            // Zero width with weight 1 shares the space left after the dividers equally; e.g. 3
            // cells and 2 dividers of 2 px in 904 px give 300 px each.
            linearLayoutParamsSelf = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            itemCell.bind(item);
            container.addView(itemCell, linearLayoutParamsSelf);
        }
        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        frame.addView(container, relativeLayoutParamsSelf);

        /***线***/
        View divider = new View(context);
        divider.setBackgroundDrawable(context.getResDrawable(
                R.drawable.attachinfo_dividerline));


        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                context.getThemeDimensionPixel(R.dimen.list_divider_height));
        relativeLayoutParamsSelf.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frame.addView(divider, relativeLayoutParamsSelf);
        linearLayoutParamsSelf = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(frame);
    }

    /**
     * 添加单元格间的分隔线
     *
     * @param container
     */
    @SuppressLint("NewApi")
    private void addDivider(LinearLayout container) {
        // Vertical divider whose width comes from list_divider_height and whose height matches the
        // container.
        View divider = new View(context);
        divider.setBackgroundDrawable(context.getResDrawable(
                R.drawable.attachinfo_dividerline));

        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(
                context.getThemeDimensionPixel(R.dimen.list_divider_height),
                LayoutParams.MATCH_PARENT);
        container.addView(divider, relativeLayoutParamsSelf);
    }
}
