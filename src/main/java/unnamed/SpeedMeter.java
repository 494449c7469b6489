/*
 * Measures transfer speed and formats it with a B/s, K/s, M/s or G/s unit. The caller adds to the
 * public bytesTransferred between readings. Each call to getSpeedText closes the current interval.
 * Once more than 500 ms have passed, it restarts timing and reports the average of a small window
 * of recent rates; otherwise it keeps the interval open and returns the last speed.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SpeedMeter {
    private static DecimalFormat integerFormat = new DecimalFormat("##");
    private static DecimalFormat decimalFormat = new DecimalFormat("##.#");
    double speed;
    public long bytesTransferred;
    long lastBytes;
    long startTime;
    long endTime;
    long elapsedTime;
    boolean running;
    double accumulated;
    /**
     * Recent per-interval rates, averaged to smooth the reported speed.
     */
    ArrayList samples;
    double sampleSum;

    private SpeedMeter() {
        this.speed = 0.0D;
        this.bytesTransferred = 0L;
        this.lastBytes = 0L;
        this.startTime = 0L;
        this.endTime = 0L;
        this.elapsedTime = 0L;
        this.running = false;
        this.accumulated = 0.0D;
        this.samples = new ArrayList();
        this.sampleSum = 0.0D;
    }

    /**
     * The creator argument is ignored; this just runs the private no-argument constructor.
     */
    public SpeedMeter(DownloadInfoCreator creator) {
        this();
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        // Starting clears the byte count, so each interval measures only the bytes added after it.
        this.bytesTransferred = 0L;
        this.running = true;
    }

    public void stop() {
        if(this.running) {
            this.endTime = System.currentTimeMillis();
            this.updateElapsed();
            this.running = false;
        } else {
            Logger.warn("Did not call start, reset times!");
            // Without a running interval, the times, speed and accumulated value are cleared, but
            // elapsedTime keeps its last value.
            this.endTime = 0L;
            this.startTime = 0L;
            this.speed = 0.0D;
            this.accumulated = 0.0D;
        }
    }

    public void reset() {
        this.endTime = 0L;
        this.startTime = 0L;
        this.speed = 0.0D;
        this.accumulated = 0.0D;
        this.lastBytes = 0L;
        this.bytesTransferred = 0L;
        this.samples.clear();
        this.running = false;
    }

    public void updateSpeed() {
        // Rate in bytes per second: 3000 bytes over 1500 ms gives 3000 / 1.5 = 2000. No elapsed
        // time or no bytes gives 0.
        if(this.elapsedTime > 0L && this.bytesTransferred > 0L) {
            this.speed = this.bytesTransferred / (this.elapsedTime / 1000.0D);
        } else {
            this.speed = 0.0D;
        }

    }

    public void updateElapsed() {
        this.elapsedTime = this.endTime - this.startTime;
    }

    public String getSpeedText() {
        // The sum is cleared first so each call averages only the current window.
        this.sampleSum = 0.0D;
        this.stop();
        // An interval of 500 ms or less is too short to measure: the reading is skipped and the
        // same interval stays open.
        if(this.elapsedTime > 500L) {
            this.updateSpeed();
            // Restarting here resets startTime and bytesTransferred for the next reading.
            this.start();

            // Keep a short moving window of recent samples
            while(this.samples.size() > 5) {
                // Trimming happens before the add, so after it the window holds at most six
                // samples.
                this.samples.remove(0);
            }

            this.samples.add(Double.valueOf(this.speed));

            for(Double sample : (ArrayList<Double>)this.samples) {
                this.sampleSum += sample;
            }

            // With samples 2000 and 4000 the reported speed is 3000 B/s.
            this.speed = this.sampleSum / this.samples.size();
        } else {
            // The interval continues without touching startTime, so the next call measures from
            // the original start.
            this.running = true;
        }

        // Below 1024 the value prints in B/s; below 1048576 the integer part is shifted right by
        // 10, so 2048 gives "2K/s"; below 2^30 it prints M/s with one decimal, so 1572864 gives
        // "1.5M/s"; anything larger prints G/s.
        return this.speed < 1024.0D?integerFormat.format(this.speed) + "B/s":(this.speed < 1048576.0D?integerFormat.format((int)this.speed >> 10) + "K/s":(this.speed < 1.073741824E9D?decimalFormat.format(this.speed / 1048576.0D) + "M/s":decimalFormat.format(this.speed / 1.073741824E9D) + "G/s"));
    }
}
