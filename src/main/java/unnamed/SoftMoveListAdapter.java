/*
 * Adapter for moving installed apps between phone storage and the SD card. Rows are grouped into
 * SortableItemList sections, each headed by a SoftmoveSectionItem that takes the section's first
 * app for its space info. Each row is a SoftMoveItemHolder whose icon and bottom text depend on
 * the app's FLAG_EXTERNAL_STORAGE bit. A row's operation opens the app's system settings and
 * records the target in the activity's pending-moves map. After an AppManager refresh, the groups
 * are rebuilt from the filtered update list; the installed listener is registered only between
 * onResume and onPause.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.holder.InstalledItemHolder;
import com.priravan.market.ui.holder.SoftMoveItemHolder;
import com.azyx.R;

import java.util.List;

public class SoftMoveListAdapter extends AbstractAppListAdapter implements
        OnOpClickListener, InstalledAppListener {

    /**
     * Set by onPause and cleared by onResume after it refreshes the adapter view; nothing else in
     * this class reads or writes it.
     */
    private boolean sdCardSelected = false;

    private AppInstalledActivity activity;

    private AppManager appManager;

    public SoftMoveListAdapter(AppInstalledActivity activity, List items,
                               ListView listView) {
        super(activity, items, listView);
        this.appManager = AppManager.getInstance(activity);
        this.activity = activity;
        setHasMore(false);
    }

    public void onResume() {
        if (sdCardSelected) {
            getActivity().refreshAdapterViewSafe(this);
            sdCardSelected = false;
        }

        appManager.addInstalledListener(this);
    }

    public void onPause() {
        appManager.removeInstalledListener(this);
        sdCardSelected = true;
    }

    /**
     * Builds a section item on an empty list and tags its view with the item so that getTag can
     * recover it. A null view is returned as is.
     */
    @Override
    public View releaseAllItems() {
        final SoftmoveSectionItem item = new SoftmoveSectionItem(getActivity(), new SortableItemList());
        View v = item.getItemView();
        if (v != null) {
            v.setTag(item);
        }
        return v;
    }

    @Override
    public SectionHeaderItem createSectionHeader() {
        // No shared section holder is used here. Headers are built as SoftmoveSectionItem in
        // getGroupView.
        return null;
    }

    @Override
    public int getChildCount(int section) {
        if (getGroups() != null && section > -1 && getGroups().size() > section) {
            return ((SortableItemList)getGroups().get(section)).getCount();
        }
        return 0;
    }

    @Override
    public Object getChild(int section, int sectionPosition,
                           int childPosition) {
        // The group index is not range-checked here, so sectionPosition must name an existing
        // group.
        if (getGroups() != null) {
            return ((SortableItemList)getGroups().get(sectionPosition)).getItemUnchecked(childPosition);
        }
        return null;
    }

    @Override
    protected ItemHost getGroupView(int flatPosition, int sectionPosition,
                                       ItemHost convertView){
        final SoftmoveSectionItem item;
        if (convertView instanceof SoftmoveSectionItem) {
            item = (SoftmoveSectionItem)convertView;
        } else {
            // A new header is built only when the recycled view is not a SoftmoveSectionItem; its
            // text and space are set below in both cases.
            item = new SoftmoveSectionItem(activity, getGroups().get(sectionPosition));
        }
        // Logs the available and total sizes of internal and external storage each time a header
        // is bound.
        Logger.info(">>>> section:" + sectionPosition + " position:" + flatPosition
                + " getAvailableInternalMemorySize" + SizeFormatter.format(FileUtils.getAvailableInternalSize())
                + " getTotalInternalMemorySize:" + SizeFormatter.format(FileUtils.getTotalInternalSize())
                + " getAvailableExternalMemorySize:" + SizeFormatter.format(FileUtils.getAvailableExternalSize())
                + " getTotalExternalMemorySize:" + SizeFormatter.format(FileUtils.getTotalExternalSize()));
        item.setLocationText(getSectionTitle(sectionPosition));
        // The section must hold at least one app, because the header's space info comes from its
        // first item.
        InstalledAppInfo info = (InstalledAppInfo)(((SortableItemList)getGroups().get(sectionPosition)).getItemAt(0));
        item.updateSpace(info);
        return item;
    }

    @Override
    protected InstalledAppInfo getGroupInfo(int adjustedSectionIndex) {
        // Uses the same first-app rule as getGroupView.
        return (InstalledAppInfo) ((SortableItemList)getGroups().get(adjustedSectionIndex)).getItemAt(0);
    }

    @Override
    protected ItemHost getChildView(int flatPosition, int section, int sectionPosition, ItemHost convertView){
        // Arguments are shifted as in the installed list: section selects the group and
        // sectionPosition the child within it.
        Object item = getChild(flatPosition, section, sectionPosition);

        SoftMoveItemHolder itemView = null;
        if (!(item instanceof InstalledAppInfo)) {
            return null;
        }
        InstalledAppInfo installedApp = (InstalledAppInfo)item;
        // A recycled holder takes the new data here, while a new one receives it through its
        // constructor.
        if (convertView instanceof SoftMoveItemHolder) {
            itemView = (SoftMoveItemHolder)convertView;
            itemView.setData(item);
        } else {
            itemView = new SoftMoveItemHolder(getActivity(), this, installedApp);
        }

        itemView.setIndex(flatPosition);

        bindItem(flatPosition, itemView, installedApp);

        return itemView;
    }

    private void bindItem(int position, SoftMoveItemHolder view,
                          InstalledAppInfo item) {

        view.setTitle3(item.getAppName());

        // As in the installed list, -1 from getUpdateTime shows the calculating text; any other
        // value is formatted as a size.
        long updateSize = item.getUpdateTime();
        String version = item.getVersionName();
        String sizeText = updateSize == -1 ? activity.getThemeString(R.string.calculating_size)
                : SizeFormatter.format(updateSize);

        view.setSize(activity.getThemeString(R.string.local_pg_size_txt) + sizeText);

        view.setCenterInfo3(version);

        bindIcon(view, item);
        view.setListener(this);
    }

    private void bindIcon(SoftMoveItemHolder view, InstalledAppInfo item) {
        view.reset();
        // An app with FLAG_EXTERNAL_STORAGE set gets the sdcard icon and the move_app_memery text.
        // An app without it, or with no ApplicationInfo, gets the phone icon and move_app_sd.
        if (item.getApplicationInfo() != null
                && (item.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            view.setIcon(getActivity().getThemeDrawable(R.drawable.ic_sdcard));
            view.setBottomInfo(getActivity().getThemeString(R.string.move_app_memery));
        } else {
            view.setIcon(getActivity().getThemeDrawable(R.drawable.ic_phone));
            view.setBottomInfo(getActivity().getThemeString(R.string.move_app_sd));
        }
    }

    @Override
    public void onItemClick(AdapterView av, View view, int position, long id) {
        if(view == null) {
            return;
        }

        Object tag;
        tag = view.getTag();
        if (tag instanceof InstalledItemHolder) {
        } else {
            return;
        }
    }

    /**
     * Returns false only when a non-null view's tag is not a SoftMoveItemHolder; a null view
     * returns true.
     */
    @Override
    public boolean onItemLongClick(AdapterView av, View view, int position, long id) {
        if (view != null) {
            Object tag = view.getTag();
            if (!(tag instanceof SoftMoveItemHolder)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isSectionHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isChildSelectable(int section) {
        return true;
    }

    @Override
    protected int computeGroupHeight(List items, int section, int sectionPosition) {
        return 0;
    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return ((SortableItemList)getGroups().get(section)).getName();
    }


    @Override
    public void onOpClick(AppItemBase item) {
        Object data = item.getData();
        if (data instanceof InstalledAppInfo) {
            InstalledAppInfo info = (InstalledAppInfo)data;
            // Opens the app's system settings. It then records the requested direction and stores
            // the target under the package name in the map returned by getPendingMoves().
            appManager.openAppSettings(info);
            // The target is the opposite of the current location. An app with the external flag
            // records event 15 and moveToPhoneTarget; any other app records event 13 and
            // moveToSdTarget.
            if (info.getApplicationInfo() != null
                    && (info.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                BehaviorAnalyzer.getInstance(activity).recordEvent("MANAGE_LIST_5410", 15);
                Logger.info("==== 点击移动至手机");
                activity.getPendingMoves().put(info.getPackageName(), AppInstalledActivity.moveToPhoneTarget);
            } else {
                BehaviorAnalyzer.getInstance(activity).recordEvent("MANAGE_LIST_5410", 13);
                Logger.info("==== 点击移动至SD卡");
                activity.getPendingMoves().put(info.getPackageName(), AppInstalledActivity.moveToSdTarget);
            }

        }
    }

    @Override
    public void onInstalledAppChanged(InstalledAppInfo uai) {

    }

    @Override
    public void onRefreshFinished() {
        // Replaces the groups with the filtered result of getUpdateAppList(true, false), then asks
        // the activity to refresh item states.
        setGroups(activity.applyFilter(appManager.getUpdateAppList(true, false)));
        activity.refreshItemStates();
    }
}
