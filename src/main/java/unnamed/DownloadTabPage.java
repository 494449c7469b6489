/*
 * Drives a two-tab downloads screen. Tab 0 lists unfinished downloads above a continue-all button
 * with view id 1000. Tab 1 lists finished downloads above a delete-all view with id 1001, labelled
 * with their total size. Most state (lists, list views, adapters, the delete-all view) lives on
 * DownloadActivity behind static getters and setters, so the small runnables and listeners holding
 * this page share it. fillPageContent loads a tab's list, and createPageView reads it afterwards;
 * an empty list yields an empty-state list instead. The page registers with the download manager
 * on construction and unregisters in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadTabPage extends TabPagerAdapter2 implements
        View.OnClickListener, InstallListener {

    /**
     * Sizes of the two lists as loaded by fillPageContent; only fillPageContent and the setters
     * below write them.
     */
    private int downloadingCount;

    private int downloadedCount;
    /**
     * Built once by createPageView for tab 0 and reused on later builds; updateContinueButton
     * needs it to exist.
     */
    private TextView continueAllButton;
    /**
     * Formatted total size of the finished downloads, computed in fillPageContent for tab 1 and
     * used for the delete-all label.
     */
    private String totalSizeText;
    /**
     * Package-visible so the helper runnables and listeners can reach the activity and its shared
     * views.
     */
    final DownloadActivity activity;

    public DownloadTabPage(DownloadActivity downloadActivity, MarketActivity parentActivity, boolean vertical) {
        super(parentActivity, vertical);
        activity = downloadActivity;
        // The manager is stored on the activity first because the next line reads it back through
        // the same getter to register this page.
        DownloadActivity.setDownloadManager(downloadActivity, DownloadManager2.getInstance(parentActivity));
        DownloadActivity.getDownloadManager(downloadActivity).addListener(this);
    }

    @Override
    public void onDestroy() {
        // Each adapter is null-checked because a tab's page view may never have been built.
        if (DownloadActivity.getDownloadingAdapter(activity) != null) {
            DownloadActivity.getDownloadingAdapter(activity).unregisterListeners();
        }

        if (DownloadActivity.getDownloadedAdapter(activity) != null) {
            DownloadActivity.getDownloadedAdapter(activity).unregisterListeners();
        }
        // Dropping the listener stops download-manager callbacks from reaching a destroyed page.
        DownloadActivity.getDownloadManager(activity).removeListener(this);
        super.onDestroy();
    }

    @Override
    public int getPageType() {
        return 19922944;
    }

    /**
     * Tabs 0 and 1 map to fixed request codes; any other index yields 0, as getPageStyleCode below
     * also does.
     */
    @Override
    public int getPageRequestCode(int tabIndex) {
        int requestCode = 0;
        switch (tabIndex) {
            case 0: {
                requestCode = 19922945;
                break;
            }
            case 1: {
                requestCode = 19922946;
                break;
            }
        }

        return requestCode;
    }

    @Override
    public int getPageStyleCode(int tabIndex) {
        int styleCode = 0;
        switch (tabIndex) {
            case 0: {
                styleCode = 19988480;
                break;
            }
            case 1: {
                styleCode = 20054016;
                break;
            }
            default:
                break;
        }

        return styleCode;
    }

    @Override
    public int getTabCount() {
        return 2;
    }

    @Override
    public CharSequence getTabTitle(int tabIndex) {
        // Indexes the activity's title id array, so tabIndex must lie within that array.
        return getActivity().getText(DownloadActivity.getTabTitleIds()[tabIndex]);
    }

    @Override
    public BaseTask getExecutor(int tabIndex) {
        // Both tabs run their work on the shared ParallelTaskQueue instance.
        return ParallelTaskQueue.getInstance();
    }

    @Override
    public boolean fillPageContent(int tabIndex, View tab) {
        switch (tabIndex) {
            case 0: {
                // Snapshot of unfinished downloads; createPageView builds the tab-0 adapter from
                // this list, and downloadingCount is its size at this moment.
                DownloadActivity.setDownloadingList(activity, DownloadActivity.getDownloadManager(activity).getUnfinishedDownloads());
                downloadingCount = DownloadActivity.getDownloadingList(activity).size();
                break;
            }
            case 1: {
                // One call to getFinishedDownloads(true) feeds both the list and the total-size
                // label used by the delete-all view.
                DownloadActivity.setDownloadedList(activity, DownloadActivity.getDownloadManager(activity).getFinishedDownloads(true));
                totalSizeText = DownloadTabPage.this.formatTotalSize(DownloadActivity.getDownloadedList(activity));
                downloadedCount = DownloadActivity.getDownloadedList(activity).size();
                break;
            }
            default: {
                break;
            }
        }

        return true;
    }

    @Override
    public View createPageView(int tabIndex) {
        View contentView = null;
        // Without a hosting activity nothing is built and null is returned.
        if (getActivity() == null) {
            return contentView;
        }

        RelativeLayout.LayoutParams  lp = null;
        int btnMargin = activity.getDimensionPixel(R.dimen.btn_page_bottom_margin);
        int btnHeight = activity.getDimensionPixel(R.dimen.btn_page_bottom_height);
        switch (tabIndex) {

            case 0: {
                RelativeLayout container = new RelativeLayout(activity.getApplicationContext());
                container.setBackgroundColor(activity.getColor(R.color.bg_page));

                // The button is created only once. On later builds it is detached from its old
                // container first, because an Android view that still has a parent cannot be added
                // to another.
                if(continueAllButton==null){
                continueAllButton = new TextView(activity.getApplicationContext());
                // RelativeLayout's ABOVE rule and onClick both identify the button by this id.
                continueAllButton.setId(1000);
                continueAllButton.setOnClickListener(this);
                continueAllButton.setClickable(true);
                continueAllButton.setGravity(Gravity.CENTER);
                continueAllButton.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.ic_btn_download));
                continueAllButton.setTextColor(0xFFFFFFFF);
                continueAllButton.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.getDimensionPixel(R.dimen.btn_page_bottome_txt_size));
                } else {
                    ViewParent parent = continueAllButton.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(continueAllButton);
                    }
                }
                // Sets the label and enabled state from the current pending downloads before the
                // button is placed.
                updateContinueButton();
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        btnHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(btnMargin, btnMargin, btnMargin, btnMargin);

                container.addView(continueAllButton, lp);

                // A fresh list view is built each time. The previous adapter's listeners are
                // dropped before it is replaced, so only the new adapter keeps receiving updates.
                DownloadActivity.setDownloadingListView(activity, new MarketListView(getActivity()));

                if (DownloadActivity.getDownloadingAdapter(activity) != null) {
                    DownloadActivity.getDownloadingAdapter(activity).unregisterListeners();
                }

                DownloadActivity.setDownloadingAdapter(activity, new DownloadListAdapter(
                        getActivity(), DownloadActivity.getDownloadingList(activity), DownloadActivity.getDownloadingListView(activity), this, 0));

                DownloadActivity.getDownloadingListView(activity).setAdapter(DownloadActivity.getDownloadingAdapter(activity));
                DownloadActivity.getDownloadingAdapter(activity).registerListeners();

                // With items, the list sits above the button and the container is returned.
                // Otherwise the whole page is the empty-state list from createNoContentView, and
                // the container holding the button is not returned.
                if (DownloadActivity.getDownloadingList(activity) != null
                        && DownloadActivity.getDownloadingList(activity).size() > 0) {
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    lp.addRule(RelativeLayout.ABOVE, continueAllButton.getId());

                    container.addView(DownloadActivity.getDownloadingListView(activity),
                            lp);
                    contentView = container;
                } else {
                    DownloadActivity.setUnfinishedListView(activity, createNoContentView(0));
                    contentView = DownloadActivity.getUnfinishedListView(activity);
                }
                break;
            }
            case 1: {
                RelativeLayout container = new RelativeLayout(getActivity());
                container.setBackgroundColor(activity.getColor(R.color.bg_page));
                // Same create-once, detach-on-reuse handling as the continue-all button, here for
                // the delete-all view shared through the activity.
                if(DownloadActivity.getCountTextView(activity)==null){
                    DownloadActivity.setCountTextView(activity, new TextView(activity.getApplicationContext()));
                    DownloadActivity.getCountTextView(activity).setId(1001);

                    DownloadActivity.getCountTextView(activity).setOnClickListener(this);
                    DownloadActivity.getCountTextView(activity).setClickable(true);
                    DownloadActivity.getCountTextView(activity).setGravity(Gravity.CENTER);

                    DownloadActivity.getCountTextView(activity).setBackgroundDrawable(
                            getActivity()
                                    .getThemeDrawable(R.drawable.ic_btn_download));
                    DownloadActivity.getCountTextView(activity).setTextColor(0xFFFFFFFF);
                    DownloadActivity.getCountTextView(activity).setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP, 15);
                }else{
                    ViewParent parent=DownloadActivity.getCountTextView(activity).getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup)parent).removeView(DownloadActivity.getCountTextView(activity));
                    }
                }
                // setDelAllText posts the label change, so the text appears after this method has
                // returned.
                setDelAllText(totalSizeText);

                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        btnHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(btnMargin, btnMargin, btnMargin, btnMargin);
                container.addView(DownloadActivity.getCountTextView(activity), lp);

                // 只要有一项 isActive，按钮就不可用
                boolean enable = true;
                for (int i = 0; i < DownloadActivity.getDownloadedList(activity).size(); i++) {
                    DownloadInfo info = (DownloadInfo) DownloadActivity.getDownloadedList(activity).get(i);
                    if (info.isActive()) {
                        enable = false;
                        break;
                    }
                }
                DownloadActivity.getCountTextView(activity).setOnClickListener(this);
                DownloadActivity.getCountTextView(activity).setEnabled(enable);

                DownloadActivity.setDownloadedListView(activity, new MarketListView(getActivity()));

                if (DownloadActivity.getDownloadedAdapter(activity) != null) {
                    DownloadActivity.getDownloadedAdapter(activity).unregisterListeners();
                }

                DownloadActivity.setDownloadedAdapter(activity, new DownloadListAdapter(
                        getActivity(), DownloadActivity.getDownloadedList(activity), DownloadActivity.getDownloadedListView(activity), this,
                        1));
                DownloadActivity.getDownloadedListView(activity).setAdapter(DownloadActivity.getDownloadedAdapter(activity));
                DownloadActivity.getDownloadedAdapter(activity).registerListeners();

                if (DownloadActivity.getDownloadedList(activity) != null
                        && DownloadActivity.getDownloadedList(activity).size() > 0) {
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    lp.addRule(RelativeLayout.ABOVE, DownloadActivity.getCountTextView(activity).getId());

                    container.addView(DownloadActivity.getDownloadedListView(activity), lp);
                    contentView = container;
                } else {
                    // The empty-state list is stored on the activity so that scrollPageToTop can
                    // reach it.
                    DownloadActivity.setCompletedListView(activity, createNoContentView(1));
                    contentView = DownloadActivity.getCompletedListView(activity);
                }
                break;
            }

        }
        return contentView;
    }



    /**
     * Used when connected but not on Wi-Fi. The positive button runs continueAllDownloads through
     * ContinueAllDialogListener; no negative button is offered, only the exit control.
     */
    private void showContinueDialog(){
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(R.string.dlg_title_continue_all);
        builder.setMessage(getActivity().getText(R.string.dlg_msg_mobile_network_continue_all));
        builder.setPositiveText(R.string.dlg_btn_need_ok).setContentClickListener(new ContinueAllDialogListener(this));
        builder.setNegativeVisible(false);
        builder.setExitVisible(true);
        BaseDialog dialog=builder.getDialog();
        getActivity().showDialogSafe(15,dialog);
    }

    @Override
    public View createPageLayout(int tabIndex) {
        // Before content exists, a tab shows the no-content view with its go-home button.
        return createNoContentButtonView(tabIndex);
    }

    /**
     * Builds the empty-state list: a header with image and text and, when recommendation batches
     * exist, a RecommendListAdapter bound to this list.
     */
    private MarketListView createNoContentView(int tabIndex) {
        // listHeader 添加 Banner，推荐应用。
        View headerView = activity.inflate(
                R.layout.header_no_content_layout);
        ImageView noContentImg = (ImageView) headerView
                .findViewById(R.id.img_icon);

        noContentImg.setImageResource(R.drawable.bg_no_comment);
        noContentImg.setVisibility(View.VISIBLE);

        Drawable img = null;
        switch (tabIndex) {
            case 0:
                // Each tab asks the image cache for a different id; any other index leaves img
                // null, so the bg_no_comment image stays.
                img = ConfigImageCache.getInstance(activity).getImage(2048, true);
                break;
            case 1:
                img = ConfigImageCache.getInstance(activity).getImage(4096, true);
                break;
            default:
        }

        if (img != null) {
            if (img instanceof BitmapDrawable) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();          
                float scale = metrics.density;  
                
                ViewGroup.LayoutParams layoutParams = noContentImg.getLayoutParams();                
            
                Bitmap bitmap = ((BitmapDrawable) img).getBitmap();  
                
                if (bitmap != null) {                        
                    // Sizes the view to the bitmap scaled by density over 1.5: a 150 px bitmap at
                    // density 2.0 becomes 200 px, and at density 1.5 it stays 150 px.
                    layoutParams.height = (int) (bitmap.getHeight() * scale / 1.5f);
                    layoutParams.width = (int) (bitmap.getWidth() * scale / 1.5f);
                    noContentImg.setLayoutParams(layoutParams);
                } 
            }            
            noContentImg.setImageDrawable(img);
        }

        TextView noContentTxt = (TextView) headerView
                .findViewById(R.id.txt_no_content);

        noContentTxt.setText(getActivity().getString(R.string.no_content_listview_header));

        TextView sectionTxt = (TextView) headerView
                .findViewById(R.id.txt_header_section_name);
        sectionTxt.setText(getActivity().getString(R.string.no_content_feature));

        MarketListView emptyListView = new MarketListView(
                activity);
        emptyListView.addHeaderView(headerView);

        List batchs = DownloadManager2.getInstance(activity).getBatchList();

        // Without batches the list holds only the header. For each tab, the previous
        // recommendation adapter is unregistered before it is replaced, so only the newest one
        // stays registered.
        if (batchs != null && batchs.size() > 0) {
            if (tabIndex == 0) {
                if (DownloadActivity.getDownloadingView(activity) != null) {
                    DownloadActivity.getDownloadingView(activity).unregister();
                }
                DownloadActivity.setDownloadingView(activity, new RecommendListAdapter(activity, batchs,
                        emptyListView));
                DownloadActivity.getDownloadingView(activity).handleBannerClick(0);
                emptyListView.setAdapter(DownloadActivity.getDownloadingView(activity));
                DownloadActivity.getDownloadingView(activity).register();
            } else if (tabIndex == 1) {
                // On the finished tab, the header text is replaced with the downloads-specific
                // message.
                noContentTxt.setText(getActivity().getString(R.string.download_no_content));
                if (DownloadActivity.getDownloadedView(activity) != null) {
                    DownloadActivity.getDownloadedView(activity).unregister();
                }
                DownloadActivity.setDownloadedView(activity, new RecommendListAdapter(activity, batchs,
                        emptyListView));
                DownloadActivity.getDownloadedView(activity).handleBannerClick(1);
                emptyListView.setAdapter(DownloadActivity.getDownloadedView(activity));
                DownloadActivity.getDownloadedView(activity).register();
            }
        }

        return emptyListView;
    }

    /**
     * Builds the no-content page with a go-home button, and records its indicator image in a
     * two-slot array shared through the activity, which getPageIcon reads.
     */
    protected View createNoContentButtonView(int tabIndex) {
        View noContentView = activity.inflate(
                R.layout.btn_no_content_layout);
        TextView button = (TextView) noContentView
                .findViewById(R.id.btn_no_content_refresh);
        TextView noContentTxt = (TextView) noContentView
                .findViewById(R.id.txt_no_content);
        ImageView indicatorImg = (ImageView) noContentView.findViewById(R.id.img_icon);

        if(DownloadActivity.getTabIndicators(activity)==null){
            DownloadActivity.setTabIndicators(activity, new ImageView[2]);
        }
        // tabIndex must be 0 or 1, the size of the indicator array.
        DownloadActivity.getTabIndicators(activity)[tabIndex] = indicatorImg;

        button.setText(R.string.no_content_goto_home);
        button.setBackgroundDrawable(
                activity
                .getThemeDrawable(R.drawable.btn_log));
        button.setPadding(activity.dip2px(5),
                0, activity.dip2px(5), 0);
        noContentTxt.setText(R.string.download_no_content);
        indicatorImg.setImageResource(R.drawable.bg_no_comment);

        View bottomView = noContentView.findViewById(R.id.bottom_view);
        bottomView.setVisibility(View.GONE);

        button.setOnClickListener(new GoHomeClickListener2(this));

        return noContentView;
    }

    @Override
    public int resolveIconType(int pageIndex, int listIndex) {
        // Both download tabs use the same flag value; other indices fall back to the superclass.
        int flags = 0;
        switch (pageIndex) {

            case 0:
            case 1: {
                flags = 8192;
                break;
            }
            default:
                flags = super.resolveIconType(pageIndex, listIndex);
                break;
        }

        return flags;
    }

    @Override
    public ImageView getPageIcon(int tabIndex) {
        // Gives null for a tab whose no-content view has not been built yet, and requires
        // createNoContentButtonView to have created the array.
        return DownloadActivity.getTabIndicators(activity)[tabIndex];
    }

    @Override
    public boolean shouldSwitchContent(int pageIndex) {
        // A tab switches content when its list has items or when recommendation batches exist, the
        // cases in which createPageView shows more than a bare header.
        boolean shouldSwitch = false;
        List batchs = DownloadManager2.getInstance(activity).getBatchList();

        switch (pageIndex) {

            case 0:
                if ((DownloadActivity.getDownloadingList(activity) != null
                        && DownloadActivity.getDownloadingList(activity).size() > 0)
                        || batchs.size() > 0) {
                    shouldSwitch = true;
                }
                break;
            case 1:
                if ((DownloadActivity.getDownloadedList(activity) != null
                        && DownloadActivity.getDownloadedList(activity).size() > 0)
                        || batchs.size() > 0) {
                    shouldSwitch = true;
                }
                break;
            default:
                shouldSwitch = super.shouldSwitchContent(pageIndex);
                break;

        }
        return shouldSwitch;
    }

    @Override
    public void loadPage(int pageIndex) {
    }

    @Override
    public void bindTabItem(int tabIndex, DialogHolder holder) {
        switch (tabIndex) {
            case 0: {
                // Also runs from the super constructor, before activity is set.
                int count = DownloadManager2.getInstance(getActivity())
                        .getUnfinishedDownloads().size();
                // A count is appended only when it is positive: three unfinished downloads give
                // the tab text followed by "(3)", and zero gives the text alone.
                holder.setLabel(getActivity().getString(R.string.tab_downloading)
                        + (count > 0 ? "(" + count + ")" : ""));
                break;
            }
            case 1: {
                int count = DownloadManager2.getInstance(getActivity())
                        .getFinishedDownloads(true).size();
                holder.setLabel(getActivity().getString(R.string.tab_downloaded)
                        + (count > 0 ? "(" + count + ")" : ""));
                break;
            }
            default:
                break;
        }

    }

    /**
     * Sums getFileSize over the list in a long before formatting; an empty list formats a sum of
     * 0.
     */
    public String formatTotalSize(List<DownloadInfo> downloadList) {
        // add total
        int size = downloadList.size();
        long sumSize = 0;
        for (int i = 0; i < size; i++) {
            DownloadInfo info = downloadList.get(i);
            sumSize += info.getFileSize();
        }

        String totalSize = SizeFormatter.format(sumSize);
        return totalSize;
    }

    @Override    
    public void onInstallStart(long id) {
        // The install callbacks never touch views directly and instead post a task to the page.
        // The delete-all view is disabled while an install runs and enabled again when it ends or
        // is cancelled.
        post(new DisableDownloadButtonTask(this));
    }

    @Override
    public void onInstallEnd(long id, boolean success) {
        post(new EnableDownloadButtonTask(this));
    }

    @Override
    public void onInstallCancel(long id) {
        post(new ReenableDownloadButtonTask(this));

    }


    public int getDownloadingCount() {
        return downloadingCount;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public void setDownloadingCount(int downloadingCount) {
        this.downloadingCount = downloadingCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    /**
     * The label is applied later by SetDelAllTextTask, which does nothing if the delete-all view
     * has not been created.
     */
    public void setDelAllText(final String totalSizeText) {
        post(new SetDelAllTextTask(this, totalSizeText));
    }

    @Override
    public void scrollPageToTop(int pageIndex) {
        // The populated list and the empty-state list are both reset, since either may be the one
        // on screen.
        switch (pageIndex) {
            case 0: {
                if (DownloadActivity.getDownloadingListView(activity) != null) {
                    DownloadActivity.getDownloadingListView(activity).setSelection(0);
                }
                if (DownloadActivity.getUnfinishedListView(activity) != null) {
                    DownloadActivity.getUnfinishedListView(activity).setSelection(0);
                }
                return;
            }
            case 1:
            {
                if (DownloadActivity.getDownloadedListView(activity) !=null) {
                     DownloadActivity.getDownloadedListView(activity).setSelection(0);
                }
                if (DownloadActivity.getCompletedListView(activity)!=null) {
                    DownloadActivity.getCompletedListView(activity).setSelection(0);
                }
                return;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Ids 1000 and 1001 are the ones createPageView gives the continue-all button and the
        // delete-all view.
        switch (view.getId()) {
            case 1000:{
                List<DownloadInfo> dlQueue = getPendingDownloads();
                // 当只有一项暂停，或者排队情况时才可以被点击到。
                if (dlQueue.size() > 0) {
                    // On Wi-Fi, downloads resume at once; on another connection the user confirms
                    // first; with no connection only a toast is shown. The button is refreshed in
                    // every case.
                    NetworkMonitor settings = NetworkMonitor.getInstance(getContext());
                    if (settings.isWifiConnected()) {
                        continueAllDownloads();
                    } else if (settings.isConnected()) {
                        showContinueDialog();
                    } else {
                        MarketActivity.showToastInForeground(activity.getThemeString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                    }
                }
                updateContinueButton();
                break;
            }

            case 1001: {
                // Delete-all confirmation is left to the finished-list adapter, which exists once
                // tab 1 has been built.
                DownloadActivity.getDownloadedAdapter(activity).confirmDeleteAll();
                break;
            }
        }
    }

    /**
     * The label is the theme string with NUM replaced by the pending count and parsed as HTML, and
     * the button is enabled only when that count is above zero. continueAllButton must already
     * exist.
     */
    public void updateContinueButton() {
        List<DownloadInfo> dlQueue = getPendingDownloads();
        int len = dlQueue.size();

        if (len > 0) {
            continueAllButton.setText(Html.fromHtml(activity
                    .getThemeString(R.string.continue_all_download)
                    .replace("NUM", "" + len)));
            continueAllButton.setEnabled(true);
        } else {
            continueAllButton.setText(Html.fromHtml(activity
                    .getThemeString(R.string.continue_all_download)
                    .replace("NUM", "0")));
            continueAllButton.setEnabled(false);
        }
    }

    /**
     * Records an analytics event, then walks the pending list from its end. State 3 entries are
     * restarted and state 4 entries go to downloadById; in both calls the value from
     * getBytesDownloaded() serves as the id.
     */
    final void continueAllDownloads() {
        BehaviorAnalyzer.getInstance(activity).recordEvent("DOWNLOAD_TASK", 2);
        List<DownloadInfo> downloadList = getPendingDownloads();
        // The size toast is suppressed whenever the manager reports that downloads should be
        // blocked.
        boolean showToast = !DownloadManager2.getInstance(activity.getApplicationContext())
                .shouldBlockDownload();
        long toastSize = 0;
        for (int i = downloadList.size() - 1; i >= 0; i--) {
            DownloadInfo info = downloadList.get(i);
            if (info != null) {
                switch (info.getState()) {
                    case 3: {
                        // Adds the bytes still to fetch, and only when the entry is found and the
                        // network is available. With resume support this is total minus start: 10
                        // MB total and 4 MB started adds 6 MB. Otherwise it is file size minus
                        // start.
                        DownloadInfo appInfo = DownloadManager2.getInstance(activity.getApplicationContext())
                                .getDownloadById(info.getBytesDownloaded());
                        toastSize += (appInfo != null && !MarketApplication.isNetworkUnavailable()) ? (appInfo
                                .isResumeSupported() ? appInfo.getTotalSize()
                                - appInfo.getStartBytes() : appInfo
                                .getFileSize()
                                - appInfo.getStartBytes()) : 0;
                        DownloadActivity.getDownloadManager(activity)
                                .restartDownload(getActivity(), info.getBytesDownloaded(), null, null,
                                        false);
                        break;
                    }
                    case 4: {
                        DownloadActivity.getDownloadManager(activity).downloadById(getActivity(), info.getBytesDownloaded());
                        break;
                    }
                }
            }
        }
        // The toast needs a positive byte total, so it never shows when only state 4 entries were
        // handled.
        if (showToast && toastSize > 0) {
            MarketActivity.showToastInForeground(activity.getString(
                    R.string.toast_download_with_wifi_only,
                    SizeFormatter.format(toastSize)), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Collects downloads whose thread count is 1 or 3 and whose state is 3 or 4. This list drives
     * the continue-all label, click handling and continueAllDownloads. Always returns a new list,
     * which is empty when none match.
     */
    private List<DownloadInfo> getPendingDownloads() {
        List<DownloadInfo> retList = new ArrayList<DownloadInfo>();
        List<DownloadInfo> downloadList = DownloadActivity.getDownloadManager(activity)
                .getAllDownloads();
        for (DownloadInfo apk : downloadList) {
            if ((apk.getThreadCount() == 1 || apk.getThreadCount() == 3)
                    && ((apk.getState() == 4)
                    || (apk.getState() == 3))) {
                retList.add(apk);
            }
        }
        return retList;
    }
}
