/*
 * Handles a tap on a tag in the category menu grid. It records navigation codes, switches the
 * group to the picked tag's id and request type, resets the pages and loads them, then updates the
 * menu title and selected name and closes the menu. tagId and labelRequestType are written before
 * the pages are reset because the requests read them from the group.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.model.CategoryTag;
import com.priravan.market.ui.CategoryDetailActivity;

/**
 * 功能描述：子分类选项点击事件
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryDetailGroup group;

    TagItemClickListener(CategoryDetailGroup group) {
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The navigation path is cut back to this group's page type, then extended with the
        // current tab's request code before the reload and its style code after it.
        NavigationPath.removeBackwardTo(group.getPageType(), false);
        NavigationPath.appendPath(group.getPageRequestCode(group.getSelectionCode()));

        // The item is cast to CategoryTag, so padding entries from initTagMenu can be picked too;
        // they carry an empty name.
        CategoryTag selectedTag = (CategoryTag)parent.getAdapter().getItem(position);
        // 重新初始化页面
        group.tagId = selectedTag.getId();
        group.labelRequestType = selectedTag.getRequestType();
        Logger.e("--> initTagView mLableRequetType="+group.labelRequestType);
        group.showUnloadedPage(0);
        // Page 0 is always reset; page 1 only where the group has more than one page.
        if (!group.singlePage) {
            group.showUnloadedPage(1);
        }
        group.onPageLoaded();

        NavigationPath.appendPath(group.getPageStyleCode(group.getSelectionCode()));

        MenuTitleItem mMenuTitle = (MenuTitleItem)((CategoryDetailActivity)group.getActivity()).getActionBarView();
        // The title keeps the "category—tag" form that ViewToggleListener splits to find the
        // selected tag.
        mMenuTitle.setMenuTitle(group.cateName + "—" + selectedTag.getName() );
        group.tagAdapter.setSelectedName(selectedTag.getName());
        // Hides the menu; ViewToggleListener opens it again.
        group.tagMenuLayout.setVisibility(View.GONE);
        Logger.e("onItemClick mChildMenu gone!," + String.valueOf(group.tagMenuLayout));
    }
}
