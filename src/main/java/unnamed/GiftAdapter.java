/*
 * Feeds a list screen whose rows come from banner items: each item's type picks one of six
 * composite row views, which createHolder builds or rebinds, and further pages are fetched through
 * TryFreshListRequest at an offset kept in a shared page counter. It also runs the gift flow:
 * onItemObtainClick selects a gift on its group, then obtainGift obtains it, reserves it or asks
 * to cancel a reservation, depending on the gift's size value. Results come back from the gift
 * manager through onGiftAdded, onGiftRemoved and onProgress, and from app installs through
 * onPackageAdded, which finishes gifts parked in the pending maps. Gifts are matched by start
 * time, and callbacks hand UI work to the activity as small Runnable tasks.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftAdapter extends AppListAdapter implements PreferenceManager.OnActivityResultListener, GiftViewListener,
        PackageChangeListener, ProgressListener2, GiftListener {

    private final int pageSize2 = 15;

    private AppManager appManager;

    /**
     * Package-private so the posted tasks and CancelReserveListener can call the gift manager;
     * onOptionChanged and unregisterListeners fetch it again when it is null.
     */
    GiftManager giftManager;

    /**
     * Page offset shared with the caller of setData, null until setData runs; fetchItems adds it
     * to each start and advances it past empty pages.
     */
    private AtomicInteger pageIndex;

    /**
     * Added to the base view type count; getCustomViewType uses six bucket values, 10 through 15,
     * and drops any bucket that reaches getViewTypeCount().
     */
    private int extraCount = 6;

    /**
     * When true, onGiftAdded skips the download animation after a successful obtain.
     */
    private boolean suppressAnim = false;

    /**
     * Gifts waiting for an install, keyed by getTip(); onPackageAdded matches the installed
     * package name against these keys and removes an entry once it acts on it.
     */
    private Map pendingObtain = new HashMap();
    /**
     * Same as pendingObtain, but the install finishes a reservation instead of an obtain.
     */
    private Map pendingReserve = new HashMap();

    /**
     * The pageIndex argument is not kept here. setData must run before paging, because
     * fetchItems reads the field that setData assigns.
     */
    public GiftAdapter(MarketActivity activity, List items, List gifts, ListView view, AtomicInteger pageIndex) {
        super(activity, items, gifts, view);
        // Needed so onActivityResult sees the account screen that onItemObtainClick starts with
        // request code 3.
        activity.registerOnActivityResultObserver(this);
        setHasMore(true);

        // Only the managers are fetched here; their listeners are added in onOptionChanged.
        giftManager = GiftManager.getInstance(activity);
        appManager = AppManager.getInstance(activity);
    }

    public void setData(List items, List gifts, ListView view, AtomicInteger pageIndex) {
        updateItems(items);
        // postList may defer the list to the UI thread, so bannerItems can still hold the old list
        // when setData returns.
        postList(gifts);

        setListView(view);
        this.pageIndex = pageIndex;

        // addListener(this) runs only when a gift list was given; a null list skips it.
        if (gifts != null) {
            addListener(this);
        }
    }

    @Override
    protected int getCustomViewType(int position) {
        // Every banner item is checked and the loop never stops early, so if two items share this
        // level the last one decides. Source types 13 to 18 map to buckets 10 to 15 by subtracting
        // 3; for example a type 16 item gives bucket 13, which createHolder builds as a
        // GiftListPanel.
        int bucketType = -1;
        if (hasBanner()) {
            for (BaseInfo item : (List<BaseInfo>) bannerItems) {
                if (position == item.getLevel()) {
                    int type = item.getType();
                    switch (type) {
                    case 13:
                        bucketType = 10;
                        break;
                    case 14:
                        bucketType = 11;
                        break;
                    case 15:
                        bucketType = 12;
                        break;
                    case 16:
                        bucketType = 13;
                        break;
                    case 17:
                        bucketType = 14;
                        break;
                    case 18:
                        bucketType = 15;
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        // Unknown types and types beyond the view type count fall back to the base adapter
        return ((bucketType == -1) || (bucketType >= getViewTypeCount())) ? super.getCustomViewType(position)
                : bucketType;
    }

    // 设置item子项ID
    @Override
    protected int getOpStatId(int sub, int position) {
        // Outside the data range, for other buckets, or for any sub other than 0 or 5, the base
        // adapter's ID is used.
        if (position >= 0 && position < getDataCount()) {
            switch (getCustomViewType(position)) {
            case 10: // 听啥
                switch (sub) {
                case 0:// 图标
                    return 1835024;
                case 5:// 下载
                    return 1835025;
                default:
                    return super.getOpStatId(sub, position);
                }
            case 15: // 应用
                switch (sub) {
                case 0:// 图标
                    return 1835033;
                case 5:// 下载
                    return 1835034;
                default:
                    return super.getOpStatId(sub, position);
                }
            default:
                return super.getOpStatId(sub, position);
            }
        }
        return super.getOpStatId(sub, position);
    }

    @Override
    protected int getExtraViewTypeCount() {// viewType最大值+1
        return super.getExtraViewTypeCount() + extraCount;
    }

    @Override
    protected ItemHost createHolder(int postion, ItemHost holder) {
        // Positions outside the data range get null, not the base adapter's holder.
        if (postion >= 0 && postion < getDataCount()) {
            switch (getCustomViewType(postion)) {
            // Bucket numbers come from getCustomViewType; each picks one composite view and a
            // matching create helper.
            case 10:
                holder = createAppWithListView(postion, holder);
                break;
            case 11:// 听啥2
                holder = bindTqItem(postion, holder);
                break;
            case 12:// 通排
                holder = createBannerView(postion, holder);
                break;
            case 13:
                holder = createBomView(postion, holder);
                break;
            case 14:
                holder = createTrItemView(postion, holder);
                break;
            case 15:// 专题应用
                holder = createSpecialAppView(postion, holder);
                break;
            default:
                holder = super.createHolder(postion, holder);
                break;
            }
            return holder;
        }
        return null;
    }

    @Override
    protected boolean isRecommendEnabled() {
        return false;
    }

    /**
     * Shared pattern of the create helpers: rebind the recycled holder when it already has the
     * right class, otherwise build a new one, then refresh it. If the item is not a ListingInfo
     * the result is null and the holder is ignored.
     */
    private ItemHost createTrItemView(int positionForBuckType, ItemHost holder) {
        Object item = getItem(positionForBuckType);
        ActionBanner actionBanner = null;

        if (item instanceof ListingInfo) {
            ListingInfo data = (ListingInfo) item;

            if (holder instanceof ActionBanner) {
                actionBanner = (ActionBanner) holder;
                actionBanner.setData(data);
            } else {
                actionBanner = new ActionBanner(getActivity(), getListView(), this, data);
            }
            actionBanner.updateViews();
        }
        return actionBanner;
    }

    /**
     * Bucket 13, gift groups; findSelectedView reaches this through createHolder with a null
     * holder, so that path always gets a newly built panel.
     */
    private ItemHost createBomView(int positionForBuckType, ItemHost holder) {

        Object item = getItem(positionForBuckType);
        GiftListPanel giftListPanel = null;

        if (item instanceof GiftGroupInfo) {
            GiftGroupInfo data = (GiftGroupInfo) item;

            if (holder instanceof GiftListPanel) {
                giftListPanel = (GiftListPanel) holder;
                giftListPanel.setData(data);
            } else {
                giftListPanel = new GiftListPanel(getActivity(), this, data);
            }

            giftListPanel.bindItems();
        }
        return giftListPanel;
    }

    private ItemHost createBannerView(int positionForBuckType, ItemHost holder) {

        Object item = getItem(positionForBuckType);
        BannerGroup bannerGroup = null;

        if (item instanceof AppTagList) {
            AppTagList data = (AppTagList) item;

            if (holder instanceof BannerGroup) {
                bannerGroup = (BannerGroup) holder;
                bannerGroup.setData(data);
            } else {
                bannerGroup = new BannerGroup(getActivity(), getListView(), data);
            }

            bannerGroup.refreshItems();
        }
        return bannerGroup;
    }

    /**
     * Bucket 10, AppList items shown as an AppCardGroup, with the same rebind-or-create steps.
     */
    private ItemHost createAppWithListView(int positionForBuckType, ItemHost holder) {

        Object item = getItem(positionForBuckType);
        AppCardGroup appCardGroup = null;

        if (item instanceof AppList) {
            AppList data = (AppList) item;

            if (holder instanceof AppCardGroup) {
                appCardGroup = (AppCardGroup) holder;
                appCardGroup.setData(data);
            } else {
                appCardGroup = new AppCardGroup(getActivity(), this, data);
            }
            appCardGroup.getCurrentKey();
        }
        return appCardGroup;
    }

    /**
     * Bucket 15, AppSet items shown as an AppListGroup.
     */
    private ItemHost createSpecialAppView(int positionForBuckType, ItemHost holder) {

        Object item = getItem(positionForBuckType);
        AppListGroup dataAppList = null;

        if (item instanceof AppSet) {
            AppSet data = (AppSet) item;

            if (holder instanceof AppListGroup) {
                dataAppList = (AppListGroup) holder;
                dataAppList.setData(data);
            } else {
                dataAppList = new AppListGroup(getActivity(), this, data);
            }
            dataAppList.getCurrentKey();
        }
        return dataAppList;
    }

    /**
     * Bucket 11, AppTagGroup items shown as a ListBanner.
     */
    private ItemHost bindTqItem(int positionForBuckType, ItemHost holder) {
        Object item = getItem(positionForBuckType);
        ListBanner collectBanner = null;

        if (item instanceof AppTagGroup) {
            AppTagGroup data = (AppTagGroup) item;

            if (holder instanceof ListBanner) {
                collectBanner = (ListBanner) holder;
                collectBanner.setData(data);
            } else {
                collectBanner = new ListBanner(getActivity(), getListView(), data);
            }

            collectBanner.updateViews();
        }
        return collectBanner;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo app) {
        // The size text is built by AppManager from the file size, app ID and package name.
        return AppManager.getSizeText(getActivity(), app.getFileSize(), app.getAid(), app.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo app) {
        return null;
    }

    @Override
    protected int fetchItems(List items, List list, int start, int limit) {
        // The constructor's first load comes before setData hands over the page index.
        if (pageIndex == null) {
            return 204;
        }
        // The shared counter shifts every request; for example pageIndex 2 with start 15 asks
        // first at offset 17.
        int nextStart = pageIndex.get() + start;
        final TryFreshListRequest request = new TryFreshListRequest(getContext());
        // The ItemList flag depends only on what the first loaded item is.
        request.setRequestArgs(nextStart, limit, (getItem(0) instanceof ItemList));
        request.setResponseArgs(items, list);
        int code = request.execute();

        int count = 0;
        // Skip empty pages, giving up after 30 attempts
        while (code == 200 && list.size() == 0) {
            // Each empty 200 reply moves the shared counter forward by one, so later calls keep
            // the skip; with pageIndex 2 and start 15 the retries ask at 18, then 19, and so on.
            pageIndex.incrementAndGet();
            request.setRequestArgs(nextStart = pageIndex.get() + start, limit);
            request.setResponseArgs(items, list);
            code = request.execute();
            count++;
            // Any code other than 200 ends the loop at once and is returned unchanged; only the
            // retry cap turns a reply into 204.
            if (count >= 30) {
                code = 204;
                break;
            }
        }
        return code;
    }

    @Override
    protected int countResponse(List items, List list) {
        // A null response list counts as zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    protected void onItemsChanged(List items) {
    }

    /**
     * 多少个预加载
     */
    @Override
    public int getPreloadThreshold() {
        return 0;
    }

    @Override
    public int getPreloadCount() {
        return 1;
    }

    @Override
    protected boolean isBannerRefreshable() {
        return true;
    }

    protected void postList(List list) {
        // The list must be applied on the UI thread
        if (android.os.Process.myTid() != getActivity().getUIThreadId()) {
            getActivity().post(new ListUpdateTask(this, list));
        } else {
            super.setBannerList(list);
        }
    }

    /**
     * Lets ListUpdateTask reach the base setBannerList without repeating the thread check in
     * postList.
     */
    void superPostList(List list) {
        super.setBannerList(list);
    }

    /**
     * 返回list的data的长度
     */
    @Override
    protected int getLoadedCount() {
        // Counts the banner items rather than the base adapter's list, giving zero before any list
        // is applied.
        return bannerItems == null ? 0 : bannerItems.size();
    }

    @Override
    protected boolean isSpecialView(ItemHost holder) {
        // Each of the four composite holders counts as special whenever banners exist. Its refresh
        // is posted only when its data has the source type that maps to its bucket: 13 for
        // AppCardGroup, 14 for ListBanner, 15 for BannerGroup and 18 for AppListGroup.
        if (!hasBanner()) {
            return false;
        } else if (holder instanceof AppCardGroup) {
            AppCardGroup appCardGroup = (AppCardGroup) holder;
            if (appCardGroup.getData() != null && ((AppList) appCardGroup.getData()).getType() == 13) {
                this.getActivity().post(new RefreshAppCardGroupTask(this, appCardGroup));
            }
            return true;
        } else if (holder instanceof ListBanner) {
            ListBanner listBanner = (ListBanner) holder;
            if (listBanner.getData() != null && ((AppTagGroup) listBanner.getData()).getType() == 14) {
                this.getActivity().post(new RefreshListBannerTask(this, listBanner));
            }
            return true;
        } else if (holder instanceof BannerGroup) {
            BannerGroup bannerGroup = (BannerGroup) holder;
            if (bannerGroup.getData() != null && ((AppTagList) bannerGroup.getData()).getType() == 15) {
                this.getActivity().post(new RefreshBannerGroupTask(this, bannerGroup));
            }
            return true;
        } else if (holder instanceof AppListGroup) {
            AppListGroup appGroup = (AppListGroup) holder;
            if (appGroup.getData() != null && ((AppSet) appGroup.getData()).getType() == 18) {
                this.getActivity().post(new RefreshAppListGroupTask(this, appGroup));
            }
            return true;

        } else {
            return super.isSpecialView(holder);
        }
    }

    /**
     * Registers this adapter with both managers; unregisterListeners removes the same three
     * registrations. The null checks let either method run even when a manager field is null.
     */
    public void onOptionChanged() {
        if (giftManager == null) {
            giftManager = GiftManager.getInstance(getActivity());
        }
        if (appManager == null) {
            appManager = AppManager.getInstance(getActivity());
        }
        appManager.addPackageListener(this);
        giftManager.addStatusListener(this);
        giftManager.addRefreshListener(this);

    }

    public void unregisterListeners() {
        if (giftManager == null) {
            giftManager = GiftManager.getInstance(getActivity());
        }
        if (appManager == null) {
            appManager = AppManager.getInstance(getActivity());
        }
        appManager.removePackageListener(this);
        giftManager.removeStatusListener(this);
        giftManager.removeRefreshListener(this);
    }

    @Override
    public void onProgress(int level) {
        // The level argument is not read. The method rereads the gift list from the manager and
        // swaps into each gift group any entry with the same start time, so the groups hold the
        // manager's current objects.
        List<GiftInfo> gifts = GiftManager.getInstance(getActivity()).getSecondGroupGifts(-1);
        if (gifts != null && gifts.size() > 0) {
            for (BaseInfo item : (List<BaseInfo>) bannerItems) {
                if (item instanceof GiftGroupInfo) {
                    GiftGroupInfo gg = (GiftGroupInfo) item;
                    if (gg.getGiftCount() > 0) {
                        for (int i = 0; i < gg.getGiftCount(); ++i) {
                            GiftInfo g = gg.getGiftAt(i);
                            for (GiftInfo g2 : gifts) {
                                if (g.getStartTime() == g2.getStartTime()) {
                                    gg.replaceGiftAt(i, g2);
                                }
                            }
                        }
                    }
                }
            }
            // The list is redrawn once, and only when the manager returned at least one gift.
            getActivity().post(new NotifyDataSetChangedTask2(this));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the account screen that onItemObtainClick starts.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (bannerItems != null && bannerItems.size() > 0) {
                GiftGroupInfo gg = null;
                // If several groups have a selected gift, the last one in the list is used.
                for (BaseInfo item : (List<BaseInfo>) bannerItems) {
                    if (item instanceof GiftGroupInfo) {
                        GiftGroupInfo _gg = (GiftGroupInfo) item;
                        if (_gg.getGift() != null) {
                            gg = _gg;
                        }
                    }
                }
                if (gg == null) {
                    return false;
                }
                // Posting lets obtainGift run after this result callback has returned.
                getActivity().post(new ShowPendingGiftTask(this, gg));
                return true;
            }
        }
        return false;
    }

    void obtainGift(GiftGroupInfo data) {
        GiftInfo gift = data.getGift();

        if (gift != null) {
            // Without a row nothing happens at all; the gift is not parked as pending either.
            final GiftRowView holder = findSelectedView(data);

            if (holder != null) {
                // Size 1 obtains, size 2 reserves and size 3 asks to cancel a reservation; other
                // sizes do nothing.
                switch (gift.getSize()) {
                case 1:
                    // The navigation path is captured now, before the background task runs.
                    final String token = NavigationPath.getPath();
                    // When obtainGiftOrDownload returns false, the gift is parked under getTip()
                    // until onPackageAdded sees that package installed.
                    if (giftManager.obtainGiftOrDownload(gift, getActivity())) {
                        // 已安装
                        giftManager.showGiftProgressDialog(0, getActivity());
                        // The obtain itself runs on HighPriorityTaskQueue; GiftObtainDelayTask
                        // posts the row update back to the activity.
                        HighPriorityTaskQueue.execute(new GiftObtainDelayTask(this, holder, gift, token));
                    } else {
                        pendingObtain.put(gift.getTip(), gift);
                    }
                    break;
                case 2:
                    if (giftManager.obtainGiftOrDownload(gift, getActivity())) {
                        giftManager.showGiftProgressDialog(1, getActivity());
                        // Argument 1 marks a reserve; CancelReserveListener sends 0 for a cancel.
                        giftManager.requestReserveGift(-1, gift, 1, getActivity());
                    } else {
                        pendingReserve.put(gift.getTip(), gift);
                    }
                    break;
                case 3:
                    // The cancel request goes out only if the user confirms, through
                    // CancelReserveListener.
                    final DialogBuilder builder = new DialogBuilder(getActivity());
                    final Dialog dialog = builder
                            .setTitle(R.string.dialog_exit_title)
                            .setMessage(R.string.dlg_cancel_reserve_gift)
                            .setContentClickListener(new CancelReserveListener(this, gift))
                            .getDialog();
                    dialog.show();
                    break;
                default:
                    break;
                }
            }
        }
    }

    private GiftRowView findSelectedView(GiftGroupInfo giftGroup) {
        // Finds the row of the group's selected gift: the index of the first gift with the same
        // start time, then that row in a panel built for the group's level.
        if (giftGroup.getGiftCount() <= 0) {
            return null;
        } else {
            GiftInfo gift = giftGroup.getGift();
            if (gift != null) {
                int giftItemSelected = -1;
                for (int i = 0; i < giftGroup.getGifts().size(); ++i) {
                    GiftInfo _gi = (GiftInfo) giftGroup.getGifts().get(i);
                    if (_gi.getStartTime() == gift.getStartTime()) {
                        giftItemSelected = i;
                        break;
                    }
                }
                if (giftItemSelected == -1) {
                    return null;
                }
                // A null holder makes createBomView build a new panel rather than rebind a visible
                // one; any holder that is not a GiftListPanel gives null.
                ItemHost itemHost = createHolder(giftGroup.getLevel(), null);
                return !(itemHost instanceof GiftListPanel) ? null : ((GiftListPanel) itemHost).getItem(giftItemSelected);
            }
        }
        return null;
    }

    @Override
    public void onGiftAdded(GiftInfo gift) {
        // The view is refreshed before the current-activity check, so it redraws even when this
        // screen is not current.
        getActivity().refreshAdapterViewSafe(this);
        // Dialogs, toasts and the animation happen only when the gift manager reports this
        // activity as current.
        if (!giftManager.isCurrentActivity(getActivity())) {
            return;
        }

        final GiftGroupInfo gg = findGroupForGift(gift);

        if (gg == null) {
            return;
        }
        final GiftRowView holder = findSelectedView(gg);

        if (holder == null || gift == null) {
            return;
        }
        // Code 0 dismisses dialogs, shows the fail toast unless the gift's level is 3, and
        // refreshes; code 1 dismisses dialogs, may animate, and shows the obtain success dialog;
        // other codes do nothing.
        switch (gift.getCode()) {
        case 0:
            giftManager.dismissDialogs(getActivity());
            if (gift.getLevel() != 3) {
                giftManager.showGiftFailToast(0, getActivity());
            }
            getActivity().refreshAdapterViewSafe(this);
            break;
        case 1:
            giftManager.dismissDialogs(getActivity());

            if (holder != null && !suppressAnim) {
                // DownloadGiftTask also copies the gift code, so with suppressAnim set the code is
                // not copied here either.
                getActivity().post(new DownloadGiftTask(this, holder, gift));
            }

            giftManager.showObtainSuccessDialog(gift, getActivity());
            break;
        default:
            break;
        }
    }

    // Returns the last group that contains the gift
    private GiftGroupInfo findGroupForGift(GiftInfo gift) {
        GiftGroupInfo found = null;
        if (bannerItems != null) {
            for (BaseInfo item : (List<BaseInfo>) bannerItems) {
                if (item instanceof GiftGroupInfo) {
                    GiftGroupInfo gg = (GiftGroupInfo) item;
                    if (gg != null && gg.getGiftCount() > 0) {
                        List<GiftInfo> giftsInfo = gg.getGifts();
                        for (int i = 0; i < gg.getGiftCount(); ++i) {
                            GiftInfo g = giftsInfo.get(i);
                            // Gifts are matched by start time, not by object identity.
                            if (g != null && g.getStartTime() == gift.getStartTime()) {
                                found = gg;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    @Override
    public void onGiftRemoved(GiftInfo gift) {
        getActivity().refreshAdapterViewSafe(this);

        if (!giftManager.isCurrentActivity(getActivity())) {
            return;
        }

        // Dialogs are dismissed before the null check, so a null gift still closes them.
        giftManager.dismissDialogs(getActivity());

        if (gift == null) {
            return;
        }

        // With a gift, size 3 posts the reserve success dialog. Without one, sizes 3, 2 and 1 show
        // fail toast kinds 2, 1 and 3.
        if (gift.isHasGift()) {
            if (3 == gift.getSize()) {
                getActivity().post(new PostGiftActionTask(this, gift));
            } else if (2 == gift.getSize()) {

            }
        } else {
            if (3 == gift.getSize()) {
                giftManager.showGiftFailToast(2, getActivity());
            } else if (2 == gift.getSize()) {
                giftManager.showGiftFailToast(1, getActivity());
            } else if (1 == gift.getSize()) {
                giftManager.showGiftFailToast(3, getActivity());
            }
        }
    }

    @Override
    public void onItemObtainClick(GiftRowView holder) {
        if (holder == null) {
            return;
        }
        GiftInfo gift = (GiftInfo) holder.getData();

        if (gift == null) {
            return;
        }

        final GiftGroupInfo gg = findGroupForGift(gift);

        if (gg == null) {
            return;
        }
        // Setting the group's gift is what obtainGift and findSelectedView later read.
        gg.setGift(gift);

        String toast = "";
        // Each size appends its own navigation ID and picks a login toast; sizes 1 and 3 share the
        // obtain text, and other sizes leave the toast empty.
        switch (gift.getSize()) {
        case 1:
            NavigationPath.appendPath(1835014);
            toast = getActivity().getString(R.string.toast_gift_login_obtain);
            break;
        case 2:
            NavigationPath.appendPath(1835015);
            toast = getActivity().getString(R.string.toast_gift_login_reserve);
            break;
        case 3:
            NavigationPath.appendPath(1835016);
            toast = getActivity().getString(R.string.toast_gift_login_obtain);
            break;
        default:
            break;
        }

        // Without a land token the gift flow runs now. With one, the account screen opens with
        // request code 3, and onActivityResult resumes the flow through ShowPendingGiftTask.
        if (!AppPrefs.getInstance(context).hasLandToken()) {
            obtainGift(gg);
        } else {
            final Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 2);
            final GiftInfo giftInfo = (GiftInfo) holder.getData();
            intent.putExtra("GIFT_ID", giftInfo.getId());
            intent.putExtra("GIFT_PACKAGE_NAME", giftInfo.getTip());
            getActivity().startActivityForResult(intent, 3);
            getActivity().showToastSafe(toast, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public int getRowCount() {
        return 1835009;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        return super.getView(position, view, parent);
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean success) {
        // The base handling runs first, even when this screen is not current.
        super.onPackageAdded(packageInfo, success);
        if (!giftManager.isCurrentActivity(getActivity()) || bannerItems == null) {
            return;
        }
        GiftGroupInfo gg = null;
        // Takes the last item of type 16, the type getCustomViewType maps to the GiftListPanel
        // bucket 13.
        for (int i = 0; i < bannerItems.size(); ++i) {
            BaseInfo item = (BaseInfo) bannerItems.get(i);
            if (item.getType() == 16) {
                // 礼包itemInfo
                gg = (GiftGroupInfo) item;
            }
        }

        if (gg == null) {
            return;
        }

        final GiftRowView holder = findSelectedView(gg);

        if (holder == null) {
            return;
        }

        // A pending obtain for this package is handled before a pending reserve for it. The entry
        // is removed once the work starts; if no row was found above, both maps stay unchanged.
        if (pendingObtain.containsKey(packageInfo.packageName)) {
            final GiftInfo gift = (GiftInfo) pendingObtain.get(packageInfo.packageName);
            if (gift == null) {
                return;
            }
            String token = NavigationPath.getPath();
            getActivity().post(new ObtainingStateTask(this, holder));
            // GiftObtainTask reads gg.getGift() when it runs; the request at 800 uses the same
            // group gift.
            HighPriorityTaskQueue.execute(new GiftObtainTask(this, gg, token));
            pendingObtain.remove(packageInfo.packageName);
        } else if (pendingReserve.containsKey(packageInfo.packageName)) {
            final GiftInfo gift = (GiftInfo) pendingReserve.get(packageInfo.packageName);
            if (gift == null) {
                return;
            }
            getActivity().post(new ReserveClaimTask(this));
            giftManager.requestReserveGift(-1, gg.getGift(), 1, getActivity());
            pendingReserve.remove(packageInfo.packageName);
        }
    }

    @Override
    public void onPackageRemoved(String pkgName, boolean needReboot) {
        super.onPackageRemoved(pkgName, needReboot);
    }
}
