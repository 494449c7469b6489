/*
 * Updates the pull header's subtitle when the refresh view enters state 1. The text comes from
 * passing the last update commit timestamp stored in AppPrefs through formatRefreshTime.
 */
package unnamed;

class PullLabelListener implements OnStateChangeListener
{
	final CommentPage page;
    PullLabelListener(CommentPage commentpage)
    {
    	page = commentpage;
    }   
    @Override
    public void onStateChanged(PullToRefreshView refreshView, int state)
    {
        if (state == 1)
        {
            long lastCommitTime = AppPrefs.getInstance(page.getDetailsActivity()).getLastUpdateCommitTimestamp();
            String refreshTime = page.formatRefreshTime(lastCommitTime);
            refreshView.setHeaderSubText(refreshTime);
        }
    }
}
