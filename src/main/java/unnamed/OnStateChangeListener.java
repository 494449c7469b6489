/*
 * Callback told of each state code the pull-to-refresh view enters.
 */
package unnamed;

public interface OnStateChangeListener {
	 void onStateChanged(PullToRefreshView refreshView, int state);
}
