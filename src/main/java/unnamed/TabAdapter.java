/*
 * Supplies the tab bar items of a TabPagerAdapter2: one DialogHolder per page, styled from the
 * activity's theme, and then handed to the group's bindTabItem.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.azyx.R;

public class TabAdapter extends BaseAdapter {

    final TabPagerAdapter2 pageGroup;

    public TabAdapter(TabPagerAdapter2 pageGroup) {
        super();
        this.pageGroup = pageGroup;
    }

    @Override
    public int getCount() {
        // The count follows getPageCount, so a single-page group reports one item.
        return pageGroup.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object, and each id is its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogHolder tabItem;
        // A convertView is reused only if it is a DialogHolder. Otherwise a new bubble item is
        // built and its bubble sizes are set once.
        if (convertView instanceof DialogHolder) {
            tabItem = (DialogHolder) convertView;

        } else {
            tabItem = new DialogHolder(pageGroup.activity, 0, false);
            tabItem.setBubbleTextSize(0, pageGroup.activity.getThemeDimensionPixel(R.dimen.actionbar_bubble_txt_size));
            tabItem.getBubbleView().setMinWidth(pageGroup.activity.getThemeDimensionPixel(R.dimen.tab_bubble_size));
            tabItem.setBubbleHeight(pageGroup.activity.getThemeDimensionPixel(R.dimen.tab_bubble_size));

        }
        // Uses the same fullscreen and above-160-dpi test as updateTabLayout, so the label colors
        // match the tab layout chosen there.
        if (pageGroup.fullscreen && pageGroup.screenDensity > 160) {
            tabItem.setLabelColor(pageGroup.activity.getThemeColorStateList(R.color.tab_tag_in_action_bar));
        } else {
            tabItem.setLabelColor(pageGroup.activity.getThemeColorStateList(R.color.tab_tag));
        }
        tabItem.setBubbleTextColor(pageGroup.activity.getThemeColor(R.color.navi_bubble));
        tabItem.setBubbleBackground(pageGroup.activity.getThemeDrawable(R.drawable.bg_msg_bubble));
        tabItem.setLabel(pageGroup.getTabTitle(position));
        tabItem.setLabelSize(0, pageGroup.activity.getThemeDimensionPixel(R.dimen.tab_bar_text));
        // The bubble is hidden on every bind; bindTabItem runs last, so a subclass can show it or
        // change any of these settings.
        tabItem.setBubbleVisible(false);
        pageGroup.bindTabItem(position, tabItem);
        return tabItem;
    }
}
