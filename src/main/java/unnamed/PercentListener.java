package unnamed;

/**
 * Receives the percent an arc progress view shows, 0 to 100.
 */
public interface PercentListener {
	void setPercent(float percent);
}
