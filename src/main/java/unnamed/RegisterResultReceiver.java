/*
 * Handles the result broadcast of a phone one-tap registration for the account screen and resets
 * that screen when the result is not OK. Either way it unregisters itself after the first
 * broadcast, so each attempt needs a fresh registration.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class RegisterResultReceiver extends BroadcastReceiver {
	final AccountTransactionsActivity activity;

	RegisterResultReceiver(AccountTransactionsActivity transactionsActivity) {
		this.activity = transactionsActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int i = getResultCode();
		// -1 is Activity.RESULT_OK
		if (i != -1) {
			// On failure it readies the screen for another try: it sets the in-progress flag,
			// shows a toast, dismisses dialog 15, resets the register type to 0 and restores the
			// register button label.
			AccountTransactionsActivity.getInProgress(this.activity).set(true);
			this.activity.showToastSafe("手机号一键注册失败，请重新尝试", 0);
			this.activity.dismissDialogSafe(15);
			this.activity.getIntent().getParcelableExtra("PAGE_DATA");
			this.activity.getIntent().getIntExtra("PAGE_TYPE", -1);
			AccountTransactionsActivity.setRegisterType(this.activity, 0);
			AccountTransactionsActivity.setFromCategory(this.activity, true);
			((Button) this.activity.findViewById(R.id.account_center_immediately_register)).setText(this.activity.getString(R.string.immediately_register));
		}
		this.activity.unregisterReceiver(this);
	}
}
