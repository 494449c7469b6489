/*
 * Submits the prize gift id and the entered phone number, then acts on the outcome. On a 200
 * response with state 0, it opens the success dialog with the number and closes the phone dialog.
 * Any other state shows the server's message, and a failed request shows a generic failure toast.
 * The loading dialog is dismissed at the end.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.priravan.market.ui.MarketPrizePhoneDialog;
import com.priravan.market.ui.MarketSubmitPhoneSuccessDialog;
import com.azyx.R;

/**
 * Sends the gift id and phone number. It is run through TaskExecutor by PrizePhoneSubmitListener.
 */
class PhoneSubmitTask implements Runnable {

	final PrizePhoneSubmitListener listener;
	final LoadingDialog progressDialog;

	PhoneSubmitTask(PrizePhoneSubmitListener listener,
			LoadingDialog progressDialog) {
		this.listener = listener;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		ResultStateInfo resultStateInfo = new ResultStateInfo();
		GiftSubmitRequest giftSubmitRequest = new GiftSubmitRequest(listener.dialog.getApplicationContext());
		giftSubmitRequest.setPath(NavigationPath.getPath());
		// The gift's prId goes as a Long and the phone text as a String; the response is parsed
		// into resultStateInfo, which is read only after a 200 response.
		boolean isSuccess = 200 == giftSubmitRequest.setParams(new Object[] { Long.valueOf(MarketPrizePhoneDialog.getGift(listener.dialog)
		.getPrId()), MarketPrizePhoneDialog.getContentDialog(listener.dialog).getPhoneText() })
		.setResponseArgs(new Object[] { resultStateInfo })
		.request();
		if(isSuccess){
			Logger.debug("resultStateInfo:" + resultStateInfo);
			//提交成功
			if(resultStateInfo.getState() == 0){
				Intent intent = new Intent(listener.dialog,MarketSubmitPhoneSuccessDialog.class);
				intent.putExtra("EXTRA_PHONE_NUMBER", 
						MarketPrizePhoneDialog.getContentDialog(listener.dialog).getPhoneText());
				// NEW_TASK is added before starting the activity from the dialog's context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				listener.dialog.startActivity(intent);
				listener.dialog.finish();
			} else{
				// The server's own message is shown when the request succeeded but the state was
				// not 0.
				listener.dialog.showToastSafe(resultStateInfo.getMessage(), Toast.LENGTH_SHORT);
			}
		} else {
			listener.dialog.showToastSafe(listener.dialog.getThemeString(R.string.prize_phone_number_submit_fail),Toast.LENGTH_SHORT);
		}
		
		// Reached after every branch, so the non-cancelable wait dialog always closes once a
		// result is known.
		if(progressDialog != null)
			progressDialog.dismiss();

	}

}
