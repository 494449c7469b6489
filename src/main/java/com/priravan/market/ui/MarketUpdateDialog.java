/*
 * Shows the market's own update prompt as a dialog and keeps its install or update button in step
 * with the download of the update package. onCreate takes the cached update info or, when there is
 * none, shows a loading dialog while a refresh task runs with a callback. bindUpdateInfo checks
 * any existing download, builds the content view and wires the buttons. Two flags, downloaded and
 * silentDownloaded, decide the button text; the download callbacks change them and post tasks that
 * refresh the text. onDestroy removes the navigation path nodes added on entry and unregisters the
 * download listener.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.MarketUpdateInfo;
import com.azyx.R;

import unnamed.BehaviorAnalyzer;
import unnamed.FileUtils;
import unnamed.DelayedTaskQueue;
import unnamed.DownloadDao2;
import unnamed.DownloadListener;
import unnamed.DownloadManager2;
import unnamed.InstallButtonTextTask;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MarketUpdateCallback;
import unnamed.NavigationPath;
import unnamed.NetworkMonitor;
import unnamed.PushManager2;
import unnamed.RefreshUpdateTask;
import unnamed.SerialTaskExecutor;
import unnamed.SizeFormatter;
import unnamed.StringUtils;
import unnamed.UpdateButtonTextTask;
import unnamed.UpdateClickListener2;
import unnamed.UpdateDownloadTask;
import unnamed.UpdateSecondaryClickListener;

public class MarketUpdateDialog extends DialogActivity implements DownloadListener {
	/**
	 * Seeded from the EXTRA_SILENT_DOWNLOADED intent extra, set by onDownloadStateChanged, and
	 * cleared when the package file is gone or the download is deleted; together with downloaded
	 * it picks install_now over update_now.
	 */
	private boolean silentDownloaded = false;
	/**
	 * Set only by bindUpdateInfo, when a finished download record matches the update's version
	 * code and hash.
	 */
	private boolean downloaded = false;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always falls outside the 3000 ms window.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Push payload from the intent; null when the dialog was not opened from a push.
	 */
	private String pushInfo;
	private MarketUpdateInfo updateInfo;

	/**
	 * Static accessors that expose the private flags, fields and builders to other classes.
	 */
	public static boolean isSilentDownloaded(MarketUpdateDialog dialog) {
		return dialog.silentDownloaded;
	}

	public static boolean isDownloaded(MarketUpdateDialog dialog) {
		return dialog.downloaded;
	}

	public static String getPushInfo(MarketUpdateDialog dialog) {
		return dialog.pushInfo;
	}

	public static void setUpdateInfo(MarketUpdateDialog dialog, MarketUpdateInfo updateInfo) {
		dialog.updateInfo = updateInfo;
	}

	public static void callBindUpdateInfo(MarketUpdateDialog dialog, MarketUpdateInfo updateInfo) {
		dialog.bindUpdateInfo(updateInfo);
	}

	public static View callBuildContentView(MarketUpdateDialog dialog) {
		return dialog.buildContentView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any binding, so state changes during the dialog's life reach it;
		// onDestroy removes the same listener.
		DownloadManager2.getInstance(this).addListener(this);
		silentDownloaded = getIntent().getBooleanExtra("EXTRA_SILENT_DOWNLOADED", false);

		AppManager appManager = AppManager.getInstance(getApplicationContext());

		// Cached update info lets the dialog bind at once; when it is null nothing is bound here,
		// and the title, content and buttons wait on the refresh.
		updateInfo = appManager.getMarketUpdate();
		if (updateInfo != null) {
			bindUpdateInfo(updateInfo);
		}
		else {
			// The loading dialog is shown here and handed to MarketUpdateCallback together with
			// this dialog and the manager.
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.show();
			SerialTaskExecutor.executeWithCallback(new RefreshUpdateTask(this, appManager),
					new MarketUpdateCallback(this, appManager, dialog));
		}

		pushInfo = getIntent().getStringExtra("EXTRA_PUSH_INFO");
		if (pushInfo != null) {
			// For push launches a node is appended first, so the path read next includes it and is
			// sent as the referer of the push receipt.
			NavigationPath.appendPath(196613);
			String referer = NavigationPath.getPath();
			PushManager2.getInstance(this).postReceipt(pushInfo, referer);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the path back to the node bindUpdateInfo appended, choosing the force or normal
		// id from isForceUpdate; the two ids must stay equal to those in bindUpdateInfo. When
		// updateInfo is still null this step is skipped.
		if (updateInfo != null) {
			if (updateInfo.isForceUpdate())
				NavigationPath.removeBackwardTo(15794176, true);
			else
				NavigationPath.removeBackwardTo(15728640, true);
		}

		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();

		DownloadManager2.getInstance(this).removeListener(this);
		// Pending work held by the manager runs only once the dialog is being destroyed.
		AppManager.getInstance(this).runPendingTask();
	}

	/**
	 * Binds the given info, but buildContentView reads the updateInfo field, so the field must
	 * already hold the same object before this is called, as it does in onCreate.
	 */
	private void bindUpdateInfo(MarketUpdateInfo updateInfo) {
		// update page entry
		if (updateInfo.isForceUpdate()) {
			BehaviorAnalyzer.getInstance(this).recordEvent("MARKET_UPDATE_FORCE", 1);
			NavigationPath.appendPath(15794176);
		}
		else {
			BehaviorAnalyzer.getInstance(this).recordEvent("MARKET_UPDATE", 1);
			NavigationPath.appendPath(15728640);
		}

		DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(updateInfo.getAid());
		// A download counts as ready only when its record has state 5 and the same version code as
		// the update; for example, a finished download of version 120 checked against an update of
		// version 121 leaves both flags unchanged.
		if (downloadInfo != null && downloadInfo.getState() == 5
				&& downloadInfo.getVersionCode() == updateInfo.getVersionCode()) {
			Logger.error("update md5 " + updateInfo.getTargetMD5() + ",downloaded md5 " + downloadInfo.getFileHash());
			// A target MD5 that differs from the file hash deletes the file at the getIconUrl path
			// instead of marking the download ready; a null target MD5 skips the check and accepts
			// the file.
			if (updateInfo.getTargetMD5() != null && !updateInfo.getTargetMD5().equals(downloadInfo.getFileHash())) {
				FileUtils.delete(downloadInfo.getIconUrl());
			}
			else {
				downloaded = true;
			}
		}

		// Either flag, including silentDownloaded from the intent, is dropped when the record
		// points to a file that no longer exists, so the button falls back to update_now.
		if (downloaded || silentDownloaded) {
			if (downloadInfo != null && !FileUtils.exists(downloadInfo.getIconUrl())) {
				silentDownloaded = false;
				downloaded = false;
				// DAO rows are removed first, and the manager entry is deleted only when at least
				// one row went; both are keyed by getBytesDownloaded.
				int deletedCount = DownloadDao2.getInstance(this).deleteWithArgs("aid",
						Long.valueOf(downloadInfo.getBytesDownloaded()));
				if (deletedCount > 0) {
					DownloadManager2.getInstance(this).deleteDownloadById(downloadInfo.getBytesDownloaded(), true);
				}
				Logger.info("== download updateInfo.isWifiSilentDownload():" + updateInfo.isIgnored() + " isWifiAvailable():" + NetworkMonitor.getInstance(this).isWifiAvailable()
						+ " rows:" + deletedCount);
				// A new download is queued only when isIgnored is true and Wi-Fi is available.
				if (updateInfo.isIgnored() && NetworkMonitor.getInstance(this).isWifiAvailable()) {
					DelayedTaskQueue.schedule(new UpdateDownloadTask(this, updateInfo));
				}
			}
		}
		getDialogView().setTitle(R.string.market_update_title);
		getDialogView().setContentView(buildContentView());

		// Button text is chosen after the checks above, so it reflects the corrected flags.
		getDialogView().setPositiveText((silentDownloaded || downloaded) ? R.string.install_now : R.string.update_now);
		getDialogView().setPositiveListener(new UpdateClickListener2(this, updateInfo));
		getDialogView().setCancelable(false);
		getDialogView().setVisibility(View.VISIBLE);

		getDialogView().setNegativeListener(new UpdateSecondaryClickListener(this, updateInfo));

		// Width is the portrait screen width less dip2px(30) on each side; for example, a width of
		// 720 px with dip2px(30) = 60 gives 600 px. Height wraps the content.
		getWindow().setLayout(getPortScreenWidth() - dip2px(30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Builds a scrollable column: a header row with version and size, a 1 px divider, the update
	 * note for forced updates, then the app description.
	 */
	private View buildContentView() {
		ScrollView contentView = new ScrollView(this);

		LinearLayout layout = new LinearLayout(this);
		int padding = getDimensionPixel(R.dimen.dlg_content_padding_left_right);
		layout.setPadding(padding, 0, padding, padding);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(layout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.MATCH_PARENT));

		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView versionTextView = new TextView(this);
		versionTextView.setText(getThemeString(R.string.version_text,
				updateInfo.getVersionName()));
		versionTextView.setTextColor(getThemeColor(R.color.market_update_tips));
		versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getDimensionPixel(R.dimen.dlg_market_update_version));
		// Weight 1 with zero width lets the version text take whatever width the size text leaves.
		headerLayout.addView(versionTextView,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// Delta mode shows both the full and the delta size through SizeFormatter; otherwise only
		// the full size is put into the size_text template.
		CharSequence desc = updateInfo.isDeltaMode()
				? SizeFormatter.format(this, updateInfo.getFileSize(),
				updateInfo.getDeltaSize(), getThemeColor(R.color.item_delta_text), true)
				: getThemeString(R.string.size_text,
				SizeFormatter.format(updateInfo.getFileSize()));
		TextView textView = new TextView(this);
		// After a silent download, desc is not used and the size comes from the full-size
		// formatter with the delta color.
		textView.setText(silentDownloaded
				? SizeFormatter.format(this, updateInfo.getFileSize(),
				getThemeColor(R.color.item_delta_text), true)
				: desc);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getDimensionPixel(R.dimen.dlg_market_update_version));
		textView.setTextColor(getThemeColor(R.color.market_update_tips));
		headerLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getDimensionPixel(R.dimen.dlg_market_update_version_height)));

		View divider = new View(this);
		divider.setBackgroundResource(R.drawable.divider_dialog);
		divider.setPadding(0, 0, 0, dip2px(5));
		layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		// The update note appears only for forced updates that have a non-empty note.
		if (updateInfo.isForceUpdate() && !StringUtils.isEmpty(updateInfo.getUpdateNote())) {
			TextView textView1 = new TextView(this);
			textView1.setText(updateInfo.getUpdateNote());
			textView1.setPadding(0, dip2px(5), 0, dip2px(5));
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getDimensionPixel(R.dimen.dlg_market_update_desc));
			textView1.setTextColor(getThemeColor(R.color.item_delta_text));

			layout.addView(textView1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		TextView textView1 = new TextView(this);
		textView1.setText(updateInfo.getAppDescription());
		textView1.setPadding(0, dip2px(5), 0, 0);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getDimensionPixel(R.dimen.dlg_market_update_desc));
		textView1.setTextColor(getThemeColor(R.color.market_update_tips));

		layout.addView(textView1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return contentView;
	}

	@Override
	public void onDownloadCreated(DownloadInfo downloadInfo) {

	}

	@Override
	public void onDownloadStateChanged(long[] aids, int downState) {
		// Only state 5 is handled, and the aids array is ignored; the update's own record is
		// looked up again instead.
		if (downState == 5) {
			if (updateInfo != null) {
				DownloadInfo downloadInfo = DownloadManager2.getInstance(this).getDownloadById(updateInfo.getAid());
				// Besides the ready checks used in bindUpdateInfo, the record must also be paused
				// before silentDownloaded is set; the button text then changes through a posted
				// task.
				if (downloadInfo != null
						&& downloadInfo.getState() == 5
						&& downloadInfo.getVersionCode() == updateInfo.getVersionCode()
						&& downloadInfo.isPaused()) {
					silentDownloaded = true;

					post(new InstallButtonTextTask(this));
				}
			}
		}
	}

	@Override
	public void onDownloadProgressed(long aid, long downSize, long downTotalSize) {

	}

	@Override
	public void onDownloadDeleted(long[] aids) {
		if (aids != null && updateInfo != null) {
			// Only the first id in aids is compared with the update's aid.
			if (aids[0] == updateInfo.getAid()) {
				silentDownloaded = false;
				downloaded = false;

				post(new UpdateButtonTextTask(this));
			}
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		if (updateInfo != null && updateInfo.isForceUpdate()) {
			// Back presses are intercepted only for forced updates; the rest go straight to the
			// superclass.
			long duration = System.currentTimeMillis() - lastBackPressTime;
			// A press more than 3000 ms after the last toast shows the toast again and is
			// consumed. For example, presses at t=10000 and t=11500 give a toast first, then
			// exitMarket(true) for the 1500 ms gap.
			if (duration > 3000) {
				showToastSafe(getString(R.string.toast_confirm_exit), Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			else if (duration > 0 && duration < 3000) {
				exitMarket(true);
				return true;
			}
		}

		return super.onBackKeyPressed();
	}
}
