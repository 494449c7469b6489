/*
 * Adapter for a paged gift list: fetchItems loads slices through GiftLoader and copies them into
 * GiftManager's group list for the page, and bindGiftItem styles each row by the gift's getSize. A
 * button click in onItemObtainClick stores the row index in GiftManager as the gift type. It then
 * runs handleGiftAction at once or, with a stored land token, after AccountTransactionsActivity
 * returns OK. handleGiftAction obtains, reserves, confirms a cancel or copies a code, and request
 * paths post the shared timeoutTask 40 seconds ahead. Result callbacks act only when GiftManager
 * reports this activity as current and, for gifts, the sort order equals categoryId.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.GiftDetailActivity;
import com.azyx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListAdapter extends BaseListAdapter implements PreferenceManager.OnActivityResultListener,
        GiftViewListener,
        PackageChangeListener,
        GiftListener,
        ProgressListener2 {

    /**
     * Rebuilds the items from GiftManager's group list for the current page: the first group for
     * listType 1, the second for 2. Any other listType passes null to updateItems. The change
     * notice is posted through the activity rather than sent directly.
     */
    @Override
    public void onProgress(int progress) {
        List<GiftInfo> gifts = null;
        switch (listType) {
            case 1:
                gifts = GiftManager.getInstance(getActivity())
                        .getFirstGroupGifts(page);
                break;
            case 2:
                gifts = GiftManager.getInstance(getActivity())
                        .getSecondGroupGifts(page);
                break;
            default:
                break;
        }
        this.updateItems(gifts);
        this.getActivity().post(new NotifyDataChangedTask(this));
    }

    /**
     * Gifts whose obtain could not start because obtainGiftOrDownload returned false, keyed by
     * tip. PackageAddedTask2 removes the entry and retries once a package of that name is
     * installed.
     */
    Map pendingObtainGifts = new HashMap<String, GiftInfo>();
    /**
     * Same as pendingObtainGifts but for size 2 reservations. It is checked only when no obtain
     * entry matches the installed package.
     */
    Map pendingReserveGifts = new HashMap<String, GiftInfo>();
    /**
     * The gift handed to AccountTransactionsActivity. onActivityResult acts only if it is set and
     * in this adapter's category.
     */
    private GiftInfo selectedGift;
    /**
     * Set by reload and cleared by the next fetchItems.
     */
    private boolean skipNextRefresh = false;
    private boolean showLoading = false;
    
    /**
     * Page index for the loader and for choosing GiftManager group lists; it stays -1 until
     * setPage is called.
     */
    int page = -1;
    private int listType;
    /**
     * Compared with each gift's getSortOrder by isSameCategory. A sort order of -1 never matches,
     * so with categoryId -1 no gift result is handled.
     */
    private int categoryId = -1;
    protected GiftManager giftManager;
    private AppManager appManager;

    /**
     * One shared instance: each request path posts this same Runnable, and ConnectionTimeoutTask
     * acts only while GiftManager still has a current request.
     */
    Runnable timeoutTask = new ConnectionTimeoutTask(this);

    /**
     * Only the activity-result observer is registered here; package, status and refresh listeners
     * wait for registerListeners.
     */
    public GiftListAdapter(MarketActivity activity, List<GiftInfo> gifts,
            ListView listView, String source, int listType, int categoryId) {
        super(activity, gifts, listView);
        activity.registerOnActivityResultObserver(this);
        this.sourceTag = source;
        giftManager = GiftManager.getInstance(activity);
        appManager = AppManager.getInstance(activity);
        this.listType = listType;
        this.categoryId = categoryId;
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Fetches either manager again if its field is null, then adds this adapter to both.
     * unregisterListeners removes the same three registrations.
     */
    public void registerListeners() {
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

    /**
     * Repeats the lazy manager lookup of registerListeners before removing the same three
     * registrations.
     */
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

    /**
     * Header rows are subtracted first: with one header, list position 3 becomes item 2, and a
     * click on the header gives -1 and is ignored. The detail screen gets the item index, listType
     * as app type, page as list type and request type 1.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AbsListView adapterView = this.getListView();
        if (adapterView instanceof ListView) {
            position -= ((ListView) adapterView).getHeaderViewsCount();
        }
        if (position >= 0 && position < this.items.size()) {
            NavigationPath.appendPath(getPageId());
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), GiftDetailActivity.class);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_POSITION, position);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_APP_TYPE, listType);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_LIST_TYPE, page);
            intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE, 1);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Loads requestSize rows from startPosition into gifts and returns the loader's row count.
     * Every call also stamps the last gift update time in AppPrefs. A non-empty result is appended
     * to GiftManager's group list for the page, which onProgress reads back.
     */
    @Override
    protected int fetchItems(List gifts, List bannerResponse, int startPosition, int requestSize) {
        GiftLoader loader = new GiftLoader(getActivity());
        // the first load after a refresh request goes out without the source tag
        if (skipNextRefresh) {
            skipNextRefresh = false;
        } else {
            loader.setSourceTag(sourceTag);
        }
        int rowCount = loader.setPageParams(page, startPosition, requestSize, listType)
                .setListAndCategory(gifts, categoryId)
                .load();

        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.setLastUpdateGiftTimestamp(System.currentTimeMillis());

        // Only listType 1 or 2 has a group list; other types leave GiftManager unchanged.
        if (gifts != null && gifts.size() > 0) {
            switch (listType) {
                case 1:
                    List<GiftInfo> firstGroup = giftManager
                            .getFirstGroupGifts(page);
                    firstGroup.addAll(gifts);
                    break;
                case 2:
                    List<GiftInfo> secondGroup = giftManager
                            .getSecondGroupGifts(page);
                    secondGroup.addAll(gifts);
                    break;

                default:
                    break;
            }
        }
        return rowCount;
    }

    /**
     * Rebinds the gift onto a passed GiftRowView; otherwise it builds a new row with this adapter
     * as click listener. Returns null when the item is not a GiftInfo. handleGiftAction and
     * PackageAddedTask2 call it with a null view to get a fresh row for the stored index.
     */
    @Override
    protected ItemHost createHolder(int position, ItemHost view) {
        GiftRowView rowView = null;
        Object item = getItem(position);
        if (item instanceof GiftInfo) {
            GiftInfo app = (GiftInfo) item;

            if (view instanceof GiftRowView) {
                rowView = (GiftRowView) view;
                rowView.bindGift(app);
            } else {
                rowView = new GiftRowView(getActivity(), this, app);
                rowView.setClickListener(this);
            }

            rowView.setPosition(position);
            bindGiftItem(position, rowView, app);

            // A row whose stored theme name differs from the app's current theme is reset after
            // binding.
            if (!AppManager.getInstance(getActivity()).getThemeName().equals(rowView.themeName)) {
                rowView.reset();
            }
        }
        return rowView;
    }

    /**
     * Returns early for a null row or gift. After the common fields, the first matching case sets
     * the button. Reserved gifts show a disabled obtaining button. Sizes 1 and 4 show an enabled
     * button with the version text, and size 0 shows the same but disabled. Sizes 2 and 3 hide the
     * button and progress and show the reserve count and release time in the extra area. Other
     * sizes keep only the common fields.
     */
    private void bindGiftItem(int index, GiftRowView giftView, GiftInfo info) {
        if (giftView != null && info != null) {
            
            giftView.setIconUrl(info.getIconUrl());

            // getScreenshot and getThumb are read as the claimed and total counts. If either is
            // empty, neither progress text nor bar is set.
            String gotCount = info.getScreenshot();
            String totalCount = info.getThumb();
            if (StringUtils.isEmpty(gotCount) || StringUtils.isEmpty(totalCount)) {
            } else {
                giftView.setProgressText(gotCount + "/" + totalCount);
                try {
                    // The percent is truncated: 150 of 200 gives 75, 199 of 200 gives 99, and 3 of
                    // 400 gives 0 before the check below. A count that fails to parse is logged,
                    // which leaves the text set but the bar unchanged.
                    float progress = Float.parseFloat(gotCount) / Float.parseFloat(totalCount);
                    int percent = (int) (progress * 100.0F);
                    // a non-zero count never shows as 0%
                    if (Integer.parseInt(gotCount) > 0 && percent == 0) {
                        percent = 1;
                    }
                    giftView.setProgress(percent);
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                }
            }

            giftView.setButtonVisible(true);

            // The package name fills the deadline template. Size 1 with no package name, and sizes
            // 2 and 3, replace it below.
            String deadline = getActivity().getThemeString(R.string.gift_list_deadline, info.getPackageName());
            giftView.setDeadlineText(deadline);

            // Checked first, so a reserved gift gets the disabled obtaining state whatever its
            // size.
            if (null != giftManager && giftManager.isGiftReserved(info)) {
                giftView.setButtonEnabled(false);
                giftView.setButtonText(getActivity().getThemeString(R.string.game_gift_obtaining));
                giftView.setButtonIcon(R.drawable.ic_btn_gifts);
                giftView.setButtonVisible(true);
                giftView.setProgressVisible(true);
                giftView.setExtraVisible(false);
            } else if (null != giftManager && info.getSize() == 1) {
                if (StringUtils.isEmpty(info.getPackageName())) {
                    giftView.setDeadlineText(getActivity().getThemeString(R.string.gift_list_date, info.getSubtitle()));
                }
                giftView.setButtonEnabled(true);
                giftView.setExtraVisible(false);
                giftView.setButtonText(info.getVersion());
                giftView.setButtonIcon(R.drawable.ic_btn_gifts);
                giftView.setButtonVisible(true);
                giftView.setProgressVisible(true);
            } else if (null != giftManager && info.getSize() == 0) {
                giftView.setButtonEnabled(false);
                giftView.setExtraVisible(false);
                giftView.setButtonText(info.getVersion());
                giftView.setButtonIcon(R.drawable.ic_btn_gifts);
                giftView.setButtonVisible(true);
                giftView.setProgressVisible(true);
            } else if (null != giftManager && info.getSize() == 4) {
                giftView.setButtonEnabled(true);
                giftView.setExtraVisible(false);
                giftView.setButtonText(info.getVersion());
                giftView.setButtonIcon(R.drawable.ic_btn_gifts);
                giftView.setButtonVisible(true);
                giftView.setProgressVisible(true);
            } else if (null != giftManager && info.getSize() == 2) {
                giftView.setButtonEnabled(true);
                giftView.setButtonText(getActivity().getString(R.string.reserve_gift));
                giftView.setButtonIcon(R.drawable.ic_btn_ordain);
                giftView.setButtonVisible(false);
                giftView.setProgressVisible(false);

                giftView.setExtraVisible(true);
                // The reserve count comes from getDiscount and the release time from getSubtitle.
                CharSequence reserveCount = giftManager.buildReserveCountText(info.getDiscount(), getActivity());
                giftView.setProgress(reserveCount);
                String releaseVal = getActivity().getThemeString(R.string.gift_list_release_time, info.getSubtitle());
                giftView.setDeadlineText(releaseVal);
            } else if (null != giftManager && info.getSize() == 3) {
                giftView.setButtonText(info.getVersion());
                giftView.setButtonIcon(R.drawable.ic_btn_ordain);

                CharSequence reserveCount = giftManager.buildReserveCountText(info.getDiscount(), getActivity());
                giftView.setProgress(reserveCount);
                String releaseVal = getActivity().getThemeString(R.string.gift_list_release_time, info.getSubtitle());
                giftView.setDeadlineText(releaseVal);
                giftView.setButtonEnabled(true);
                giftView.setButtonVisible(false);
                giftView.setExtraVisible(true);
                giftView.setProgressVisible(false);
            }
        }
    }

    /**
     * Stores the row index in GiftManager as the gift type, and handleGiftAction and the posted
     * tasks read it back from there. Sizes 1 to 3 append a dialog id to the navigation path and
     * choose a toast. Other sizes append nothing and leave the toast empty.
     */
    @Override
    public void onItemObtainClick(GiftRowView giftItem) {
        giftManager.setGiftType(giftItem.getPosition());
        GiftInfo gift = giftItem.getGift();
        String toast = "";

        switch (gift.getSize()) {
            case 1:
                NavigationPath.appendPath(getDialogMessageId(1));
                toast = getActivity().getString(R.string.toast_gift_login_obtain);
                break;
            case 2:
                NavigationPath.appendPath(getDialogMessageId(2));
                toast = getActivity().getString(R.string.toast_gift_login_reserve);
                break;
            case 3:
                NavigationPath.appendPath(getDialogMessageId(3));
                toast = getActivity().getString(R.string.toast_gift_login_obtain);
                break;
            default:
                break;
        }

        AppPrefs prefs = AppPrefs.getInstance(context);
        // Without a stored land token the action runs now. With one, AccountTransactionsActivity
        // opens for request code 3, and an OK result makes onActivityResult re-run the action.
        if (!prefs.hasLandToken()) {
            handleGiftAction(giftItem.getPosition());
        } else {
            Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 2);
            // The gift is read at the stored index and kept so onActivityResult can check its
            // category.
            selectedGift = (GiftInfo) getItems().get(giftManager.getGiftType());
            intent.putExtra("GIFT_ID", selectedGift.getId());
            intent.putExtra("GIFT_PACKAGE_NAME", selectedGift.getTip());
            getActivity().startActivityForResult(intent, 3);
            getActivity().showToastSafe(toast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Acts on the gift at GiftManager's stored index, not the position argument, and does nothing
     * when that index is past the end of the items. Size 1 obtains and 2 reserves. Size 3 shows a
     * confirm dialog whose listener sends requestReserveGift. Size 4 copies the code and offers to
     * launch or install the game. Other sizes do nothing.
     */
    void handleGiftAction(int position) {
        if (giftManager.getGiftType() < this.getItems().size()) {
            GiftInfo gift = (GiftInfo) getItems().get(giftManager.getGiftType());
            // A new row for the stored index; ObtainGiftRunnable later sets its button text and
            // disables it.
            GiftRowView item = (GiftRowView) this.createHolder(giftManager.getGiftType(), null);
            if (gift != null) {
                switch (gift.getSize()) {
                    case 1:
                        String session = NavigationPath.getPath();
                        // If obtainGiftOrDownload returns false, the gift waits by tip in
                        // pendingObtainGifts until PackageAddedTask2 finds a matching installed
                        // package.
                        if (giftManager.obtainGiftOrDownload(gift, getActivity())) {
                            giftManager.showGiftProgressDialog(0, getActivity());
                            // give up on the request after 40 seconds
                            getActivity().postDelayed(timeoutTask, 40000L);
                            // The obtain runs on TaskExecutor with the navigation path captured
                            // before the request started.
                            TaskExecutor.execute(new ObtainGiftRunnable(this, item, gift, session));
                        } else {
                            pendingObtainGifts.put(gift.getTip(), gift);
                        }
                        break;
                    case 2:
                        if (giftManager.obtainGiftOrDownload(gift, getActivity())) {
                            giftManager.showGiftProgressDialog(1, getActivity());
                            getActivity().postDelayed(timeoutTask, 40000L);
                            // The reservation is sent from here with the position argument, not
                            // through TaskExecutor.
                            obtainGiftOnServer(gift, position, 1, NavigationPath.getPath());
                        } else {
                            pendingReserveGifts.put(gift.getTip(), gift);
                        }
                        break;
                    case 3:
                        // Nothing is sent yet; ReserveDialogClickListener sends the request from
                        // the dialog's click.
                        new DialogBuilder(getActivity())
                                .setTitle(R.string.dialog_exit_title)
                                .setMessage(R.string.dlg_cancel_reserve_gift)
                                .setContentClickListener(new ReserveDialogClickListener(this, gift))
                                .getDialog().show();
                        break;

                    case 4:
                        if (null != giftManager) {
                            GiftInfo info = (GiftInfo) this.getItems().get(giftManager.getGiftType());
                            // The code is copied before any dialog, even when the download
                            // branches below leave without one.
                            giftManager.copyGiftCode(info, getActivity());
                            DialogBuilder builder = new DialogBuilder(getActivity());
                            builder.setNegativeVisible(true).setNegativeText(getActivity().getString(R.string.cancel));
                            builder.setTitle(getActivity().getString(R.string.dialog_exit_title));

                            // Installed games, checked by tip, get a launch dialog handled by
                            // LaunchGameClickListener.
                            if (AppManager.getInstance(getActivity()).isInstalled(info.getTip())) {
                                builder.setPositiveText(getActivity().getString(R.string.gift_use_dlg_btn_launcher));
                                builder.setMessage(getActivity().getString(R.string.gift_use_dlg_installed));
                                builder.setContentClickListener(new LaunchGameClickListener(this, info));
                            } else {
                                // Download state is keyed by the gift's start time. States 1 and 2
                                // only toast, and 3 restarts the download and toasts; each break
                                // leaves the switch without showing a dialog. Any other state,
                                // including null, gets the install dialog.
                                Integer downloadState = DownloadManager2.getInstance(getActivity())
                                        .getDownloadState(info.getStartTime());
                                if (downloadState != null && (downloadState.intValue()
                                        == 1 || downloadState.intValue() == 2)) {
                                    getActivity()
                                            .showToastSafe(getActivity()
                                                            .getString(R.string.gift_toast_download),
                                                    Toast.LENGTH_SHORT);
                                    break;
                                } else if (downloadState != null
                                        && downloadState.intValue() == 3) {
                                    DownloadManager2.getInstance(getActivity()).restartDownload(getActivity(), info.getStartTime());
                                    getActivity()
                                            .showToastSafe(getActivity()
                                                            .getString(R.string.gift_toast_download),
                                                    Toast.LENGTH_SHORT);
                                    break;
                                }
                                builder.setPositiveText(getActivity().getString(R.string.install));
                                builder.setMessage(getActivity().getString(R.string.gift_use_dlg_not_installed));
                                builder.setContentClickListener(new DownloadDialogClickListener(
                                        this,
                                        downloadState, info));
                            }
                            builder.getDialog().show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends a reservation through reserveGiftAt for the current page and given position, with the
     * gift's flag and the session string.
     */
    protected void obtainGiftOnServer(GiftInfo gift, int position, int requestType, String session) {
        giftManager.reserveGiftAt(page, position, 1, getActivity(), session, gift.getFlag());
    }

    /**
     * Logs the gift's flag, then asks obtainGiftAt for the current page and given index, with
     * sourcetag as the session.
     */
    protected void retryObtainGift(GiftInfo gift, int giftType, boolean isFromNet, String sourcetag) {
        Logger.debug("AppType:" + gift.getFlag());
        giftManager.obtainGiftAt(page, giftType, true, sourcetag, getActivity(), gift.getFlag());
    }

    /**
     * Maps sizes 1 to 3 to fixed navigation ids for onItemObtainClick; any other type returns 0.
     */
    public int getDialogMessageId(int type) {
        int result = 0;
        switch (type) {
            case 1:
                result = 4849667;
                break;
            case 2:
                result = 4849666;
                break;
            case 3:
                result = 4849668;
                break;
        }

        return result;
    }

    /**
     * Fixed id appended to NavigationPath before a row opens its detail screen.
     */
    public int getPageId() {
        return 4849665;
    }

    /**
     * Sent with each load except the one right after reload. ReserveGiftTask and RetryObtainTask
     * use it as the session.
     */
    String sourceTag;

    private boolean isSameCategory(GiftInfo gift) {
        return gift != null && gift.getSortOrder() != -1 && gift.getSortOrder() == categoryId;
    }

    /**
     * Refreshes the list first in every case, then returns unless this activity is current and the
     * gift is in this category. Code 0 dismisses dialogs, shows fail toast 0 unless level is 3,
     * and refreshes again. Code 1 dismisses dialogs, posts UseGiftTask to copy the code and shows
     * the success dialog.
     */
    @Override
    public void onGiftAdded(GiftInfo result) {
        getActivity().refreshAdapterViewSafe(this);
        if (!giftManager.isCurrentActivity(getActivity()) || !isSameCategory(result)) {
            return;
        }
        if (result != null) {
            switch (result.getCode()) {
                case 0:
                    giftManager.dismissDialogs(getActivity());
                    if (result.getLevel() != 3) {
                        giftManager.showGiftFailToast(0, getActivity());
                    }
                    
                    getActivity().refreshAdapterViewSafe(this);

                    break;
                case 1:
                    giftManager.dismissDialogs(getActivity());

                    getActivity().post(new UseGiftTask(this, result));
                    giftManager.showObtainSuccessDialog(result, getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same refresh and gate as onGiftAdded, then dismisses dialogs. With isHasGift true, size 3
     * posts CancelReserveTask and size 2 toasts a cancel success. Otherwise sizes 3, 2 and 1 show
     * fail toasts 2, 1 and 3. Other sizes show nothing.
     */
    @Override
    public void onGiftRemoved(GiftInfo result) {
        getActivity().refreshAdapterViewSafe(this);
        if (!giftManager.isCurrentActivity(getActivity()) || !isSameCategory(result)) {
            return;
        }
        giftManager.dismissDialogs(getActivity());
        if (result != null)
            if (result.isHasGift()) {
                if (3 == result.getSize()) {
                    getActivity().post(new CancelReserveTask(this, result));

                } else if (2 == result.getSize()) {
                    getActivity().showToastSafe(R.string.gift_reserve_cancle_success, Toast.LENGTH_SHORT);
                }
            } else {
                if (3 == result.getSize()) {
                    giftManager.showGiftFailToast(2, getActivity());
                } else if (2 == result.getSize()) {
                    giftManager.showGiftFailToast(1, getActivity());
                } else if (1 == result.getSize()) {
                    giftManager.showGiftFailToast(3, getActivity());
                }
            }
    }

    /**
     * Set before super.reload so that any fetch it starts already sends no source tag.
     */
    @Override
    protected void reload() {
        skipNextRefresh = true;
        super.reload();
    }

    /**
     * Only when this activity is current is PackageAddedTask2 posted, to resume a gift parked for
     * this package.
     */
    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean replacing) {
        if (giftManager.isCurrentActivity(getActivity())) {
            getActivity().post(new PackageAddedTask2(this, packageInfo));
        }
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replacing) {
    }

    /**
     * Returns true only for request code 3 with RESULT_OK when selectedGift is set and in this
     * category. The re-run is posted as RefreshAfterResultTask rather than done inside the
     * callback.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (selectedGift != null && isSameCategory(selectedGift) && requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            getActivity().post(new RefreshAfterResultTask(this));
            handled = true;
        }
        return handled;
    }
}
