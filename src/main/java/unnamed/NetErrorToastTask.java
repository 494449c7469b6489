/*
 * Posted one second after a pull refresh while the network is unavailable. It shows the
 * network-error toast and ends the pull animation, so the refresh view returns to rest without
 * loading.
 */
package unnamed;

import com.azyx.R;

class NetErrorToastTask implements Runnable {
	final PullRefreshListener listener;
	final PullToRefreshView pullView;
	NetErrorToastTask(PullRefreshListener l, PullToRefreshView anim){
		listener = l;
		pullView = anim;
		
	}
	
	@Override
	public void run() {
		listener.page.getDetailsActivity().showToastSafe(
                    listener.page.getDetailsActivity().getThemeString(R.string.update_net_error_txt), 0);
                pullView.refreshComplete();
	}

}
