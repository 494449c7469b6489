/*
 * Adapter for the installed-apps screen that groups InstalledAppInfo rows into SortableItemList
 * sections and binds each row to an InstalledItemHolder showing name, version, size, storage icon
 * and option buttons. selectedPackage records which package's row is expanded: onExpand collapses
 * the other built row views, and bindItem re-applies the expanded or collapsed state whenever a
 * view is recycled. Row options arrive in onInstalledItemUpdate by option id and lead to backup,
 * details, favourites or system settings, while onOpClick starts an uninstall. onResume and
 * onPause add and remove the AppManager listeners, and a pause marks a refresh that the next
 * resume performs.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.holder.InstalledItemHolder;
import com.azyx.R;

import java.util.List;

public class InstalledAppListAdapter extends AbstractAppListAdapter implements
        OnOpClickListener, ExpandListener, InstalledItemCallback, InstalledAppListener, FavoritesListener {

    /**
     * Kept with its own type because this class calls methods specific to AppInstalledActivity,
     * such as onPackageChanged.
     */
    private AppInstalledActivity activity;

    private AppManager appManager;

    /**
     * Package name of the expanded row, or null when none is expanded. It is keyed by package
     * rather than by view so that the state survives view recycling.
     */
    private String selectedPackage;

    /**
     * Set by onPause and consumed by the next onResume. It starts false, so the first resume after
     * construction does not refresh.
     */
    private boolean pendingRefresh = false;

    public InstalledAppListAdapter(AppInstalledActivity activity, List items,
                                   ListView listView) {
        super(activity, items, listView);
        this.appManager = AppManager.getInstance(activity);
        this.activity = activity;
        setHasMore(false);
    }

    public void onResume() {
        // The refresh runs before the listeners are re-added, and only after a pause has happened.
        if (pendingRefresh) {
            getActivity().refreshAdapterViewSafe(this);
            pendingRefresh = false;
        }

        appManager.addInstalledListener(this);
        appManager.addFavoritesListener(this);
    }

    public void onPause() {
        appManager.removeInstalledListener(this);
        appManager.removeFavoritesListener(this);
        pendingRefresh = true;
    }

    /**
     * Removes only the favorites listener; the installed listener is removed in onPause.
     */
    public void onStop() {
        appManager.removeFavoritesListener(this);
    }

    @Override
    public SectionHeaderItem createSectionHeader() {
        // The header starts on an empty list with its count shown; getGroupView then fills in the
        // real name and count.
        final SectionHeaderItem holder = new SectionHeaderItem(getActivity(), new SortableItemList());
        holder.setCountVisible(true);
        return holder;
    }

    @Override
    public int getChildCount(int section) {
        // A missing or out-of-range section yields 0 instead of throwing.
        if (getGroups() != null && section > -1 && getGroups().size() > section) {
            return ((SortableItemList)getGroups().get(section)).getCount();
        }
        return 0;
    }

    @Override
    public Object getChild(int section, int sectionPosition,
                           int childPosition) {
        // Unlike getChildCount, this does not range-check the group index, so sectionPosition must
        // name an existing group.
        if (getGroups() != null) {
            return ((SortableItemList)getGroups().get(sectionPosition)).getItemUnchecked(childPosition);
        }
        return null;
    }


    @Override
    protected ItemHost getGroupView(int flatPosition, int sectionPosition, ItemHost convertView) {
        final SectionHeaderItem holder;
        if (convertView instanceof SectionHeaderItem) {
            holder = (SectionHeaderItem)convertView;
        } else {
            // A fresh header is built only when the recycled view is not a SectionHeaderItem.
            // Either way, the name and count are set below from the current group.
            holder = new SectionHeaderItem(activity, getGroups().get(sectionPosition));
        }

        holder.setName(((SortableItemList)getGroups().get(sectionPosition)).getName());
        holder.setCount(getChildCount(sectionPosition));
        return holder;
    }

    @Override
    protected ItemHost getChildView(int flatPosition, int section,
                                       int sectionPosition, ItemHost convertView) {
        // Arguments are shifted into getChild's parameters: section selects the group and
        // sectionPosition the item within it; flatPosition fills the unused first slot.
        Object item = getChild(flatPosition, section, sectionPosition);
        InstalledItemHolder itemView = null;

        // Any entry that is not an InstalledAppInfo gets no row view.
        if (!(item instanceof InstalledAppInfo)) {
            return null;
        }

        InstalledAppInfo installedApp = (InstalledAppInfo)item;
        // A recycled holder is given the new data here, while a new holder receives it through its
        // constructor.
        if (convertView instanceof InstalledItemHolder) {
            itemView = (InstalledItemHolder)convertView;
            itemView.setData(item);
        } else {
            itemView = new InstalledItemHolder(getActivity(), this, installedApp);
        }

        itemView.setIndex(flatPosition);
        itemView.refreshTheme();
        bindItem(flatPosition, itemView, installedApp);
        return itemView;
    }

    private void bindItem(int position, InstalledItemHolder view,
                          InstalledAppInfo item) {
        // A recycled holder may still show another row's state, so each bind sets expanded or
        // collapsed explicitly, expanding only the row whose package equals selectedPackage.
        if (selectedPackage == null || !item.getPackageName().equals(selectedPackage)) {
            view.collapse(false);
        } else {
            view.expand(false);
        }

        view.setTitle2(item.getAppName());

        // The value from getUpdateTime is shown as the size. -1 shows the calculating_size text
        // after the size label; any other value is formatted by SizeFormatter.
        long updateSize = item.getUpdateTime();
        // A null version name becomes an empty string.
        String version = item.getVersionName() == null ? "" : item.getVersionName();
        String sizeText = updateSize == -1 ? activity.getThemeString(R.string.calculating_size)
                : SizeFormatter.format(updateSize);

        view.setSize(activity.getThemeString(R.string.local_pg_size_txt) + sizeText);

        view.setCenterInfo2(version);
        view.setOpProgressValue(R.drawable.ic_unload);
        view.setOpText(getActivity().getThemeString(R.string.uninstall));

        bindIcon(view, item);
        view.setExpandListener(this);
        view.setOptionListener(this);
        view.setListener(this);

        // Runs last so that the option buttons reflect AppManager's current answers on every bind.
        updateButtons(view, item);
    }

    private void bindIcon(InstalledItemHolder view, InstalledAppInfo item) {
        view.reset();
        // The sdcard icon is shown only when ApplicationInfo exists and has FLAG_EXTERNAL_STORAGE
        // set; a null ApplicationInfo gets the phone icon.
        if (item.getApplicationInfo() != null
                && (item.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            view.setIcon(getActivity().getThemeDrawable(R.drawable.ic_sdcard));
        } else {
            view.setIcon(getActivity().getThemeDrawable(R.drawable.ic_phone));
        }
    }

    /**
     * Acts only on views tagged with an InstalledItemHolder: it refreshes that row's buttons, then
     * expands it.
     */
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
        InstalledItemHolder iih = (InstalledItemHolder)tag;
        InstalledAppInfo info = (InstalledAppInfo)iih.getData();
        updateButtons(iih, info);
        iih.setExpanded(true);
    }

    /**
     * Returns false only when a non-null view's tag is not an InstalledItemHolder. A null view
     * returns true with no action.
     */
    @Override
    public boolean onItemLongClick(AdapterView av, View view, int position, long id) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof InstalledItemHolder) {
                InstalledItemHolder iih = (InstalledItemHolder)tag;
                InstalledAppInfo info = (InstalledAppInfo)iih.getData();
                updateButtons(iih, info);
                iih.setExpanded(true);
            } else {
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

    /**
     * The holder's data is cast without a check, so it must be an InstalledAppInfo.
     */
    @Override
    public void onOpClick(AppItemBase item) {

        InstalledAppInfo info = (InstalledAppInfo)item.getData();
        DownloadManager2.getInstance(getActivity()).uninstallApp(getActivity(), info.getPackageName());

    }


    @Override
    public void onExpand(BaseListItem item) {
        if (item instanceof InstalledItemHolder) {
            // Called before selectedPackage is updated, so scrollToShow receives the package that
            // was selected before this expand, possibly null.
            item.scrollToShow(selectedPackage);

            InstalledItemHolder iih = (InstalledItemHolder)item;
            InstalledAppInfo info = (InstalledAppInfo)iih.getData();
            selectedPackage = info.getPackageName();

            // Collapses every other built InstalledItemHolder, so that among built views only the
            // newly selected one stays expanded.
            for (ItemHost ih : (List<ItemHost>) getItemViews()) {
                if (ih != item) {
                    if (ih instanceof InstalledItemHolder) {
                        ((InstalledItemHolder)ih).collapse(false);
                    }
                }
            }
        }
    }

    /**
     * selectedPackage is cleared only when the collapsing row is the selected package, so any
     * other row's collapse, such as those from onExpand's loop, leaves the new selection intact.
     */
    @Override
    public void onCollapse(BaseListItem item) {
        if (item instanceof InstalledItemHolder && selectedPackage != null) {
            InstalledItemHolder iih = (InstalledItemHolder)item;
            InstalledAppInfo info = (InstalledAppInfo)iih.getData();
            if (info.getPackageName().equals(selectedPackage)) {
                selectedPackage = null;
            }
        }
    }

    /**
     * Dispatches a row option by id: 0 backup, 1 details, 2 add favourite, 3 remove favourite, 4
     * system settings. Any other id, or data that is not an InstalledAppInfo, does nothing. The
     * method is synchronized on the adapter.
     */
    @Override
    public synchronized void onInstalledItemUpdate(int optionId,
                                                   InstalledItemHolder item) {
        Object data = item.getData();
        switch (optionId) {
            case 0:
                if (data instanceof InstalledAppInfo) {
                    startBackup((InstalledAppInfo)data);
                }
                break;
            case 1:
                if (data instanceof InstalledAppInfo) {
                    // Details open only for packages AppManager reports as update-checked; any
                    // other package gets a toast.
                    if (AppManager.getInstance(getActivity()).isUpdateChecked(((InstalledAppInfo)data).getPackageName())) {
                        NavigationPath.appendPath(7667713);
                        final InstalledAppInfo info = (InstalledAppInfo)data;
                        Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
                        intent.putExtra("EXTRA_DATA_TYPE", 2);
                        // The details screen receives a minimal AppInfo holding just the aid,
                        // package name and app name, with EXTRA_DATA_TYPE set to 2.
                        AppInfo app = new AppInfo();
                        app.setAid(info.getAid());
                        app.setPackageName(info.getPackageName());
                        app.setAppName(info.getAppName());

                        intent.putExtra("EXTRA_DATA", app);
                        // A failed start is logged and not rethrown.
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } else {
                        getActivity().showToastSafe(R.string.toast_software_not_included_or_removed, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 2:
                if (data instanceof InstalledAppInfo) {
                    InstalledAppInfo info = (InstalledAppInfo)data;
                    // Without a land token, the row is marked as a favourite at once and the add
                    // is sent through addToFavorites. With a token, AccountTransactionsActivity
                    // opens with page type 5 for request code 5, unless Throttle.isThrottled(1000)
                    // reports a recent call.
                    if (!AppPrefs.getInstance(getActivity()).hasLandToken()) {
                        item.setFavoriteState(true, false);
                        this.addToFavorites(info);
                    } else if (!Throttle.isThrottled(1000)) {
                        Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
                        intent.putExtra("PAGE_TYPE", 5);
                        intent.putExtra("PAGE_DATA", info);
                        getActivity().startActivityForResult(intent, 5);
                    }
                }
                break;
            case 3:
                if (data instanceof InstalledAppInfo) {
                    InstalledAppInfo info = (InstalledAppInfo)data;
                    // The row shows the removed state before AppManager has handled the removal.
                    item.setFavoriteState(false, false);
                    NavigationPath.appendPath(7667715);
                    // The path is read after the marker is appended and before removeBackwardTo
                    // runs, so the value passed to removeFavorite includes this step.
                    String path = NavigationPath.getPath();
                    NavigationPath.removeBackwardTo(7667715, true);
                    AppManager.getInstance(getActivity()).removeFavorite(
                        FavoritesInfo.fromAppInfo(info), path);

                }
                break;
            case 4:
                if (data instanceof InstalledAppInfo) {
                    InstalledAppInfo info = (InstalledAppInfo)data;
                    appManager.openAppSettings(info);
                }
                break;
        }
    }

    public void startBackup(InstalledAppInfo info) {
        getActivity().startActivityForBackupLauncher(info.getPackageName(), info.getAid());
    }

    /**
     * Option 0 follows hasLauncher. Option 1 is shown only for an update-checked package without a
     * theme, and the favourite state is then chosen. For example, a package with a launcher,
     * update-checked, with no theme, no land token and hasUpdate true gets onItemChanged(0, true),
     * onItemChanged(1, true) and setFavoriteState(false, true). Otherwise options 1, 2 and 3 are
     * hidden.
     */
    private void updateButtons(InstalledItemHolder item, InstalledAppInfo uai) {
        if (appManager.hasLauncher(uai.getPackageName())) {
            item.onItemChanged(0, true);
        } else {
            item.onItemChanged(0, false);
        }

        if (appManager.isUpdateChecked(uai.getPackageName()) && !appManager.hasTheme(uai.getPackageName())) {
            item.onItemChanged(1, true);

            if(AppPrefs.getInstance(activity).hasLandToken()) {
                item.setFavoriteState(true, true);
            } else {
                if(AppManager.getInstance(activity).hasUpdate(uai.getPackageName())) {
                    item.setFavoriteState(false, true);
                } else {
                    item.setFavoriteState(true, true);
                }
            }
        } else {
            item.onItemChanged(1, false);
            item.onItemChanged(2, false);
            item.onItemChanged(3, false);
        }
    }

    @Override
    public void onInstalledAppChanged(InstalledAppInfo uai) {

    }

    @Override
    public void onRefreshFinished() {
        // Notifies the activity with a null package after each AppManager refresh.
        activity.onPackageChanged((String)null);
    }

    @Override
    public void onFavoritesLoaded() {
    }

    @Override
    public void onFavoriteChangedWithFlags(boolean isAdd, boolean mLocal, FavoritesInfo info) {
        // A success toast with the app name appears only for an add; the list is refreshed in both
        // cases.
        if (isAdd) {
            activity.showToastSafe(getActivity().getThemeString(R.string.add_favorites_success_tip, info.getAppName()), Toast.LENGTH_LONG);
        }
        refreshList();
    }

    @Override
    public void onFavoriteChanged(boolean isAdd, FavoritesInfo info) {
        // Shows a toast only when isAdd is true, and refreshes the list in every case.
        if (isAdd) {
            activity.showToastSafe(getActivity().getThemeString(R.string.remove_favorites_success_tip, info.getAppName()), Toast.LENGTH_LONG);
        }
        refreshList();
    }

    /**
     * Uses the same append, read and trim sequence on NavigationPath as the removal path, then
     * starts an asynchronous add. The InstalledAppInfo from option 2 is passed in here as an
     * AppInfo.
     */
    public synchronized void addToFavorites(AppInfo info) {
        NavigationPath.appendPath(7667714);
        String path = NavigationPath.getPath();
        NavigationPath.removeBackwardTo(7667714, true);
        AppManager.getInstance(getActivity()).addFavoriteAsync(getActivity(), FavoritesInfo.fromAppInfo(info), path);
    }
}
