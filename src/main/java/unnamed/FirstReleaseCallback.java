/*
 * Passes list events to FirstReleaseActivity's adapter. A single argument replaces its groups,
 * while events with two or more arguments, or events before the adapter exists, are ignored.
 */
package unnamed;

import com.priravan.market.ui.FirstReleaseActivity;

import java.util.List;

public class FirstReleaseCallback implements EventSink {

	final FirstReleaseActivity activity;

	public FirstReleaseCallback(FirstReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int eventId, Object... args) {
		if (args != null && FirstReleaseActivity.getAdapter(activity) != null) {
			if (args.length >= 2) {
				// do not post extra
			} else if (args.length >= 1) {

				FirstReleaseActivity.getAdapter(activity).setGroups((List) args[0]);
			}
		}
	}

	@Override
	public void getCacheFilePrefix() {
	}

}
