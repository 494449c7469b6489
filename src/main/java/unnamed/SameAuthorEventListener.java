/*
 * Event sink for SameAuthorActivity that reacts only to event type 200 by posting a
 * SameAuthorDataRunnable with the arguments. Other events and getCacheFilePrefix do nothing.
 */
package unnamed;

import com.priravan.market.ui.SameAuthorActivity;

public class SameAuthorEventListener implements EventSink {

	final SameAuthorActivity activity;

	public SameAuthorEventListener(SameAuthorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getCacheFilePrefix() {
	}

	@Override
	public void onEvent(int eventType, Object... args) {
		if (eventType == 200) {
			activity.post(new SameAuthorDataRunnable(this, args));
		}
	}

}
