/*
 * Runs a fixed sequence of account follow-up steps for the activity: it records the login time,
 * turns off account caching, updates tasks, loads data counts and gifts, and starts the push
 * service. One TaskManager is fetched and used throughout. Task info is reloaded between the two
 * writes of the local-store flag and before the final task check.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

public class ExitTaskRunnable implements Runnable {
    final AccountTransactionsActivity activity;

    final String accountName;

    public ExitTaskRunnable( AccountTransactionsActivity activity,
            String accountName ) {
        this.activity = activity;
        this.accountName = accountName;
    }

    @Override
    public void run()
    {
        AccountTransactionsActivity.getAccountManager( activity ).setLoginTime(
                CachedRequest.getElapsedSinceSync() );
        // The sign-in time (server time) is stored before caching is turned off.
        AccountTransactionsActivity.getAccountManager( activity ).setCacheEnabled( false );

        TaskManager taskManager = TaskManager.getInstance( activity );
        // if is not login
        if ( !AppManager.getInstance( activity ).isLoggedIn() )
        {
            // A pending activity is recorded only if none is set yet and the task of type "T4"
            // exists with differing target and total counts.
            if ( taskManager.getPendingActivity() == null )
            {
                TaskInfo taskLogin = taskManager.findTask( "T4" );
                if ( taskLogin != null
                        && taskLogin.getTargetNum() != taskLogin.getTotalNum() )
                {
                    taskManager.setPendingActivity( activity );
                }
            }
            AppManager.getInstance( activity ).loadWealthInfo();
        }
        // check the global task
        TaskInfo currentTask = taskManager.getCurrentTask();
        // Only a current task of type "T1" is checked against its stored copy; every other case,
        // including no current task, goes straight to doFirstTask.
        if ( currentTask != null && "T1".equals( currentTask.getType() ) )
        {
            TaskInfo task = taskManager.findTask( currentTask.getType() );
            // A missing or already completed task only gets a toast, and doFirstTask is not
            // called.
            if ( task == null )
            {
                activity.showToastSafe(
                        activity.getString( R.string.task_already_moved ), 0 );
            }
            else if ( task.getTotalNum() == task.getFinishedNum() )
            {
                activity.showToastSafe(
                        activity.getString( R.string.task_already_finished ), 0 );
            }
            else
            {
                taskManager.doFirstTask( activity );
            }
        }
        else
        {
            taskManager.doFirstTask( activity );
        }

        taskManager.onTaskUpdate( false );

        // The flag is forced to true before loadTaskInfo and back to false afterwards, so that
        // call always sees it set, whatever it was before.
        if ( !AccountTransactionsActivity.getLocalStore( activity ).isKestatus() )
            AccountTransactionsActivity.getLocalStore( activity ).setKestatus( true );

        AccountTransactionsActivity.getAppManager( activity ).loadTaskInfo();

        if ( AccountTransactionsActivity.getLocalStore( activity ).isKestatus() )
            AccountTransactionsActivity.getLocalStore( activity ).setKestatus( false );

        GetDataCountTask getDataCountResult = new GetDataCountTask( activity );
        // Filled in by the request; only slot 1 is read, and only after a 200 status.
        int[] counts = new int[3];
        if ( getDataCountResult
                .setResponseArgs( new Object[] { counts } ).execute() == 200 )
        {
            // The data count is not written while recent games are updating.
            if ( !RecentGameManager.getInstance( activity ).isUpdating() )
            {
                AccountTransactionsActivity.getAccountManager( activity )
                        .setDataCount( counts[1] );
            }
        }

        // Gifts are refreshed for the account name given to the constructor.
        GiftManager.getInstance( activity ).refreshGifts( accountName );

        // check task
        taskManager.checkTask( activity );

        PushManager.getInstance( activity ).startService();

    }

}
