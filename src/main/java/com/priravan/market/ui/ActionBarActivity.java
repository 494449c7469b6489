/*
 * Base screen that stacks a subclass-supplied action bar and content view in one RelativeLayout,
 * with a drop-down menu laid over them. During onCreate, initViews asks the subclass for both
 * views, wires this activity as the action bar's click listener, and adds the hidden menu last.
 * onActionItemClick decides per item whether to open another screen, show the menu under the item,
 * or forward the item to the external listener. Touches are also fed to a swipe helper unless they
 * land in registered exempt views. Download progress callbacks are registered for the activity's
 * lifetime.
 */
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
    /**
     * Null when createActionBar returns null; the layout code then skips the BELOW rule and the
     * bar itself.
     */
    public ActionBarView actionBar;
    protected View contentView;
    protected RelativeLayout rootLayout;
    private RelativeLayout expandedMenu;
    private MarketListView menuListView;
    public MenuAdapter menuAdapter;
    /**
     * Item whose menu is currently open; a second tap on the same positive-id item closes the menu
     * instead of reopening it.
     */
    private ActionItemData selectedTag;
    private ReturnGestureDetector swipeHelper;
    private OnMenuItemSelectedListener itemClickListener;
    private View anchorView;
    /**
     * Views where touches must not reach the swipe helper; duplicates and nulls are refused by
     * addExemptView.
     */
    private List exemptViews; // type: List<View>
    private boolean swipeEnabled = true;

    /**
     * Static accessors hand private state to code that holds only an activity reference.
     */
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
        // initViews must run before onInitialize so subclass setup can use the built bar, content
        // and menu; the root is set as content only after both.
        super.onCreate(bundle);
        initViews();
        onInitialize();
        setContentView(rootLayout);
        // Paired with the unregister in onDestroy so the download manager drops this activity when
        // it goes away.
        DownloadManager2.getInstance(this).registerCallback(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the drop-down and clears the selection.
        hideExpandedMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager2.getInstance(this).unregisterCallback(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        // Normal dispatch always runs first and its result is returned unchanged; the swipe helper
        // only observes the same event.
        boolean handled = super.dispatchTouchEvent(motionevent);
        if (swipeEnabled && isContentAtTop() && !isTouchInExemptView(motionevent)) {
            swipeHelper.handleTouch(motionevent, getBackMotionDistance());
        }
        return handled;
    }

    /**
     * Only a TabPagerAdapter2 content view can report not-at-top, when its selection code is
     * non-zero; any other content counts as at top.
     */
    public boolean isContentAtTop() {
        boolean atTop;
        if (contentView instanceof TabPagerAdapter2) {
            atTop = ((TabPagerAdapter2) contentView).getSelectionCode() == 0;
        } else {
            atTop = true;
        }
        return atTop;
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
            // Hit rect is in parent coordinates while raw touch is in screen coordinates, so the
            // touch is shifted by the view's screen origin and back by rect.left. Example: screen
            // x 100, rect left 20, raw x 150 gives 20+150-100=70, inside 20..220 for a 200px-wide
            // view.
            int location[] = new int[2];
            view.getHitRect(rect);
            view.getLocationOnScreen(location);
            if (rect.contains(
                    (int) ((float) (rect.left + ((int) motionevent.getRawX())) - (float) location[0]),
                    (int) ((float) (rect.top + ((int) motionevent.getRawY())) - (float) location[1]))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // 82 is the menu key; consuming its down event keeps the default menu handling away, and
        // onKeyUp does the work.
        if (keyCode == 82)
            return true;
        else
            return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        boolean handled = true;
        // Menu key up refreshes the bar items; back closes an open drop-down and returns true so
        // the activity is not finished.
        if (keyCode == 82)
            getActionBarView().updateItems();
        else if (keyCode == 4 && isExpandedMenuShown())
            hideExpandedMenu();
        else
            handled = super.onKeyUp(keyCode, keyevent);
        return handled;
    }

    private void initViews() {
        swipeHelper = new ReturnGestureDetector(this);
        exemptViews = new LinkedList();
        rootLayout = new TouchDismissLayout(this, this);
        actionBar = createActionBar();
        if (actionBar != null) {
            // Fixed id 1 lets the content view and the right-aligned menu be placed BELOW the bar.
            actionBar.setId(1);
            actionBar.setListener(this);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, getDimensionPixel(R.dimen.action_bar_height));
            rootLayout.addView(actionBar, layoutparams);
        }
        contentView = createContentView();
        android.widget.RelativeLayout.LayoutParams contentParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        if (actionBar != null)
            contentParams.addRule(RelativeLayout.BELOW, actionBar.getId());
        // Subclasses returning false must later call attachContentView themselves, or the content
        // is never shown.
        if (shouldAddContent())
            rootLayout.addView(contentView, contentParams);
        // The menu is added after the content, so RelativeLayout draws it above everything else;
        // it starts GONE until an item opens it.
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
        int menuWidth = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        expandedMenu.setVisibility(View.GONE);
        rootLayout.addView(expandedMenu, menuParams);
    }

    /**
     * Hook deciding whether initViews attaches the content immediately.
     */
    public boolean shouldAddContent() {
        return true;
    }

    /**
     * Adds the content with the same full-size, below-the-bar rules initViews uses.
     */
    public void attachContentView() {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (actionBar != null)
            layoutparams.addRule(RelativeLayout.BELOW, actionBar.getId());
        rootLayout.addView(contentView, layoutparams);
    }

    public abstract ActionBarView createActionBar();

    public abstract View createContentView();

    @Override
    public void onActionItemClick(View view) {
        // Stored so that external code can position relative to the tapped item.
        anchorView = view;
        ActionItemData actionitemdata = (ActionItemData) view.getTag();
        // Ids of zero or below never match the toggle-off branch, so tapping them again always
        // runs the open path again.
        if (selectedTag == null || selectedTag.getId() <= 0
                || selectedTag.getId() != actionitemdata.getId()) {
            selectedTag = actionitemdata;
            // -4 and -1 launch the download and search screens; execution then continues into the
            // menu logic below.
            if (actionitemdata.getId() == -4) {
                NavigationPath.appendPath(27262982);
                Intent intent = new Intent();
                intent.setClass(this, com.priravan.market.ui.DownloadActivity.class);
                startActivity(intent);
            } else if (actionitemdata.getId() == -1) {
                Intent intent = new Intent();
                intent.setClass(this, com.priravan.market.ui.SearchActivity.class);
                startActivity(intent);
            }
            // Id 0 always tries the drop-down; other ids open it only when they have children,
            // otherwise they go to the listener, if any.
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
        // Hidden, invisible or disabled anchors open nothing.
        if (view == null || view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                || !view.isEnabled()) {
            return;
        }
        ActionItemData actionitemdata = (ActionItemData) view.getTag();
        if (actionitemdata.getId() != -1) {
            if (actionitemdata.getChildren().size() > 0) {
                // The menu is removed and re-added with fresh params each time, which also keeps
                // it the last, topmost child.
                rootLayout.removeView(expandedMenu);
                int itemLeft = actionBar.getItemLeft(view);
                int menuWidth = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centers the menu under the item: item left 300, width 80, menu width 200 gives
                // 300+40-100=240.
                layoutparams.leftMargin = itemLeft + view.getWidth() / 2 - menuWidth / 2;
                layoutparams.topMargin = actionBar.getBottom();
                expandedMenu.setVisibility(View.VISIBLE);
                menuAdapter.setItems(actionitemdata.getChildren());
                rootLayout.addView(expandedMenu, layoutparams);
            }
        } else {
            // Id -1 shows every action bar item in a menu aligned to the right edge below the bar,
            // instead of that item's children.
            rootLayout.removeView(expandedMenu);
            int menuWidth = getThemeDimensionPixel(R.dimen.action_expanded_item_width);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.addRule(RelativeLayout.BELOW, actionBar.getId());
            expandedMenu.setVisibility(View.VISIBLE);
            menuAdapter.setItems(actionBar.getItems());
            rootLayout.addView(expandedMenu, layoutparams);
        }
    }

    public void hideExpandedMenu() {
        expandedMenu.setVisibility(View.GONE);
        // Clearing the selection makes the next tap on the same item reopen the menu.
        selectedTag = null;
    }

    public boolean isExpandedMenuShown() {
        // Null-checked because key events may arrive before initViews has built the menu.
        return expandedMenu != null && expandedMenu.getVisibility() == View.VISIBLE;
    }

    protected void onInitialize() {
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getDefaultIndex(int i) {
        return -1;
    }

    @Override
    public void onChanged(int progress, DownloadInfo downloadInfo, boolean showProgress) {
        // Progress callbacks are wrapped in a task and posted instead of touching views directly
        // in the callback.
        Runnable runnable = new DownloadAnimationTask(this, downloadInfo, progress, showProgress);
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
        // StateFrameLayout content re-lays out its offline and empty-state views for the new
        // orientation.
        if (contentView != null && (contentView instanceof StateFrameLayout)) {
            StateFrameLayout stateframelayout = (StateFrameLayout) contentView;
            stateframelayout.refreshOfflineOrientation();
            stateframelayout.refreshNoContentOrientation();
        }
    }
}
