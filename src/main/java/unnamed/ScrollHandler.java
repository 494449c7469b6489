/*
 * Drives MarqueeTextView's scrolling: each message advances one step and posts the next after
 * scrollDelay, until the view's scrolling flag turns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	
	final MarqueeTextView view;
	ScrollHandler(MarqueeTextView t){
		
		view = t;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (view.scrolling) {
				view.scrollStep();
				// With the default delay of 50 ms this gives about 20 steps a second; no repost
				// happens once scrolling is false, which ends the loop.
				sendEmptyMessageDelayed(1, view.scrollDelay);
			}
			break;
		}
	}
	
}
