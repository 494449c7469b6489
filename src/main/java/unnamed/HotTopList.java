/*
 * Loads a hot top list together with its side list, a recommendation list and, when a hot count is
 * given, a first page of depot apps, all in one batch call. Installed apps with flag bit 2 are
 * dropped from the top list, and their slots are refilled from depot apps. loadTopList copies
 * results into the caller's lists, while onEvent, registered as the batch's listener, passes them
 * on to eventSink. fillMode is shared by both paths and HotListFillTask, and every fill stops once
 * it no longer matches its own mode.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HotTopList extends BatchCallRequest implements EventSink {

    /**
     * List type: used in buildKey, sent as each request's third argument, and its last character
     * picks the recommendation task.
     */
    String requestKey;

    /**
     * Filled as TopListRequest's second output, then copied into the caller's side list.
     */
    private List sideList = new ArrayList();

    /**
     * Filled by the recommendation task, then copied into the caller's extra list.
     */
    private List extraList = new ArrayList();

    EventSink eventSink;

    /**
     * True only when loadTopList got a positive hotCount; decides whether onEvent filters the
     * list.
     */
    private boolean fillEnabled = false;

    /**
     * 1 while loadTopList fills, 2 once onEvent has run; a fill given the other mode returns its
     * input unchanged.
     */
    int fillMode = 1;

    public void setListener3(EventSink listener) {
        this.eventSink = listener;
    }

    public HotTopList(Context context) {
        super(context);
    }

    public int loadTopList(List topList, List sideList, List extraList, String type,
                           String category, int hotCount) {

        // Stored before anything else because buildKey and HotListFillTask read it.
        this.requestKey = type;

        List topTempList = new LinkedList();
        LinkedList inDepotTempList = new LinkedList();

        TopListRequest topListRequest = new TopListRequest(context);
        topListRequest.setPath(getPath());

        HotDepotAllRequest hotDepotAllRequest = null;

        GetRecommendNewTask recommendTask = null;
        // Keys ending in neither 0 nor 1 get no recommendation task, so nothing is sent and 0 is
        // returned.
        if (requestKey.endsWith("0")) {
            recommendTask = new GetRecommendGameTask(context);
        } else if (requestKey.endsWith("1")) {
            recommendTask = new RecommendAppTask(context);
        }

        // Without a positive count the top list asks for 20 apps and no depot page is loaded, so
        // no filling happens.
        if (hotCount > 0) {
            hotDepotAllRequest = new HotDepotAllRequest(context);
            hotDepotAllRequest.setRequestArgs(0, 20, requestKey)
                    .setResponseArgs(inDepotTempList);
            fillEnabled = true;
        } else {
            hotCount = 20;
            fillEnabled = false;
        }

        topListRequest.setRequestArgs(0, hotCount, requestKey).setResponseArgs(
                topTempList, this.sideList);

        int statusCode = 0;
        if (recommendTask != null) {
            recommendTask.setPath(category);
            recommendTask.setRequestArgs().setResponseArgs(
                    this.extraList);

            // onEvent receives the batch result and forwards it to eventSink.
            setListener(this);

            // Batch order matches the positions onEvent reads: top list, recommendation, depot.
            if (hotDepotAllRequest != null) {
                statusCode = setRequestArgs(topListRequest, recommendTask, hotDepotAllRequest)
                        .setResponseArgs(topListRequest, recommendTask, hotDepotAllRequest)
                        .execute();
            } else {
                statusCode = setRequestArgs(topListRequest, recommendTask)
                        .setResponseArgs(topListRequest, recommendTask)
                        .execute();
            }

            // Filling here uses mode 1, so if onEvent has already switched to 2 the list is copied
            // unfiltered.
            if (fillEnabled) {
                List filledList = filterAndFill(topTempList, inDepotTempList, 1);
                topList.addAll(filledList);
            } else if (topTempList != null) {
                topList.addAll(topTempList);
            }

            if (this.sideList != null) {
                sideList.addAll(this.sideList);
            }

            if (this.extraList != null) {
                extraList.addAll(this.extraList);
            }

        }

        return statusCode;
    }

    /**
     * For example, top [A(bit 1), B(bit 2, installed), C] gives result [A, C], filterCnt 1,
     * insertPos 1; with depot [D] the output is [A, D, C]. A null or empty top list yields an
     * empty list.
     */
    private List filterAndFill(List topList, LinkedList inDepotList, int localFillMode) {
        LinkedList resultList = new LinkedList();
        if (topList != null && topList.size() > 0) {
            int insertPos = 0;
            int filterCnt = 0;
            for (int i = 0; i < topList.size(); i++) {
                AppInfo app = (AppInfo) topList.get(i);
                if (app == null)
                    continue;

                // A cancelled fill returns the unfiltered input, not the partial result.
                if (fillMode != localFillMode) {
                    Logger.warn("Cancel local fill operation! mFillMode " + fillMode
                            + ",mode " + localFillMode);
                    return topList;
                }

                // filter installed apps
                if ((app.getVersionCode2() & 2) > 0
                        && AppManager.getInstance(context).hasVersion(
                        app.getPackageName(), app.getVersionCode(), true)) {

                    // Each dropped app opens one slot for a depot app.
                    filterCnt++;
                    Logger.info("filter intalled with " + app.getAppName());
                } else {
                    resultList.add(app);
                }

                // depot apps are inserted after the last app carrying flag 1
                if ((app.getVersionCode2() & 1) > 0) {
                    insertPos = resultList.size();
                }
            }

            Logger.info("filter insertPos " + insertPos + ",filterCnt " + filterCnt);
            // Each slot takes the next depot app that is neither installed nor already present;
            // running out of depot apps leaves the remaining slots empty.
            for (int add = filterCnt; add > 0; add--) {
                boolean filSuc = false;
                while (inDepotList.size() > 0) {
                    if (fillMode != localFillMode) {
                        Logger.warn("Cancel local fill operation! mFillMode " + fillMode
                                + ",mode " + localFillMode);
                        return topList;
                    }
                    AppInfo depotApp = (AppInfo) inDepotList.removeFirst();
                    if (AppManager.getInstance(context).hasVersion(
                            depotApp.getPackageName(), depotApp.getVersionCode(), true)) {
                        continue;
                    }
                    if (resultList.contains(depotApp)) {
                        continue;
                    }

                    Logger.info("filter fill depot app " + depotApp.getAppName()
                            + ",at insertPos " + insertPos);
                    resultList.add(insertPos, depotApp);
                    filSuc = true;
                    insertPos++;
                    break;
                }

                if (!filSuc) {
                    break;
                }
            }

            if (filterCnt == -1) {
                postFillResult(resultList, filterCnt, insertPos, localFillMode);
            }
        }

        return resultList;
    }

    /**
     * Queues HotListFillTask to keep filling from later depot pages on the serial executor.
     */
    private void postFillResult(List topList, int filterCnt, int insertPos, int mode) {
        SerialTaskExecutor.execute(new HotListFillTask(this, insertPos, mode, filterCnt, topList));
    }

    /**
     * The cache key depends only on requestKey and a fixed version, not on the request arguments.
     */
    @Override
    protected String buildKey(Object... requestArgs) {
        return "HOT_TOP_LIST_" + requestKey + "_v14";
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    public void getCacheFilePrefix() {

    }

    /**
     * Failure codes and null results are dropped without calling eventSink.
     */
    @Override
    public void onEvent(int statusCode, Object... rspArgs) {
        if (eventSink != null) {
            // Each holder is read by position and checked by type, so a missing or different
            // request leaves its list empty.
            if (rspArgs != null && !isFailureCode(statusCode)) {
                LinkedList topList = new LinkedList();
                LinkedList inDepotList = new LinkedList();
                List extraList = new ArrayList();
                List topListSideList = new ArrayList();

                if (rspArgs.length > 0) {
                    Object reqObj = rspArgs[0];
                    if (reqObj instanceof TopListRequest) {
                        Object[] respArgs = ((TopListRequest) reqObj).getResponseArgs();
                        if (respArgs != null && respArgs.length > 1) {
                            if (respArgs[0] instanceof List) {
                                topList.addAll((List) respArgs[0]);
                            }
                            if (respArgs[1] instanceof List) {
                                topListSideList.addAll((List) respArgs[1]);
                            }
                        }
                    }
                }

                if (rspArgs.length > 1) {
                    Object reqObj = rspArgs[1];
                    if (reqObj instanceof GetRecommendNewTask) {
                        Object[] respArgs = ((GetRecommendNewTask) reqObj).getResponseArgs();
                        if (respArgs != null && respArgs.length > 0) {
                            if (respArgs[0] instanceof List) {
                                extraList.addAll((List) respArgs[0]);
                            }
                        }
                    }
                }

                if (rspArgs.length > 2) {
                    Object reqObj = rspArgs[2];
                    if (reqObj instanceof HotDepotAllRequest) {
                        Object[] respArgs = ((HotDepotAllRequest) reqObj).getResponseArgs();
                        if (respArgs != null && respArgs.length > 0) {
                            if (respArgs[0] instanceof List) {
                                inDepotList.addAll((List) respArgs[0]);
                            }
                        }
                    }
                }

                // Switching to mode 2 stops any mode-1 fill still running or started later.
                fillMode = 2;

                // eventSink receives the top list, its side list and the extra list, in that
                // order.
                List localTopList = fillEnabled ? filterAndFill(topList, inDepotList, 2) : topList;
                eventSink.onEvent(statusCode, localTopList, topListSideList, extraList);
            }
        }
    }

}
