/*
 * Background half of a pull refresh. It reloads comments through handleUrl with a null path; then,
 * if the activity is still alive, it posts RefreshDoneTask to finish the refresh on the activity.
 */
package unnamed;

class LoadCommentsTask implements Runnable {
	final PullRefreshListener listener;
	final PullToRefreshView pullView;
	LoadCommentsTask(PullRefreshListener l, PullToRefreshView anim){
		listener = l;
		pullView = anim;
	}
	
	@Override
	public void run() {
		listener.page.handleUrl(null);
        if (listener.page.getDetailsActivity() != null && !listener.page.getDetailsActivity().isFinishing())
        	listener.page.getDetailsActivity().post(new RefreshDoneTask(this));
	}
}
