/*
 * A one-method callback interface whose implementers receive two fractions on each frame the
 * progress bar draws.
 */
package unnamed;

/**
 * Host of a DownloadProgressBar: hears each drawn step of the bar's progress, e.g. to show the
 * downloaded size beside it. Both values run from 0 to 1; target is where the bar is heading.
 */
public interface ItemOptionHost {
    void updateProgressText(float progress, float target);
}
