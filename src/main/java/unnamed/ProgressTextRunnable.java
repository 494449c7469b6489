/*
 * Writes the progress, times 100 and truncated, into the owner's progress text: 0.456 shows "45".
 */
package unnamed;

class ProgressTextRunnable implements Runnable {
    final ClearProgressView owner;
    final float progress;

    ProgressTextRunnable(ClearProgressView owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    public void run() {
        if(owner.progressText != null) {
            owner.progressText.setText("" + (int)(progress * 100.0F));
        }
    }
}
