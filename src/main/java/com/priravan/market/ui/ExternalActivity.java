/*
 * Lists apps either for a given package name or by a given author, inside an ExternalSearchPage
 * that starts loading as soon as it is created. onCreate reads both values from the intent and
 * records the current navigation path as sessionId before adding its own node. Static accessors
 * expose the fields to code holding the activity; listView and adapter are assigned only through
 * them. The adapter is registered in onResume and unregistered in onPause, and the title's back
 * button finishes the screen.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ExternalAppListAdapter;
import unnamed.ExternalSearchPage;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.StringUtils;
import unnamed.TitleActionBarItem;

public class ExternalActivity extends ActionBarActivity implements OnBackClickListener {

    private String author; // 作者
    private String packageName; // 软件包名
    /**
     * The navigation path as it stood before this screen appended its own node.
     */
    private String sessionId;

    /**
     * 20 is only the initial capacity, not a limit.
     */
    private List items = new ArrayList(20);
    private ListView listView;
    private ExternalAppListAdapter adapter;
    private boolean loadingMore = false;
    private boolean loadFailed = false;

    public static ListView setListView(ExternalActivity activity, ListView listView) {
        activity.listView = listView;
        return listView;
    }

    public static ExternalAppListAdapter setAdapter(ExternalActivity activity, ExternalAppListAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    public static String getAuthor(ExternalActivity activity) {
        return activity.author;
    }

    public static String getSessionId(ExternalActivity activity) {
        return activity.sessionId;
    }

    public static List getItems(ExternalActivity activity) {
        return activity.items;
    }

    public static String getPackageName(ExternalActivity activity) {
        return activity.packageName;
    }

    public static ListView getListView(ExternalActivity activity) {
        return activity.listView;
    }

    public static ExternalAppListAdapter getAdapter(ExternalActivity activity) {
        return activity.adapter;
    }

    public static boolean isLoadingMore(ExternalActivity activity) {
        return activity.loadingMore;
    }

    public static boolean isLoadFailed(ExternalActivity activity) {
        return activity.loadFailed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createActionBar reads packageName and author, so these must be set before it runs.
        author = getIntent().getStringExtra("EXTRA_AUTHOR");
        packageName = getIntent().getStringExtra("EXTRA_PACKAGE_NAME");
        sessionId = NavigationPath.getPath();
        // onDestroy removes the path back to this same value.
        NavigationPath.appendPath(18874368);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem titleActionBar = new TitleActionBarItem(this);
        // A package name takes priority over the author, giving a title such as
        // "pname:com.example.app". Otherwise the title is the author_apps_list format filled with
        // the author.
        if (!StringUtils.isEmpty(packageName)) {
            titleActionBar.setTitle("pname:" + packageName);
        } else {
            titleActionBar.setTitle(getString(R.string.author_apps_list, author));
        }
        titleActionBar.setListener((OnBackClickListener) this);
        return titleActionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until setAdapter has been called, so early resumes skip this.
        if (adapter != null) adapter.register(); // 刷新UI
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.unregister(); // 暂停UI刷新
        }
    }

    @Override
    public View createContentView() {
        StateFrameLayout listView;
        // The page receives the activity twice; it is typed as a StateFrameLayout so that load()
        // can be called on it.
        listView = new ExternalSearchPage(this, this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts loading immediately, before the view is attached.
        listView.load();
        return listView;
    }


    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes appendPath(18874368) from onCreate before the base class is destroyed.
        NavigationPath.removeBackwardTo(18874368, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
    }

}
