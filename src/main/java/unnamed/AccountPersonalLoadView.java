/*
 * Loading state view for the account screen. fillContent records its thread on the activity and
 * posts the height fix. It then loads anonymous wealth info for a logged-out user, or task info
 * for a logged-in user who lacks point items or downloaded tasks. If that sync is already running,
 * it sleeps up to 15 seconds, and an interrupt ends the wait. The result code, read through
 * getPageIndex, decides success. createLoadedView restores the content height and returns the
 * header content.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountPersonalActivity;

import java.util.List;

public class AccountPersonalLoadView extends StateFrameLayout {
    final AccountPersonalActivity personalActivity;

    public AccountPersonalLoadView(AccountPersonalActivity activity, Context context) {
        super(context);
        personalActivity = activity;
    }

    @Override
    public boolean fillContent(View view) {
        // The thread is stored before any wait below, so the activity holds the thread to
        // interrupt when the running sync reports back.
        AccountPersonalActivity.setLoadThread(personalActivity, Thread.currentThread());
        // Layout params are changed through post, so the change runs on the view's UI thread
        // rather than on the thread executing fillContent.
        post(new AccountPersonalLayoutRunnable(this));

        boolean bResult = true;
        if (false == AccountPersonalActivity.isUserLoggedIn(personalActivity)) {//用户还未登录
        	if (!AppManager.getInstance(personalActivity).isUpdateSyncing()) {
        		AppManager.getInstance(personalActivity).loadWealthInfo();
        		// Failure needs both a non-200 code and a code that CachedRequest classes as a
        		// failure. For example, 200 always succeeds, and a non-200 code that isFailureCode
        		// rejects still counts as success.
        		if (200 != AccountPersonalActivity.getPageIndex(personalActivity) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(personalActivity))) {
        			bResult = false;
                }
        	} else {
        		try {
        			Logger.logDebug(getClass().getSimpleName() + ",loadPage sleep unlogin");
					// A sync is already running, so this waits for it instead of starting another.
					// Sleeping the full 15 seconds without an interrupt counts as failure.
					Thread.sleep(15 * 1000);
        			bResult = false;
				} catch (InterruptedException e) {
					Logger.logDebug("同步请求用户未登录状态下的匿名信息中断--协议返回 并通过观察者发布code");
					if (200 != AccountPersonalActivity.getPageIndex(personalActivity) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(personalActivity))) {
						bResult = false;
		            }
				}
        	}
		} else {
			List listPointItems = TaskPointManager.getInstance().getPointItems();
			List listDownloadedTasks = TaskManager.getInstance(personalActivity).getTasks(3);
			// Task info is requested only when either list is null or empty. With both lists
			// filled, bResult stays true and no request is made.
			if (null == listPointItems || 0 == listPointItems.size()
					|| null == listDownloadedTasks || 0 == listDownloadedTasks.size()) {
                if (!AppManager.getInstance(personalActivity).isTaskSyncing()) {
                	AppManager.getInstance(personalActivity).loadTaskInfo();	
                	if (200 != AccountPersonalActivity.getPageIndex(personalActivity) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(personalActivity))) {
                		bResult = false;
                    }
                } else {
                	try {
                		Logger.logDebug(getClass().getSimpleName() + ",loadPage sleep login");
						Thread.sleep(15 * 1000);
                		bResult = false;
					} catch (InterruptedException e) {
						Logger.logDebug("同步请求用户登录状态下的信息中断--协议返回 并通过观察者发布code");
						if (200 != AccountPersonalActivity.getPageIndex(personalActivity) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(personalActivity))) {
	                		bResult = false;
	                    }
					}
                }
			}
		}
        return bResult;
    }

    @Override
    public View createLoadedView() {
        ViewGroup.LayoutParams lp = AccountPersonalActivity.getContentView(personalActivity).getLayoutParams();
        // MATCH_PARENT undoes the fixed height applied during loading.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        AccountPersonalActivity.getContentView(personalActivity).setLayoutParams(lp);
        AccountPersonalActivity.triggerRefreshUserInfo(personalActivity);
        return AccountPersonalActivity.getHeaderContent(personalActivity);
    }
}
