/*
 * Single-line TextView that scrolls its text sideways by moving its own scroll offset in small
 * steps, driven by a ScrollHandler message loop. Scrolling runs only while the window is visible,
 * the view is not paused and scrolling is enabled, and updateScrolling starts or stops the loop
 * when that combination changes. Setting new text measures it, rewinds to the start and resumes.
 * While attached, the view also registers a broadcast receiver for screen-off and user-present
 * events.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private int scrollPosition;
	private int textWidth;
	private boolean paused = false;
	private boolean windowVisible = false;
	boolean scrollEnabled = true;
	/**
	 * The state last applied by updateScrolling; ScrollHandler checks it before each step.
	 */
	boolean scrolling = false;
	/**
	 * Milliseconds between scroll steps.
	 */
	int scrollDelay = 50;
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	public MarqueeTextView(Context context) {
		super(context);
		scrollHandler = new ScrollHandler(this);
		init();
	}

	/**
	 * Message code handled by case 1 in ScrollHandler.
	 */
	private final int messageWhat = 1;
	private final Handler scrollHandler;

	/**
	 * 初始化
	 */
	public void init() {
		setClickable(true);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		resetScroll();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		try {
			// Registration failures are logged, not thrown, so attaching the view never fails
			// because of the receiver.
			getContext().registerReceiver(screenReceiver, filter);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Marks the window as hidden so that updateScrolling stops the loop once the view is
		// detached.
		windowVisible = false;
		try {
			getContext().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			Logger.exception(e);
		}
		updateScrolling();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisible = visibility == View.VISIBLE;
		updateScrolling();
	}

	private void resetScroll() {
		// Width of the whole text in pixels at the current paint. For empty text it is zero, so
		// scrollStep then does nothing.
		textWidth = (int) getPaint().measureText(getText().toString());
		scrollPosition = 0;
		resume();
	}

	/**
	 * scroll step
	 */
	final void scrollStep() {
		if (textWidth < 1) {
			return;
		}
		// The step is the screen density rounded to whole pixels: a density of 1.5 gives 2, and
		// 3.0 gives 3.
		scrollPosition += (int) (TaskPointManager.density + 0.5);
		scrollTo(scrollPosition, 0);
		// Once the text has scrolled fully off the left edge, it restarts from the middle of the
		// view; a 400px-wide view restarts at -200.
		if (getScrollX() >= textWidth) {
			scrollPosition = -getWidth() / 2;
			scrollTo(scrollPosition, 0);
		}
	}

	final void updateScrolling() {
		boolean newScrolling = windowVisible && !paused && scrollEnabled;
		// Acts only when the state changes, so repeated calls with the same state send no extra
		// message.
		if (newScrolling != scrolling) {
			scrolling = newScrolling;
			if (newScrolling) {
				scrollHandler.sendEmptyMessage(messageWhat);
			} else {
				scrollHandler.removeMessages(messageWhat);
			}
		}
	}

	public void resume() {
		paused = false;
		updateScrolling();
	}

	public void pause() {
		paused = true;
		updateScrolling();
	}
}
