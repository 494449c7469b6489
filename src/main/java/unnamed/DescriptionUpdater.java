/*
 * Posted task that runs once the description view is laid out. If the text fits in two lines and
 * usage method, scope and hint are all empty, it hides the arrow and sets state 2; otherwise it
 * shows the arrow.
 */
package unnamed;

import android.view.View;

class DescriptionUpdater implements Runnable {
	
	final PointRedeemItem owner;

	DescriptionUpdater(PointRedeemItem item) {
		owner = item;
	}

	@Override
	public void run() {
		if(owner.descriptionView.getLineCount() <= 2 && StringUtils.isEmpty(((BaseConfig) owner.getData()).getUsageMethod()) && StringUtils.isEmpty(((BaseConfig) owner.getData()).getUsageScope()) && StringUtils.isEmpty(((BaseConfig) owner.getData()).getUsageHint())) {
			owner.setArrowState(View.INVISIBLE, true);
			((BaseConfig) owner.getData()).setState(2);
		} else{
			owner.setArrowState(View.VISIBLE, true);
		}
	}
}
