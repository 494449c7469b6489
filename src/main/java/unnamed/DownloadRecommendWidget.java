/*
 * Shows a row of recommended apps under a list item, loads them in the background and keeps them
 * in step with download, install and package events. The constructor builds a title, a hidden
 * divider, a centered spinner and a hidden item container. loadRecommend stores the app id and
 * package and runs a LoadRecommendTask, which fills recommendResult and then calls
 * initRecommendWidget to build up to four item views before calling registerListeners. Each event
 * callback finds the matching item view by app id or package name and posts a runnable to the
 * activity to redraw it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.util.TypedValue;

public class DownloadRecommendWidget extends RelativeLayout
    implements PackageChangeListener, DownloadListener, InstallListener
{
    
    private View loadingView;
    
    private TextView titleView;
    
    private View dividerView;
    
    private LinearLayout itemContainer;
    
    /**
     * Shared with LoadRecommendTask, which clears and refills its list in doInBackground before
     * initRecommendWidget reads it.
     */
    DownloadRecommInfo recommendResult;
    
    /**
     * One RecommendAppItem per shown app, added by initRecommendWidget and searched by the refresh
     * methods.
     */
    private List itemViews = new ArrayList();
    
    /**
     * Holds the activity weakly. Most methods that use it return early once it reads null.
     */
    WeakReference contextRef;
    
    /**
     * Created once in the constructor and reused by every loadRecommend call.
     */
    private CancellableTask loadTask;
    
    BaseListItem listHolder;
    
    /**
     * Set by loadRecommend and read by LoadRecommendTask as request arguments, together with
     * packageName.
     */
    long appId;
    
    String packageName;
    
    /**
     * Optional. When it is non-null, it is told of the result after the items are built.
     */
    RecommendCallback recommendCallback;
    
    public DownloadRecommendWidget(MarketActivity context, BaseListItem listHolder)
    {
        super(context);
        contextRef = new WeakReference(context);
        this.listHolder = listHolder;
        this.setBackgroundDrawable(context.getThemeDrawable(R.drawable.bg_list_banner_normal));
        
        itemContainer = new LinearLayout(context);
        itemContainer.setPadding(context.dip2px(5F), context.dip2px(5F), context.dip2px(5F), context.dip2px(8F));
        recommendResult = new DownloadRecommInfo();
        // The category is read from the navigation path when the widget is built, not when it
        // loads, so later path changes do not reach the request.
        String category = NavigationPath.getPath();
        loadTask = new LoadRecommendTask(this, category, listHolder);
        titleView = new TextView(context);
        titleView.setTextColor(context.getThemeColor(R.color.list_expand_down_recommend_item_tips));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getThemeDimensionPixel(R.dimen.list_recommend_tips_size));
        // Ids 1 and 2 anchor the BELOW rules: the divider sits under the title, and the item
        // container sits under the divider.
        titleView.setId(1);
        
        dividerView = new View(context);
        dividerView.setBackgroundResource(R.drawable.divider_list);
        dividerView.setId(2);
        dividerView.setVisibility(View.GONE);
        
        RelativeLayout.LayoutParams param = null;
        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = context.dip2px(5F);
        param.leftMargin = context.dip2px(10F);
        param.bottomMargin = context.dip2px(5F);
        addView(titleView, param);
        
        // A full-width line one pixel high, inset 10 dp on each side.
        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        param.addRule(RelativeLayout.BELOW, titleView.getId());
        param.leftMargin = context.dip2px(10F);
        param.rightMargin = context.dip2px(10F);
        addView(dividerView, param);
        
        // The spinner fills the widget and stays until initRecommendWidget hides it.
        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = createLoadingView();
        addView(loadingView, param);
        
        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.BELOW, dividerView.getId());
        addView(itemContainer, param);
        itemContainer.setVisibility(View.GONE);
    }
    
    /**
     * Subscribes to download and install events from DownloadManager2 and to package events from
     * AppManager. LoadRecommendTask calls this only after the items exist, and unregisterListeners
     * removes the same three registrations.
     */
    public void registerListeners()
    {
        DownloadManager2.getInstance((Context) contextRef.get()).addDownloadListener(this);
        AppManager.getInstance((Context) contextRef.get()).addPackageListener(this);
        DownloadManager2.getInstance((Context) contextRef.get()).addInstallListener(this);
    }
    
    public void unregisterListeners()
    {
        DownloadManager2.getInstance((Context) contextRef.get()).removeDownloadListener(this);
        AppManager.getInstance((Context) contextRef.get()).removePackageListener(this);
        DownloadManager2.getInstance((Context) contextRef.get()).removeInstallListener(this);
    }
    
    /**
     * Starts loading the recommendations for the given app in the background.
     */
    public void loadRecommend(long appId, String packageName)
    {
        // Both fields are set before the task starts because the task reads them from this widget
        // while it runs.
        this.appId = appId;
        this.packageName = packageName;
        TaskExecutor.getInstance().execute(loadTask);
    }
    
    /**
     * Posts one size-text refresh per item to the activity. Nothing is posted when the activity is
     * gone or there is no list holder.
     */
    public void refreshItemStatus()
    {
        MarketActivity context = (MarketActivity) contextRef.get();
        if (context != null && listHolder != null && itemViews != null)
        {
            for (Iterator it = itemViews.iterator(); it.hasNext();)
            {
                RecommendAppItem itemView = (RecommendAppItem) it.next();
                context.post(new RefreshAppStatusRunnable(this, itemView, context));
            }
        }
    }
    
    private void refreshItemById(long id)
    {
        refreshItemById(id, null, false);
    }
    
    /**
     * Walks a snapshot of itemViews and stops at the first item whose app id equals id, then posts
     * a ProgressUpdateRunnable for it. If no item matches, nothing is posted. Example: with items
     * for ids 7 and 9, id 9 refreshes the second item and id 5 refreshes none. A null status means
     * the event carried no new state.
     */
    private void refreshItemById(long id, Integer status, boolean status_update)
    {
        MarketActivity context = (MarketActivity) contextRef.get();
        if (context != null && listHolder != null)
        {
            // Iterating a copy means views added to itemViews during the search do not disturb
            // this iterator.
            List recommendItemList = new ArrayList(itemViews);
            RecommendAppItem itemView = null;
            Iterator it = recommendItemList.iterator();
            do
            {
                if (!it.hasNext())
                {
                    return;
                }
                itemView = (RecommendAppItem) it.next();
            }
            while (((AppInfo) itemView.getData()).getAid() != id);
            context.post(new ProgressUpdateRunnable(
            this, itemView, status, context, status_update));
        }
    }
    
    private void refreshItemByPackage(String pkgName)
    {
        refreshItemByPackage(pkgName, null, false);
    }
    
    /**
     * The same first-match search, but it compares package names with equals over the live list,
     * so a null pkgName matches no item. It posts a StatusUpdateRunnable.
     */
    private void refreshItemByPackage(String pkgName, Integer status, boolean status_update)
    {
        MarketActivity context = (MarketActivity) contextRef.get();
        if (context != null && listHolder != null)
        {
            List recommendItemList = itemViews;
            RecommendAppItem itemView = null;
            Iterator it = recommendItemList.iterator();
            do
            {
                if (!it.hasNext())
                {
                    return;
                }
                itemView = (RecommendAppItem) it.next();
            }
            while (!((AppInfo) itemView.getData()).getPackageName().equals(pkgName));
            context.post(new StatusUpdateRunnable(
            this, itemView, status, context, status_update));
        }
    }
    
    @Override
    public void onDownloadCreated(DownloadInfo download)
    {
        refreshItemById(download.getBytesDownloaded(), null, true);
    }
    
    @Override
    public void onDownloadStateChanged(long downloads[], int status)
    {
        // Only the first id of the batch is refreshed, and an empty array is ignored. Passing true
        // asks the runnable to notify the list adapter as well.
        if (downloads.length > 0)
        {
            refreshItemById(downloads[0], status, true);
        }
    }
    
    /**
     * Called by LoadRecommendTask once enough apps were collected. Each app gets a view with
     * weight 1, so up to four items share the row width evenly, and a tap on its icon opens that
     * app's details.
     */
    final void initRecommendWidget()
    {
        MarketActivity context = (MarketActivity) contextRef.get();
        if (context == null)
        {
            return;
        }
        Logger.error("DRH initDownloadRecommendWidget");
        List recommendItemList = recommendResult.getRecommList();
        int count = 0;
        for (int i = 0; i < recommendItemList.size(); i++)
        {
            count++;
            // count rises before the check, so the fifth pass breaks. With six apps, indices 0 to
            // 3 are shown.
            if (count > 4)
            {
                break;
            }
            AppInfo recommendItem = (AppInfo) recommendItemList.get(i);
            RecommendAppItem itemView = new RecommendAppItem(context,recommendItem);
            itemViews.add(itemView);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.weight = 1.0F;
            itemContainer.addView(itemView.getContentView(), param);
            itemView.bindApp(recommendItem);
            itemView.getIconContainer().setOnClickListener(new OpenDetailsClickListener3(this, recommendItem));
        }
        
        // The title and divider appear only when the server sent non-empty tips. The spinner is
        // hidden and the container shown either way.
        if (!StringUtils.isEmpty(recommendResult.getTips()))
        {
            titleView.setText(recommendResult.getTips());
            setTitleVisible(true);
            setDividerVisible(true);
        }
        setLoadingVisible(false);
        setContainerVisible(true);
    }
    
    /**
     * Each visibility setter checks for null because createLoadingView returns null once the
     * activity is gone.
     */
    private void setLoadingVisible(boolean visible)
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    private void setTitleVisible(boolean visible)
    {
        if (titleView != null)
        {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    private void setDividerVisible(boolean visible)
    {
        if (dividerView != null)
        {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    private void setContainerVisible(boolean visible)
    {
        if (itemContainer != null)
        {
            itemContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void onDownloadProgressed(long downloadId, long downloadedBytes, long totalBytes)
    {
        // Progress refreshes only the matching item, passing a null status and no adapter
        // notification.
        refreshItemById(downloadId);
    }
    
    @Override
    public void onDownloadDeleted(long downloadIds[])
    {
        if (downloadIds.length > 0)
        {
            refreshItemById(downloadIds[0]);
        }
    }
    
    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean isUpdate)
    {
        // Package events match items by package name instead of by id.
        refreshItemByPackage(packageInfo.packageName);
    }
    
    @Override
    public void onPackageRemoved(String packageName, boolean isUpdate)
    {
        refreshItemByPackage(packageName);
    }
    
    @Override
    public void onInstallStart(final long installId)
    {
        refreshItemById(installId);
    }
    
    @Override
    public void onInstallEnd(final long installId, boolean success)
    {
        // Only a failed install refreshes the item here. A successful one does not trigger a
        // refresh from this callback.
        if (!success)
        {
            refreshItemById(installId);
        }
    }
    
    @Override
    public void onInstallCancel(final long installId)
    {
        refreshItemById(installId);
    }
    
    /**
     * Returns null when the activity is gone. Otherwise it returns a vertical, centered container
     * holding the animated spinner image.
     */
    public View createLoadingView()
    {
        MarketActivity context = (MarketActivity) contextRef.get();
        if (context == null)
        {
            return null;
        }
        AnimatedImageView imgView = new AnimatedImageView(getContext());
        imgView.setImageDrawable(context.getThemeDrawable(R.drawable.spinner));
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imgView, param);
        return container;
    }
}
