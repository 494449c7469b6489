/*
 * Clears the owner's loaded flag and error code so a new load can reveal content, then notifies
 * its listener, if one is set.
 */
package unnamed;

class LoadStartRunnable implements Runnable {

	final WebPageLayout owner;

	LoadStartRunnable(WebPageLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.isLoaded = false;
		this.owner.errorCode = 0;
		if (this.owner.loadListener != null) {
			this.owner.loadListener.onLoadRequested();
		}
	}
}
