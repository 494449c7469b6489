/*
 * Carries out server actions that arrived with push data, on SerialTaskExecutor. Each action's
 * extra data picks the handler, and its name is the argument: a market update check, a reload of
 * one app's updates, or posting ROM info. Actions of any other kind are skipped.
 */
package unnamed;

import com.priravan.market.control.AppManager;

import java.util.List;

class PushUpdateTask implements Runnable {

	final PushManager2 pushManager;
	final List updates;

	PushUpdateTask(PushManager2 manager, List list) {
		pushManager = manager;
		updates = list;
	}
	
	@Override
	public void run() {
		for (TokenInfo action : (List<TokenInfo>) updates) {
			if ("MARKET_UPDATE".equals(action
					.getExtraData())) {
				AppManager.getInstance(pushManager.context).handleMarketUpdate(
						false, action.getName(), null);
			} else if ("APP_UPDATE_BASE_PROTOCOL"
					.equals(action.getExtraData())) {
				AppManager.getInstance(pushManager.context)
						.reloadUpdatesFor(action.getName());
			} else if ("POST_ROM_INFO"
					.equals(action.getExtraData())) {
				PostRomInfoRequest request = new PostRomInfoRequest(
						pushManager.context, action.getName());
				request.execute();
			}
		}
	}
}
