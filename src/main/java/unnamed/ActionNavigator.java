/*
 * Maps each account menu action to a screen by building an explicit Intent from the owner panel's
 * activity and starting it. The gift and task actions first log a numeric event through
 * NavigationPath.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.ChangePasswordActivity;
import com.priravan.market.ui.PointRedeemActivity;
import com.priravan.market.ui.TaskCenterActivity;
import com.priravan.market.ui.WapBindActivity;

class ActionNavigator implements OnBannerClickListener {

	final AccountCenterPanel owner;

	ActionNavigator(AccountCenterPanel owner) {
		this.owner = owner;
	}

	/**
	 * Any action not named in the switch does nothing.
	 */
	public void onBannerClick(AccountMenuItem action) {
		switch (action) {
		case ACCOUNT_SAFE:
			Intent pbIntent = new Intent(owner.activity, WapBindActivity.class);
			owner.activity.startActivity(pbIntent);
			break;
		case ACCOUNT_PWDMODIFY:
			Intent pwdIntent = new Intent(owner.activity,
					ChangePasswordActivity.class);
			owner.activity.startActivity(pwdIntent);
			break;
		case RECEIVEGIFT:
			NavigationPath.logEvent(38797321);
			Intent giftIntent = new Intent(owner.activity,
					PointRedeemActivity.class);
			owner.activity.startActivity(giftIntent);
			break;
		case TASKCENTER:
			NavigationPath.logEvent(38797319);
			Intent taskIntent = new Intent(owner.activity,
					TaskCenterActivity.class);
			owner.activity.startActivity(taskIntent);
			break;
		}
	}
}
