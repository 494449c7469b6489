/*
 * Runs each task callback on the given looper's thread, taking the task and its args from the
 * TaskArgs in msg.obj. Code 1 delivers args[0] as the result, 2 passes all args as progress, and 3
 * reports cancellation; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler
{

    TaskHandler( Looper looper )
    {
        super( looper );
    }

    @Override
    public void handleMessage( Message msg )
    {
        TaskArgs result = ( TaskArgs )msg.obj;
        switch ( msg.what )
        {
            case 1:
                // 结果
                result.task.deliverResult( result.args[ 0 ] );
                break;
            case 2:
                // 进度
                result.task.onProgress( result.args );
                break;
            case 3:
                // 取消
                result.task.onCancelled2();
                break;
        }
    }

}
