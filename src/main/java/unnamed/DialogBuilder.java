/*
 * Fluent builder that assembles a BaseDialog around a DialogView in its constructor and applies
 * each later setter straight to that dialog, so create returns the same instance every time. Text,
 * visibility and content setters go to the DialogView. Listener setters only store callbacks in
 * package-visible fields. The four click-listener classes installed in the constructor read those
 * fields when a button is clicked, so listeners may be set before or after the dialog is shown.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.azyx.R;

public class DialogBuilder {

	/**
	 * Shared with the click-listener classes, which dismiss it and pass it to the stored
	 * callbacks.
	 */
	BaseDialog dialog;
	
	private BaseActivity theme;
	
	/**
	 * Only the positive button reads this; the neutral, negative and exit buttons always dismiss.
	 */
	boolean autoDismiss = true;
	
	DialogInterface.OnClickListener positiveListener;
	
	DialogInterface.OnClickListener neutralListener;
	
	DialogInterface.OnClickListener negativeListener;
	
	View.OnClickListener contentClickListener;
	
	public DialogBuilder(BaseActivity theme) {
		this.theme = theme;
		dialog = new BaseDialog(theme);
		dialog.contentLayout = new DialogView(theme);
		// Default labels come from the ok, ignore and cancel string resources, and the neutral
		// button starts hidden, leaving the negative button first and the positive button after it
		// in the bar.
		dialog.contentLayout.setPositiveText(R.string.ok);
		dialog.contentLayout.setPositiveListener(new PositiveClickListener(this));
		dialog.contentLayout.setNeutralText(R.string.ignore);
		dialog.contentLayout.setNeutralListener(new NeutralClickListener(this));
		dialog.contentLayout.setNeutralVisible(false);
		dialog.contentLayout.setNegativeText(R.string.cancel);
		dialog.contentLayout.setNegativeListener(new NegativeClickListener(this));
		dialog.setContentView(dialog.contentLayout);
		// The width comes from the dlg_content_width dimension and the height wraps the content;
		// setWindowSize can replace both later.
		dialog.getWindow().setLayout(this.theme.getDimensionPixel(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.contentLayout.setExitListener(new ContentClickListener(this));
		dialog.setContentView(dialog.contentLayout);
		dialog.getWindow().setLayout(this.theme.getDimensionPixel(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public DialogBuilder setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
		return this;
	}
	
	public DialogBuilder setTitle(int titleId) {
		dialog.contentLayout.setTitle(titleId);
		return this;
	}

	/**
	 * A null title is ignored and the current one stays; the int overload passes any id through.
	 */
	public DialogBuilder setTitle(CharSequence title) {
		if (title != null) {
			dialog.contentLayout.setTitle(title);
		}
		return this;
	}
	
	public DialogBuilder setExitVisible(boolean exitVisible) {
		dialog.contentLayout.setExitVisible(exitVisible);
		return this;
	}
	
	public DialogBuilder setContentClickListener(View.OnClickListener contentClickListener) {
		this.contentClickListener = contentClickListener;
		return this;
	}
	
	/**
	 * The confirm action, as callers pass it: the positive button runs it, like
	 * setPositiveListener.
	 */
	public DialogBuilder setContentClickListener(DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		return this;
	}
	
	public DialogBuilder setButtonBarVisible(boolean visible) {
		dialog.contentLayout.setButtonBarVisible(visible);
		return this;
	}
	
	public DialogBuilder setPositiveText(int positiveTextId) {
		dialog.contentLayout.setPositiveText(positiveTextId);
		return this;
	}
	
	public DialogBuilder setPositiveText(CharSequence positiveText) {
		if (positiveText != null) {
			dialog.contentLayout.setPositiveText(positiveText);
		}
		return this;
	}
	
	public DialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
		return this;
	}
	
	public DialogBuilder setPositiveVisible(boolean visible) {
		dialog.contentLayout.setPositiveVisible(visible);
		return this;
	}
	
	public DialogBuilder setNeutralVisible(boolean visible) {
		dialog.contentLayout.setNeutralVisible(visible);
		return this;
	}
	
	public DialogBuilder setNeutralText(int neutralTextId) {
		dialog.contentLayout.setNeutralText(neutralTextId);
		return this;
	}
	
	public DialogBuilder setNeutralListener(DialogInterface.OnClickListener neutralListener) {
		this.neutralListener = neutralListener;
		return this;
	}
	
	public DialogBuilder setNegativeVisible(boolean visible) {
		dialog.contentLayout.setNegativeVisible(visible);
		return this;
	}
	
	/**
	 * DialogView shows the negative button whenever its text is set, which undoes an earlier
	 * setNegativeVisible(false), so set the text first.
	 */
	public DialogBuilder setNegativeText(int textId) {
		dialog.contentLayout.setNegativeText(textId);
		return this;
	}
	
	/**
	 * Null leaves both the text and the visibility untouched.
	 */
	public DialogBuilder setNegativeText(CharSequence negativeText) {
		if (negativeText != null) {
			dialog.contentLayout.setNegativeText(negativeText);
		}
		return this;
	}
	
	public DialogBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
		return this;
	}

	public DialogBuilder setMessage(int messageResid) {
		dialog.contentLayout.setMessage(messageResid);
		return this;
	}
	
	public DialogBuilder setMessage(CharSequence message) {
		if (message != null) {
			dialog.contentLayout.setMessage(message);
		}
		return this;
	}

	/**
	 * When contentInScrollView is true, the message is moved into a ScrollView shortly after it is
	 * set; a null message is ignored.
	 */
	public DialogBuilder setMessage(CharSequence message, boolean contentInScrollView) {
		if (message != null) {
			dialog.contentLayout.setMessage(message, contentInScrollView);
		}
		return this;
	}
	
	public DialogBuilder setListContent(ListAdapter adapter) {
		dialog.contentLayout.setListContent(adapter);
		return this;
	}
	
	/**
	 * Replaces any earlier content with a three-column grid.
	 */
	public DialogBuilder setGridContent(ListAdapter adapter) {
		dialog.contentLayout.setGridContent(adapter);
		return this;
	}
	
	public DialogBuilder setContentView(View contentView) {
		dialog.contentLayout.setContentView(contentView);
		return this;
	}
	
	public DialogBuilder setContentView(View contentView, android.view.ViewGroup.LayoutParams params) {
		dialog.contentLayout.setContentView(contentView, params);
		return this;
	}


	public DialogBuilder setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
		return this;
	}
	
	/**
	 * Swaps the title bar padding and divider margins for the share dimension and shows the exit
	 * button, whose click runs ContentClickListener.
	 */
	public DialogBuilder applyShareStyle() {
		dialog.contentLayout.applyShareStyle();
		return this;
	}
	
	public DialogBuilder applyLotteryStyle() {
		dialog.contentLayout.applyLotteryStyle();
		return this;
	}
	
	/**
	 * Not chainable; overrides the width and height set in the constructor.
	 */
	public void setWindowSize(int width, int height) {
		dialog.getWindow().setLayout(width, height);
	}
	
	public BaseDialog getDialog() {
		return dialog;
	}
	
	/**
	 * Nothing is built here: every setter already changed the dialog, so this returns the same
	 * object as getDialog.
	 */
	public BaseDialog create() {
		return getDialog();
	}
	
	public DialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}
	
	public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

}
