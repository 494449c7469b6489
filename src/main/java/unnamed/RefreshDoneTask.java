/*
 * Ends the pull animation, then calls isAttached, which also toggles the empty view. Depending on
 * that answer, it asks the owner to resume or prime the tab.
 */
package unnamed;

class RefreshDoneTask implements Runnable {
	final LoadCommentsTask task;
	RefreshDoneTask(LoadCommentsTask l){
		task = l;
	}
	
	@Override
	public void run() {
		task.pullView.refreshComplete();

        if(!task.listener.page.isAttached()){
        	task.listener.page.getOwner().resumeTab();
        } else {
        	task.listener.page.getOwner().primeTab();
        }
	}

}
