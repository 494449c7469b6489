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
		ViewGroup.LayoutParams lp = AccountPersonalActivity.getContentView(activity.activity3).getLayoutParams();
		lp.height = AccountPersonalActivity.getContentHeight(activity.activity3);
		AccountPersonalActivity.getContentView(activity.activity3).setLayoutParams(lp);
	}
}
