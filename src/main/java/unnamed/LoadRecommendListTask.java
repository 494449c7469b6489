/*
 * Loads recommendations for a DownloadRecommendHolder. doInBackground runs loadPages, which pages
 * through the recommendation request and refills the holder's recommend list and tips in place.
 * onSuccess then passes the outcome to applyResult, which reads that same list back. The list and
 * tips are shared with the holder rather than returned as a result.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

class LoadRecommendListTask extends CancellableTask {

  final DownloadRecommendHolder outer;
  final String userId;

  LoadRecommendListTask(DownloadRecommendHolder outer, String userId) {
    this.outer = outer;
    this.userId = userId;
  }

  @Override
  protected void onSuccess(Object result) {
    applyResult((Void) result);
  }

  @Override
  protected void onProgress(Object[] events) {
    handleProgress((Void[]) events);
  }

  @Override
  protected Object doInBackground() {
    
    return loadPages();
  }

  protected Void loadPages() {
		MarketActivity context = (MarketActivity) outer.contextRef.get();
		if (context == null)
			return null;

		// The list is cleared first and refilled in place, so the holder sees only this load's
		// results.
		outer.recommendData.getRecommList().clear();
		int pageIndex = 0;
		int beginPos = 0;

		// Fetch up to 10 pages of 10 entries until at least 4 usable apps are collected
		for (; pageIndex < 10; pageIndex++) {
			DownloadRecommInfo downloadRecommInfo = new DownloadRecommInfo();

			DownloadRecommendRequest2 request = new DownloadRecommendRequest2(context);
			request.setPath(userId);
			// Each request asks for 10 entries starting at beginPos.
			int status = request
					.setParams(outer.recommendId, outer.recommendName, beginPos,
							10)
					.setResponseArgs(downloadRecommInfo).execute();

			if (status == 200) {
				// Tips are overwritten by every successful page, so the last page fetched wins.
				outer.recommendData.setTips(downloadRecommInfo.getTips());

				List appInfoList = downloadRecommInfo.getRecommList();
				for (int i = 0; i < appInfoList.size(); i++) {
					AppInfo appInfo = (AppInfo) appInfoList.get(i);
					boolean isInstalled = AppManager.getInstance(context).hasVersion(
							appInfo.getPackageName(), appInfo.getVersionCode(),
							true);
					boolean isDownloading = (DownloadManager2.getInstance(
							context).getDownloadById(appInfo.getAid()) != null);
					boolean isNotDuplicate = isNotDuplicate(
							outer.recommendData.getRecommList(), appInfo);
					// Apps already installed at this version are skipped, as are those with any
					// download record and aids already collected.
					if (!isInstalled && !isDownloading && isNotDuplicate) {
						outer.recommendData.getRecommList().add(appInfo);
					}
				}

				// Example: page one yields 3 usable apps, so beginPos moves to 10; page two adds 2
				// more, the total of 5 reaches 4 and the loop ends. The total can therefore exceed
				// four.
				if (outer.recommendData.getRecommList().size() >= 4) {
					break;
				} else {
					beginPos += 10;
				}
			} else {
				// Any status other than 200 ends paging with whatever has been collected.
				break;
			}
		}

		// Fewer than four apps after paging counts as no result, so the list is emptied.
		if (outer.recommendData.getRecommList().size() < 4) {
			outer.recommendData.getRecommList().clear();
		}
		return null;
	}

	/**
	 * Compares by aid over a copy of the list and reports false on the first match.
	 */
	private boolean isNotDuplicate(List recommendList, AppInfo newApp) {
		List list = new ArrayList(recommendList);
		boolean isDuplicate = false;
		for (int i = 0; i < list.size(); i++) {
			if (((AppInfo) list.get(i)).getAid() == newApp.getAid()) {
				isDuplicate = true;
				break;
			}
		}
		return isDuplicate ? false : true;
	}

  protected void applyResult(Void result) {
    List list = outer.recommendData.getRecommList();
    // With at least four apps, it reports the data, builds the children, notifies the listener and
    // subscribes to events, in that order. Otherwise it hides the strip, reports null and clears
    // every child of the parent view.
    if (list != null && list.size() >= 4) {
      if (outer.callback != null) {
        outer.callback.onDataLoaded(outer.getIndex(), outer.recommendId, outer.recommendData);
      }
      outer.initChildItems();
      if (outer.recommendListener != null) {
        outer.recommendListener.onResult(outer.recommendData);
      }
      outer.registerListeners();
    } else {
      Logger.e("DRH init list.size()=" + (list != null ? list.size() : "null"));
      outer.rootLayout.setVisibility(View.GONE);
      if (outer.callback != null) {
        outer.callback.onDataLoaded(outer.getIndex(), outer.recommendId, null);
      }
      if (outer.rootLayout.getParent() != null) {
        ((ViewGroup) outer.rootLayout.getParent()).removeAllViews();
      }
    }
  }

  protected void handleProgress(Void... events) {}

  @Override
  protected boolean validateArgs(Object... args) {
    
    return false;
  }
}
