/*
 * Handler that forwards each message it receives to the owning activity's onHandleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TabPageHandler extends Handler {

    final BaseActivity owner;

    TabPageHandler(BaseActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.onHandleMessage(msg);
    }
}
