/*
 * Builds the update-management screen. It pulls update lists from AppManager and moves regular
 * updates whose download is in state 5 and paused into a separate silent group. It then shows the
 * silent, regular and ignored groups as titled sections in a MarketListView, placed above a header
 * bar that holds an update-all button. The activity registers itself with AppManager for package,
 * progress and delta-update events. It also registers with DownloadManager2 for download events,
 * but only when the one-time silent-update tip dialog is not shown. Package, progress, delta and
 * status events rebuild the lists through refreshUpdateUi and post UI tasks. Every listener added
 * in onCreate and buildContentView is removed again in onDestroy.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.UpdateAllClickListener;
import unnamed.AppUpdateEmptyView;
import unnamed.UpdateListLoader;
import unnamed.OfflineViewTask;
import unnamed.RefreshAdapterTask;
import unnamed.ShowFooterTask;
import unnamed.SilentUpdateDialogTask;
import unnamed.MarketActivity;
import unnamed.UpdateListAdapter;
import unnamed.FloatingBannerView;
import unnamed.ActionBarView;
import unnamed.GifMovieView;
import unnamed.StateFrameLayout;
import unnamed.DialogBuilder;
import unnamed.SizeFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.BehaviorAnalyzer;
import unnamed.NavigationPath;
import unnamed.ProgressListener;
import unnamed.DeltaUpdateListener;
import unnamed.PackageChangeListener;
import unnamed.DownloadManager2;
import unnamed.DownloadListener;
import unnamed.ConfigImageCache;
import unnamed.GroupInfo;

public class AppUpdateActivity extends ActionBarActivity implements
        OnBackClickListener, ProgressListener, DeltaUpdateListener,
        PackageChangeListener, DownloadListener {

    /**
     * Assigned in onCreate before super.onCreate runs. It is the source of every update list and
     * of the package, progress and delta events handled below.
     */
    private AppManager appManager;
    /**
     * Regular updates with the paused state-5 items already moved out. Assigned by loadPageData;
     * refreshUpdateUi works on local lists and does not assign this field or the other two list
     * fields.
     */
    private List updateList;
    private List ignoredList;
    private UpdateListAdapter updateAdapter;

    /**
     * Null until loadPageData runs, then a new list holding the updates taken out of updateList
     * because their download is in state 5 and paused.
     */
    private List silentList;

    /**
     * Container inside the header layout; showSaveTrafficView shows or hides it.
     */
    private ViewGroup bottomView;
    private MarketListView listView;

    private TextView updateAllButton;
    private ImageView iconImage;
    private TextView titleText;
    /**
     * Wraps pageLayout and a GIF banner; buildContentView returns it as the content view.
     */
    private FloatingBannerView bottomBar;

    /**
     * Holds naviBar pinned to the bottom and listView filling the space above it; built by
     * initViews4.
     */
    private RelativeLayout pageLayout;
    private View naviBar;
    /**
     * The state frame returned by createContentView; onConfigurationChanged toggles its bottom
     * part by orientation.
     */
    private StateFrameLayout headerView;
    private TitleActionBarItem titleBar;

    /**
     * Set from IS_FROM_SHORTBAR on every handled intent, so an intent without the extra resets it
     * to false.
     */
    private boolean fromShortcut;

    /**
     * These static helpers let other classes, which receive the activity as an argument, reach its
     * private fields and methods.
     */
    public static StateFrameLayout getHeaderView(AppUpdateActivity activity) {
        return activity.headerView;
    }

    public static ImageView getIconImage(AppUpdateActivity activity) {
        return activity.iconImage;
    }

    public static void setIconImage(AppUpdateActivity activity, ImageView iconImage) {
        activity.iconImage = iconImage;
    }

    public static TextView getTitleText(AppUpdateActivity activity) {
        return activity.titleText;
    }

    public static void setTitleText(AppUpdateActivity activity, TextView titleText) {
        activity.titleText = titleText;
    }

    public static boolean loadUpdateList(AppUpdateActivity activity) {
        return activity.loadPageData();
    }

    /**
     * Not a plain getter: buildContentView may show the silent-update dialog, replaces the adapter
     * and handles the launch intent on each call.
     */
    public static View getContentView(AppUpdateActivity activity) {
        return activity.buildContentView();
    }

    public static boolean checkHasAnyUpdates(AppUpdateActivity activity) {
        return activity.hasAnyUpdates();
    }

    public static void updateAll(AppUpdateActivity activity) {
        activity.oneKeyUpdate();
    }

    /**
     * Builds pageLayout in two steps. naviBar must get its id before listView's ABOVE rule refers
     * to that id, or the list would not be placed above the bar.
     */
    private void initViews4() {
        pageLayout = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps a 2 dp gap between the bar and the bottom edge, converted to pixels for the
        // current density.
        barParams.bottomMargin = dip2px(2.0F);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        naviBar = buildHeaderView();
        naviBar.setId(R.id.navi_bar);
        pageLayout.addView(naviBar, barParams);

        listView = new MarketListView(this);
        android.widget.RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        listParams.addRule(RelativeLayout.ABOVE, naviBar.getId());
        pageLayout.addView(listView, listParams);
    }

    /**
     * appManager is set and the three listeners are registered before super.onCreate. initViews4
     * runs only after super.onCreate returns, so pageLayout, naviBar and listView exist only from
     * then on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pushes this screen's navigation node; onDestroy removes back to the same value.
        NavigationPath.appendPath(7602176);
        Logger.log("========== " + NavigationPath.getPath());
        appManager = AppManager.getInstance(this);
        appManager.addPackageListener(this);
        appManager.addProgressListener(this);
        appManager.addDeltaUpdateListener(this);
        super.onCreate(savedInstanceState);
        initViews4();
    }

    @Override
    public ActionBarView createActionBar() {
        titleBar = new TitleActionBarItem(
                this);
        // The activity is its own back listener, so tapping back in the title bar reaches
        // onBackClick, which finishes the activity.
        titleBar.setListener((OnBackClickListener) this);
        titleBar.setTitle(getThemeString(R.string.title_manage_update));
        titleBar.setItemVisibility(
                -1, 0);
        titleBar.setItemVisibility(
                -4, 0);

        return titleBar;
    }

    /**
     * Creates the adapter and the complete content view. The tip dialog appears only when AppPrefs
     * says the tip has not been shown and at least one silent item exists; the preference is then
     * marked, so later calls take the else branch. Only that else branch registers this activity
     * as a download listener.
     */
    private View buildContentView() {
        if (!AppPrefs.getInstance(AppUpdateActivity.this).isSilentUpdateTips()
                && silentList != null && silentList.size() > 0) {
            String dialogTitle = getString(R.string.update_silent_dialog_title);
            String dialogContent = getString(R.string.update_silent_dialog_content);
            String dialogCancel = getString(R.string.update_silent_dialog_cancel);
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(dialogTitle);
            builder.setMessage(dialogContent);
            builder.setNegativeText(dialogCancel);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            showDialogSafe(12, builder.getDialog());
            // Marked right after showing, so the dialog appears once for as long as the stored
            // preference stays set.
            AppPrefs.getInstance(AppUpdateActivity.this).markSilentUpdateTips();
        } else {
            DownloadManager2.getInstance(this).addDownloadListener(this);
        }
        // An earlier adapter is unregistered and detached first, so a rebuilt view does not keep
        // its listeners alive alongside the new adapter's.
        if (this.updateAdapter != null) {
            updateAdapter.unregisterListeners();
            listView.setAdapter(null);
        }
        MarketActivity.addTextLink(this, listView, 2);
        // buildSectionList sorts the three lists in place and returns only the non-empty groups.
        // The adapter receives the same list objects through setLists.
        this.updateAdapter = new UpdateListAdapter(this, buildSectionList(
                silentList, updateList, ignoredList), listView);
        this.updateAdapter.setLists(silentList, updateList, ignoredList);
        this.updateAdapter.setListView(listView);
        this.listView.setFooterView(naviBar);
        this.listView.setAdapter(updateAdapter);
        // Registered only after the adapter is attached to listView; onDestroy unregisters it.
        this.updateAdapter.registerListeners();
        // initViews reads the fields set by loadPageData to label the update-all button.
        // handleIntent runs after the adapter exists, which oneKeyUpdate requires before it does
        // anything.
        initViews();
        handleIntent(getIntent());
        bottomBar = new FloatingBannerView(this);
        bottomBar.setContent(pageLayout);
        // The GIF banner is attached to bottomBar with the update_bottom_height dimension.
        GifMovieView adView = new GifMovieView(this);
        addExemptView(adView);
        bottomBar.attachBanner(adView,
                getDimensionPixel(R.dimen.update_bottom_height),
                2);

        return bottomBar;
    }

    /**
     * Opened from the shortcut bar, back also starts MainActivity on tab 4, clearing activities
     * above it. The return value is still whatever the default back handling returns.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if(fromShortcut){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("TAB_INDEX", 4);
            intent.putExtra("EXTRA_FORCE_SWITCH", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onBackKeyPressed();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("== onNewIntent onNewIntent");
        handleIntent(intent);
    }

    /**
     * Handles the launch intent and any new intent. Only updateList is searched for UPDATE_PKG, so
     * a package that sits in the silent or ignored group starts no download here.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("IS_ONEKEY_UPDATE", false)) {
            oneKeyUpdate();
        }
        String updatePkg = intent.getStringExtra("UPDATE_PKG");
        fromShortcut = intent.getBooleanExtra("IS_FROM_SHORTBAR", false);
        if (!StringUtils.isEmpty(updatePkg)
                && updateList != null
                && updateList.size() > 0) {
            // index counts every entry, including null ones, so it equals the item's position in
            // updateList; for example a match in the third slot gets srcPosition 2.
            int index = 0;
            for (AppUpdateInfo item : (List<AppUpdateInfo>) updateList) {
                if (item != null) {
                    if (updatePkg.equals(item.getPackageName())) {
                        item.setSrcPosition(index);
                        DownloadManager2.getInstance(this).downloadApp(
                                this, item);
                        // Stops after the first matching package, so a duplicate entry further
                        // down is not downloaded twice.
                        break;
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including square or undefined, is treated as
        // portrait.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? true
                : false;
        if (bottomBar != null) {
            // bottomBar rechecks its banner height for the new orientation.
            bottomBar.postHeightCheck(landscape);
        }
        if (landscape) {
            if (headerView != null) {
                headerView.setBottomVisible(false);
            }
        } else {
            headerView.setBottomVisible(true);
        }

    }

    /**
     * Inflates the header menu and keeps the update-all button and rl_bottom_view for
     * showSaveTrafficView. A click goes through UpdateAllClickListener, which receives this
     * activity.
     */
    private View buildHeaderView() {
        View layout = inflate(R.layout.update_header_menu);
        updateAllButton = (TextView) layout
                .findViewById(R.id.btn_update_all);
        
        bottomView = (ViewGroup) layout
                .findViewById(R.id.rl_bottom_view);
        updateAllButton.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));      
        updateAllButton.setOnClickListener(new UpdateAllClickListener(this));
        return layout;
    }

    /**
     * Does nothing until buildContentView has created the adapter. Which navigation node is
     * appended depends on whether the application reports itself active; then the adapter reloads
     * its updates and an "UPDATE" behavior event is recorded.
     */
    private void oneKeyUpdate() {
        if (updateAdapter != null) {
            if (!MarketApplication.getInstance().isActive()) {

                NavigationPath.appendPath(7602180);
            } else {

                NavigationPath.appendPath(7602185);
            }
            updateAdapter.reloadUpdates();
            BehaviorAnalyzer.getInstance(this).recordEvent("UPDATE",
                    1);
        }
    }

    /**
     * Refreshes AppManager's updates, rebuilds the three list fields and returns whether the page
     * has content to show. It returns true when any list is non-empty. When all lists are empty it
     * returns true only if the update check has run and the application is not active. For
     * example, with the check done, nothing found and the application active, it returns false.
     */
    private boolean loadPageData() {
        boolean ret = false;
        appManager.refreshUpdates(false);
        silentList = new ArrayList();
        updateList = appManager.getVisibleUpdateList(true);
        ignoredList = appManager.getUpdates();
        if (updateList != null) {
            // updates whose download was paused by the app go to the silent list
            for (int i = 0; i < updateList.size(); i++) {
                AppUpdateInfo item = (AppUpdateInfo) updateList.get(i);
                DownloadInfo info = DownloadManager2.getInstance(this)
                        .getDownloadById(item.getAid());
                if ((info != null)
                        && (5 == info.getState())
                        && info.isPaused()) {
                    silentList.add(item);
                    updateList.remove(i);
                    // Steps back after a removal, so the element that shifted into slot i is also
                    // checked. With [A, B] both paused, A is removed, B moves to slot 0, and i
                    // returns to 0.
                    i--;
                }
            }
        }
        boolean hasUpdates = hasAnyUpdates();
        if (appManager.isUpdateCheckedFlag() || hasUpdates) {
            if (hasUpdates) {
                ret = true;
            } else {
                ret = !MarketApplication.getInstance().isActive();
            }
        }
        Logger.log("== loadPage:" + ret);
        return ret;
    }

    /**
     * A null list counts as empty, so this is false only when all three lists are null or empty.
     */
    private boolean hasAnyUpdates() {
        return hasItems(silentList, updateList, ignoredList);
    }

    private boolean hasItems(List silentUpdates, List regularUpdates, List ignoredUpdates) {
        return regularUpdates != null && regularUpdates.size() != 0 || ignoredUpdates != null && ignoredUpdates.size() != 0
                || silentUpdates != null && silentUpdates.size() != 0;
    }

    @Override
    public View createContentView() {
        // The empty-state frame receives the activity twice, as context and as owner, and starts
        // its load right away.
        headerView = new AppUpdateEmptyView(this, this);
        headerView.load();
        return headerView;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Recomputes the three lists as locals, splitting out silent items as loadPageData does, and
     * hands the new sections to the existing adapter. It posts the offline image when nothing is
     * listed and the application is active. It posts the footer task when nothing is listed and
     * the application is not active, and an adapter refresh otherwise. Without an adapter it posts
     * the refresh only if listView is also null. An UpdateListLoader with the new lists is posted
     * in every case.
     */
    private void refreshUpdateUi() {
        ArrayList silentList = new ArrayList();
        List updateList = appManager.getVisibleUpdateList(true);
        List ignoredList = appManager.getUpdates();
        if (updateList != null) {
            // updates whose download was paused by the app go to the silent list
            for (int i = 0; i < updateList.size(); i++) {
                AppUpdateInfo item = (AppUpdateInfo) updateList.get(i);
                DownloadInfo info = DownloadManager2.getInstance(this)
                        .getDownloadById(item.getAid());
                if ((info != null)
                        && (5 == info.getState())
                        && info.isPaused()) {
                    silentList.add(item);
                    updateList.remove(i);
                    // Same step-back as in loadPageData, so no item that follows a removed one is
                    // skipped.
                    i--;
                }
            }
        }

        if (this.updateAdapter != null) {
            this.updateAdapter
                    .setGroups(buildSectionList(silentList, updateList,
                            ignoredList));
            if (!hasItems(silentList, updateList, ignoredList)
                    && MarketApplication.getInstance().isActive()) {
                showOfflineView(ConfigImageCache.getInstance(this)
                        .getImage(
                                2,
                                false));
            } else
                if (!hasItems(silentList, updateList, ignoredList)) {
                    resetNoCurPage();
                } else {
                    showCurPage();
                }
        } else if (listView == null) {
            showCurPage();
        }

        post(new UpdateListLoader(this, silentList, updateList, ignoredList));
    }

    /**
     * Sorts each non-empty list in place by its natural order, so the elements must be Comparable.
     * It wraps each non-empty list in a GroupInfo titled with its count, in the order silent,
     * regular, ignored. Null or empty lists get no group; for example 0 silent, 4 regular and 1
     * ignored give two groups titled with 4 and 1. An existing adapter is also given the three
     * lists.
     */
    public List buildSectionList(List silentList, List updateList, List ignoredList) {
        if (silentList != null && silentList.size() > 0) {
            Collections.sort(silentList);
        }
        if (updateList != null && updateList.size() > 0) {
            Collections.sort(updateList);
        }
        if (ignoredList != null && ignoredList.size() > 0) {
            Collections.sort(ignoredList);
        }
        List sectionList = new ArrayList();
        GroupInfo silentHotInfo = new GroupInfo();
        if (silentList != null && silentList.size() > 0) {
            silentHotInfo.setName(getThemeString(R.string.update_silent_title_txt, silentList.size()));
            silentHotInfo.setItems(silentList);
            sectionList.add(silentHotInfo);
        }
        GroupInfo silentInfo = new GroupInfo();
        if (updateList != null && updateList.size() > 0) {
            silentInfo.setName(getThemeString(R.string.update_common_title_txt, updateList.size()));
            silentInfo.setItems(updateList);
            sectionList.add(silentInfo);
        }

        GroupInfo silentIgroInfo = new GroupInfo();
        if (ignoredList != null && ignoredList.size() > 0) {
            silentIgroInfo.setName(getThemeString(R.string.update_ignore_title_txt, ignoredList.size()));
            silentIgroInfo.setItems(ignoredList);
            sectionList.add(silentIgroInfo);
        }
        if (this.updateAdapter != null) {
            this.updateAdapter.setLists(silentList, updateList, ignoredList);
        }
        return sectionList;
    }

    /**
     * The three helpers below post their task instead of changing views directly, so the change
     * runs later through the activity's post queue.
     */
    private void showOfflineView(Drawable drawable) {
        Logger.log("==showOfflineView==");
        post(new OfflineViewTask(this, drawable));
    }

    private void showCurPage() {

        Logger.log("==showCurPage==");
        post(new RefreshAdapterTask(this));
    }

    private void resetNoCurPage() {
        Logger.log("==resetNoCurPage==");

        post(new ShowFooterTask(this));
    }

    /**
     * Re-renders the list on return, for example after a download or install finished while the
     * screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (updateAdapter != null) {
            refreshAdapterViewSafe(updateAdapter);
        }
    }

    /**
     * Removes the three AppManager listeners added in onCreate and the download listener from
     * buildContentView. It then pops the navigation path back to this screen's node.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appManager.removePackageListener(this);
        appManager.removeProgressListener(this);
        appManager.removeDeltaUpdateListener(this);
        if (updateAdapter != null) {
            updateAdapter.unregisterListeners();
        }
        DownloadManager2.getInstance(this).removeDownloadListener(this);
        NavigationPath.removeBackwardTo(
                        7602176, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    /**
     * Installs and removals both rebuild every list, since either can add or drop an update entry.
     */
    @Override
    public void onPackageAdded(PackageInfo info, boolean isReplacing) {
        Logger.log("==onPackageAdded refreshUpdateUI");
        refreshUpdateUi();
    }

    @Override
    public void onPackageRemoved(String packageName, boolean isReplacing) {
        Logger.log("==onPackageRemoved refreshUpdateUI");
        refreshUpdateUi();
    }

    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo) {
    }

    /**
     * Uses the fields, so the button reflects the lists from the last loadPageData, not the locals
     * of refreshUpdateUi.
     */
    public void initViews() {
        showSaveTrafficView(silentList, updateList, ignoredList);
    }

    /**
     * Sets the update-all button text and shows or hides the bottom bar. silentUpdates holds silent
     * updates, regularUpdates holds regular updates, and ignoredUpdates is not read. oldSize is the full size of
     * every listed update. newSize gets the full size of each regular item in state 5, fileSize
     * minus deltaSize for each delta-mode item, and 0 for the rest. Silent items add their size to
     * both totals.
     */
    public void showSaveTrafficView(List silentUpdates, List regularUpdates, List ignoredUpdates) {
        // A null or index error is logged and swallowed; whatever text and visibility were set
        // before it stay as they are.
        try {
            if (updateAllButton == null) {
                // Fetched from naviBar when buildHeaderView has not cached it.
                updateAllButton = (TextView) naviBar.findViewById(R.id.btn_update_all);
            }
            if (regularUpdates != null && regularUpdates.size() != 0 || silentUpdates != null && silentUpdates.size() != 0) {
                bottomView.setVisibility(View.VISIBLE);
                // Worked case with no silent items: A has file size 100 and is in state 5; B has
                // file size 80, delta size 30 and delta mode, and is not in state 5. Then oldSize
                // is 180 and newSize is 100 + 50 = 150, and the text shows 30 saved and 150 to
                // download.
                int oldSize = 0;
                int newSize = 0;
                // stays true only while every listed update is paused by the app
                boolean hasFullDownloadUpdates = true;
                if (regularUpdates != null && regularUpdates.size() > 0) {
                    for (int i = 0; i < regularUpdates.size(); i++) {
                        AppUpdateInfo item = (AppUpdateInfo) regularUpdates.get(i);
                        if (item != null) {
                            oldSize += item.getFileSize();
                            Integer mState = DownloadManager2.getInstance(this)
                                    .getDownloadState(
                                            item.getAid());
                            Logger.log("== showSaveTrafficView mState:"+mState);
                            if (null != mState
                                    && 5 == mState
                                    ) {
                                newSize += item.getFileSize();
                            } else if (item.isDeltaMode()) {
                                newSize += (item.getFileSize() - item
                                        .getDeltaSize());
                            }
                            if (mState == null || 5 != mState
                                   ) {
                                hasFullDownloadUpdates = false;
                            }
                        }
                    }
                } else {
                    hasFullDownloadUpdates = false;
                }
                if (newSize == 0 && hasFullDownloadUpdates
                        && (silentUpdates == null || silentUpdates.size() == 0)) {
                    updateAllButton.setText(getString(R.string.notification_updates));
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    // Silent items add the same size to both totals, so they raise the download
                    // size without changing the saved amount.
                    if (silentUpdates != null) {
                        for (int i = 0; i < silentUpdates.size(); i++) {
                            AppUpdateInfo item = (AppUpdateInfo) silentUpdates.get(i);
                            if (item != null) {
                                oldSize += item.getFileSize();
                                newSize += item.getFileSize();
                            }
                        }
                    }
                    // A total of 0 means there is nothing to size, so the bar is hidden.
                    if (oldSize > 0) {
                        String preString = SizeFormatter
                                .formatSize(oldSize
                                        - newSize);
                        if (newSize > 0) {
                            String laterString = SizeFormatter
                                    .formatSize(newSize);

                            String saveText = getString(
                                            R.string.update_save_flowrate_txt,
                                            preString, laterString);
                            // Highlights the characters from saveText.length() -
                            // laterString.length() - 1 up to saveText.length() - 1. For a
                            // 40-character text with laterString "150", that is positions 36 to
                            // 38, where laterString is expected to sit just before one final
                            // character.
                            CharSequence csq = StringUtils.highlight(saveText, getThemeColor(
                                    R.color.txt_save_traffic_txt_color),
                                    saveText.length() - laterString.length() - 1,
                                    saveText.length() - 1);

                            Logger.log("== showSaveTrafficView "
                                    +saveText);
                            updateAllButton.setText(csq);
                            bottomView.setVisibility(View.VISIBLE);
                        } else {
                            Logger.log("== showSaveTrafficView "
                                    +getString(
                                            R.string.update_flowrate_txt,
                                            preString));
                            updateAllButton.setText(getString(
                                            R.string.update_flowrate_txt,
                                            preString));
                            bottomView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Logger.log("== showSaveTrafficView "
                                +getString(R.string.notification_updates));
                        bottomView.setVisibility(View.GONE);
                    }
                }
            } else {
                bottomView.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.logError(e);
        } catch (NullPointerException e) {
            Logger.logError(e);
        }
    }

    /**
     * While the silent-update tip is still unshown, a change to state 5 posts a task that shows
     * the silent-update dialog for those download ids.
     */
    @Override
    public void onDownloadStateChanged(long[] downloadIds, int state) {
        if (!AppPrefs.getInstance(this).isSilentUpdateTips()) {
            if (5 == state) {
                post(new SilentUpdateDialogTask(this, downloadIds));
            }
        }
    }

    @Override
    public void onDownloadProgressed(long downloadId, long downloadSize,
            long totalSize) {
    }

    @Override
    public void onDownloadDeleted(long[] downloadIds) {

    }

    @Override
    public void onDeltaUpdatableChange(boolean downloadable) {
        Logger.log("==== AppUpdateActivity onDeltaUpdatableChange refreshUpdateUI");
        refreshUpdateUi();
    }

    /**
     * The progress values are not read; any progress report rebuilds the lists.
     */
    @Override
    public void onProgress(int flag, int percent, String packageName, boolean finished) {
        Logger.log("==== AppUpdateActivity onAppUpdateChecked refreshUpdateUI");
        refreshUpdateUi();
    }

    /**
     * The count is only logged; the lists are rebuilt from AppManager.
     */
    @Override
    public void onStatusChanged(int count) {
        Logger.log("==== AppUpdateActivity onInformingUpdateCountChanged refreshUpdateUI"+count);
        refreshUpdateUi();
    }
}
