package unnamed;

import com.priravan.market.ui.AccountTransactionsActivity;

/**
 * Activity asynchronous task base.
 */
public abstract class ActivityAsyncTask extends CancellableTask {

    /**
     * The activity whose finishing state gates both the request and the result.
     */
    final AccountTransactionsActivity activity;

    public ActivityAsyncTask( AccountTransactionsActivity activity )
    {
        this.activity = activity;
    }

    @Override
    protected void onSuccess( Object result )
    {
        // The result must be an Object[] or null, or the cast fails.
        deliverResult( (Object[]) result );
    }

    @Override
    protected void onProgress( Object[] values )
    {
        // Progress values must be a Void[] array.
        onUiUpdate( (Void[]) values );
    }

    @Override
    protected Object doInBackground()
    {
        return runTask();
    }

  
    /**
     * Progress hook; does nothing by default.
     * 
     * @param values
     *            progress values
     */
    protected void onUiUpdate( Void... values )
    {
    }

    /**
     * Receives the result of the task while the activity is not finishing.
     * Does nothing by default.
     * 
     * @param result
     *            the task result
     */
    protected void onResult( Object[] result )
    {
    }

    /**
     * This base accepts no arguments.
     * 
     * @param args
     *            Mutable parameter
     * @return always false
     */
    @Override
    protected boolean validateArgs(Object  ...args)
    {
        // Always false, whatever is passed.
        return false;
    }


    /**
     * Passes the result to {@link #onResult(Object[])} unless the activity is
     * finishing.
     * 
     * @param result
     */
    protected void deliverResult( Object[] result )
    {
        // Results that arrive after the activity starts finishing are dropped.
        if ( !activity.isFinishing() )
        {
            onResult( result );
        }
    }

    /**
     * Runs the request unless the activity is finishing.
     * 
     * @return the request result, or null if the activity is finishing
     */
    protected Object[] runTask()
    {
        // Skips the request when the activity is already finishing. The null returned then reaches
        // deliverResult, which drops it for the same reason.
        if ( activity.isFinishing() )
        {
            return null;
        }

        return executeRequest();
    }

    /**
     * <p>
     * The actual code execution
     * </p>
     * 
     * @return the request result
     */
    public abstract Object[] executeRequest();

}
