/*
 * Starts a silent download for one app: onStart reads the app id from the intent, looks up its
 * DownloadInfo in DownloadCache, and queues a DownloadThread2 whose callback is that cache.
 */
package com.priravan.market.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priravan.market.model.DownloadInfo;

import unnamed.Logger;
import unnamed.DownloadTaskQueue;
import unnamed.DownloadThread2;
import unnamed.DownloadCache;

public class SilentDaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent is ignored.
		if (intent != null) {
			long appId = intent.getLongExtra("EXTRA_DOWNLOAD_APP_ID", -1L);
			// The default of -1 marks a missing extra, which stops the request.
			if (appId == -1) {
				Logger.error("Download Service appId is null return !!");
				return;
			}
			DownloadInfo dInfo = DownloadCache.getInstance(this).getDownloadInfo(appId);

			// Only apps already known to the cache can be downloaded.
			if (dInfo == null) {
				Logger.error("Download Service dInfo is null return !!");
				return;
			}

			DownloadThread2 downloadThread = new DownloadThread2(this, dInfo, true);
			downloadThread.setCallback(DownloadCache.getInstance(this));
			DownloadTaskQueue.addTask(downloadThread);
		}
	}

}
