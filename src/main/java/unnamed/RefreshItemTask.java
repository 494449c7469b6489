/*
 * Brings one download row up to date after refreshByAppIdWithState posts this task to the
 * activity. It refreshes the state, then resets the size text and picks the delta or content
 * colour from how the text ends.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

class RefreshItemTask implements Runnable {
	final NewServerAdapter owner;
	final AppDownloadItem cvi;
	final Integer state;
	final AppInfo info;
	
	RefreshItemTask(NewServerAdapter owner, AppDownloadItem cvi, Integer state, AppInfo info) {
		this.owner = owner;
		this.cvi = cvi;
		this.state = state;
		this.info = info;
	}
	
	@Override
	public void run() {
		// The state given at posting, possibly null, goes straight to refreshStateFor.
		cvi.refreshStateFor(state);
		CharSequence progressText = AppManager.getSizeText(owner.getActivity(), info
				.getFileSize(), info.getAid(),info.getPackageName());
		cvi.setBottomRightText(progressText.toString().trim());
		if (progressText.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
			cvi.setBottomRightColor(owner.getActivity().getThemeColor(
					R.color.item_delta_text));
		} else {
			cvi.setBottomRightColor(owner.getActivity().getThemeColor(
					R.color.item_content));
		}
	}
}
