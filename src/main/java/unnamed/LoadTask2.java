/*
 * Runs the loader's fetchRemote(shouldCache(), true) and stores the result in lastStatus.
 */
package unnamed;

class LoadTask2 implements Runnable {

	final CachedRequest2 loader;

	LoadTask2(CachedRequest2 loader) {
		this.loader = loader;
	}

	public void run() {
		loader.lastStatus = loader.fetchRemote(loader.shouldCache(), true);
	}

}
