/*
 * Shows one downloadable app as a list row with a title, an optional rating, size text and a
 * divider. Taps on the operation view become download-manager calls chosen by the current state,
 * and taps elsewhere on the body open the details screen. While registered, the row listens to the
 * download manager and the app manager. Each relevant event only posts a Runnable to the host, and
 * that Runnable calls refreshStateFor(null). Calls to registerListeners and unregisterListeners
 * must be paired.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

public class DownloadAppItemHolder extends AppDownloadItem implements DownloadListener,
		PackageChangeListener, InstallListener, ProgressListener {

	public DownloadAppItemHolder(MarketActivity activity, AppInfo appinfo) {
		super(activity, null, appinfo);
		setupViews();
	}

	/**
	 * Set by unregisterListeners, so that one refresh in registerListeners makes up for events
	 * missed while the row was not listening.
	 */
	private boolean needsRefresh = false;

	/**
	 * Runs from the constructor after the superclass has built the item, so getTopContainer and
	 * getBody already exist. The rating and size rows are hidden when there are no stars or
	 * AppManager returns no size text.
	 */
	private void setupViews() {
		AppInfo appinfo = (AppInfo) getData();
		if (appinfo != null) {
			setTitle(appinfo.getAppName());
			Float stars = appinfo.getAppStars();
			if (stars != null) {
				setRating(stars.floatValue());
				setRatingVisible(true);
			} else {
				setRatingVisible(false);
			}
			CharSequence sizeText = AppManager.getSizeText(getHost(),
					appinfo.getFileSize(), appinfo.getAid(),
					appinfo.getPackageName());
			if (sizeText != null) {
				setBottomInfo(sizeText);
				setBottomInfoVisible(true);
			} else {
				setBottomInfoVisible(false);
			}
		}
		// Adds a divider under the top container, as tall as the theme line dimension and inset on
		// both sides by the hotkey item padding.
		RelativeLayout itemLayout = (RelativeLayout) getItemView();
		View view = new View(getHost());
		view.setBackgroundDrawable(getHost().getResDrawable(
				R.drawable.divider_dialog));
		int lineHeight = getHost().getThemeDimensionPixel(
				R.dimen.search_hot_and_histroy_hline);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight);
		layoutParams.addRule(RelativeLayout.BELOW, getTopContainer().getId());
		int padding = getHost().getThemeDimensionPixel(
				R.dimen.search_hotkey_item_padding);
		layoutParams.setMargins(padding, 0, padding, 0);
		itemLayout.addView(view, layoutParams);
		// Body taps go to the details screen, so only the operation view reaches onClick below.
		getBody().setBackgroundDrawable(null);
		getBody().setOnClickListener(
				new OpenDetailsClickListener2(this));
	}

	@Override
	public void onClick(View view) {
		if (view == getOpView()) {
			init();
		}
	}

	public void init() {
		AppInfo appinfo = (AppInfo) getData();
		if (appinfo != null) {
			long aid = appinfo.getAid();
			// 0 and 5 call downloadApp and 8 calls downloadById; only these three append a
			// navigation path and reset the source position to 0. 1 and 7 retry, 2 updates the
			// download with both flags false, and 4 launches the app, also running ResumeAppTask
			// in the background for file type 3. 9 deletes the file, 6 finishes it, and 3 or any
			// other state does nothing.
			switch (getState()) {
			case 0: // '\0'
				NavigationPath.appendPath(6291466);
				appinfo.setSrcPosition(0);
				DownloadManager2.getInstance(getHost()).downloadApp(getHost(),
						appinfo);
				break;

			case 8: // '\b'
				NavigationPath.appendPath(6291468);
				appinfo.setSrcPosition(0);
				DownloadManager2.getInstance(getHost()).downloadById(getHost(),
						aid);
				break;

			case 5: // '\005'
				NavigationPath.appendPath(6291467);
				appinfo.setSrcPosition(0);
				DownloadManager2.getInstance(getHost()).downloadApp(getHost(),
						appinfo);
				break;

			case 1: // '\001'
			case 7: // '\007'
				DownloadManager2.getInstance(getHost()).retryById(aid);
				break;

			case 2: // '\002'
				DownloadManager2.getInstance(getHost()).updateDownloadAndNotify(
						aid, false, false);
				break;

			case 4: // '\004'
				getHost().startActivityForBackupLauncher(
						appinfo.getPackageName(), appinfo.getAid());
				if (appinfo.getFileType() == 3) {
					TaskExecutor.execute(new ResumeAppTask(this, appinfo));
				}
				break;

			case 9: // '\t'
				DownloadManager2.getInstance(getHost()).deleteDownloadFile(aid);
				break;

			case 6: // '\006'
				DownloadManager2.getInstance(getHost()).finishById(aid);
				break;

			case 3: // '\003'
			default:
				break;
			}
		}

	}

	// OPERATIONS:
	private void refreshAppInfo() {
		AppInfo appinfo = (AppInfo) getData();
		// The refresh is posted through the host rather than run inside the listener callback, and
		// nothing is posted when the row has no data.
		if (appinfo != null)
			getHost().post(new ScheduleRefreshTask2(this));
	}

	/**
	 * A null name, or an event for another package, is ignored.
	 */
	private void onPackageChanged(String packageName) {
		if (packageName != null) {
			AppInfo appinfo = (AppInfo) getData();
			if (appinfo != null
					&& packageName.equals(appinfo.getPackageName()))
				getHost().post(new PackageRefreshTask(this));
		}
	}

	/**
	 * Filters events to this row's aid, so progress on other downloads does not refresh it.
	 */
	private void onAppIdChanged(long aid) {
		AppInfo appinfo = (AppInfo) getData();
		if (appinfo != null && aid == appinfo.getAid())
			getHost().post(
					new ProgressRefreshTask2(this));
	}

	// LIFECYCLE:
	public void registerListeners() {
		if (needsRefresh) {
			refreshAppInfo();
			needsRefresh = false;
		}
		DownloadManager2.getInstance(getHost()).addDownloadCallback(this);
		DownloadManager2.getInstance(getHost()).addInstallListener(this);
		getAppManager().addPackageListener(this);
		getAppManager().addProgressListener(this);
		DownloadManager2.getInstance(getHost()).addDownloadListener(this);
	}

	public void unregisterListeners() {
		DownloadManager2.getInstance(getHost()).removeDownloadCallback(this);
		DownloadManager2.getInstance(getHost()).removeInstallListener(this);
		getAppManager().removePackageListener(this);
		getAppManager().removeProgressListener(this);
		DownloadManager2.getInstance(getHost()).removeDownloadListener(this);
		needsRefresh = true;
	}

	@Override
	public void onInstallStart(long aid) {
		onAppIdChanged(aid);
	}

	@Override
	public void onInstallEnd(long aid, boolean success) {
		if (!success)
			onAppIdChanged(aid);
	}

	@Override
	public void onInstallCancel(long aid) {
		onAppIdChanged(aid);
	}

	@Override
	public void onProgress(int i, int j, String s, boolean flag) {
		refreshAppInfo();
	}

	@Override
	public void onStatusChanged(int status) {
		refreshAppInfo();
	}

	@Override
	public void onPackageAdded(PackageInfo packageinfo, boolean isReplace) {
		onPackageChanged(packageinfo.packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean isReplace) {
		onPackageChanged(packageName);
	}

	@Override
	public void onDownloadCreated(DownloadInfo downloadinfo) {
		onAppIdChanged(downloadinfo.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long ids[], int newState) {
		// The else belongs to the inner if. When root quick install is off or the state is not 5,
		// a single id is filtered through onAppIdChanged, while a batch (for example three ids)
		// refreshes unconditionally. With quick install on and state 5, nothing happens.
		if (!AppSettings.getInstance(getHost()).isRootQuickInstall()
				|| newState != 5)
			if (ids.length == 1)
				onAppIdChanged(ids[0]);
			else
				refreshAppInfo();
	}

	@Override
	public void onDownloadProgressed(long id, long soFar, long total) {
		onAppIdChanged(id);
	}

	@Override
	public void onDownloadDeleted(long ids[]) {
		refreshAppInfo();
	}

	@Override
	public void addBodyView(View view, ViewGroup.LayoutParams layoutParams) {
		((RelativeLayout) getItemView()).addView(view, layoutParams);
	}
}
