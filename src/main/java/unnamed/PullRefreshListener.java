/*
 * Starts a pull refresh. When the network is unavailable, it schedules NetErrorToastTask one
 * second later. Otherwise it queues LoadCommentsTask on the high-priority queue, and that task
 * later posts RefreshDoneTask.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class PullRefreshListener implements OnRefreshListener
{
	final CommentPage page;
    PullRefreshListener(CommentPage commentpage)
    {
    	page = commentpage;
    }

    @Override
    public void onRefresh(PullToRefreshView pulltorefreshview)
    {
        if (MarketApplication.isNetworkUnavailable())
        {
            page.getDetailsActivity().postDelayed(
            		new NetErrorToastTask(this, pulltorefreshview), 1000L);
        }
        else
        {
        	HighPriorityTaskQueue.execute(new LoadCommentsTask(this, pulltorefreshview));
        }
    }
}
