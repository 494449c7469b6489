/*
 * A list row for one app entry that shows a title, info lines, an arrow that is always visible and
 * an expandable menu with update notes, an update date and a details button. refreshStateFor reads
 * the download state, either passed in or fetched from DownloadManager2 by the app id, and the
 * installed version code from AppManager. It turns these into an item state for setStateAnimated
 * or updateState. applyStateView draws item state 5 with the update icon and hands every other
 * state to the superclass. The text setters need the views found by createContent and
 * createExpandView, so those must run first. Clicks on the details button and on the update notes
 * reach historyListener and setExpanded through two small listener classes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

public class DetailHistoryItem extends AppDownloadItem {

    /**
     * Package-private so DetailsClickListener2 can read it; while it is null, clicks on the
     * details button do nothing.
     */
    DetailHistoryItemListener historyListener;
    private TextView updateDescView;
    private TextView updateDateView;
    private TextView detailsButton;

    private TextView contentTitleView;
    private TextView centerLeftInfoView;
    private TextView centerMiddleInfoView;
    private TextView contentInfoView;
    /**
     * Both managers are reassigned from their singletons on every refreshStateFor call.
     */
    private AppManager appManager2;
    private DownloadManager2 appStateManager;

    public DetailHistoryItem(MarketActivity activity, ItemListAdapter parent, AppInfo data) {
        super(activity, parent, data);
    }

    public void setListener(DetailHistoryItemListener listener) {
        this.historyListener = listener;
    }

    /**
     * Re-adds the icon view with square params of getIconSide, a right margin and vertical
     * centering; the left margin is added only when there is no rank view.
     */
    @Override
    public void layoutIcons() {
        RelativeLayout body = getBody();
        View iconView = getIconView();
        View indicatorView = getIndicatorView();
        body.removeView(iconView);
        RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
                getIconSide(), getIconSide());
        iconLayout.rightMargin = getIconPaddingRight();
        iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        if (getRankView() == null) {
            iconLayout.leftMargin = getIconPaddingLeft();
        }
        // Re-adding makes the icon the body's last child, which Android draws on top, so the
        // indicator is brought forward again to stay visible over it.
        body.addView(iconView, iconLayout);
        indicatorView.bringToFront();
    }

    /**
     * Strips one trailing line break, checking "\r\n" before a single "\r" or "\n": "Fix\r\n"
     * becomes "Fix" and "a\n\n" becomes "a\n". desc must not be null, and updateDescView exists
     * only after createExpandView has run.
     */
    public void setUpdateDesc(String desc) {
        int suffixLength = 0;
        if (desc.endsWith("\r\n")) {
            suffixLength = 2;
        } else if (desc.endsWith("\r") || desc.endsWith("\n")) {
            suffixLength = 1;
        }
        String formatted = (suffixLength == 0 ? desc
                : desc.substring(0, desc.length() - suffixLength));
        suppressLayout();
        updateDescView.setText(formatted);
        resumeLayout();
    }

    /**
     * updateDateView is set only in createExpandView, which must run before this.
     */
    public void setUpdateDate(String date) {
        suppressLayout();
        updateDateView.setText(date);
        resumeLayout();
    }

    /**
     * This setter and the three content setters below do nothing until createContent has found
     * their views.
     */
    public void setTitle7(CharSequence title) {
        if (contentTitleView != null) {
            suppressLayout();
            contentTitleView.setText(title);
            resumeLayout();
        }
    }

    public void setCenterLeftInfo(CharSequence center) {
        if (centerLeftInfoView != null) {
            suppressLayout();
            centerLeftInfoView.setText(center);
            resumeLayout();
        }
    }

    public void setCenterMiddleInfo(CharSequence info) {
        if (centerMiddleInfoView != null) {
            suppressLayout();
            centerMiddleInfoView.setText(info);
            resumeLayout();
        }
    }

    public void setBottomInfo2(CharSequence info) {
        if (contentInfoView != null) {
            suppressLayout();
            contentInfoView.setText(info);
            resumeLayout();
        }
    }

    /**
     * Item state 5 shows the update icon, with op text taken from the bound app, and makes the op
     * area visible.
     */
    @Override
    protected void applyStateView(int state, boolean force, float progress) {
        switch (state) {
            case 5: {
                setOpProgressValue(R.drawable.ic_update);
                updateOpText((AppInfo) getData());
                setOpVisible(true);
                break;
            }
            default:
                super.applyStateView(state, force, progress);
                break;
        }
    }

    @Override
    public boolean isArrowVisible() {
        return true;
    }

    /**
     * Maps download-manager codes to item states. With no download record, the installed version
     * decides: installed 10 against offered 12 gives 5, equal versions give 4, and a newer or
     * absent install gives 0. Codes other than 1, 2, 3, 4, 5, 8, 9 and 10 leave the state
     * unchanged.
     */
    @Override
    public void refreshStateFor(Integer downstate) {
        appManager2 = AppManager.getInstance(getHost());
        appStateManager = DownloadManager2
                .getInstance(getHost());
        // With no bound app the managers are still fetched, but no state is set.
        AppInfo app = (AppInfo) getData();
        if (app == null) {
            return;
        }
        long id = app.getAid();
        String pkgName = app.getPackageName();
        int newVersionCode = app.getVersionCode();
        Integer state = (downstate != null ? downstate
                : appStateManager.getDownloadState(id));
        // A null version code means the package is not installed.
        Integer currentVersion = appManager2.getVersionCode(pkgName);
        boolean isInstalled = currentVersion != null;
        if (state == null) {
            if (isInstalled) {
                if (currentVersion < newVersionCode) {
                    setStateAnimated(5, true);
                } else if (currentVersion == newVersionCode) {
                    setStateAnimated(4, true);
                } else {
                    setStateAnimated(0, true);
                }
            } else {
                setStateAnimated(0, true);
            }
        } else if (state == 1) {
            // Codes 1 and 3 carry the stored download progress, into item states 1 and 6
            // respectively.
            updateState(1, appStateManager
                    .getDownloadProgress(id), true);
        } else if (state == 3) {
            updateState(6, appStateManager
                    .getDownloadProgress(id), true);
        } else if (state == 2) {
            setStateAnimated(7, true);
        } else if (state == 5) {
            // A ready download takes priority over a pending update entry, which takes priority
            // over plain state 2.
            if (appStateManager.isDownloadReady(id)) {
                setStateAnimated(3, true);
            } else if (AppManager.getInstance(getHost()).containsUpdate(app)) {
                setStateAnimated(4, true);
            } else {
                setStateAnimated(2, true);
            }
        } else if (state == 4
                || state == 10) {
            // Codes 4 and 10: an installed app with an update entry gives 4. Otherwise the result
            // is 8, unless the installed version is not older and the app is not a historical
            // version, which gives 4. An app that is not installed gives 8.
            if (isInstalled) {
                if (AppManager.getInstance(getHost()).containsUpdate(app)) {
                    setStateAnimated(4, true);
                } else if (currentVersion < newVersionCode) {
                    setStateAnimated(8, true);
                } else {
                    setStateAnimated(app.isHistoricalVersion() ? 8
                            : 4, true);
                }
            } else {
                setStateAnimated(8, true);
            }
        } else if (state == 8) {
            setStateAnimated(9, true);
        } else if (state == 9) {
            setStateAnimated(10, true);
        }
    }

    @Override
    public View createContent() {
        // Stores the views that setTitle7, setCenterLeftInfo, setCenterMiddleInfo and
        // setBottomInfo2 write to.
        View content = inflate2(R.layout.detail_history_item_content);
        contentTitleView = (TextView) content.findViewById(R.id.txt_title);
        contentTitleView.setTypeface(Typeface.DEFAULT);
        centerLeftInfoView = (TextView) content.findViewById(R.id.txt_center_left_info);
        centerMiddleInfoView = (TextView) content.findViewById(R.id.txt_center_middle_info);
        contentInfoView = (TextView) content.findViewById(R.id.txt_bottom_info);
        return content;
    }

    @Override
    public View createExpandView() {
        // The details button reports action 0 to historyListener and the update-notes text expands
        // the item. The details icon is taken from the host's theme and placed in the left
        // compound slot.
        View expandView = inflate2(R.layout.app_detail_history_menu);
        detailsButton = (TextView) expandView.findViewById(R.id.btn_details);
        detailsButton.setOnClickListener(new DetailsClickListener2(this));
        Drawable detailsButtonDrawable = getHost().getThemeDrawable(
                R.drawable.ic_detail);
        detailsButtonDrawable.setBounds(detailsButton.getLeft(),
                detailsButton.getTop(), detailsButton.getRight(),
                detailsButton.getBottom());
        detailsButton.setCompoundDrawablesWithIntrinsicBounds(
                detailsButtonDrawable, null, null, null);
        updateDescView = (TextView) expandView.findViewById(R.id.txt_update_desc);
        updateDescView.setOnClickListener(new UpdateDescClickListener(this));
        updateDateView = (TextView) expandView.findViewById(R.id.txt_update_date);
        return expandView;
    }

    /**
     * Runs the superclass step first, then sets a fresh themed details drawable in the top
     * compound slot; this is skipped if the expand view was never created.
     */
    @Override
    protected void recycleRecommend() {
        super.recycleRecommend();
        if (detailsButton != null) {
            Drawable detailsButtonDrawale = getHost().getThemeDrawable(
                    R.drawable.ic_detail);
            detailsButtonDrawale.setBounds(detailsButton.getLeft(),
                    detailsButton.getTop(), detailsButton.getRight(),
                    detailsButton.getBottom());
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    detailsButtonDrawale, null, null);
        }
    }

}
