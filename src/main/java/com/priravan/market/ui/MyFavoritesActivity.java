/*
 * Shows the user's sorted favorite apps, or an empty page with a button back to home when there
 * are none. onCreate registers for settings changes, starts the content view's load and replaces
 * the navigation category node; onDestroy removes the node and the listener. The content comes
 * from MyFavoritesPageHelper. initViews pulls favorites from AppManager, and createListView and
 * createEmptyView build the two views. Any settings change while a login token is present closes
 * the page.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.FavoritesAdapter;
import unnamed.FavoritesHomeClickListener;
import unnamed.MyFavoritesPageHelper;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.SettingsChangeListener2;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;

public class MyFavoritesActivity extends ActionBarActivity implements
        OnBackClickListener, SettingsChangeListener2 {
    private MarketListView listView;
    private FavoritesAdapter adapter;
    /**
     * Replaced, not filled, by initViews, so an adapter must be built after initViews to see the
     * loaded list.
     */
    private List favorites = new ArrayList<>();
    private ImageView emptyIcon;
    private AppManager appManager;
    private StateFrameLayout contentView;

    /**
     * Each call builds a new empty view and replaces emptyIcon with that view's icon.
     */
    public static View getEmptyView(MyFavoritesActivity activity) {
        return activity.createEmptyView();
    }

    public static List getFavorites(MyFavoritesActivity activity) {
        return activity.favorites;
    }

    public static ImageView getEmptyIcon(MyFavoritesActivity activity) {
        return activity.emptyIcon;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy.
        AppSettings.getInstance(this).addListener(this);
        
        if (contentView != null) {
            contentView.load();
        }

        // Replaces the category node rather than appending one; onDestroy removes the path back to
        // the same id.
        NavigationPath.replaceInCategory(9437184);
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem titleActionBarItem = new TitleActionBarItem(this);
        titleActionBarItem.setItemVisibility(-1, View.GONE);
        titleActionBarItem.setItemVisibility(-4, View.GONE);
        titleActionBarItem.setListener((OnBackClickListener) this);
        titleActionBarItem.setTitle(getThemeString(R.string.menu_favorites));
        return titleActionBarItem;
    }

    @Override
    public View createContentView() {
        contentView = new MyFavoritesPageHelper(this, this);
        return contentView;
    }

    /**
     * Builds an icon, a message below it and a home button 147 dp wide below the message, all
     * centered horizontally, inside a full-size container that centers the block.
     */
    private View createEmptyView() {
        RelativeLayout view = new RelativeLayout(this);
        view.setBackgroundColor(getResources().getColor(R.color.settings_bg));

        emptyIcon = new ImageView(this);
        emptyIcon.setImageResource(R.drawable.bg_no_comment);
        // Ids are set so the BELOW rules can refer to the icon and the text.
        emptyIcon.setId(android.R.id.icon);

        RelativeLayout.LayoutParams emptyIconLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyIconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        emptyIconLayoutParams.setMargins(0, 0, 0,
                getDimensionPixel(R.dimen.my_favorite_icon_margin_bottom));
        view.addView(emptyIcon, emptyIconLayoutParams);

        TextView textView = new TextView(this);
        // Fixed id for the text, which the button's BELOW rule uses.
        textView.setId(36984370);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getDimensionPixel(R.dimen.no_content_page_text_size));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.BELOW, emptyIcon.getId());

        textView.setText(R.string.no_favirites);
        textView.setTextColor(getResources().getColor(R.color.txt_no_content));

        view.addView(textView, layoutParams);

        Button button = new Button(this);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getDimensionPixel(R.dimen.no_content_page_btn_text_size));
        layoutParams = new RelativeLayout.LayoutParams(dip2px(147), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.BELOW, textView.getId());
        layoutParams.topMargin = dip2px(8);

        button.setGravity(Gravity.CENTER);
        button.setText(R.string.no_content_goto_home);
        button.setTextColor(getColor(android.R.color.white));
        button.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_log));

        FavoritesHomeClickListener listener = new FavoritesHomeClickListener(this);
        button.setOnClickListener(listener);

        view.addView(button, layoutParams);

        RelativeLayout container = new RelativeLayout(this);
        container.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(view, lp);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    /**
     * Always returns true, even when no favorites were found.
     */
    public boolean initViews() {
        appManager = AppManager.getInstance(this);
        favorites = appManager.getSortedFavorites();
        return true;
    }

    public View createListView() {
        listView = new MarketListView(this);
        adapter = new FavoritesAdapter(this, favorites, listView);
        listView.setAdapter(adapter);
        return listView;
    }

    public void onDataRefreshed() {
        
    }

    @Override
    protected void onHandleMessage(Message msg) {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list each time the page resumes.
        refreshAdapterViewSafe(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Path cleanup runs before super.onDestroy; listener cleanup runs after it.
        NavigationPath.removeBackwardTo(9437184, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterListeners();
        }
        AppSettings.getInstance(this).removeListener(this);
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    protected boolean onBackKeyPressed() {
        return super.onBackKeyPressed();
    }

    /**
     * Switches the content view to its no-content state.
     */
    public void refreshContent() {
        if (this.contentView != null) {
            this.contentView.showNoContentView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object baseValue) {
        // The key and values are ignored: any setting change finishes the page while hasLandToken
        // is true.
        if (AppPrefs.getInstance(this).hasLandToken())
            this.finish();
    }
}
