/*
 * Runs a pop-up folder screen with three parts: a grid of recently used apps that are not
 * installed, a strip of recommended apps shown four at a time, and a search box. onCreate fills
 * recentApps before initViews builds the grid adapter, then queues a ShortBarLoader on
 * SerialTaskExecutor. The "change other" click rotates recommendApps into shownRecommendApps and
 * rebuilds the strip. Download, install and progress callbacks find the matching strip item and
 * post a ShortBarUpdater to the current activity. The static methods at the end let helper classes
 * read and write this activity's private state.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BehaviorAnalyzer;
import unnamed.DownloadButtonItem;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.InstallListener;
import unnamed.MarketActivity;
import unnamed.NavigationPath;
import unnamed.ProgressListener;
import unnamed.RecentGameManager;
import unnamed.SerialTaskExecutor;
import unnamed.ShortBarAdapter;
import unnamed.ShortBarItemClickListener;
import unnamed.ShortBarItemClickListener2;
import unnamed.ShortBarItemHolder;
import unnamed.ShortBarLoader;
import unnamed.ShortBarTouchListener;
import unnamed.ShortBarUpdater;
import unnamed.StringUtils;
import unnamed.AppSettings;

public class ShortBarActivity extends MarketActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, ProgressListener, DownloadListener, InstallListener
{

    /**
     * Holds at most 11 recent entries, copied from RecentGameManager by loadShortcuts on create
     * and on each resume.
     */
    private List recentApps = new ArrayList();

    private LayoutInflater inflater = null;

    private PackageManager packageManager;

    /**
     * Pool the recommendation strip rotates through. The change-other handler locks on this list
     * while it reads it.
     */
    private List recommendApps = new ArrayList();

    /**
     * Index in recommendApps where the next group of four starts. After a wrap it points just past
     * the apps taken from the head of the list. It can equal the pool size, which sends the next
     * click to the restart branch.
     */
    private int recommendOffset = 0;

    private ShortBarAdapter adapter;

    private TextView changeOtherText;

    /**
     * Group currently shown in the strip, normally four apps taken from recommendApps.
     */
    private List shownRecommendApps = new ArrayList(4);

    private View recommendPanel;

    /**
     * Set once a dialog on this activity is dismissed. While it stays false, onResume hides the
     * recommendation panel.
     */
    private boolean dialogDismissed = false;

    /**
     * Turned true after the first strip rebuild and never reset here. Other classes reach it
     * through getLayoutDone.
     */
    private AtomicBoolean itemsReady = new AtomicBoolean(false);

    private LinearLayout recommendLayout;

    /**
     * Item holders reused by slot index across rebuilds. The list grows only when more apps are
     * shown than holders exist, and it never shrinks.
     */
    private List recommendItems;

    private EditText searchEdit;

    private TextView searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortbar_activity);

        // Runs before initViews, so recentApps already holds its entries when the grid adapter is
        // created.
        loadShortcuts();

        packageManager = getPackageManager();
        inflater = getLayoutInflater();

        initViews();

        overridePendingTransition(R.anim.activity_focus_in, R.anim.activity_focus_in);

        BehaviorAnalyzer.getInstance(this).recordEvent("DESK_FLODER", 1);

        // Queued after initViews, so the views the loader can reach through the static accessors
        // are already set.
        SerialTaskExecutor.execute(new ShortBarLoader(this));
    }

    /**
     * Synchronized so that only one thread rebuilds the strip at a time. Holder i is reused for
     * slot i; a new holder is created only for a slot with no holder yet. Its click listener and
     * self tag are set once at that point. Every pass still rebinds data, title, color and size.
     */
    private synchronized void rebuildItemViews()
    {
        if(recommendLayout != null)
        {
            recommendLayout.removeAllViews();

            if(recommendItems == null)
            {
                recommendItems = new ArrayList();
            }

            // Views are removed first and re-added below, so holders beyond the current group size
            // stay in recommendItems but are no longer on screen.
            DownloadButtonItem relateItem = null;
            AppInfo appInfo = null;
            int m_size = recommendItems.size();
            for(int i = 0; i < shownRecommendApps.size(); i++)
            {
                appInfo = (AppInfo) shownRecommendApps.get(i);
                if(i < m_size)
                {
                    relateItem = (DownloadButtonItem) recommendItems.get(i);
                }
                else
                {
                    relateItem = new ShortBarItemHolder(this, this, appInfo, 3);
                    relateItem.getItemView().setOnClickListener(new ShortBarItemClickListener(this));
                    relateItem.getItemView().setTag(relateItem);

                    recommendItems.add(relateItem);
                }

                // Records the slot index on the app so later steps know which position it was
                // shown at.
                appInfo.setSrcPosition(i);

                relateItem.setIndex(i);
                relateItem.refresh(appInfo);

                relateItem.setTitleColor(this.getThemeColor(R.color.item_title));
                relateItem.setTitle(appInfo.getAppName());

                relateItem.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getDimensionPixel(R.dimen.banner_app_txt_title));

                relateItem.onShow();

                int w = getDimensionPixel(R.dimen.detail_also_download_item_width);
                int h = getDimensionPixel(R.dimen.detail_also_download_item_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                // With weight 1 on every item, any leftover width in the row is split evenly among
                // them.
                params.weight = 1;

                recommendLayout.addView(relateItem.getItemView(), params);
            }
            itemsReady.set(true);
        }
    }

    /**
     * Refresh only: it passes a null status and stops at the first item whose app id matches.
     */
    private void refreshItemsForApp(long appId)
    {
        updateAppItems(appId, null, false);
    }

    /**
     * Walks every held item, matched or not on screen, and posts a ShortBarUpdater to the current
     * activity for each match. With updateAll false it stops after the first match; with true it
     * posts one for every item. It does nothing while there is no current activity or the strip
     * has not been built.
     */
    private void updateAppItems(long appId, Integer status, boolean updateAll)
    {
        MarketActivity ui = getCurrentActivity();
        if(ui != null && recommendLayout != null && recommendItems != null)
        {
            Iterator iter = recommendItems.iterator();
            while(iter.hasNext())
            {
                DownloadButtonItem relateItem = (DownloadButtonItem) iter.next();
                AppInfo appInfo = (AppInfo) relateItem.getData();
                if(appInfo.getAid() == appId || updateAll)
                {
                    ui.post(new ShortBarUpdater(this, relateItem, status));
                    if(!updateAll)
                    {
                        break;
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void initViews()
    {
        // 搜索框
        searchEdit = (EditText) findViewById(R.id.desktop_search_edittxt);
        searchEdit.clearFocus();
        searchEdit.setOnEditorActionListener(this);

        // 搜索按钮
        searchButton = (TextView) findViewById(R.id.desktop_search_txt);
        // The same drawable and color are applied again in onThemeChanged so the button follows
        // theme switches.
        searchButton.setBackgroundDrawable(getThemeDrawable(R.drawable.feautred_btn));
        searchButton.setOnClickListener(this);
        searchButton.setTextColor(getThemeColorStateList(R.color.featured_btn_txt));

        // gridview
        GridView gridview = (GridView) findViewById(R.id.desktop_gridview);
        // The dark area outside the folder closes the activity; see onClick.
        findViewById(R.id.layout_black).setOnClickListener(this);

        adapter = new ShortBarAdapter(this);
        gridview.setAdapter(adapter);

        // An empty selector drawable hides the grid's default press highlight.
        gridview.setSelector(getResDrawable(R.drawable.nothing));

        gridview.setOnTouchListener(new ShortBarTouchListener(this));

        gridview.setStretchMode(GridView.STRETCH_SPACING);

        gridview.setOnItemClickListener(new ShortBarItemClickListener2(this));

        findViewById(R.id.desktop_top_line).setOnClickListener(this);

        recommendPanel = findViewById(R.id.layout_up);
        LinearLayout recommend_dialog = (LinearLayout) findViewById(R.id.recommend_dialog);
        findViewById(R.id.desktop_bt_close).setOnClickListener(this);
        recommendLayout = (LinearLayout) findViewById(R.id.change_other_layout);

        // 换一组
        changeOtherText = (TextView) findViewById(R.id.desktop_change_other);
        changeOtherText.setText(getString(R.string.change_other));
        changeOtherText.setTextColor(getThemeColorStateList(R.color.change_other));
        changeOtherText.setOnClickListener(this);

        // 推荐框宽度按屏幕宽度缩放
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = recommend_dialog.getLayoutParams();
        // Example: a 1080 px wide screen gives (int)(1080 * 0.965) = 1042 px.
        layoutParams.width = (int) (screenWidth * 0.965);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        recommend_dialog.setLayoutParams(layoutParams);
    }

    private void loadShortcuts()
    {
        List recents = RecentGameManager.getInstance(this).getUninstalledRecent();
        recentApps.clear();
        // Example: 15 recent apps keep the first 11. With 11 or fewer, all are copied.
        if(recents.size() > 11)
        {
            recentApps.addAll(recents.subList(0, 11));
        }
        else
        {
            recentApps.addAll(recents);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(adapter != null)
        {
            // Reloads the recent list on each resume and redraws the grid, so the list stays
            // current after the user returns.
            loadShortcuts();
            refreshAdapterViewSafe(adapter);
        }

        // Listeners are added here on each resume and removed in onDestroy.
        DownloadManager2.getInstance(this).addCallback(this);
        DownloadManager2.getInstance(this).addInstallListener(this);
        AppManager.getInstance(this).addProgressListener(this);

        // Hides the recommendation panel whenever the activity resumes, unless a dialog has been
        // dismissed since creation.
        if(recommendPanel != null && recommendPanel.getVisibility() == View.VISIBLE && !dialogDismissed)
        {
            recommendPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        dialogDismissed = true;
    }

    @Override
    protected void onDestroy()
    {
        DownloadManager2.getInstance(this).removeCallback(this);
        DownloadManager2.getInstance(this).removeInstallListener(this);
        AppManager.getInstance(this).removeProgressListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean onBackKeyPressed()
    {
        boolean handled = true;
        // The first back press only closes a visible recommendation panel. Only when the panel is
        // hidden does back go to the base handling.
        if(recommendPanel.getVisibility() == View.VISIBLE)
        {
            recommendPanel.setVisibility(View.GONE);
        }
        else
        {
            handled = super.onBackKeyPressed();
        }
        return handled;
    }

    @Override
    public void onThemeChanged()
    {
        super.onThemeChanged();
        if(searchButton != null)
        {
            searchButton.setBackgroundDrawable(getThemeDrawable(R.drawable.feautred_btn));
            searchButton.setTextColor(getThemeColorStateList(R.color.featured_btn_txt));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e)
    {
        boolean handled = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
            {
                // The hardware search key runs the same path as tapping the search button.
                onClick(searchButton);
                break;
            }
            default:
            {
                handled = super.onKeyUp(keyCode, e);
                break;
            }
        }

        return handled;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        switch(actionId)
        {
            // Any IME search action hides the keyboard and is reported as handled. Only the search
            // box also starts a search.
            case EditorInfo.IME_ACTION_SEARCH:
                hideInputMethodManagerKeyStore();
                switch(v.getId())
                {
                    case R.id.desktop_search_edittxt:
                        onClick(searchButton);
                        break;
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * When a MainActivity instance is alive and not finishing, the target intent is nested as
     * EXTRA_CHILD_INTENT inside a MainActivity intent. That intent selects tab 2, page 0 and goes
     * out through dispatchIntent. Otherwise the target starts directly in a new task with
     * EXTRA_BACK2HOME set.
     */
    private void launchWithIntent(Intent intent)
    {
        if(MainActivity.getInstanceSync() != null && !MainActivity.getInstanceSync().isFinishing())
        {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mainIntent.putExtra("TAB_INDEX", 2);
            mainIntent.putExtra("PAGE_INDEX", 0);

            mainIntent.putExtra("EXTRA_CHILD_INTENT", intent);

            Intent routeIntent = new Intent();
            routeIntent.putExtra("EXTRA_MAIN_INTENT", mainIntent);

            MainActivity.dispatchIntent(this, routeIntent);
        }
        else
        {
            intent.putExtra("EXTRA_BACK2HOME", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch(id)
        {
            case R.id.layout_black:
                finish();
                break;
            // Opens MainActivity on tab 0 in a new task, with flags asking it to switch, close its
            // menu and clear the top, routed through dispatchIntent.
            case R.id.desktop_top_line:
                NavigationPath.appendPath(13631488);
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("TAB_INDEX", 0);
                mainIntent.putExtra("EXTRA_FORCE_SWITCH", true);
                mainIntent.putExtra("EXTRA_CLOSE_MENU", true);
                mainIntent.putExtra("EXTRA_CLEAR_TOP", true);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent routeIntent = new Intent();
                routeIntent.putExtra("EXTRA_MAIN_INTENT", mainIntent);

                MainActivity.dispatchIntent(this, routeIntent);
                break;

            case R.id.desktop_search_txt:
                BehaviorAnalyzer.getInstance(this).recordEvent("DESK_FLODER", 3);
                NavigationPath.appendPath(33685508);
                // Concatenation with an empty string turns the Editable into a String.
                String keyword = searchEdit.getEditableText() + "";
                Intent intent = new Intent(this, SearchActivity.class);

                if(StringUtils.isEmpty(keyword))
                {
                    intent.putExtra("SEARCH_KEYWORDS", keyword);
                }
                else
                {
                    intent.putExtra("EXTRA_SEARCH_PARAMS", keyword);
                }

                launchWithIntent(intent);

                break;
            case R.id.desktop_bt_close:
                recommendPanel.setVisibility(View.GONE);
                break;
            case R.id.desktop_change_other:
                // With fewer than four apps in the pool, the click changes nothing.
                if(recommendApps.size() >= 4)
                {
                    synchronized(recommendApps)
                    {
                        // size is the pool length. Each branch compares recommendOffset
                        // against it to see how many apps remain before the end.
                        int size = recommendApps.size();
                        shownRecommendApps.clear();
                        // 不足一组时从列表开头补齐，下次从补齐之后的位置开始
                        if(recommendOffset < size - 3)
                        {
                            shownRecommendApps.addAll(recommendApps.subList(recommendOffset, recommendOffset + 4));
                            recommendOffset += 4;
                        }
                        else if(recommendOffset < size - 2)
                        {
                            shownRecommendApps.addAll(recommendApps.subList(recommendOffset, recommendOffset + 3));
                            shownRecommendApps.add(recommendApps.get(0));
                            recommendOffset = 1;
                        }
                        else if(recommendOffset < size - 1)
                        {
                            shownRecommendApps.addAll(recommendApps.subList(recommendOffset, recommendOffset + 2));
                            shownRecommendApps.addAll(recommendApps.subList(0, 2));
                            recommendOffset = 2;
                        }
                        else if(recommendOffset < size)
                        {
                            shownRecommendApps.addAll(recommendApps.subList(recommendOffset, recommendOffset + 1));
                            shownRecommendApps.addAll(recommendApps.subList(0, 3));
                            recommendOffset = 3;
                        }
                        else
                        {
                            // Reached when the offset equals the pool size, as after offset 4 in a
                            // pool of 8. The group restarts at index 0.
                            shownRecommendApps.addAll(recommendApps.subList(0, 4));
                            recommendOffset = 4;
                        }

                        // Called while still holding the recommendApps lock, so the pool cannot
                        // change under the rebuild.
                        rebuildItemViews();
                    }
                }
                break;
        }
    }

    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo)
    {
        if(this != null && !isFinishing())
        {
            refreshItemsForApp(downloadInfo.getAid());
        }
    }

    @Override
    public void onDownloadStateChanged(long[] appIds, int status)
    {
        if(this != null && !isFinishing())
        {
            boolean needUpdate = true;
            // While root quick install is enabled, status 5 does not redraw the item.
            if(AppSettings.getInstance(this).isRootQuickInstall()
                    && status == 5)
            {
                needUpdate = false;
            }

            // Only the first id in the array is refreshed.
            if(appIds.length > 0 && needUpdate)
            {
                updateAppItems(appIds[0], status, false);
            }
        }
    }

    @Override
    public void onStatusChanged(int status)
    {
    }

    @Override
    public void onDownloadProgressed(long appId, long completedSize, long totalSize)
    {
        if(this != null && !isFinishing())
        {
            refreshItemsForApp(appId);
        }
    }

    @Override
    public void onDownloadDeleted(long[] appIds)
    {
        // An empty id array is ignored; otherwise only the first id is refreshed.
        if(this != null && !isFinishing() && appIds.length > 0)
        {
            refreshItemsForApp(appIds[0]);
        }
    }

    @Override
    public void onInstallStart(long appId)
    {
        if(this != null && !isFinishing())
        {
            refreshItemsForApp(appId);
        }
    }

    @Override
    public void onInstallEnd(long appId, boolean isSucc)
    {
        if(this != null && !isFinishing())
        {
            refreshItemsForApp(appId);
        }
    }

    @Override
    public void onInstallCancel(long appId)
    {
        if(this != null && !isFinishing())
        {
            refreshItemsForApp(appId);
        }
    }

    @Override
    public void onProgress(int messageId, int progress, String title, boolean intermediate)
    {
        if(this != null && !isFinishing())
        {
            // The callback carries no app id, so every held item is redrawn. The id passed is
            // ignored because updateAll is true.
            updateAppItems(0L, null, true);
        }
    }

    /**
     * Static bridges that give other classes access to private members and methods.
     */
    public static void launchWithIntent(ShortBarActivity activity, Intent intent) {
    	activity.launchWithIntent(intent);
    	return;
    }
    
    public static void refreshItems(ShortBarActivity activity) {
    	activity.rebuildItemViews();
    	return;
    }
    
    public static List getAllApps(ShortBarActivity activity) {
    	return activity.recommendApps;
    }
    
    public static LinearLayout getChangeOtherLayout(ShortBarActivity activity) {
    	return activity.recommendLayout;
    }
    
    public static int getCurrentIndex(ShortBarActivity activity) {
    	return activity.recommendOffset;
    }
    
    /**
     * Stores the new group offset and returns it unchanged.
     */
    public static int setCurrentIndex(ShortBarActivity activity, int step) {
    	activity.recommendOffset = step;
    	return step;
    }
    
    public static List getDisplayedApps(ShortBarActivity activity) {
    	return activity.shownRecommendApps;
    }
    
    /**
     * Returns the same AtomicBoolean instance, so a change made through it affects this activity.
     */
    public static AtomicBoolean getLayoutDone(ShortBarActivity activity) {
    	return activity.itemsReady;
    }
    
    public static LayoutInflater getInflater(ShortBarActivity activtiy) {
    	return activtiy.inflater;
    }
    
    public static View getUpLayout(ShortBarActivity activity) {
    	return activity.recommendPanel;
    }
    
    public static PackageManager getPkgManager(ShortBarActivity activity) {
    	return activity.packageManager;
    }
    
    public static List getShortcutList(ShortBarActivity activity) {
    	return activity.recentApps;
    }
}
