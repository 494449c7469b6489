/*
 * Adapts a list of app groups to SectionedAdapter, which sees the sections through getSections and
 * the final overrides that pass each row to the abstract group and child hooks. Paging works in
 * two steps: getRowViewType runs computeGroupHeight on a worker thread with the current item
 * offset, then posts a PageResultRunnable whose addPage joins the page onto sections on the UI
 * thread. addPage merges a group into the last one when sameSection matches, counts the items
 * received and ends paging on a short page. loadedCount is the shared offset; setGroups and
 * refreshLists reset it to restart from the beginning.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sectioned app list: holds the groups (each a LayoutIdProvider whose getLayoutId is its item
 * count), maps them onto SectionedAdapter's rows through the group and child hooks, binds the
 * pinned header, and pages further groups in through computeGroupHeight.
 */
public abstract class AbstractAppListAdapter extends SectionedAdapter implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final MarketActivity activity;
    protected List sections;
    private final Set installedPackages;
    private boolean sectionHeaderEnabled;
    /**
     * Items received from the pages so far, before filtering: the offset of the next page.
     */
    private int loadedCount;
    /**
     * Section the pinned header shows; -1 forces the next update to rebind it.
     */
    private int pinnedSection = -1;
    private View loadingView;

    public AbstractAppListAdapter(MarketActivity activity, List groups, ListView listView) {
        // Uses no installed package set and lets this adapter handle the list's clicks and long
        // clicks.
        this(activity, groups, listView, null, true);
    }

    public AbstractAppListAdapter(MarketActivity activity, List groups, ListView listView,
            Set installedPackages, boolean addItemListener) {
        super(activity);
        this.activity = activity;
        this.installedPackages = installedPackages;
        this.sections = new ArrayList();
        addGroups(groups);
        if (listView != null) {
            setListView(listView);
            // Passing false leaves the list's listeners to the caller; onItemClick and
            // onItemLongClick then never run from the list.
            if (addItemListener) {
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
            }
        }
    }

    /**
     * The header holder that the list pins on top; its view is bound in onHeaderUpdate.
     */
    protected abstract SectionHeaderItem createSectionHeader();

    /**
     * Loads the groups of one page into groups, starting at item offset, and returns the
     * request's result code. Runs on a worker thread.
     */
    protected abstract int computeGroupHeight(List groups, int offset, int count);

    public abstract int getChildCount(int section);

    public abstract Object getChild(int position, int section, int child);

    protected abstract CharSequence getSectionTitle(int section);

    protected abstract ItemHost getGroupView(int position, int section, ItemHost convertView);

    protected abstract ItemHost getChildView(int position, int section, int child,
            ItemHost convertView);

    public MarketActivity getActivity() {
        return activity;
    }

    @Override
    public MarketActivity getContext() {
        return activity;
    }

    @Override
    public ListView getListView() {
        // listView is held by the superclass; a list of another kind yields null here.
        return listView instanceof ListView ? (ListView) listView : null;
    }

    public List getGroups() {
        return sections;
    }

    /**
     * Replaces the groups and redraws the list.
     */
    public void setGroups(List groups) {
        // A new list is made rather than clearing the old one, and loadedCount restarts so the
        // next page is requested right after the given groups.
        sections = new ArrayList();
        loadedCount = 0;
        addGroups(groups);
        refreshList();
    }

    private void addGroups(List groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                // The size is counted before filtering, so the offset still matches the server's
                // items: with groups of 20 and 5 items where the second is filtered, loadedCount
                // becomes 25 while sections holds one group.
                loadedCount += getGroupSize(groups.get(i));
                addGroup(groups.get(i));
            }
        }
    }

    private void addGroup(Object group) {
        // Objects that are not LayoutIdProvider are always kept; only providers are passed to
        // filterNecessaryGroup.
        if (!(group instanceof LayoutIdProvider) || !filterNecessaryGroup((LayoutIdProvider) group)) {
            sections.add(group);
        }
    }

    private static int getGroupSize(Object group) {
        // Any other object counts as 0 items and does not move the paging offset.
        return group instanceof LayoutIdProvider ? ((LayoutIdProvider) group).getLayoutId() : 0;
    }

    /**
     * True drops the group instead of adding it.
     */
    protected boolean filterNecessaryGroup(LayoutIdProvider group) {
        return false;
    }

    protected Set getInstalledPackages() {
        return installedPackages;
    }

    /**
     * Holders of the rows bound now.
     */
    public List getItemViews() {
        return hasFooter();
    }

    public DownloadManager2 getDownloadController() {
        return DownloadManager2.getInstance(activity);
    }

    public AppManager getAppManager() {
        return AppManager.getInstance(activity);
    }

    /**
     * Redraws the rows, from any thread.
     */
    public void refreshList() {
        activity.refreshAdapterViewSafe(this);
    }

    public void onRefreshRequested(boolean immediate) {
        refreshList();
    }

    /**
     * Drops the groups and pages them in again from the start.
     */
    public void refreshLists() {
        sections = new ArrayList();
        loadedCount = 0;
        // With the footer cleared and hasMore set again, the load-more row can trigger a fresh
        // load from offset 0 once the list redraws.
        footerVisible = false;
        setHasMore(true);
        refreshList();
    }

    /**
     * Page id recorded in the navigation path; 0 when the list has none.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Navigation path id of a row action by its op state; 0 when there is none.
     */
    protected int getResourceIdForType(int state) {
        return 0;
    }

    public void setSectionHeaderEnabled(boolean enabled) {
        sectionHeaderEnabled = enabled;
    }

    /**
     * Whether section header rows can be clicked and selected.
     */
    public boolean isSectionHeaderEnabled() {
        return sectionHeaderEnabled;
    }

    /**
     * Whether the rows of a section can be clicked and selected.
     */
    protected boolean isChildSelectable(int section) {
        return true;
    }

    protected boolean isArrowVisible(int section) {
        return false;
    }

    protected int getArrowResource(int section) {
        return 0;
    }

    protected SectionClickListener getSectionClickListener(int section) {
        return null;
    }

    /**
     * The app whose storage a SoftmoveSectionItem header shows for a section.
     */
    protected InstalledAppInfo getGroupInfo(int section) {
        return null;
    }

    protected int getChildViewType(int position, int section, int child) {
        return super.getSectionRowViewType(position, section, child);
    }

    protected int getChildViewTypeCount() {
        return super.getNonSectionViewTypeCount();
    }

    /**
     * Whether a loaded group continues the last group shown, so that mergeSection joins them.
     */
    public boolean sameSection(SectionGroup a, SectionGroup b) {
        // A group with a null name never merges. A null name on b makes equals return false, so b
        // is added as a new group.
        return a.getName() != null && a.getName().equals(b.getName());
    }

    /**
     * Appends b's items to a and returns how many there were.
     */
    protected int mergeSection(SectionGroup a, SectionGroup b) {
        a.getItems().addAll(b.getItems());
        // The count returned comes from b.getCount rather than from the items added, and addPage
        // adds it to loadedCount.
        return b.getCount();
    }

    @Override
    public final Object[] getSections() {
        // A new array is built on every call, so it reflects sections as they are at that moment.
        return sections.toArray();
    }

    @Override
    public final int getRowCount(int section) {
        return getChildCount(section);
    }

    @Override
    public final Object getSectionItem(int position, int section, int item) {
        return getChild(position, section, item);
    }

    @Override
    protected final ItemHost getSectionHeaderView(int position, int section, ItemHost convertView) {
        return getGroupView(position, section, convertView);
    }

    @Override
    protected final ItemHost getSectionItemView(int position, int section, int item,
            ItemHost convertView) {
        return getChildView(position, section, item, convertView);
    }

    @Override
    protected final int getSectionRowViewType(int position, int section, int row) {
        return getChildViewType(position, section, row);
    }

    @Override
    protected final int getNonSectionViewTypeCount() {
        return getChildViewTypeCount();
    }

    /**
     * The pinned header's view, tagged with its holder.
     */
    @Override
    public View releaseAllItems() {
        // A null header means the list shows no pinned header.
        SectionHeaderItem header = createSectionHeader();
        if (header == null) {
            return null;
        }
        View view = header.getItemView();
        view.setTag(header);
        return view;
    }

    /**
     * Rebinds the pinned header when the list scrolls into another section.
     */
    @Override
    public void onHeaderUpdate(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        // Scrolling within one section does nothing, so the header is bound once for each section
        // change. Positions outside any section are skipped.
        if (header == null || section < 0 || section == pinnedSection) {
            return;
        }
        // Recorded before binding; notifyDataSetChanged resets it to -1 so that the next call
        // binds again.
        pinnedSection = section;
        Object holder = header.getTag();
        if (holder instanceof SectionHeaderItem) {
            SectionHeaderItem item = (SectionHeaderItem) holder;
            item.setName(getSectionTitle(section));
            item.setCount(getChildCount(section));
            item.setup(isArrowVisible(section), getArrowResource(section),
                    getSectionClickListener(section));
        } else if (holder instanceof SoftmoveSectionItem) {
            SoftmoveSectionItem item = (SoftmoveSectionItem) holder;
            item.setLocationText(getSectionTitle(section));
            item.updateSpace(getGroupInfo(section));
        }
        // Only a PinnedHeaderListView is told to redraw its header; other lists show the updated
        // view on their next layout.
        if (listView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) listView).refreshHeader();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return false;
        }
        // A section's header row is at the position where the section starts; every later row of
        // the section is one of its children.
        return position == getPositionForSection(section) ? isSectionHeaderEnabled()
                : isChildSelectable(section);
    }

    @Override
    public void notifyDataSetChanged() {
        // Titles and counts may change with the data, so the pinned header must rebind even when
        // it stays in the same section.
        pinnedSection = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public boolean canLoadMore() {
        return isHasMore();
    }

    /**
     * Runs on the worker thread of a page load. The page joins the groups on the UI thread,
     * before the load's own notify step.
     */
    @Override
    protected int getRowViewType(int position, int count) {
        // The page goes into its own list so that the worker thread never touches sections; the
        // size returned is the number of groups, not of items.
        List page = new ArrayList();
        int code = computeGroupHeight(page, loadedCount, count);
        // post delivers addPage on the UI thread after this returns, so sections and loadedCount
        // change only there.
        activity.post(new PageResultRunnable(this, page, count, code));
        return page.size();
    }

    final void addPage(List page, int requested, int code) {
        // On failure, loadedCount and hasMore are left as they were, so the same offset is
        // requested again on retry.
        if (CachedRequest.isFailureCode(code)) {
            setLoadFailed(true);
            return;
        }
        int received = 0;
        for (int i = 0; i < page.size(); i++) {
            Object group = page.get(i);
            // The last group is looked up again for each group, so a group added in this loop can
            // take the next one's merge.
            Object last = sections.isEmpty() ? null : sections.get(sections.size() - 1);
            if (last instanceof SectionGroup && group instanceof SectionGroup
                    && sameSection((SectionGroup) last, (SectionGroup) group)) {
                received += mergeSection((SectionGroup) last, (SectionGroup) group);
            } else {
                received += getGroupSize(group);
                addGroup(group);
            }
        }
        // received counts items, including those of filtered groups. For example, asking for 20
        // and receiving 12 moves the offset by 12 and ends paging.
        loadedCount += received;
        // A short page is the last one.
        if (received < requested) {
            setHasMore(false);
        }
    }

    @Override
    public View getLoadingView(int position, View convertView, ViewGroup parent) {
        if (loadingView == null) {
            // Inflated once and then returned for every position, whatever convertView is.
            loadingView = activity.inflate(R.layout.list_load_more);
        }
        return loadingView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Hands a loaded page to the adapter on the UI thread.
     */
    static class PageResultRunnable implements Runnable {
        /**
         * Captured on the worker thread and read only in run, after post has delivered the
         * runnable on the UI thread.
         */
        final AbstractAppListAdapter adapter;
        final List page;
        final int requested;
        final int code;

        PageResultRunnable(AbstractAppListAdapter adapter, List page, int requested, int code) {
            this.adapter = adapter;
            this.page = page;
            this.requested = requested;
            this.code = code;
        }

        @Override
        public void run() {
            adapter.addPage(page, requested, code);
        }
    }
}
