/*
 * Callback handed to startDownloadAnimation that pushes the task's progress onto the bar's
 * download item.
 */
package unnamed;

class DownloadAnimationCallback implements Runnable {
	final DownloadAnimationTask task;

	DownloadAnimationCallback(DownloadAnimationTask animationTask) {
		this.task = animationTask;
	}

	@Override
	public void run() {
		this.task.updateProgress();
	}
}
