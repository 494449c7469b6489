package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketRootTipDialog;

/**
 * IdCallback that reloads AppManager's update list when any id arrives; the id value itself is not
 * used.
 */
public class RootTipAppListener implements IdCallback {

	final MarketRootTipDialog dialog;
	
	public RootTipAppListener(final MarketRootTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onIdReady(long id) {
		AppManager.getInstance(dialog).reloadUpdates();
	}

}
