/*
 * Drives automatic scrolling of a GalleryView by posting itself on the host every
 * autoScrollInterval while running. start and stop switch the flag and the posting on and off.
 * reschedule restarts the delay, but only while running.
 */
package unnamed;

class AutoScrollRunner implements Runnable {

    final GalleryView host;
    private boolean running;

    public AutoScrollRunner(GalleryView host) {
        this.host = host;
        this.running = false;
    }

    public void start() {
        if (!this.running) {
            this.running = true;
            this.host.postDelayed(this, this.host.autoScrollInterval);
        }
    }

    public void stop() {
        if (this.running) {
            this.host.removeCallbacks(this);
            this.running = false;
        }
    }

    public void reschedule() {
        if (this.running) {
            this.host.removeCallbacks(this);
            this.host.postDelayed(this, this.host.autoScrollInterval);
        }
    }

    @Override
    public void run() {
        // Each tick ends any fling and scrolls one step: backward for direction 1, forward for 0,
        // not at all otherwise. It then posts the next tick.
        if (this.running) {
            this.host.finishFling();
            if (this.host.direction == 1)
                this.host.scrollBy(-this.host.step, true);
            else if (this.host.direction == 0)
                this.host.scrollBy(this.host.step, true);
            this.host.postDelayed(this, this.host.autoScrollInterval);
        }
    }
}
