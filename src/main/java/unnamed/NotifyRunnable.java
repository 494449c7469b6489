package unnamed;

class NotifyRunnable implements Runnable {

	final PagingListAdapter outer;

	NotifyRunnable(PagingListAdapter paginglistadapter) {
		outer = paginglistadapter;
	}

	@Override
	public void run() {
		// Clears the pending flag after notifying, so a later change can schedule another notify.
		outer.notifyDataSetChanged();
		((PagingListAdapter) outer).notifyPending = false;
	}
}
