/*
 * Posted with a page's size and result code; run updates the adapter's paging flag and footer and
 * then refreshes its views.
 */
package unnamed;

/**
 * Applies the result of a page load on the UI thread. A short page ends the paging; a failed load
 * ends it too and shows the retry row in its place.
 */
class LoadMoreResultRunnable implements Runnable {
	final BaseListAdapter adapter;
	final int itemCount;
	final int requestSize;
	final int responseCode;

	LoadMoreResultRunnable(BaseListAdapter adapter, int itemCount, int requestSize, int responseCode) {
		this.adapter = adapter;
		this.itemCount = itemCount;
		this.requestSize = requestSize;
		this.responseCode = responseCode;
	}

	@Override
	public void run() {
		if (CachedRequest.isFailureCode(responseCode)) {
			adapter.setHasMore(false);
			adapter.footerVisible = true;
		} else if (itemCount < requestSize) {
			// Taking 7 items for a request of 10 ends paging; exactly 10 leaves it on.
			adapter.setHasMore(false);
		}
		// Runs on every path, so the list redraws with the new footer state.
		adapter.notifyDataSetChanged();
	}
}
