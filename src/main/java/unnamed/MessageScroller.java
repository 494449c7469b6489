/*
 * Runnable that DialogView.setMessage posts with a delay when scrolling is requested, and that
 * swaps the dialog's message content for a scrolling copy.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

// Moves the message view into a ScrollView.
class MessageScroller implements Runnable {
	final DialogView dialogView;
	final TextView messageView;

	MessageScroller(DialogView view, TextView textView) {
		dialogView = view;
		messageView = textView;
	}

	@Override
	public void run() {
		// Clearing the content first detaches the message view from the container, so it can join
		// the new RelativeLayout; the ScrollView then becomes the dlg_content view.
		dialogView.setContentView(null);
		ScrollView sv = new ScrollView(dialogView.getContext());

		RelativeLayout layout = new RelativeLayout(dialogView.getContext());
		layout.addView(messageView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		sv.addView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		dialogView.setContentView(sv);
	}
}
