/*
 * Timeout handler for gift requests: the adapter schedules it 40 seconds ahead. If a request is
 * still current when it runs, it aborts that request, dismisses dialogs and shows a
 * connection-error toast.
 */
package unnamed;

import android.widget.Toast;

import com.azyx.R;

class ConnectionTimeoutTask implements Runnable {
    final GiftListAdapter adapter;

    ConnectionTimeoutTask(GiftListAdapter a) {
        adapter = a;
    }

    @Override
    public void run() {
        // With no current request there is nothing to cancel, so a run after the request has
        // finished does nothing.
        if (adapter.giftManager != null && adapter.giftManager.getCurrentRequest() != null) {
            adapter.giftManager.getCurrentRequest().abort();

            adapter.giftManager.dismissDialogs(adapter.getActivity());

            adapter.getActivity().showToastSafe(R.string.service_connection_error_title, Toast.LENGTH_LONG);
        }
    }
}
