/*
 * Orders RecommendInstallInfo items by ascending position. compare casts both arguments, so an
 * element of any other type throws ClassCastException.
 */
package unnamed;

import com.priravan.market.model.RecommendInstallInfo;
import com.priravan.market.ui.RecommendInstallActivity;

import java.util.Comparator;

public class RecommendInstallComparator implements Comparator {

	final RecommendInstallActivity activity;

	public RecommendInstallComparator(RecommendInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object infoO1, Object infoO2) {
		return compareByOrder((RecommendInstallInfo) infoO1,
				(RecommendInstallInfo) infoO2);
	}

	public int compareByOrder(RecommendInstallInfo info1,
			RecommendInstallInfo info2) {
		// Subtraction gives the sign. For example, positions 2 and 5 give -3, so position 2 sorts
		// first.
		return info1.getPosition() - info2.getPosition();
	}

}
