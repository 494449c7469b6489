/*
 * Callback used by PullToRefreshView when a scroll animation has finished.
 */
package unnamed;

/**
 * Told when a scroll animation of PullToRefreshView has reached its end.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
