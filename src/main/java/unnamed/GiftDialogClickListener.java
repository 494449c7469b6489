/*
 * Handles a click in a gift dialog built by GiftManager.buildGiftDialog, acting on the download
 * state the dialog was built with. State 0 starts a download of the gift's app, and the id
 * callback then shows a toast. State 5 asks the download manager to update and notify the entry
 * keyed by the gift's startTime. State 6 launches the app by package and queues a launch report on
 * the serial executor, but only for non-game gifts. Any other state does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;

 class GiftDialogClickListener implements DialogInterface.OnClickListener {
	     GiftDialogClickListener(GiftManager gm, int state, GiftInfo gift, MarketActivity a, boolean isGameGift) {
	     this.gm = gm;
	     this.state = state;
	     this.gift = gift;
	     this.activity = a;
	     this.isGameGift = isGameGift;
	   }

	   public void onClick(DialogInterface dialog, int which) {
	     switch (this.state) {
	     case 0:
	       // Copies gift fields one for one into the download record; getStartTime is the same key
	       // GiftManager.obtainGiftOrDownload uses to look up the download state.
	       AppInfo appInfo = new AppInfo();
	       appInfo.setAid(this.gift.getStartTime());
	       appInfo.setPackageName(this.gift.getTip());
	       appInfo.setLibs(this.gift.getNames());
	       appInfo.setAppName(this.gift.getDescription());
	       appInfo.setSignature(this.gift.getDesc());
	       appInfo.setVersionCode(this.gift.getStock());
	       appInfo.setFileSize(this.gift.getPrice());
	       appInfo.setIntegrateUrl(this.gift.getDetailUrl());
	       appInfo.setIconUrl(this.gift.getName());
	       appInfo.setVersionName(this.gift.getSummary());
	       appInfo.setDownloadStatus(this.gift.getSortType());
	       appInfo.setPriority(this.gift.getMaxLevel());
	       DownloadManager2.getInstance(this.activity).downloadApp(this.activity, appInfo, new DownloadToastCallback(this));
	       break;

	     case 5:
	       DownloadManager2.getInstance(this.activity).updateDownloadAndNotify(this.gift.getStartTime(), false, false);
	       break;

	     case 6:
	       // ReserveSuccessDialogRunnable passes true, so a state 6 click from that dialog does
	       // nothing.
	       if (!this.isGameGift) {
	         this.activity.startActivityForBackupLauncher(this.gift.getTip(), this.gift.getStartTime());
	         String path = NavigationPath.getPath();
	         SerialTaskExecutor.execute(new ReportGiftStatsRunnable(this, path));
	       }
	       break;
	     }
	   }

	   final GiftManager gm;
	   final int state;
	   final GiftInfo gift;
	   final MarketActivity activity;
	   final boolean isGameGift;
	 }
