/*
 * Shows the well-chosen app list. createContentView builds and loads a TaskWellChoosenStateHelper.
 * initViews fills the shared items list with up to 20 entries from a WellChosenAppListRequest and
 * reports success, and createListView wraps that same list in a TaskWellChoosenAdapter. The
 * action-bar description item opens TaskDescriptionActivity with type 2.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.CachedRequest;
import unnamed.OnMenuItemSelectedListener;
import unnamed.StateFrameLayout;
import unnamed.TaskWellChoosenAdapter;
import unnamed.TaskWellChoosenStateHelper;
import unnamed.TitleActionBarItem;
import unnamed.WellChosenAppListRequest;

public class TaskWellChoosenActivity extends ActionBarActivity implements OnMenuItemSelectedListener {
    private StateFrameLayout taskView;
    private MarketListView listView;
    private TaskWellChoosenAdapter adapter;
    /**
     * A single list instance is shared: initViews clears and refills it in place, so an adapter
     * built on it sees the new entries.
     */
    private List items = new ArrayList(20);

    @Override
    public View createContentView() {
        taskView = new TaskWellChoosenStateHelper(this, this);
        taskView.load();
        return taskView;
    }

    public boolean initViews() {
        items.clear();
        WellChosenAppListRequest request = new WellChosenAppListRequest(this);
        request.setInput(0, 20);
        request.setOutput(items);
        int prot = request.request();
        // Status 200 counts as success, and so does any code that CachedRequest does not class as
        // a failure; only failure codes return false.
        return prot == 200 || !CachedRequest.isFailureCode(prot);
    }

    public View createListView() {
        listView = new MarketListView(this);
        adapter = new TaskWellChoosenAdapter(this, this, items, listView);
        listView.setAdapter(adapter);
        // The adapter is registered only after it is attached to the list view.
        adapter.register();
        // A fading edge length of 0 turns off the edge fade at the list's top and bottom.
        listView.setFadingEdgeLength(0);
        return listView;
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem bar = new TitleActionBarItem(this);
        bar.setItemVisibility(-4, 8);
        bar.setItemVisibility(-1, 8);
        bar.setTitle(getString(R.string.task_well_choosen));
        // Item -5 carries only a text label; tapping it reaches onMenuItemSelected through the
        // listener set below.
        bar.addItem(-5, null,
                getString(R.string.task_well_choosen_description));
        this.setItemClickListener(this);
        return bar;
    }

    @Override
    public void onMenuItemSelected(ActionItemData item) {
        Intent intent = new Intent(this, TaskDescriptionActivity.class);
        // Type 2 makes TaskDescriptionActivity show task "T2" under the well-chosen title.
        intent.putExtra("EXTRA_TYPE_DESC", 2);
        startActivity(intent);
    }
    
    public static List getItems(TaskWellChoosenActivity activity) {
        return activity.items;
    }
}
