/*
 * Handles the update button. After tracking which kind of update was pressed, it takes one of
 * three paths. If the package is already downloaded, it starts it through DownloadManager2 and
 * records state 3. A forced update still to be downloaded is handed to MarketForceUpdateDialog.
 * Any other update starts a download whose UpdateFinishListener closes this dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketForceUpdateDialog;
import com.priravan.market.ui.MarketUpdateDialog;

public class UpdateClickListener2 implements View.OnClickListener {

	final MarketUpdateDialog dialog;
	final MarketUpdateInfo info;

	public UpdateClickListener2(final MarketUpdateDialog dialog,
			final MarketUpdateInfo info) {
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		
		if(!info.isForceUpdate()){
			NavigationPath.track(15728641);
		}else{
			NavigationPath.track(15794177);
		}

		Logger.debug("==== isSilentDownloaded:" + MarketUpdateDialog.isSilentDownloaded(dialog) + " isDownloaded:" + MarketUpdateDialog.isDownloaded(dialog) );

		// Either download flag counts as already downloaded.
		if (MarketUpdateDialog.isSilentDownloaded(dialog) || MarketUpdateDialog.isDownloaded(dialog)) {
			DownloadManager2.getInstance(dialog).startDownloadIfNeeded(info);
			if(!info.isForceUpdate()){
				// A normal update closes the dialog at this point, but a forced one leaves it
				// open.
				BehaviorAnalyzer.getInstance(dialog).setState("MARKET_UPDATE", 3);
				dialog.finish();
			}else{
				//强制升级时不关闭
				BehaviorAnalyzer.getInstance(dialog).setState("MARKET_UPDATE_FORCE", 3);
			}
			
		}else{
				if(info.isForceUpdate()){
					// Records state 2 and hands the forced download to MarketForceUpdateDialog
					// along with the silent-download flag and the push info, then closes this
					// dialog.
					BehaviorAnalyzer.getInstance(dialog).setState("MARKET_UPDATE_FORCE", 2);
					Intent intent = new Intent(dialog,MarketForceUpdateDialog.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_SILENT_DOWNLOADED", 
							MarketUpdateDialog.isSilentDownloaded(dialog));
					intent.putExtra("EXTRA_PUSH_INFO", 
							MarketUpdateDialog.getPushInfo(dialog));
					dialog.startActivity(intent);
					dialog.finish();
				}else{
					BehaviorAnalyzer.getInstance(dialog).setState("MARKET_UPDATE", 2);
                    TextHolder pushInfo_ = new TextHolder();
                    pushInfo_.setText(MarketUpdateDialog.getPushInfo(dialog));
					// The dialog stays open until UpdateFinishListener sees the id of this update.
					DownloadManager2.getInstance(dialog)
					.downloadApp(dialog, info,
							new UpdateFinishListener(this), pushInfo_,false, false);
				}
		}

	}

}
