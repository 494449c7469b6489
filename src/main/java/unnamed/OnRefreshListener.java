/*
 * Callback that receives the view when it announces a refresh.
 */
package unnamed;

public interface OnRefreshListener {
	 void onRefresh(PullToRefreshView view);
}
