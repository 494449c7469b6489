/*
 * Moves the gallery to the stored position by passing the index as a float, with false as the
 * second argument, to scrollToPosition.
 */
package unnamed;

import com.priravan.market.ui.ScreenshotsActivity;

public class ScreenshotsScrollRunnable implements Runnable {

	final ScreenshotsActivity activity;

	final CoverFlow gallery;

	final int position;

	public ScreenshotsScrollRunnable(ScreenshotsActivity activity,
			CoverFlow gallery, int position) {
		this.activity = activity;
		this.gallery = gallery;
		this.position = position;
	}

	@Override
	public void run() {
		gallery.scrollToPosition((float) position, false);
	}

}
