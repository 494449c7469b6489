package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountPersonalActivity;

import java.util.List;

public class AccountPersonalLoadView extends StateFrameLayout {
    final AccountPersonalActivity activity3;

    public AccountPersonalLoadView(AccountPersonalActivity activity, Context context) {
        super(context);
        activity3 = activity;
    }

    @Override
    public boolean fillContent(View view) {
        // The thread is recorded so a finished request can interrupt the 15 s sleeps below.
        AccountPersonalActivity.setLoadThread(activity3, Thread.currentThread());
        // Posted to apply a fixed content height while loading; createLoadedView resets it.
        post(new AccountPersonalLayoutRunnable(this));

        boolean bResult = true;
        if (false == AccountPersonalActivity.isUserLoggedIn(activity3)) {//用户还未登录
        	// A new anonymous request is started only if none is in flight. The load fails only
        	// when the page index is not 200 and counts as a failure code.
        	if (!AppManager.getInstance(activity3).isUpdateSyncing()) {
        		AppManager.getInstance(activity3).loadWealthInfo();
        		if (200 != AccountPersonalActivity.getPageIndex(activity3) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(activity3))) {
        			bResult = false;
                }
        	} else {
        		try {
        			Logger.logDebug(getClass().getSimpleName() + ",loadPage sleep unlogin");
					// Waits for the in-flight request. A full 15 s timeout fails the load. An
					// interrupt means the response arrived, so its code decides the result.
					Thread.sleep(15 * 1000);
        			bResult = false;
				} catch (InterruptedException e) {
					Logger.logDebug("同步请求用户未登录状态下的匿名信息中断--协议返回 并通过观察者发布code");
					if (200 != AccountPersonalActivity.getPageIndex(activity3) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(activity3))) {
						bResult = false;
		            }
				}
        	}
		} else {
			List listPointItems = TaskPointManager.getInstance().getPointItems();
			List listDownloadedTasks = TaskManager.getInstance(activity3).getTasks(3);
			// User info is fetched only if the point items or the task list are null or empty;
			// otherwise the load succeeds at once.
			if (null == listPointItems || 0 == listPointItems.size()
					|| null == listDownloadedTasks || 0 == listDownloadedTasks.size()) {
                if (!AppManager.getInstance(activity3).isTaskSyncing()) {
                	AppManager.getInstance(activity3).loadTaskInfo();	
                	if (200 != AccountPersonalActivity.getPageIndex(activity3) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(activity3))) {
                		bResult = false;
                    }
                } else {
                	try {
                		Logger.logDebug(getClass().getSimpleName() + ",loadPage sleep login");
						Thread.sleep(15 * 1000);
                		bResult = false;
					} catch (InterruptedException e) {
						Logger.logDebug("同步请求用户登录状态下的信息中断--协议返回 并通过观察者发布code");
						if (200 != AccountPersonalActivity.getPageIndex(activity3) && CachedRequest.isFailureCode(AccountPersonalActivity.getPageIndex(activity3))) {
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
        ViewGroup.LayoutParams lp = AccountPersonalActivity.getContentView(activity3).getLayoutParams();
        // MATCH_PARENT undoes the fixed height applied during loading.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        AccountPersonalActivity.getContentView(activity3).setLayoutParams(lp);
        AccountPersonalActivity.triggerRefreshUserInfo(activity3);
        return AccountPersonalActivity.getHeaderContent(activity3);
    }
}
