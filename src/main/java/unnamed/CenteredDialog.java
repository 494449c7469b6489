/*
 * Dialog base class that sizes and places its window from overridable hook methods each time it
 * attaches. By default the window wraps its content, is centered on screen and has a 0.4 dim
 * behind it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.azyx.R;

public class CenteredDialog extends Dialog {

	public CenteredDialog(Context context) {

		super(context, R.style.DialogTheme);
		// A tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		Window w = getWindow();
		WindowManager.LayoutParams attributes = w.getAttributes();
		// The hook values are applied once the window is attached; subclasses change size,
		// gravity, dim or offset by overriding the hooks below.
		attributes.width = getLayoutWidth();
		attributes.height = getLayoutHeight();
		attributes.gravity = getGravity();
		attributes.format = PixelFormat.TRANSLUCENT;
		attributes.dimAmount = getDimAmount();
		// The x and y values are offsets from the position that the gravity picks.
		attributes.x = getOffsetX();
		attributes.y = getOffsetY();
		w.setAttributes(attributes);
	}

	protected int getLayoutWidth() {

		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	protected int getLayoutHeight() {

		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	protected float getDimAmount() {
		return 0.4f;
	}

	protected int getGravity() {
		return Gravity.CENTER;
	}

	protected int getOffsetX() {
		return 0;
	}

	protected int getOffsetY() {
		return 0;
	}

}
