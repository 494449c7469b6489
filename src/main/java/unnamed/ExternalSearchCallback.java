package unnamed;

import com.priravan.market.ui.ExternalActivity;

import java.util.List;

public class ExternalSearchCallback implements EventSink {

	final ExternalActivity activity;

	ExternalSearchCallback(ExternalActivity activity) {
		this.activity = activity;
	}

	/**
	 * Puts the first argument into the activity's adapter. Further args are ignored, and events
	 * before the adapter exists are dropped.
	 */
	@Override
	public void onEvent(int eventId, Object... args) {
		if (args != null && args.length >= 1
				&& ExternalActivity.getAdapter(activity) != null) {
			ExternalActivity.getAdapter(activity).updateItems((List) args[0]);
		}
	}

	@Override
	public void getCacheFilePrefix() {
	}

}
