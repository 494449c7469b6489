/*
 * Opens and closes the group's tag menu when the menu title is toggled. Before opening, it marks
 * the current tag in the grid by taking the part of the title after "—".
 */
package unnamed;

import android.view.View;

/**
 * 功能描述：视图触发监听器
 */
class ViewToggleListener implements ToggleListener {
    final CategoryDetailGroup group;
    final TitleActionBarItem page;

    ViewToggleListener(CategoryDetailGroup group, TitleActionBarItem page) {
        this.group = group;
        this.page = page;
    }

    @Override
    public void onToggle(View titleView) {
        group.anchorView = titleView;
        // Without a menu, as in modes 0 and 1, the toggle only records the anchor view.
        if (group.tagMenuLayout != null) {
            if (group.tagMenuLayout.getVisibility() == View.GONE) {
                String name;
                String nameStr = ((MenuTitleItem) page).getMenuTitle();
                // Example: "Games—全部" splits into two parts and selects "全部"; a title with no dash
                // or with several dashes selects the empty name.
                String [] strs = nameStr.split("—");
                if(strs.length==2){
                    name = strs[1];
                }else {
                    name = "";
                }
                group.tagAdapter.setSelectedName(name);
                group.tagMenuLayout.setVisibility(View.VISIBLE);
            } else {
                group.tagMenuLayout.setVisibility(View.GONE);
            }

        }
    }
}
