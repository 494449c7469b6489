/*
 * Shows a popup grid of recommended apps and downloads the ones the user selects. onCreate records
 * the showing in AppPrefs, parses the cached response from the "EXTRA_DATA" extra into a title, a
 * column count and grouped items, flattens the groups, and sizes the grid and window from the
 * column count. The adapter tracks selection and reports totals through onSummaryChanged, which
 * posts a bottom-text update. The install-all button sorts the selected items and hands them to
 * DownloadManager2 as one batch, and onDestroy unregisters the adapter's listeners and runs
 * AppManager's pending task.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.RecommendInstallInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.DownloadManager2;
import unnamed.GridContentView;
import unnamed.MarketActivity;
import unnamed.NavigationPath;
import unnamed.NetworkMonitor;
import unnamed.RecommendBottomTextUpdater;
import unnamed.RecommendGridAdapter;
import unnamed.RecommendInstallCallback;
import unnamed.RecommendInstallCloseListener;
import unnamed.RecommendInstallComparator;
import unnamed.RecommendInstallProtocol;
import unnamed.SortableItemList;
import unnamed.SummaryListener;

public class RecommendInstallActivity extends MarketActivity
        implements View.OnClickListener, SummaryListener {
    private TextView titleText;
    private TextView bottomText;
    private GridContentView listView;
    private Button installAllButton;
    private String extraData;
    private RecommendGridAdapter adapter;
    /**
     * Filled by the protocol with SortableItemList groups, which onCreate flattens into one list.
     */
    private List recommendList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs prefs = AppPrefs.getInstance(this);
        prefs.markRecommendInstalled();
        prefs.setRecommendInstallDisTms(System.currentTimeMillis());

        this.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        Intent intent = getIntent();
        extraData = intent.getStringExtra("EXTRA_DATA");
        RelativeLayout parent = new RelativeLayout(this);
        parent.setBackgroundColor(0xffeff2f2);
        View dialogView = inflate(R.layout.recommend_install);
        ((Button) dialogView.findViewById(R.id.btn_close))
                .setBackgroundDrawable(getThemeDrawable(R.drawable.ic_pop));
        Button btnClose = ((Button) dialogView.findViewById(R.id.btn_close));
        btnClose.setOnClickListener(new RecommendInstallCloseListener(this));

        titleText = ((TextView) dialogView.findViewById(R.id.txt_title));
        bottomText = ((TextView) dialogView.findViewById(R.id.txt_bottom));

        installAllButton = (Button) dialogView.findViewById(R.id.btn_install_all);
        installAllButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_log));
        installAllButton.setOnClickListener(this);

        RelativeLayout cntContainer = (RelativeLayout) dialogView.findViewById(R.id.lay_container);
        listView = new GridContentView(this);

        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);

        // Slot 0 is used as the title and slot 3 as the column count; the other slots are not read
        // here.
        String[] resultParams = new String[4];
        RecommendInstallProtocol protocol = new RecommendInstallProtocol(this);
        protocol.setResponseArgs(resultParams, recommendList);
        protocol.setFilterEnabled(false);
        protocol.parseCachedResponse(extraData);
        int numColumns = 2;
        String columns = resultParams[3];
        // Only 1 or 2 columns are kept; any other number leaves 2, e.g. "3" becomes 2, and text
        // that fails to parse, or null, leaves the default 2.
        try {
            numColumns = Integer.parseInt(columns);
            if (numColumns != 2 && numColumns != 1) numColumns = 2;
        } catch (Exception e) {
            // Do nothing
        }
        listView.setNumColumns(numColumns);
        titleText.setText(resultParams[0]);

        List totalList = new ArrayList();
        Iterator iterator = recommendList.iterator();
        while (iterator.hasNext()) {
            SortableItemList sortableList = (SortableItemList) iterator.next();
            Iterator itemIterator = sortableList.getItems().iterator();
            while (itemIterator.hasNext())
                totalList.add(itemIterator.next());
        }
        // With two columns an odd count gets an empty placeholder item so the last row is full: 5
        // items become 6.
        if (numColumns == 2 && totalList.size() % 2 != 0) {
            RecommendInstallInfo item = new RecommendInstallInfo();
            item.setSelected(true);
            totalList.add(item);
        }
        adapter = new RecommendGridAdapter(this, totalList, listView, numColumns);
        adapter.registerListeners();
        adapter.setSummaryListener(this);
        listView.setAdapter(adapter);
        
        // Estimated grid height is 10dp plus one item height per row; with two columns the row
        // count is size/2 rounded up, e.g. 6 items give 3 rows.
        int height = this.getResources().getDimensionPixelSize(R.dimen.list_recommend_item_height);
        int realHeight = this.dip2px(10.0F);
        if (numColumns == 1) realHeight += totalList.size() * height;
        else if (numColumns == 2) realHeight += (totalList.size() / 2 + totalList.size() % 2) * height;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A grid taller than 90% of the screen height minus 150dp gets that fixed height and
        // scrolls; a shorter one wraps its content. E.g. a 1920px-high screen where dip2px(150) is
        // 450 gives 1728 - 450 = 1278px.
        int maxHeight = (int) (metrics.heightPixels * 0.9 - dip2px(150.0F));
        if (realHeight > maxHeight)
            cntContainer.addView(listView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, maxHeight));
        else cntContainer.addView(listView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = getThemeDimensionPixel(R.dimen.dlg_recommend_margin_left);
        lp.topMargin = getThemeDimensionPixel(R.dimen.dlg_recommend_margin_top);
        lp.rightMargin = getThemeDimensionPixel(R.dimen.dlg_recommend_margin_right);
        lp.bottomMargin = getThemeDimensionPixel(R.dimen.dlg_recommend_margin_bottom);
        parent.addView(dialogView, lp);
        setContentView(parent);
        // One column uses the portrait width minus 30dp on each side; two columns use 98% of the
        // current width.
        if (numColumns == 1)
            getWindow().setLayout(getPortScreenWidth() - dip2px(30.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        else getWindow().setLayout((int) (metrics.widthPixels * 0.98), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerListeners in onCreate.
        adapter.unregisterListeners();
        AppManager.getInstance(this).runPendingTask();
    }

    @Override
    public void onClick(View v) {
        // The selection is copied into a new list before sorting, so the adapter's own list keeps
        // its order.
        List selItems = new ArrayList(adapter.getSelectedItems());
        Collections.sort(selItems, new RecommendInstallComparator(this));

        // Appended before the loop so every item's analysis path includes the install-all click.
        NavigationPath.appendPath(22020097);
        List downloadItems = new ArrayList();
        RecommendInstallInfo rItem;
        // The loop has no condition; it ends only at the return once the iterator is exhausted,
        // after each selected item has been tagged and collected.
        for (Iterator iterator = selItems.iterator(); ; iterator.hasNext()) {
            if (!iterator.hasNext()) {
                DownloadManager2 dlMgr = DownloadManager2.getInstance(this);
                // Off Wi-Fi, each collected app is flagged for silent install before the batch
                // starts.
                if (!NetworkMonitor.getInstance(this).isWifi())
                    for (Iterator itor = downloadItems.iterator(); itor.hasNext(); ) {
                        AppInfo appInfo = (AppInfo) itor.next();
                        appInfo.setSilentInstall(true);
                    }

                dlMgr.batchDownload(this, downloadItems, new RecommendInstallCallback(this));
                // After the batch starts, apps whose download is in state 5 and paused are
                // gathered by id and passed to checkInstalledSignatures.
                ArrayList checkSignList = new ArrayList();
                for (Iterator itor = downloadItems.iterator(); itor.hasNext(); ) {
                    AppInfo appInfo = (AppInfo) itor.next();
                    DownloadInfo dlInfo = DownloadManager2.getInstance(this).getDownloadById(appInfo.getAid());
                    if (dlInfo != null && dlInfo.getState() == 5 && dlInfo.isPaused())
                        checkSignList.add(Long.valueOf(appInfo.getAid()));
                }

                DownloadManager2.getInstance(this).checkInstalledSignatures(this, checkSignList, true);
                return;
            }
            rItem = (RecommendInstallInfo) iterator.next();
            rItem.setSrcPosition(-6);
            rItem.setAnalysisPath(NavigationPath.getPath());
            downloadItems.add(rItem);
        }
    }

    @Override
    public int getOrientation() {
        return 1;
    }

    @Override
    public void onSummaryChanged(int w, long h) {
        // Defers the bottom text update to a posted RecommendBottomTextUpdater rather than
        // changing views here.
        post(new RecommendBottomTextUpdater(this, h, w));
    }
    
    /**
     * Static accessors expose the bottom text and install-all button to code outside the class.
     */
    public static TextView getBottomText(RecommendInstallActivity activity) {
        return activity.bottomText;
    }
    
    public static Button getInstallAllButton(RecommendInstallActivity activity) {
        return activity.installAllButton;
    }
}
