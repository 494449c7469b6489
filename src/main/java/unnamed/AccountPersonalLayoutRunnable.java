/*
 * AccountPersonalLoadView posts this when loading starts, to pin the account content view to the
 * activity's content height. createLoadedView later resets that height to MATCH_PARENT.
 */
package unnamed;

import android.view.ViewGroup;

import com.priravan.market.ui.AccountPersonalActivity;

class AccountPersonalLayoutRunnable implements Runnable {
	final AccountPersonalLoadView activity;

	AccountPersonalLayoutRunnable(AccountPersonalLoadView accountPersonalLoadView) {
		activity = accountPersonalLoadView;
	}

	@Override
	public void run() {
		ViewGroup.LayoutParams lp = AccountPersonalActivity.getContentView(activity.personalActivity).getLayoutParams();
		lp.height = AccountPersonalActivity.getContentHeight(activity.personalActivity);
		AccountPersonalActivity.getContentView(activity.personalActivity).setLayoutParams(lp);
	}
}
