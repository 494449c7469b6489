/*
 * The download manager screen: a two-tab page (downloading and downloaded) under a title bar with
 * a back button. Its views, lists, adapters and download manager are private fields read and
 * written through static get/set pairs by code holding the activity. Apart from tabView and
 * backToHome, this class never assigns those fields itself. handleIntent runs on create and on
 * every new intent: it picks a tab or posts a count refresh, and can resume all completed
 * downloads. The back key and the title back button both end in initViews, which may route to the
 * main screen before finishing.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.List;

import unnamed.ActionBarView;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManager2;
import unnamed.DownloadRefreshRunnable;
import unnamed.DownloadTabPage;
import unnamed.DownloadTaskListener;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.RecommendListAdapter;
import unnamed.TitleActionBarItem;

/**
 * 下载管理 包括下载中的应用,下载完成的应用
 */
public class DownloadActivity extends ActionBarActivity implements OnBackClickListener {

    // TAB标题资源Id
    private static final int tabTitleIds[] = new int[]{R.string.tab_downloading, R.string.tab_downloaded};

    private TextView countTextView; // 下载的数量显示
    private DownloadTabPage tabView; // 页面显示
    private DownloadManager2 downloadManager; // 下载管理器

    // tabIndictator, 有几个TAB, 就对应几个指示器
    private ImageView[] tabIndicators = null;

    //下载中
    private MarketListView downloadingListView; //下载列表
    /**
     * Raw lists holding the entries for each tab; this class only stores and returns them.
     */
    private List downloadingList;
    private DownloadListAdapter downloadingAdapter;
    private RecommendListAdapter downloadingView;

    //下载完成
    private MarketListView downloadedListView; // 已经下载完成列表
    private List downloadedList;
    private DownloadListAdapter downloadedAdapter;
    private RecommendListAdapter downloadedView;

    /**
     * Set and read only through setUnfinishedListView and getUnfinishedListView /
     * setCompletedListView and getCompletedListView; nothing in this class uses them directly.
     */
    private MarketListView unfinishedListView;
    private MarketListView completedListView;

    // true时返回主页面,否则返回上一个页面
    private boolean backToHome = false;

    /**
     * Each static setter returns the value it stored, so a caller can assign a field and use the
     * value in a single expression.
     */
    public static TextView setCountTextView(DownloadActivity activity, TextView countTextView) {
        activity.countTextView = countTextView;
        return countTextView;
    }

    public static DownloadTabPage getTabView(DownloadActivity activity) {
        return activity.tabView;
    }

    public static DownloadListAdapter setDownloadingAdapter(DownloadActivity activity, DownloadListAdapter adapter) {
        activity.downloadingAdapter = adapter;
        return adapter;
    }

    public static RecommendListAdapter setDownloadingView(DownloadActivity activity, RecommendListAdapter view) {
        activity.downloadingView = view;
        return view;
    }

    public static MarketListView setDownloadingListView(DownloadActivity activity, MarketListView listView) {
        activity.downloadingListView = listView;
        return listView;
    }

    public static List setDownloadingList(DownloadActivity activity, List list) {
        activity.downloadingList = list;
        return list;
    }

    public static DownloadManager2 setDownloadManager(DownloadActivity activity, DownloadManager2 manager) {
        activity.downloadManager = manager;
        return manager;
    }

    public static ImageView[] setTabIndicators(DownloadActivity activity, ImageView[] indicators) {
        activity.tabIndicators = indicators;
        return indicators;
    }

    public static DownloadListAdapter setDownloadedAdapter(DownloadActivity activity, DownloadListAdapter adapter) {
        activity.downloadedAdapter = adapter;
        return adapter;
    }

    public static RecommendListAdapter setDownloadedView(DownloadActivity activity, RecommendListAdapter view) {
        activity.downloadedView = view;
        return view;
    }

    public static MarketListView setDownloadedListView(DownloadActivity activity, MarketListView listView) {
        activity.downloadedListView = listView;
        return listView;
    }

    public static List setDownloadedList(DownloadActivity activity, List list) {
        activity.downloadedList = list;
        return list;
    }

    /**
     * handleIntent calls methods on this field when no PAGE_INDEX is given, so setDownloadManager
     * must have run by then.
     */
    public static DownloadManager2 getDownloadManager(DownloadActivity activity) {
        return activity.downloadManager;
    }

    public static DownloadListAdapter getDownloadingAdapter(DownloadActivity activity) {
        return activity.downloadingAdapter;
    }

    public static MarketListView setUnfinishedListView(DownloadActivity activity, MarketListView listView) {
        activity.unfinishedListView = listView;
        return listView;
    }

    public static DownloadListAdapter getDownloadedAdapter(DownloadActivity activity) {
        return activity.downloadedAdapter;
    }

    public static MarketListView setCompletedListView(DownloadActivity activity, MarketListView listView) {
        activity.completedListView = listView;
        return listView;
    }

    /**
     * Returns the shared static array itself, not a copy, so any change to its elements is seen by
     * every caller.
     */
    public static int[] getTabTitleIds() {
        return tabTitleIds;
    }

    public static List getDownloadingList(DownloadActivity activity) {
        return activity.downloadingList;
    }

    public static List getDownloadedList(DownloadActivity activity) {
        return activity.downloadedList;
    }

    public static MarketListView getDownloadingListView(DownloadActivity activity) {
        return activity.downloadingListView;
    }

    public static MarketListView getDownloadedListView(DownloadActivity activity) {
        return activity.downloadedListView;
    }

    public static TextView getCountTextView(DownloadActivity activity) {
        return activity.countTextView;
    }

    public static MarketListView getUnfinishedListView(DownloadActivity activity) {
        return activity.unfinishedListView;
    }

    public static MarketListView getCompletedListView(DownloadActivity activity) {
        return activity.completedListView;
    }

    public static RecommendListAdapter getDownloadingView(DownloadActivity activity) {
        return activity.downloadingView;
    }

    public static RecommendListAdapter getDownloadedView(DownloadActivity activity) {
        return activity.downloadedView;
    }

    public static ImageView[] getTabIndicators(DownloadActivity activity) {
        return activity.tabIndicators;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onDestroy removes the path back to this same value, so the two calls must stay in step.
        NavigationPath.appendPath(19922944);
        super.onCreate(savedInstanceState);
        // handleIntent dereferences tabView, and sometimes downloadManager, so both must be set by
        // the time it runs.
        handleIntent(getIntent()); // 处理Intent
    }

    @Override
    public View createContentView() {
        // Kept in tabView because handleIntent and the lifecycle callbacks forward to the page.
        tabView = new DownloadTabPage(this, this, false);
        return tabView;
    }

    @Override
    public ActionBarView createActionBar() {
        // 标题栏标题
        TitleActionBarItem titleActionBar = new DownloadTaskListener(this, this);
        titleActionBar.setTitle(getString(R.string.download_task));
        // Makes the title's back button call onBackClick, which leads to initViews, just as the
        // hardware back key does.
        titleActionBar.setListener((OnBackClickListener) this);
        return titleActionBar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs handleIntent so a reused instance picks up the new extras, such as a changed
        // EXTRA_BACK2HOME or PAGE_INDEX.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Overwritten on every intent; an intent without the extra resets it to false.
            backToHome = intent.getBooleanExtra("EXTRA_BACK2HOME", false);
            // -1 is the "no tab requested" sentinel. For example, PAGE_INDEX 0 selects the first
            // tab at once, while a missing extra computes both counts and lets the posted runnable
            // refresh the page.
            int index = intent.getIntExtra("PAGE_INDEX", -1);
            if (index != -1) {
                tabView.setSelectedTab(index, false);
            } else {
                int countUnfinished = downloadManager.getActiveCount();  //下载中的数量
                int countCompleted = downloadManager.countCompleted(true);    //下载完成的数量
                // Posting defers the refresh to the message queue, but the counts are the values
                // captured at this moment.
                post(new DownloadRefreshRunnable(this, countUnfinished, countCompleted));
            }
            // Checked whether or not PAGE_INDEX was given. Each completed download gets
            // updateDownloadAndNotify with both flags true, the same call DowngradeInstallDialog
            // makes with its own flags.
            if (intent.getBooleanExtra("INSTALL_ALL_DOWNLOADED", false)) { //是否立即安装全部下载完成的应用
                List docList = DownloadManager2.getInstance(getApplicationContext()).listCompleted(true);
                for (int i = 0; i < docList.size(); i++) {
                    DownloadManager2.getInstance(getApplicationContext()).updateDownloadAndNotify(((DownloadInfo) docList.get(i)).getBytesDownloaded(), true, true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover callbacks that arrive before createContentView has assigned
        // tabView.
        if (tabView != null) {
            tabView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabView != null) {
            tabView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The same three NavigationPath calls close EbookCategoryActivity and ExternalActivity,
        // each with its own path value. Here they run before super.onDestroy, and the tab page is
        // destroyed after it.
        NavigationPath.removeBackwardTo(19922944, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
        if (tabView != null) {
            tabView.onDestroy();
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // initViews has already finished the activity; returning true reports the key as handled.
        initViews();
        return true;
    }

    // 标题栏返回按钮点击事件监听器
    @Override
    public void onBackClick() {
        initViews();
    }

    /**
     * When backToHome is set, it builds a main-activity intent that selects tab 0 and page 0 with
     * a forced switch. That intent is wrapped under EXTRA_MAIN_INTENT in an outer intent and
     * handed to MainActivity.dispatchIntent. In both cases the activity then finishes through
     * super.finish.
     */
    public void initViews() {
        if (backToHome) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("TAB_INDEX", 0);
            i.putExtra("PAGE_INDEX", 0);
            i.putExtra("EXTRA_FORCE_SWITCH", true);
            Intent target = new Intent();
            target.putExtra("EXTRA_MAIN_INTENT", i);
            MainActivity.dispatchIntent(this, target);
        }
        super.finish();
    }
}
