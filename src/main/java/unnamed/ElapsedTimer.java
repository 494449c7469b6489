/*
 * Measures a download rate in KB/s over one or more start/stop intervals. The caller adds
 * transferred bytes to the public bytesDownloaded field, since nothing here increments it, and
 * brackets work with start and stop. Each stop adds that interval to costTime, and getSpeedText
 * turns the totals into a formatted rate.
 */
package unnamed;

import java.text.DecimalFormat;

public class ElapsedTimer {
    /**
     * Shared by every instance; the pattern prints at most two decimal places.
     */
    static DecimalFormat speedFormat = new DecimalFormat("#.##");
    double speed;
    public long bytesDownloaded;
    long lastTime;
    long startTime;
    long endTime;
    long costTime;
    boolean running;

    private ElapsedTimer() {
        this.speed = 0.0D;
        this.bytesDownloaded = 0L;
        this.lastTime = 0L;
        this.startTime = 0L;
        this.endTime = 0L;
        this.costTime = 0L;
        this.running = false;
    }

    /**
     * The creator argument is ignored; construction is the same as the private no-argument
     * constructor.
     */
    public ElapsedTimer(DownloadInfoCreator creator) {
        this();
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    public void stop() {
        if(this.running) {
            this.endTime = System.currentTimeMillis();
            this.accumulateCost();
            this.running = false;
        } else {
            // A stop without a matching start discards the accumulated time and byte count.
            Logger.warn("Did not call start, reset times!");
            this.reset();
        }

    }

    public boolean isRunning() {
        return this.running;
    }

    public void reset() {
        this.running = false;
        this.costTime = 0L;
        this.endTime = 0L;
        this.startTime = 0L;
        this.bytesDownloaded = 0L;
    }

    void updateSpeed() {
        Logger.info("mDownloadedBytes:" + this.bytesDownloaded + "\tmCostTimes:" + this.costTime);
        // The cost is turned into whole seconds before dividing: 10240 bytes over 2500 ms gives
        // 2500/1000 = 2, so the rate is 10240/1024/2 = 5.0. Under 1000 ms the rate is 0.
        this.speed = this.costTime >= 1000L ? this.bytesDownloaded / 1024.0D / (this.costTime / 1000L) : 0.0D;
    }

    void accumulateCost() {
        // Repeated start/stop pairs add up; 300 ms and 900 ms give 1200 ms in total.
        this.costTime += this.endTime - this.startTime;
    }

    public String getSpeedText() {
        // The rate is recomputed from the current totals on every call, so this method changes the
        // stored speed.
        this.updateSpeed();
        return speedFormat.format(this.speed) + " kb/s";
    }
}
