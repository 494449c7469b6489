/*
 * Receives cache-refresh events and pushes the first event parameter, cast to a List, into the
 * groups of the new-server activity's adapter.
 */
package unnamed;

import com.priravan.market.ui.NewServerActivity;

import java.util.List;

/**
 *实现本地缓存数据刷新监听接口
 */
public class GiftListRefreshListener implements EventSink {
	final NewServerActivity activity;
	public GiftListRefreshListener(NewServerActivity activity){
		this.activity=activity;
	}
	@Override
	public void getCacheFilePrefix() {
	}

	@Override
	public void onEvent(int code, Object... param) {
		Logger.info( "[onCacheRefreshed] with GiftList");
		// Events without a parameter are ignored, and the event code is never checked.
		if (param == null || param.length < 1) {
			return;
		}
		List mServerList =(List) param[0];
		// Nothing happens while the activity has no adapter.
		if (NewServerActivity.getAdapter(activity) != null) {
			NewServerActivity.getAdapter(activity).setGroups(mServerList);
		}
	}
}
