package unnamed;

class NotifyRunnable implements Runnable {

	final PagingListAdapter outer;

	NotifyRunnable(PagingListAdapter paginglistadapter) {
		outer = paginglistadapter;
	}

	@Override
	public void run() {
		// Clears the loading flag after notifying, so the next page can be requested.
		outer.notifyDataSetChanged();
		outer.loading = false;
	}
}
