/*
 * Builds its whole view in code: a DialogView whose content row holds a ProgressBar and a column
 * of two TextViews. The main message starts as the waiting string, and the sub message stays
 * hidden until text is set. setTitle is what makes the title bar appear. show goes through
 * showSafely, and a flag lets the nested show that follows reach the platform dialog. The other
 * show and dismiss methods are plain aliases.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.azyx.R;

/**
 * Progress dialog: a spinning indicator beside a message and an optional second line. The title
 * bar and the buttons stay hidden until a title is set.
 */
public class LoadingDialog extends BaseDialog {

	private TextView messageView;

	private TextView subMessageView;

	/** Set while the activity shows this dialog on behalf of show(). */
	private boolean showingThroughActivity;

	public LoadingDialog(BaseActivity activity) {
		super(activity);
		// contentLayout is a BaseDialog field; it must exist before setTitle can forward the title
		// to it.
		contentLayout = new DialogView(activity);
		contentLayout.setTitleBarVisible(false);
		contentLayout.setButtonBarVisible(false);

		// One 16dp padding, converted to pixels, is used around the row and between the indicator
		// and the texts.
		int padding = activity.dip2px(16);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		messageView = new TextView(activity);
		messageView.setText(R.string.waiting);
		texts.addView(messageView);
		subMessageView = new TextView(activity);
		// GONE, so it takes no space until setSubMessage gives non-empty text.
		subMessageView.setVisibility(View.GONE);
		texts.addView(subMessageView);
		row.addView(texts, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentLayout.setContentView(row);
		setContentView(contentLayout);
		// A touch outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	public void setMessageRes(int messageId) {
		setMessage(messageId);
	}

	public void setLoadingText(CharSequence text) {
		setMessage(text);
	}

	/**
	 * A second line under the message; an empty one hides it.
	 */
	public void setSubMessage(CharSequence subMessage) {
		subMessageView.setText(subMessage);
		// Both null and a zero-length text hide the line.
		subMessageView.setVisibility(subMessage == null || subMessage.length() == 0
				? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The super call sets the dialog's own title; the DialogView title bar, hidden in the
		// constructor, is given the text and shown.
		super.setTitle(title);
		contentLayout.setTitle(title);
		contentLayout.setTitleBarVisible(true);
	}

	/**
	 * Shows the dialog through the activity, which keeps it with its other dialogs (so that
	 * dismissAllDialogSafe closes it) and shows nothing while it is finishing.
	 */
	@Override
	public void show() {
		// When showSafely leads back into show, the flag is already set, so the call goes straight
		// to the platform show instead of looping.
		if (showingThroughActivity) {
			super.show();
			return;
		}
		showingThroughActivity = true;
		try {
			showSafely();
		} finally {
			showingThroughActivity = false;
		}
	}

	/**
	 * display and showLoading forward to show; dismissLoading and close forward to dismissSafely.
	 */
	public void display() {
		show();
	}

	public void showLoading() {
		show();
	}

	public void dismissLoading() {
		dismissSafely();
	}

	public void close() {
		dismissSafely();
	}
}
