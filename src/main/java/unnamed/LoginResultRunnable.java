/*
 * Runs the automatic login for the splash view and routes on its status. 200 records the login and
 * continues the start flow. 401 or 203 shows an error toast and opens the account page. Any other
 * code falls back to entering the market.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

/**
 * 自动登陆结果处理类
 */
class LoginResultRunnable implements Runnable {

    final SplashView task;

    LoginResultRunnable(SplashView outerInstance) {
        task = outerInstance;
    }

    @Override
    public void run() {
        task.resetDisclaimerFlags();
        RecentGameManager.getInstance(task.activity).setUpdating(false);
        // 自动登陆客户端的账号
        final int code = AccountService.autoLogin(
                task.activity, true);

        // When no start is pending, the splash duration is 0 and a skip task exists, the skip task
        // is enabled and its posted callback removed. This happens before the status is handled,
        // so the skip task does not fire on top of this result.
        if (!task.pendingStart && task.splashDuration == 0 && task.skipTask != null) {
            task.skipTask.setEnabled(true);
            task.activity.removeCallback(task.skipTask);
        }

        if (code == 200) {
            task.activity
                    .setBrowserDownloadPath(LoginRequest
                            .getBrowserDownloadPath());

            task.loggedIn = true;

            Logger.info("Login Successful " + task.splashDuration);
            task.settings.setSyncLocalGift(false);

            // 若没用户登陆过，首次登陆成功，记录自动登陆状态
            if (!(task.settings.hasLandToken() || task.launchPrefs
                    .isFavorite())) {
                task.launchPrefs.setFavorite(true);
            }

            // 进入下一步
            if (task.activity.isActivityActive()) {
                task.startLoginFlow();
            } else {
                Logger.info("Login Successful " + task.pendingStart);
                // If the activity is not active, entry is retried through a posted runnable. The
                // retry happens only when no start is pending and the splash duration is 0;
                // otherwise nothing more happens here.
                if (!task.pendingStart && task.splashDuration == 0) {
                    task.activity
                            .post(new LoginSuccessRetryRunnable(this));
                }
            }
        } else if (401 == code || 203 == code) {
            task.activity.showToastSafe(R.string.login_error,
                    Toast.LENGTH_LONG);

            Intent intent = new Intent(task.activity,
                    AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 5);
            task.activity.startActivityForResult(intent, 0);
        } else {
            if (!task.pendingStart) {
                task.activity
                        .post(new LoginFailureRetryRunnable(this));
            }
        }
    }

}
