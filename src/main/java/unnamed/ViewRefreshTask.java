/*
 * Asks a GalleryView to lay itself out again and redraw.
 */
package unnamed;

class ViewRefreshTask implements Runnable {
	final GalleryView view;
	
	ViewRefreshTask(GalleryView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.requestLayout();
		view.invalidate();
	}
}
