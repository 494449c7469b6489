package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * Reports one launch on SerialTaskExecutor. The request args are flag, click index and source, and
 * the session id is the navigation path captured at dispatch.
 */
class LaunchStatsTask implements Runnable {
	final LaunchRouter owner;
    final MarketActivity activity;
    final LaunchBaseInfo launchInfo;
    final int clickIndex;
    final String source;
    final String sessionId;

    LaunchStatsTask(LaunchRouter router1, MarketActivity activity, LaunchBaseInfo launchinfo, int clickListIndex, String source, String sessionId)
    {
    	owner = router1;
        this.activity = activity;
        launchInfo = launchinfo;
        this.clickIndex = clickListIndex;
        this.source = source;
        this.sessionId = sessionId;
    }

    @Override
    public void run()
    {
    	PostLaunchResultRequest postlaunchresultrequest = new PostLaunchResultRequest(activity);
        Object aobj[] = new Object[3];
        aobj[0] = Integer.valueOf(launchInfo.getFlag());
        aobj[1] = Integer.valueOf(clickIndex);
        String s;
        // A null source is sent as an empty string, so the args array never holds null.
        if(source == null)
            s = "";
        else
            s = source;
        aobj[2] = s;
        postlaunchresultrequest.setRequestArgs(aobj);
        postlaunchresultrequest.setPath(sessionId);
        postlaunchresultrequest.execute();
    }
}
