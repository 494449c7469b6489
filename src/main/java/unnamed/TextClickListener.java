/*
 * Dialog button handler that keeps the activity and the text. On any button, whatever the value of
 * which, it puts the text on the system clipboard as a plain-text clip with no label and then
 * finishes the activity.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.priravan.market.zxing.CaptureActivity;

/**
 * Copies the scanned text to the clipboard and closes the scan screen.
 */
public class TextClickListener implements DialogInterface.OnClickListener {
	final CaptureActivity activity;
	final String text;

	public TextClickListener(CaptureActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// If there is no clipboard service, the copy is skipped but the activity still finishes.
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		}
		activity.finish();
	}
}
