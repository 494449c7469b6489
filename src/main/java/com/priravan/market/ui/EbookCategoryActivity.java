/*
 * Shows one ebook category inside an EbookTabPage under a plain title bar. The category comes from
 * the intent's EXTRA_DATA, and the screen adds its node to the navigation path on create and
 * removes back to it on destroy.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.model.CategoryInfo;

import unnamed.ActionBarView;
import unnamed.EbookTabPage;
import unnamed.NavigationPath;
import unnamed.TitleActionBarItem;

/**
 * 电子书 一级分类
 */
public class EbookCategoryActivity extends ActionBarActivity {

    CategoryInfo categoryInfo;
    private TitleActionBarItem actionBar;
    /**
     * Built with the title bar item, so createActionBar must run before createContentView, or the
     * page receives null.
     */
    EbookTabPage contentView;

    @Override
    public View createContentView() {
        // The value may be null if the extra is missing; it is passed to setCategory as is.
        categoryInfo = (CategoryInfo) getIntent().getParcelableExtra("EXTRA_DATA");
        contentView = new EbookTabPage(this, false, actionBar);
        contentView.setCategory(categoryInfo);
        return contentView;
    }

    @Override
    public ActionBarView createActionBar() {
        actionBar = new TitleActionBarItem(this);
        return actionBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationPath.appendPath(26476544);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because createContentView may never have run.
        if (contentView != null) contentView.onDestroy();
        NavigationPath.removeBackwardTo(26476544, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }
}
