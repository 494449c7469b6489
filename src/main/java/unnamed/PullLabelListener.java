package unnamed;

class PullLabelListener implements OnStateChangeListener
{
	final CommentPage page;
    PullLabelListener(CommentPage commentpage)
    {
    	page = commentpage;
    }   
    @Override
    public void onStateChanged(PullToRefreshView pulltorefreshview, int i)
    {
        if (i == 1)
        {
            long l = AppPrefs.getInstance(page.getDetailsActivity()).getLastUpdateCommitTimestamp();
            String s = page.formatRefreshTime(l);
            pulltorefreshview.setHeaderSubText(s);
        }
    }
}
