/*
 * Runs an AsyncTask on the shared THREAD_POOL_EXECUTOR so that tasks can run in parallel;
 * executeOnExecutor needs API 11.
 */
package com.priravan.market.zxing.common.executor;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import unnamed.TaskExecutor;

/**
 * HoneyComb异步任务
 */
@TargetApi(11)
public final class HoneycombAsyncTaskExecInterface
        implements TaskExecutor
{

    public HoneycombAsyncTaskExecInterface()
    {
    }

    @Override
    public void execute(AsyncTask asynctask, Object... aobj)
    {
        asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aobj);
    }
}
