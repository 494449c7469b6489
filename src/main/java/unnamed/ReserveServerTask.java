/*
 * Sends a reserve (action 1) or cancel (action 0) request for one server, run through TaskExecutor
 * by sendReserveRequest, and reports the outcome through the adapter.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.market.model.NewServerInfo;

import java.util.ArrayList;
import java.util.List;

class ReserveServerTask implements Runnable {
	final NewServerAdapter owner;
	final NewServerInfo info;
	final int action;
	
	ReserveServerTask(NewServerAdapter owner, NewServerInfo info, int action) {
		this.owner = owner;
		this.info = info;
		this.action = action;
	}
	
	@Override
	public void run() {
		NewServerAlarmRequest reserveRequest = new NewServerAlarmRequest(owner.getActivity());
		StringBuffer result = new StringBuffer();
		int code = reserveRequest.setRequestArgs(info.getServerName(), action).setResponseArgs(
				result).execute();
		if (code == 200) {
			// An empty response body is read as result 1.
			int resultcode = TextUtils.isEmpty(result) ? 1 : Integer
					.parseInt(result.toString());
			if (resultcode == 1) {
				// On success the stored alarm ids and the entry's port are set to the requested
				// state before the dialog or toast is shown.
				owner.saveReserveState(action, info);
				owner.dismissProgressDialog();
				if (action == 1) {
					info.setServerPort(1);
					owner.showReserveDialog(info);
				} else if (action == 0) {
					info.setServerPort(0);
					owner.showReserveSuccessToast();
				}
			} else if (resultcode == 2 || resultcode == 0) {
				// Results 0 and 2 reload the whole server list into the adapter's groups, then
				// report the failure.
				List<NewServerInfo> list = new ArrayList<NewServerInfo>(20);
				NewServiceListRequest newServiceListRequest = new NewServiceListRequest(
						owner.getActivity());
				int returnCode = newServiceListRequest.setResponseArgs(list).execute();
				if (200 == returnCode && list != null) {
					owner.setGroups(list);
				}
				owner.dismissProgressDialog();
				owner.showReserveFailToast(action);
			}
			// Every HTTP 200 response refreshes the adapter view, whatever the result code.
			owner.getActivity().refreshAdapterViewSafe(owner);
		} else {
			owner.dismissProgressDialog();
			owner.showReserveFailToast(action);
		}
	}
}
