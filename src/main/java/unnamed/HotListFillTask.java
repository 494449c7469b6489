/*
 * Keeps filling a hot top list after the first depot page: depot apps that are not installed and
 * not already in the list go in one after another from insertPos. Paging stops on a failed or
 * empty page, on a short page, or when the loop ends, and the list is then reported to the owner's
 * eventSink with 200. If the owner's fillMode no longer equals mode, the task returns without
 * reporting.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.LinkedList;
import java.util.List;

class HotListFillTask implements Runnable {

    final int insertPos;

    final int mode;

    final List topList;

    final int filterCnt;

    final HotTopList mOwner;

    HotListFillTask(HotTopList owner, int insertPos, int mode, int filterCnt, List topList) {
        this.mOwner = owner;
        this.insertPos = insertPos;
        this.mode = mode;
        this.filterCnt = filterCnt;
        this.topList = topList;
    }

    @Override
    public void run() {
        int syncFillInTopList = insertPos;
        LinkedList inDepotList = new LinkedList();
        // Offset 20 skips the page loadTopList already fetched; offsets run 20, 40, … 200.
        int startPos = 20;
        // A changed mode means this fill was cancelled before it started.
        if (mOwner.fillMode != mode) {
            Logger.warn("Cancel local fill operation! mFillMode " + mOwner.fillMode
                    + ",mode " + mode);
            return;
        }
        // fetch up to 10 further depot pages of 20 apps each
        for (int i = 0; i < 10; i++) {
            int statusCode = new HotDepotAllRequest(mOwner.context).setRequestArgs(startPos, 20, mOwner.requestKey)
                    .setResponseArgs(inDepotList).execute();

            startPos += 20;
            int inDepotSize = inDepotList.size();
            // A failed or empty page ends paging and goes straight to reporting.
            if (CachedRequest.isFailureCode(statusCode) || inDepotSize == 0) {
                break;
            }

            // Each page can insert up to filterCnt apps; a page with no usable app stops this
            // page's filling.
            for (int j = filterCnt; j > 0; j--) {
                boolean filSuc = false;
                while (inDepotList.size() > 0) {
                    AppInfo depotApp = (AppInfo) inDepotList.removeFirst();
                    if (AppManager.getInstance(mOwner.context).hasVersion(
                            depotApp.getPackageName(), depotApp.getVersionCode(), true)) {
                        continue;
                    }
                    if (topList.contains(depotApp)) {
                        continue;
                    }

                    Logger.info("async filter fill depot app " + depotApp.getAppName()
                            + ",at insertPos " + syncFillInTopList);
                    topList.add(syncFillInTopList, depotApp);
                    filSuc = true;
                    syncFillInTopList++;
                    break;
                }

                if (!filSuc) {
                    break;
                }
            }

            // A page with fewer than 20 apps is treated as the last.
            if (filterCnt == -1 || inDepotSize < 20) {
                break;
            }

            // Checked between pages so a fill cancelled mid-way does not report a half-filled
            // list.
            if (mOwner.fillMode != mode) {
                Logger.warn("Cancel local fill operation! mFillMode " + mOwner.fillMode
                        + ",mode " + mode);
                return;
            }
        }

        if (mOwner.eventSink != null) {
            mOwner.eventSink.onEvent(200, topList);
        }
    }
}
