/*
 * Background task queued by LaunchRouter.dispatchLaunch that reports one launch to the server. It
 * builds a PostLaunchResultRequest with three arguments: the launch flag, the click-list index and
 * the source. It sets the request path to the navigation path captured when the launch was
 * dispatched, then executes it. All inputs are fixed at construction, so later navigation does not
 * change what is reported.
 */
package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

class LaunchStatsTask implements Runnable {
	final LaunchRouter owner;
    final MarketActivity activity;
    final LaunchBaseInfo launchInfo;
    final int clickIndex;
    final String source;
    final String sessionId;

    LaunchStatsTask(LaunchRouter router, MarketActivity activity, LaunchBaseInfo info, int clickListIndex, String source, String sessionId)
    {
    	owner = router;
        this.activity = activity;
        launchInfo = info;
        this.clickIndex = clickListIndex;
        this.source = source;
        this.sessionId = sessionId;
    }

    @Override
    public void run()
    {
    	PostLaunchResultRequest postlaunchresultrequest = new PostLaunchResultRequest(activity);
        Object args[] = new Object[3];
        args[0] = Integer.valueOf(launchInfo.getFlag());
        args[1] = Integer.valueOf(clickIndex);
        String sourceArg;
        // A null source is sent as "", so the third argument is never null.
        if(source == null)
            sourceArg = "";
        else
            sourceArg = source;
        args[2] = sourceArg;
        postlaunchresultrequest.setRequestArgs(args);
        // The session path was read on the dispatching thread, so the request carries the path as
        // it was before the new screen opened.
        postlaunchresultrequest.setPath(sessionId);
        postlaunchresultrequest.execute();
    }
}
