/*
 * Shows a list of further gifts related to a gift passed in the intent. onCreate saves the current
 * navigation path as the session id, appends this page's node and reads the gift; after the
 * superclass setup it titles the action bar and starts the content view's load. The content view
 * comes from MoreGiftsPageHelper. initViews fills gifts from the server, and createListView and
 * createEmptyView build the list and the empty views. The node added in onCreate is removed again
 * in onDestroy.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.CachedRequest;
import unnamed.GiftsMoreRequest;
import unnamed.MoreGiftsListAdapter;
import unnamed.MoreGiftsPageHelper;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;

/**
 * 更多礼包
 */
public class MoreGiftsActivity extends ActionBarActivity implements
        OnMenuItemSelectedListener, OnBackClickListener {
    // 界面相关
    private MarketListView listView;
    private MoreGiftsListAdapter adapter;
    private TitleActionBarItem actionBar;
    private StateFrameLayout contentView;

    private String sessionId;
    private GiftInfo gift;
    /**
     * Filled in place by the request in initViews; the adapter is built on this same list.
     */
    private List<GiftInfo> gifts = new ArrayList<GiftInfo>();

    /**
     * Static accessor exposing the gift list.
     */
    public static List<GiftInfo> getGifts(MoreGiftsActivity activity) {
        return activity.gifts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The path is read before this page's node is appended, so sessionId holds the caller's
        // path.
        sessionId = NavigationPath.getPath();
        NavigationPath.appendPath(4849664);
        // 从intent中读取礼包信息
        this.readGiftFromIntent();
        super.onCreate(savedInstanceState);
        // setActionBarTitle uses actionBar, which only createActionBar assigns, so this call must
        // come after the action bar is built.
        this.setActionBarTitle();
        if (contentView != null) {
            // contentView is set only in createContentView; while it is null nothing loads.
            contentView.load();
        }
    }

    @Override
    public ActionBarView createActionBar() {
        actionBar = new TitleActionBarItem(this);
        actionBar.setListener((OnBackClickListener) this);
        return actionBar;
    }
    
    /**
     * A missing EXTRA_DATA gift finishes the activity, but finish does not return early, so
     * onCreate still runs to the end with gift null. A null intent leaves gift null without
     * finishing.
     */
    private void readGiftFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            gift = intent.getParcelableExtra("EXTRA_DATA");
            if (gift == null) {
                this.finish();
            }
        }
    }

    private void setActionBarTitle() {
        if (gift != null) {
            String desc = gift.getDescription();
            // The title is the gift description followed by " - " and the themed gift string.
            String title = desc + " - " + getThemeString(R.string.gift);
            actionBar.setTitle(title);
        }

        setItemClickListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getThemeDimensionPixel(R.dimen.action_bar_height));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again on every resume but are only unregistered in onDestroy.
        if (adapter != null) {
            adapter.registerListeners();
            refreshAdapterViewSafe(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void endTracking() {
        // Removes the path back to the node appended in onCreate; both ids must match.
        NavigationPath.removeBackwardTo(4849664, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    public boolean initViews() {
        //从服务器端请求礼包列表发数据
        GiftsMoreRequest request = new GiftsMoreRequest(this);
        request.setSessionId(sessionId);
        // The gift's tip is the only request argument, and the response is written into gifts. The
        // load counts as successful on 200, on 404, or on any code that isFailureCode does not
        // flag.
        int res = request.setRequestArgs(new Object[]{gift.getTip()})
                .setResponseArgs(gifts).execute();
        return (200 == res
                || 404 == res
                || !CachedRequest.isFailureCode(res));
    }

    @Override
    public View createContentView() {
        contentView = new MoreGiftsPageHelper(this, this);
        return contentView;
    }

    public View createEmptyView() {
        View emptyView = inflate(R.layout.no_content_layout);
        TextView txtNoContent = (TextView) emptyView.findViewById(R.id.txt_no_content);
        ImageView imgIcon = (ImageView) emptyView.findViewById(R.id.img_icon);
        imgIcon.setImageResource(R.drawable.bg_no_spree);
        txtNoContent.setText(getString(R.string.gift_list_no_content));
        return emptyView;
    }

    public View createListView() {
        listView = new MarketListView(this);
        adapter = new MoreGiftsListAdapter(MoreGiftsActivity.this,
                MoreGiftsActivity.this, gifts, listView, sessionId, gifts.get(0).getFlag());
        adapter.setShowLoading(true);
        listView.setAdapter(adapter);
        adapter.registerListeners();
        return listView;
    }

    @Override
    protected void onDestroy() {
        endTracking();
        if (adapter != null)
            adapter.unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onMenuItemSelected(ActionItemData item) {
        
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

}
