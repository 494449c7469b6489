/*
 * List adapter for the five-item bottom navigation of the main activity. getView builds or reuses
 * a DialogHolder for each position, sizes it once from dimension resources, and restyles it from
 * the current theme on every call. After a theme change, applyTheme repeats that restyling on the
 * children already in the navigation view. Positions 3 and 4 register their holders with the
 * activity, and position 4 also starts a background recount of updates.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

public class NavigationAdapter extends BaseAdapter {
    final MainActivity activity;

    public NavigationAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is fixed at five, and the tab icon and label arrays are indexed by position,
        // so each must hold at least five entries.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers work with the position, which getItemId returns
        // unchanged.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        DialogHolder item;
        // A recycled view is reused only if it is a DialogHolder, and its one-time sizing was
        // already done when it was created.
        if (convertView instanceof DialogHolder) {
            item = (DialogHolder) convertView;
        } else {
            item = new DialogHolder(this.activity, 1);
            // The values -1 and -2 are the platform's match-parent and wrap-content sizes, so the
            // item fills the width and wraps its content in height.
            item.setLayoutParams(new ItemLayoutParams(-1, -2));
            item.setLabelSize(0, this.activity.getDimensionPixel(R.dimen.navi_tag_text_size));
            item.setBubbleWidth(-2);
            item.setBubbleHeight(-2);
            item.setBubbleMargins(0, this.activity.getDimensionPixel(R.dimen.navi_item_bubble_top_margin), this.activity.getDimensionPixel(R.dimen.navi_item_bubble_right_margin), 0);
            item.setBubbleTextSize(0, this.activity.getDimensionPixel(R.dimen.actionbar_bubble_txt_size));
            item.getLabelView().setPadding(0, this.activity.getDimensionPixel(R.dimen.navi_item_padding_top), 0, 0);
        }
        // Theme-dependent styling runs on every call, for new and recycled views alike, so each
        // item follows the current theme.
        item.setBackgroundDrawable(this.activity.getThemeDrawable(R.drawable.bg_nav_item));
        item.setLabelColor(this.activity.getThemeColorStateList(R.color.navi_tag));
        item.setBubbleTextColor(this.activity.getThemeColor(R.color.navi_bubble));
        item.setBubbleBackground(this.activity.getThemeDrawable(R.drawable.bg_actionbar_bubble));
        item.setIcon(this.activity.getThemeDrawable(MainActivity.getTabIcons(this.activity)[i]));
        item.setLabel(Integer.valueOf(MainActivity.getTabLabels(this.activity)[i]));
        // The bubble is hidden on every bind, so any count shown earlier is cleared whenever the
        // view is rebound.
        item.setBubbleVisible(false);
        // Position 4 is stored as the primary holder and queues a high-priority recount of
        // updates, and both happen again each time this position is rebound.
        if (i == 4) {
            MainActivity.setPrimaryDialog(this.activity, item);
            HighPriorityTaskQueue.execute(new NavigationRefreshTask(this));
        }
        // Position 3 is stored as the secondary holder, so the activity keeps references to both
        // of these views.
        if (i == 3) {
            MainActivity.setSecondaryDialog(this.activity, item);
        }
        return item;
    }

    /**
     * Restyles the live navigation children in place, using each child's index in the group as the
     * icon and label index. A child that is not a DialogHolder is skipped but still advances the
     * index.
     */
    public void applyTheme() {
        // Does nothing while the navigation view is absent.
        if (this.activity.getNavigationView() != null) {
            ViewGroup group = (ViewGroup) this.activity.getNavigationView();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof DialogHolder) {
                    DialogHolder dialogHolder = (DialogHolder) child;
                    dialogHolder.setBackgroundDrawable(this.activity.getThemeDrawable(R.drawable.bg_nav_item));
                    dialogHolder.setLabelColor(this.activity.getThemeColorStateList(R.color.navi_tag));
                    dialogHolder.setBubbleTextColor(this.activity.getThemeColor(R.color.navi_bubble));
                    dialogHolder.setBubbleBackground(this.activity.getThemeDrawable(R.drawable.bg_actionbar_bubble));
                    dialogHolder.setIcon(this.activity.getThemeDrawable(MainActivity.getTabIcons(this.activity)[i]));
                    dialogHolder.setLabel(Integer.valueOf(MainActivity.getTabLabels(this.activity)[i]));
                }
            }
        }
    }
}
