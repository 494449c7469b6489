/*
 * Shows the app list for one category or tag on a screen with an action bar. createActionBar reads
 * the category, tag and soft-type extras and appends a navigation node, and createContentView
 * builds a CategoryDetailGroup from those fields, so it must run after createActionBar. onDestroy
 * pops the navigation path back to that node and steps back one more. initViews decides both which
 * title item is used and a flag passed into the group.
 */
package com.priravan.market.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import unnamed.ActionBarView;
import unnamed.MenuTitleItem;
import unnamed.CategoryDetailGroup;
import unnamed.NavigationPath;
import unnamed.RequestType;
import unnamed.TitleActionBarItem;

public class CategoryDetailActivity extends ActionBarActivity {

    private int cateId;

    private int tagType;

    private int tagId;
    
    /**
     * A value of 1 or 2 selects which navigation node is appended and later popped; any other
     * value appends none.
     */
    private int softType;

    CategoryDetailGroup detailGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailGroup != null) {
            detailGroup.onDestroy();
        }
        // Pops back to the same node that createActionBar appended for this softType. It then
        // steps back one UI node and marks the move as backward.
        if (softType == 1) {
            NavigationPath.removeBackwardTo(3342336, true);
        } else if (softType == 2) {
            NavigationPath.removeBackwardTo(4390912, true);
        }
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    @Override
    public View createContentView() {
        String cateName = getIntent().getStringExtra("EXTRA_CATE_NAME");
        String tagName = getIntent().getStringExtra("EXTRA_TAG_NAME");
        // The hot-tag flag defaults to true when the extra is absent.
        boolean isHotTag = getIntent().getBooleanExtra("EXTRA_IS_HOT", true);

        detailGroup = new CategoryDetailGroup(this, tagType, cateId, cateName, tagId, tagName,
                isHotTag, softType, initViews(), false);
        return detailGroup;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only refreshes the existing group, telling its content whether the screen is now
        // landscape; no views are rebuilt.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (detailGroup != null) {
            detailGroup.setContentVisibility(landscape, -1);
            detailGroup.refreshOfflineViews();
        }
    }

    @Override
    public ActionBarView createActionBar() {
        cateId = getIntent().getIntExtra("EXTRA_CATE_ID", 0);
        tagId = getIntent().getIntExtra("EXTRA_TAG_ID", 0);
        // softType defaults to 1 when the extra is missing, so the first navigation node is
        // appended.
        softType = getIntent().getIntExtra("EXTRA_SOFT_TYPE", 1);

        if (softType == 1) {
            NavigationPath.appendPath(3342336);
        } else if (softType == 2) {
            NavigationPath.appendPath(4390912);
        }

        tagType = getIntent().getIntExtra("EXTRA_TAG_TYPE_FOR_REQUEST", RequestType.REQUEST_FORM_LABLE.getCode());
        // When initViews is true a plain TitleActionBarItem is used, otherwise a MenuTitleItem.
        final TitleActionBarItem ac = initViews() ? new TitleActionBarItem(this)
                : new MenuTitleItem(this);
        ac.setItemVisibility(-1, View.VISIBLE);
        ac.setItemVisibility(-4, View.VISIBLE);

        return ac;
    }

    private boolean initViews() {

        // Examples: cateId 0 with tagId 3 gives true, cateId 5 with tagId 0 gives true, cateId 5
        // with tagId 3 gives false, and cateId 0 with tagId 0 gives false.
        return (cateId <= 0 && tagId > 0) || (cateId > 0 && tagId == 0);
    }
}
