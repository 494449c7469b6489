/*
 * Background thread that submits an old and a new password through AccountService and then,
 * depending on the returned code, either moves the user on or restores the form. The service call
 * is made directly inside run(), off the UI thread. On any unrecognised code, the commit view is
 * re-enabled by posting ResetButtonRunnable to the activity.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.ChangePasswordActivity;
import com.azyx.R;

public class ChangePasswordThread extends Thread {
    public ChangePasswordThread(ChangePasswordActivity changePasswordActivity, String oldPassword, String newPassword) {
        this.activity = changePasswordActivity;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    final ChangePasswordActivity activity;
    final String newPassword;
    final String oldPassword;

    @Override
    public void run() {
        // The token is read before changePassword runs and is forwarded as login_account on
        // success.
        String loginToken = AppPrefs.getInstance(activity.getApplicationContext()).getLandToken();
        String[] result = AccountService.changePassword(activity.getApplicationContext(), oldPassword, newPassword);
        int resultCode = 0;
        try
        {
            // A missing or non-numeric code leaves resultCode at 0, which falls to the generic
            // branch; for example, "abc" gives 0, which shows result[1] and re-enables the button.
            resultCode = Integer.parseInt(result[0]);
        }
        catch(Exception exception) { }
        if(resultCode == 200)
        {
            activity.showToastSafe(activity.getThemeString(R.string.change_password_success), 1);

            Intent intent = new Intent(activity.getApplicationContext(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 6);
            intent.putExtra("REQUEST_VIEW_TYPE", 0);
            intent.putExtra("login_account", loginToken);
            activity.startActivity(intent);
            BehaviorAnalyzer
                    .getInstance(activity)
                    .recordEvent("LOGIN_WINDOW", 13);
            activity.finish();
        } else
        if(resultCode == 207)
        {
            // Code 207 shows the server message, clears the stored login info and reopens
            // AccountTransactionsActivity without extras before closing this screen.
            activity.showToastSafe(result[1], 1);
            AppPrefs.getInstance(activity).clearLoginInfo();
            Intent intent = new Intent(activity, AccountTransactionsActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else
        {
            activity.showToastSafe(result[1], 1);
            // Re-enabling goes through activity.post instead of touching the view from this worker
            // thread.
            activity.post(new ResetButtonRunnable(this));
        }
    }
}
