package com.priravan.market.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.TouchDismissLayout;
import unnamed.DownloadAnimationTask;
import unnamed.MenuAdapter;
import unnamed.OnMenuItemSelectedListener;
import unnamed.MarketActivity;
import unnamed.TabPagerAdapter2;
import unnamed.ActionItemData;
import unnamed.ActionBarView;
import unnamed.OnActionItemClickListener;
import unnamed.StateFrameLayout;
import unnamed.ReturnGestureDetector;
import unnamed.NavigationPath;
import unnamed.DownloadManager2;
import unnamed.DownloadStateCallback;

public abstract class ActionBarActivity extends MarketActivity
        implements OnActionItemClickListener, DownloadStateCallback {
    public ActionBarView actionBar;
    protected View contentView;
    protected RelativeLayout rootLayout;
    private RelativeLayout expandedMenu;
    private MarketListView menuListView;
    public MenuAdapter menuAdapter;
    private ActionItemData selectedTag;
    private ReturnGestureDetector swipeHelper;
    private OnMenuItemSelectedListener itemClickListener;
    private View anchorView;
    private List exemptViews; // type: List<View>
    private boolean swipeEnabled = true;

    public static RelativeLayout getExpandedMenu(ActionBarActivity actionbaractivity) {
        return actionbaractivity.expandedMenu;
    }

    public static ActionItemData setSelectedTag(ActionBarActivity actionbaractivity,
            ActionItemData actionitemdata) {
        actionbaractivity.selectedTag = actionitemdata;
        return actionitemdata;
    }

    public static View getAnchorView(ActionBarActivity actionbaractivity) {
        return actionbaractivity.anchorView;
    }

    public static OnMenuItemSelectedListener getItemClickListener(
            ActionBarActivity actionbaractivity) {
        return actionbaractivity.itemClickListener;
    }

    public ActionBarView getActionBarView() {
        return actionBar;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setItemClickListener(OnMenuItemSelectedListener onmenuitemselectedlistener) {
        itemClickListener = onmenuitemselectedlistener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        onInitialize();
        setContentView(rootLayout);
        DownloadManager2.getInstance(this).registerCallback(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideExpandedMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager2.getInstance(this).unregisterCallback(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag = super.dispatchTouchEvent(motionevent);
        if (swipeEnabled && isContentAtTop() && !isTouchInExemptView(motionevent)) {
            swipeHelper.handleTouch(motionevent, getBackMotionDistance());
        }
        return flag;
    }

    public boolean isContentAtTop() {
        boolean flag;
        if (contentView instanceof TabPagerAdapter2) {
            flag = ((TabPagerAdapter2) contentView).getSelectionCode() == 0;
        } else {
            flag = true;
        }
        return flag;
    }

    public void addExemptView(View view) {
        if (view != null && !exemptViews.contains(view)) {
            exemptViews.add(view);
        }
    }

    private boolean isTouchInExemptView(MotionEvent motionevent) {
        Rect rect = new Rect();
        Iterator iterator = exemptViews.iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (view == null || !view.isShown()) {
                continue;
            }
            int ai[] = new int[2];
            view.getHitRect(rect);
            view.getLocationOnScreen(ai);
            if (rect.contains(
                    (int) ((float) (rect.left + ((int) motionevent.getRawX())) - (float) ai[0]),
                    (int) ((float) (rect.top + ((int) motionevent.getRawY())) - (float) ai[1]))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == 82)
            return true;
        else
            return super.onKeyDown(i, keyevent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent) {
        boolean flag = true;
        if (i == 82)
            getActionBarView().updateItems();
        else if (i == 4 && isExpandedMenuShown())
            hideExpandedMenu();
        else
            flag = super.onKeyUp(i, keyevent);
        return flag;
    }

    private void initViews() {
        swipeHelper = new ReturnGestureDetector(this);
        exemptViews = new LinkedList();
        rootLayout = new TouchDismissLayout(this, this);
        actionBar = createActionBar();
        if (actionBar != null) {
            actionBar.setId(1);
            actionBar.setListener(this);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, getDimensionPixel(R.dimen.action_bar_height));
            rootLayout.addView(actionBar, layoutparams);
        }
        contentView = createContentView();
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        if (actionBar != null)
            layoutparams1.addRule(3, actionBar.getId());
        if (shouldAddContent())
            rootLayout.addView(contentView, layoutparams1);
        expandedMenu = new RelativeLayout(this);
        expandedMenu.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_ab_menu));
        menuAdapter = new MenuAdapter(this);
        menuListView = new MarketListView(this);
        menuListView.setCacheColorHint(0);
        menuListView.setBackgroundColor(0);
        menuListView.setVerticalScrollBarEnabled(false);
        menuListView.setDivider(getThemeDrawable(R.drawable.divider_ab_menu));
        menuListView.setDividerHeight(getThemeDimensionPixel(R.dimen.list_divider_height));
        menuListView.setAdapter(menuAdapter);
        expandedMenu.addView(menuListView);
        int i = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(i, RelativeLayout.LayoutParams.WRAP_CONTENT);
        expandedMenu.setVisibility(View.GONE);
        rootLayout.addView(expandedMenu, layoutparams2);
    }

    public boolean shouldAddContent() {
        return true;
    }

    public void attachContentView() {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (actionBar != null)
            layoutparams.addRule(3, actionBar.getId());
        rootLayout.addView(contentView, layoutparams);
    }

    public abstract ActionBarView createActionBar();

    public abstract View createContentView();

    @Override
    public void onActionItemClick(View view) {
        anchorView = view;
        ActionItemData actionitemdata = (ActionItemData) view.getTag();
        if (selectedTag == null || selectedTag.getId() <= 0
                || selectedTag.getId() != actionitemdata.getId()) {
            selectedTag = actionitemdata;
            if (actionitemdata.getId() == -4) {
                NavigationPath.appendPath(27262982);
                Intent intent = new Intent();
                intent.setClass(this, com.priravan.market.ui.DownloadActivity.class);
                startActivity(intent);
            } else if (actionitemdata.getId() == -1) {
                Intent intent1 = new Intent();
                intent1.setClass(this, com.priravan.market.ui.SearchActivity.class);
                startActivity(intent1);
            }
            if (actionitemdata.getId() != 0) {
                if (actionitemdata.getChildren().size() > 0)
                    showExpandedMenu(view);
                else if (itemClickListener != null)
                    itemClickListener.onMenuItemSelected(actionitemdata);
            } else {
                showExpandedMenu(view);
            }
        } else {
            expandedMenu.setVisibility(View.GONE);
            selectedTag = null;
        }
    }

    public void showExpandedMenu(View view) {
        if (view == null || view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                || !view.isEnabled()) {
            return;
        }
        ActionItemData actionitemdata = (ActionItemData) view.getTag();
        if (actionitemdata.getId() != -1) {
            if (actionitemdata.getChildren().size() > 0) {
                rootLayout.removeView(expandedMenu);
                int i = actionBar.getItemLeft(view);
                int j = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(j, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.leftMargin = i + view.getWidth() / 2 - j / 2;
                layoutparams.topMargin = actionBar.getBottom();
                expandedMenu.setVisibility(View.VISIBLE);
                menuAdapter.setItems(actionitemdata.getChildren());
                rootLayout.addView(expandedMenu, layoutparams);
            }
        } else {
            rootLayout.removeView(expandedMenu);
            int k = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(k, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutparams1.addRule(11);
            layoutparams1.addRule(3, actionBar.getId());
            expandedMenu.setVisibility(View.VISIBLE);
            menuAdapter.setItems(actionBar.getItems());
            rootLayout.addView(expandedMenu, layoutparams1);
        }
    }

    public void hideExpandedMenu() {
        expandedMenu.setVisibility(View.GONE);
        selectedTag = null;
    }

    public boolean isExpandedMenuShown() {
        return expandedMenu != null && expandedMenu.getVisibility() == View.VISIBLE;
    }

    protected void onInitialize() {
    }

    public int getDefaultIndex(int i) {
        return -1;
    }

    @Override
    public void onChanged(int i, DownloadInfo downloadinfo, boolean flag) {
        Runnable runnable = new DownloadAnimationTask(this, downloadinfo, i, flag);
        post(runnable);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (getActionBarView() != null)
            getActionBarView().refreshTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (contentView != null && (contentView instanceof StateFrameLayout)) {
            StateFrameLayout stateframelayout = (StateFrameLayout) contentView;
            stateframelayout.refreshOfflineOrientation();
            stateframelayout.refreshNoContentOrientation();
        }
    }
}
