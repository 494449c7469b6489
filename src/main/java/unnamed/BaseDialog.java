/*
 * Base dialog bound to the BaseActivity that created it. The constructor removes the title bar,
 * sets a themed body background and lets outside touches cancel it. The safe show and dismiss
 * methods go through the activity, and only while it is not finishing.
 */
package unnamed;

import android.app.Dialog;
import android.view.Window;

import com.azyx.R;

public class BaseDialog extends Dialog {
	private BaseActivity activity;

	protected DialogView contentLayout;

	protected BaseDialog(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(this.activity.getThemeDrawable(R.drawable.bg_dialog_body));
		setCanceledOnTouchOutside(true);
	}

	public BaseActivity getActivity() {
		return this.activity;
	}

	public DialogView getContentLayout() {
		return this.contentLayout;
	}

	public void dismissSafely() {
		if ((this.activity != null) && (!this.activity.isFinishing())) {
			this.activity.dismissDialogSafe(this);
		}
	}

	public void showSafely() {
		if ((this.activity != null) && (!this.activity.isFinishing()))
			this.activity.showDialogSafe(hashCode(), this);
	}
}
