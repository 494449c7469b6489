/*
 * Caches pop-up ads. refreshAds() replaces the PopAdsDao table with a fresh server list, then
 * purges expired rows with their images and downloads any missing image. loadCachedAd() picks the
 * earliest-starting ad that is active now, decodes its image into popBitmap and removes its row;
 * getBitmap() and getAd() then return that result. Image files are named by the hash code of the
 * ad's getTitle() string, which is also used as the download URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PopAdManager {
	private static PopAdManager instance;
	private Context context;
	private DownloadManager2 adDataStore;
	private PopAdsDao adDbHelper;
	private Bitmap popBitmap;
	private AppUpdateInfo2 currentAd;

	private PopAdManager(Context context) {
		this.context = context;
		adDataStore=DownloadManager2.getInstance(context);
		adDbHelper = PopAdsDao.getInstance(context);
	}

	public static synchronized PopAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new PopAdManager(context);
		}
		return instance;
	}

	/**
	 * Does the network request and any image downloads on the calling thread. Nothing happens when
	 * the network is unavailable.
	 */
	public void refreshAds() {
			if (NetworkMonitor.getInstance(context).isNetworkAvailable()) {
				PopAdRequest request = new PopAdRequest(context);
				List<AppUpdateInfo2> popAds = new ArrayList<AppUpdateInfo2>();
				request.setResponseArgs(popAds);
				int respCode = request.execute();

				// 只有返回成功才更新广告列表
				if (respCode == 200) {
					adDbHelper.deleteAll();
					for (int i = 0; i < popAds.size(); i++) {
						AppUpdateInfo2 ad = popAds.get(i);
							adDbHelper.insert(ad);
					}
				}
				// Runs even when the request did not return 200, so expired rows are still purged
				// and missing images are fetched again.
				cleanInvalidAds();
			}
	}

	/**
	 * Reads the whole image into memory in 1 KB chunks and checks free space for that byte count.
	 * It writes the image to a .tmp file and then renames it to the bare hash name, so
	 * loadCachedAd and cleanInvalidAds see the final name only after the write. A null stream
	 * returns quietly, and any exception is logged with the stream closed in finally.
	 */
	private void downloadAdImage(AppUpdateInfo2 adInfo) {
		InputStream inputStream = null;
		try {
			String tmpPath = AppStorage.getScreenshotPath(context, adInfo.getTitle().hashCode() + ".tmp");
			File popImageTmpFile = new File(tmpPath);
			// A temp file left over from an earlier attempt is removed first.
			if (popImageTmpFile.exists()) {
				Logger.info("POP_AD: delete pop ads image " + adInfo.getTitle().hashCode() + ".tmp");
				popImageTmpFile.delete();
			}
			MarketHttpClient httpClient = new MarketHttpClient();
			Logger.info("POP_AD: iconUrl = " + adInfo.getTitle());
			inputStream = NetworkClient.getInstance(context).downloadStream(httpClient, adInfo.getTitle(), 0);
			if (inputStream == null) {
				return;
			}
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = -1;
			while (-1 != (len = inputStream.read(buffer))) {
				bos.write(buffer, 0, len);
			}
			if (adDataStore.hasEnoughSpace(bos.size(), false)) {
				String popImagePath = AppStorage.getScreenshotPath(context, adInfo.getTitle().hashCode() + "");
				File popImageFile = new File(popImagePath + ".tmp");
				FileOutputStream fos = new FileOutputStream(popImageFile);
				fos.write(bos.toByteArray(), 0, bos.size());
				popImageFile.renameTo(new File(popImagePath));
				fos.close();
				Logger.info("POP_AD: write pop ads image to file " + adInfo.getTitle().hashCode());
			} else {
				Logger.warn("POP_AD: Can not write pop ads image to file, SD card is not enough space!");
			}
		} catch (Exception e) {
			Logger.exception(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.exception(e);
				}
			}
		}
	}

	/**
	 * 加载广告
	 * 
	 * @return true加载成功
	 */
	public boolean loadCachedAd() {

		// Times are compared in seconds. At now = 1000, rows spanning 900..1100 and 950..1200 both
		// match, and ordering by begin_time picks the one starting at 900.
		long reqTime = System.currentTimeMillis() / 1000;
		String selectionStr = reqTime + ">=begin_time and " + reqTime + "<=end_time";
		List<AppUpdateInfo2> ads = adDbHelper.queryWhere(selectionStr, null, null, "begin_time");

		if (ads != null && ads.size() > 0) {
			currentAd = ads.get(0);

			String imagePath = AppStorage.getScreenshotPath(context, "" + currentAd.getTitle().hashCode());
			File image = new File(imagePath);
			if (image.exists()) {
				try {
					popBitmap = BitmapFactory.decodeFile(imagePath);
					if (popBitmap != null) {
						// The row of a successfully decoded ad is deleted, so the next call picks
						// the next active ad.
						adDbHelper.deleteWhere("ads_id=" + currentAd.getTaskId());
						Logger.info("POP_AD: exists popad id = " + currentAd.getTaskId());
						return true;
					}
				} catch (OutOfMemoryError e) {
					// An out-of-memory decode keeps the file for a later attempt, while other
					// failures delete it so that cleanInvalidAds downloads it again.
					Logger.exception(e);
				} catch (Exception e) {
					image.delete();
					Logger.exception(e);
				}
			}
		}

		return false;
	}

	public Bitmap getBitmap() {
		return popBitmap;
	}

	public AppUpdateInfo2 getAd() {
		return currentAd;
	}

	/**
	 * Deletes the image file of the ad last chosen by loadCachedAd(), which is held in currentAd.
	 */
	public void removeAdImage(long id) {
		try {
			// 删除广告图片
			String imagePath = AppStorage.getScreenshotPath(context, "" + currentAd.getTitle().hashCode());
			new File(imagePath).delete();
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * Collects all expired rows into one SQL IN clause; for example, ids 5 and 9 past their cache
	 * time give "ads_id in (5,9)". Expiry compares getCacheTime() with the current time in
	 * seconds. Rows that have not expired but whose image file is missing are downloaded again
	 * synchronously here.
	 */
	private void cleanInvalidAds() {
		long nowtime = System.currentTimeMillis() / 1000;
		List<AppUpdateInfo2> cachedAds = adDbHelper.queryAll();

		if (cachedAds != null && cachedAds.size() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(" in (");
			boolean first = true;

			for (int i = 0; i < cachedAds.size(); i++) {
				AppUpdateInfo2 ad = cachedAds.get(i);
				String image = AppStorage.getScreenshotPath(context, "" + ad.getTitle().hashCode());
				if (nowtime > ad.getCacheTime()) {
					// 过期广告：记录待删除的ID并删除广告图片
					if (!first) {
						builder.append(",");
					}
					builder.append(ad.getTaskId());
					first = false;
					FileUtils.deleteFile(image);
				} else if (!FileUtils.fileExists(image)) {
					// 缓存的广告图片不在，重新下载
					downloadAdImage(ad);
				}
			}
			builder.append(")");
			Logger.info("POP_AD: delete invalid popad  " + builder.toString());
			adDbHelper.deleteWhere("ads_id" + builder.toString());
		}
	}
}
