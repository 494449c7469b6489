/*
 * Calls PushManager2.start() again on SerialTaskExecutor with the level bits that stopPush() left
 * over.
 */
package unnamed;

class PushRestartTask implements Runnable {

	final PushManager2 pushManager;
	final String key;
	final int level;

	PushRestartTask(PushManager2 manager, String key, int level) {
		pushManager = manager;
		this.key = key;
		this.level = level;
	}

	@Override
	public void run() {
		pushManager.start(key, level);
	}
}
