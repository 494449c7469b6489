/*
 * Loads download recommendations for a DownloadRecommendHolder and then applies them to it.
 * doInBackground pages through the recommendation request, keeping only apps that are neither
 * installed at that version nor already downloading. It writes them into the owner's
 * recommendData. onPostExecute then either binds that data and notifies the callbacks or hides the
 * owner's root layout. The CancellableTask hooks onSuccess and onProgress forward to these
 * methods.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import android.view.View;

class RecommendLoadTask extends CancellableTask {
    final DownloadRecommendHolder owner;
    final String requestUrl;

    RecommendLoadTask(DownloadRecommendHolder owner, String requestUrl) {
        this.owner = owner;
        this.requestUrl = requestUrl;
    }

    @Override
    protected void onSuccess(Object result) {
        onPostExecute((Void) result);
    }

    @Override
    protected boolean validateArgs(Object... args) {
        return false;
    }

    @Override
    protected void onProgress(Object[] progress) {
        onProgressUpdate((Void[]) progress);
    }

    @Override
    protected Object doInBackground() {
        return loadRecommendations();
    }

    /**
     * Fetches pages of 10 starting at offset 0, at most 10 pages, until at least 4 items are kept;
     * a non-200 status stops early. Example: page one keeps 3 items, so offset becomes 10; page
     * two keeps 2 more, giving 5, and the loop ends. Fewer than 4 at the end clears the list, so
     * onPostExecute sees either 4 or more items or none.
     */
    protected Void loadRecommendations() {
        MarketActivity activity = (MarketActivity) owner.contextRef.get();
        // Without an activity nothing is fetched and the previous list is left as it was.
        if (activity == null) {
            return null;
        }
        owner.recommendData.getRecommList().clear();
        int page = 0;
        int offset = 0;
        while (page < 10) {
            DownloadRecommInfo result = new DownloadRecommInfo();
            DownloadRecommendRequest2 request = new DownloadRecommendRequest2(activity);
            request.setPath(requestUrl);
            int status = request.setRequestArgs(owner.recommendId, owner.recommendName, offset, 10)
                    .setResponseArgs(result)
                    .execute();
            if (status != 200) {
                break;
            }
            // Each successful page overwrites the tips, so the last page's tips remain.
            owner.recommendData.setTips(result.getTips());
            List<AppInfo> items = result.getRecommList();
            for (int i = 0; i < items.size(); i++) {
                AppInfo item = items.get(i);
                String pkgName = item.getPackageName();
                int versionCode = item.getVersionCode();
                // Apps already installed at this version, or with a download record, are left out.
                boolean isInstalled = AppManager.getInstance(activity).hasVersion(pkgName, versionCode, true);
                boolean isDownloading = DownloadManager2.getInstance(activity).getDownloadById(item.getAid()) != null;
                if (!isInstalled && !isDownloading) {
                    // An app id seen on an earlier page is kept only once.
                    if (isNotInList(owner.recommendData.getRecommList(), item)) {
                        owner.recommendData.getRecommList().add(item);
                    }
                }
            }
            int count = owner.recommendData.getRecommList().size();
            if (count < 4) {
                offset += 10;
                page++;
                continue;
            }
            break;
        }
        if (owner.recommendData.getRecommList().size() < 4) {
            owner.recommendData.getRecommList().clear();
        }
        return null;
    }

    /**
     * Linear search by app id over a copy of the list; true when no entry shares the id.
     */
    private boolean isNotInList(List<AppInfo> list, AppInfo item) {
        List<AppInfo> copy = new ArrayList<AppInfo>(list);
        for (AppInfo existing : copy) {
            if (existing.getAid() == item.getAid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With 4 or more items it notifies callback, rebinds items, notifies recommendListener and
     * registers listeners. Otherwise it hides rootLayout, reports null data and
     * empties the parent.
     */
    protected void onPostExecute(Void result) {
        List<AppInfo> list = owner.recommendData.getRecommList();
        if (list != null && list.size() >= 4) {
            if (owner.callback != null) {
                owner.callback.onDataLoaded(owner.getIndex(), owner.recommendId, owner.recommendData);
            }
            owner.reuseItems(owner.recommendData);
            if (owner.recommendListener != null) {
                owner.recommendListener.onResult(owner.recommendData);
            }
            owner.registerListeners();
            return;
        }
        Logger.e("DRH setDownloadRecommInfo list.size()=" +
                (list != null ? list.size() : "null"));
        owner.rootLayout.setVisibility(View.GONE);
        if (owner.callback != null) {
            owner.callback.onDataLoaded(owner.getIndex(), owner.recommendId, null);
        }
        // removeAllViews clears every child of the parent, not only rootLayout.
        if (owner.rootLayout.getParent() != null) {
            ((ViewGroup) owner.rootLayout.getParent()).removeAllViews();
        }
    }

    protected void onProgressUpdate(Void... progress) {
    }
}
