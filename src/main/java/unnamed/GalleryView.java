/*
 * An abstract horizontal gallery ViewGroup: subclasses lay out adapter items and map between
 * positions and offsets, and this class turns touch, fling, D-pad and auto-scroll input into
 * scrolling. Each touch event goes first to a GestureDetector, whose callbacks handle press state,
 * drag steps, flings and taps. onTouchEvent also tracks drag velocity, pulls the optional edge
 * glows, and on release snaps or scrolls by velocity. Movement goes through applyScroll, which
 * calls the subclass's scrollStep, or through FlingRunnable for animation. A touch down, a
 * programmatic scroll or a focus change stops auto-scroll; touch release or cancel restarts it
 * when it is enabled.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class GalleryView extends ViewGroup implements
		GestureDetector.OnGestureListener {
	protected BaseAdapter adapter;
	/**
	 * Registered with the adapter while attached and set to null on detach; re-created by
	 * setAdapter or on the next attach.
	 */
	private AdapterDataObserver dataObserver;
	protected ItemCountListener countListener;
	private OnItemTouchListener touchListener;
	protected int itemHeight;
	protected int itemSpacing;
	private ViewRecycler viewRecycler;
	protected View focusedView;
	protected int focusPosition;
	private View pressedView;
	private int pressedPosition;
	private boolean flingEnabled;
	private boolean scrollEnabled;
	private boolean selectOnTap;
	/**
	 * The first two distinct orientation values passed to resolveOrientation; 0 marks an empty
	 * slot.
	 */
	private int orientations[] = new int[2];
	int columnCount;
	int visibleCount;
	private StatusListener stateListener;
	/**
	 * Run in order and cleared at the end of every onLayout.
	 */
	private List pendingRunnables = new LinkedList();
	/**
	 * When true, the next onLayout calls layoutItems even if the bounds did not change.
	 */
	private boolean needsLayout;
	/**
	 * Holds a copy of the latest DOWN or MOVE event, used as the reference point for velocity and
	 * edge pulls.
	 */
	private MotionEvent lastDownEvent = null;
	/**
	 * Horizontal speed in pixels per millisecond between the last two touch events.
	 */
	private float velocity = 0;
	private boolean autoScroll;
	private long mainThreadId;
	/**
	 * Never changed in this class, so focus is always moved with setFocusable/requestFocus rather
	 * than setSelected.
	 */
	private boolean useFocusable = true;
	int autoScrollInterval;
	private FlingRunnable flingRunnable = new FlingRunnable(this);
	int scrollDuration = 400;
	AutoScrollRunner autoScrollRunner = new AutoScrollRunner(this);
	/**
	 * Auto-scroll moves by step pixels per tick: direction 0 forward, 1 back.
	 */
	int direction = 0;
	int step;
	private boolean soundEnabled = false;
	private EdgeEffectCompat startEdgeEffect;
	private EdgeEffectCompat endEdgeEffect;
	private GestureDetector gestureDetector;
	private boolean edgeEffectEnabled = false;

	public GalleryView(Context context) {
		super(context);
		this.needsLayout = true;
		this.initDefaults();
	}

	public boolean isAutoScroll() {
		return this.autoScroll;
	}

	/**
	 * Unregisters from the previous adapter before switching, so a replaced adapter stops
	 * notifying this view.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			dataObserver = new AdapterDataObserver(this);
			this.adapter.registerDataSetObserver(dataObserver);
		}
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		if (this.autoScroll) {
			autoScrollRunner.start();
		} else {
			autoScrollRunner.stop();
		}
	}

	public void setVisibleCount(int visibleCount) {
		// Values of zero or below become 1.
		this.visibleCount = visibleCount <= 1 ? 1 : visibleCount;
	}

	public void setFlingEnabled(boolean flingEnabled) {
		this.flingEnabled = flingEnabled;
	}

	public void setCountListener(ItemCountListener countListener) {
		this.countListener = countListener;
		if (this.countListener != null && adapter != null) {
			// Reports the current count straight away, so a listener set after the adapter still
			// receives it.
			this.countListener.onCountChanged(adapter.getCount());
		}
	}

	public void setTouchListener(OnItemTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	/**
	 * Either glow counts as enabled if creation returned at least one effect.
	 * setWillNotDraw(false) is needed because a ViewGroup otherwise skips draw, and draw paints
	 * the glows.
	 */
	public void setEdgeEffectsEnabled(boolean enabled) {
		if (enabled) {
			if (startEdgeEffect == null) {
				startEdgeEffect = EdgeEffectCompat.create(getContext());
			}

			if (endEdgeEffect == null) {
				endEdgeEffect = EdgeEffectCompat.create(getContext());
			}

			edgeEffectEnabled = startEdgeEffect != null
					|| endEdgeEffect != null;

			setWillNotDraw(false);
		} else {
			edgeEffectEnabled = false;
		}
	}

	private void initDefaults() {
		mainThreadId = android.os.Process.myTid();
		this.autoScroll = false;
		this.autoScrollInterval = 5000;
		this.columnCount = 1;
		this.visibleCount = 1;
		this.pressedPosition = -1;
		this.flingEnabled = true;
		this.scrollEnabled = true;
		this.selectOnTap = true;
		this.viewRecycler = new ViewRecycler();
		gestureDetector = new GestureDetector(getContext(), this);
	}

	/**
	 * The first call records its value and returns the current configuration orientation. A later,
	 * different value fills the second slot; after that the larger recorded value maps to
	 * landscape and the other to portrait. With 480 first and 800 next, 800 returns landscape and
	 * 480 returns portrait.
	 */
	protected int resolveOrientation(int orientation) {
		int result;
		if (this.orientations[0] == 0) {
			result = this.getContext().getResources().getConfiguration().orientation;
			this.orientations[0] = orientation;
		} else {
			if (this.orientations[1] == 0) {
				if (this.orientations[0] != orientation) {
					this.orientations[1] = orientation;
					result = this.getOrientationOf(orientation);
				} else {
					result = this.getContext().getResources().getConfiguration().orientation;
				}
			} else {
				result = this.getOrientationOf(orientation);
			}
		}

		return result;
	}

	private int getOrientationOf(int orientation) {
		return Math.max(this.orientations[0], this.orientations[1]) == orientation ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
	}

	public static float centerX(View view) {
		return view.getLeft()
				+ (view.getWidth() / 2.0F);
	}

	public static float centerY(View view) {
		return view.getTop() + (view.getHeight() / 2.0F);
	}

	protected int getContentWidth() {
		return this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
	}

	protected int getContentHeight() {
		return this.getHeight() - this.getPaddingTop()
				- this.getPaddingBottom();
	}

	protected int getContentLeft() {
		return this.getPaddingLeft();
	}

	protected int getContentRight() {
		return this.getWidth() - this.getPaddingRight();
	}

	protected float getContentCenterX() {
		return this.getContentLeft() + this.getContentWidth() / 2.0F;
	}

	/**
	 * Checks children from the last in drawing order back to the first, so where children overlap
	 * the one drawn on top wins.
	 */
	protected View findChildAt(int x, int y) {
		View child = null;
		int childCount = this.getChildCount();

		for (int i = childCount - 1; i >= 0; --i) {
			int index = this.getChildDrawingOrder(childCount, i);
			child = this.getChildAt(index);
			if (this.getChildRect(index).contains(x, y)) {
				return child;
			}
		}

		child = null;
		return child;
	}

	protected Rect getChildRect(int index) {
		View child = this.getChildAt(index);
		return child != null ? new Rect(child.getLeft(), child.getTop(),
				child.getRight(), child.getBottom()) : null;
	}

	protected abstract int positionForOffset(float offset);

	protected abstract int getOffsetForPosition(int position);

	protected abstract void scrollStep(int delta);

	protected abstract void layoutItems(int left, int top, int right, int bottom);

	protected abstract boolean moveNext();

	protected abstract boolean movePrevious();

	/**
	 * Wraps position + step into [0, count): with count 5, position 4 and step 2 gives 6 % 5 = 1;
	 * position 1 and step -3 gives -2, then -2 + 5 × (0 + 1) = 3. An empty gallery gives -1 and a
	 * single item always gives 0.
	 */
	protected int getWrappedPosition(int position, int step) {
		int result;
		int count = this.getCount();
		if (count == 0) {
			result = -1;
		} else if (count == 1) {
			result = 0;
		} else {
			result = position + step;
			if (result >= 0) {
				result %= count;
			} else {
				result += count * (-result / count + 1);
			}
		}

		return result;
	}

	protected void recycleView(View view) {
		viewRecycler.recycleView(view);
	}

	protected View obtainRecycledView() {
		return viewRecycler.obtainView();
	}

	protected abstract int getPositionOfView(View view);

	/**
	 * The value is handed to FlingRunnable.startScroll or to applyScroll, which passes it to
	 * scrollStep as a scroll amount. scrollToView calls this with a pixel distance.
	 */
	public void scrollToPosition(int position, boolean animate) {
		if (this.isAutoScroll()) {
			autoScrollRunner.stop();
		}

		if (animate) {
			flingRunnable.startScroll(position);
		} else {
			applyScroll(position);
		}
	}

	/**
	 * Does nothing while there are no children.
	 */
	public void scrollToCurrent(boolean animate) {
		if (this.getChildCount() != 0) {
			scrollToPosition(getSelectedPosition(), animate);
		}
	}

	public void scrollToLocation(float offset, boolean animate) {
		if (this.getChildCount() != 0) {
			int position = this.positionForOffset(offset);
			scrollToPosition(position, animate);
		}
	}

	/**
	 * Scrolls by the distance from the view's center to the content center. A view centered at
	 * x=400 in content centered at 240 gives -160.
	 */
	public boolean scrollToView(View view, boolean animate) {
		boolean result;
		if (view != null) {
			scrollToPosition(
					(int) (getContentCenterX() - centerX(view)), animate);
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	public void scrollToOffset(int offset, boolean animate) {
		int position = getOffsetForPosition(offset);
		scrollToPosition(position, animate);
	}

	public abstract int getCount();

	public void finishFling() {
		if (this.flingRunnable != null) {
			flingRunnable.finish(false);
		}
	}

	/**
	 * needsLayout is set first, so the next onLayout re-lays out the items even when the bounds
	 * are unchanged. Off the captured thread, the refresh is posted as a ViewRefreshTask instead.
	 */
	public void requestRefresh() {
		this.needsLayout = true;
		if (Thread.currentThread().getId() == this.mainThreadId) {
			this.requestLayout();
			this.invalidate();
		} else {
			this.post(new ViewRefreshTask(this));
		}
	}

	protected abstract int getSelectedPosition();

	/**
	 * Keeps focusedView but makes it non-focusable, and clears the position to -1.
	 */
	protected void resetFocus() {
		if (focusedView != null) {
			focusedView.setFocusable(false);
		}
		focusPosition = -1;
	}

	/**
	 * Scrolls by delta pixels without stopping auto-scroll.
	 */
	public void scrollBy(int delta, boolean animate) {
		if (animate) {
			flingRunnable.startScroll(delta);
		} else {
			applyScroll(delta);
		}
	}

	/**
	 * True while a pull at either edge is still glowing.
	 */
	boolean isOverScrolled() {
		return edgeEffectEnabled && (!startEdgeEffect.isFinished() || !endEdgeEffect.isFinished());
	}

	/**
	 * Call only once setEdgeEffectsEnabled(true) has created both effects.
	 */
	void releaseEdgeEffects() {
		startEdgeEffect.onRelease();
		endEdgeEffect.onRelease();
	}

	/**
	 * No child stays pressed once a fling has settled.
	 */
	void onFlingEnd() {
		clearPressed();
	}

	public void pauseAutoScroll() {
		if (this.autoScroll) {
			autoScrollRunner.stop();
		}
	}

	/**
	 * Runs the queued runnables in insertion order, then empties the queue.
	 */
	protected void runPending() {
		Iterator iterator = this.pendingRunnables.iterator();

		while (iterator.hasNext()) {
			Runnable runnable = (Runnable) iterator.next();
			runnable.run();
		}

		this.pendingRunnables.clear();
	}

	/**
	 * The event is null when the touch comes from a D-pad center or Enter key.
	 */
	protected void notifyItemTouch(int position, View view, MotionEvent event) {
		if (view != null && soundEnabled) {
			view.playSoundEffect(SoundEffectConstants.CLICK);
		}

		if (touchListener != null) {
			touchListener.onItemTouch(position, view, event);
		}
	}

	protected void notifyProgress(int value) {
		if (stateListener != null) {
			stateListener.onChange(value);
		}
	}

	protected void notifyComplete() {
		if (stateListener != null) {
			stateListener.onChange();
		}
	}

	private void clearPressed() {
		int index = this.getChildCount() - 1;

		for (int i = index; i >= 0; --i) {
			View child = this.getChildAt(i);
			child.setPressed(false);
		}

		this.setPressed(false);
	}

	protected void setFocusView(View view, int direction) {
		this.setFocusedView(view, direction, true);
	}

	/**
	 * Clears the previous view first, so at most one child holds focus or selection. With
	 * updatePosition false, focusPosition keeps its old value. A null view clears both fields.
	 */
	protected void setFocusedView(View view, int direction,
			boolean updatePosition) {
		if (this.focusedView != null) {
			if (useFocusable) {
				this.focusedView.setFocusable(false);
			} else {
				this.focusedView.setSelected(false);
			}
		}

		if (view != null) {
			this.focusedView = view;
			if (updatePosition) {
				this.focusPosition = this.getPositionOfView(this.focusedView);
			}

			this.pauseAutoScroll();
			if (useFocusable) {
				this.focusedView.setFocusable(true);
				this.focusedView.requestFocus(direction);
			} else {
				this.focusedView.setSelected(true);
			}
		} else {
			this.focusedView = null;
			this.focusPosition = -1;
		}

		Logger.debug("Focus " + this.focusPosition);
	}

	/**
	 * Right and left go to the subclass's moveNext and movePrevious, and their result becomes the
	 * return value. Center or Enter down stops any fling and presses the focused view, always
	 * reporting the key as handled. Center or Enter up releases that view, scrolls it to the
	 * center and reports a touch with no event. Every other key is passed to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
				if (soundEnabled) {
					this.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
				}

				handled = this.moveNext();
			} else {
				if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
					if (soundEnabled) {
						this
								.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
					}

					handled = this.movePrevious();
				} else if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
						|| KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
					if (this.focusedView != null) {
						flingRunnable.stop(false);
						this.pressedView = this.focusedView;
						this.pressedPosition = getPositionOfView(this.pressedView);
						this.pressedView.setPressed(true);
					}
				} else if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
					handled = super.dispatchKeyEvent(event);
				} else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
					handled = super.dispatchKeyEvent(event);
				} else {
					handled = super.dispatchKeyEvent(event);
				}
			}
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			if (KeyEvent.KEYCODE_DPAD_CENTER != event.getKeyCode()
					&& KeyEvent.KEYCODE_ENTER != event.getKeyCode()) {
				handled = super.dispatchKeyEvent(event);
			} else if (this.pressedView != null) {
				this.pressedView.setPressed(false);
				this.scrollToView(this.pressedView, true);
				this.notifyItemTouch(this.pressedPosition, this.pressedView,
						(MotionEvent) null);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	protected void applyScroll(int delta) {
		this.scrollStep(delta);
		this.notifyProgress(delta);
	}

	/**
	 * Children are not measured here. UNSPECIFIED width measures 0, and UNSPECIFIED height
	 * measures 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = widthSpecMode == MeasureSpec.UNSPECIFIED ? 0
				: widthSpecSize;
		int height;
		if (heightSpecMode == MeasureSpec.EXACTLY
				|| heightSpecMode == MeasureSpec.AT_MOST) {
			height = heightSpecSize;
		} else {
			height = 0;
		}

		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// OR-ing in the layout's changed flag means a new size forces layoutItems even if no
		// refresh was requested.
		this.needsLayout |= changed;
		if (this.needsLayout) {
			layoutItems(left, top, right, bottom);
			needsLayout = false;
		}

		// Runs after every layout pass, including passes that skipped layoutItems.
		runPending();
	}

	@Override
	protected void onAttachedToWindow() {
		// Re-registers after a detach, because onDetachedFromWindow drops the observer.
		super.onAttachedToWindow();
		if (this.adapter != null && dataObserver == null) {
			dataObserver = new AdapterDataObserver(this);
			this.adapter.registerDataSetObserver(dataObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
			dataObserver = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first, and its result is what this method returns.
		boolean result = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (this.isAutoScroll()) {
				autoScrollRunner.stop();
			}
			// Copies the event, since the framework may recycle the original after dispatch.
			lastDownEvent = MotionEvent.obtain(event);
			velocity = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (lastDownEvent != null) {
				// For example, 60 px moved in 100 ms between events gives 0.6 px/ms.
				velocity = (event.getX() - lastDownEvent.getX())
						/ (event.getEventTime() - lastDownEvent.getEventTime());
			} else {
				velocity = 0;
			}

			if (edgeEffectEnabled && getChildCount() > 0) {
				// Previous x minus current x: negative when the finger moves right (a pull at the
				// start edge), positive when it moves left (a pull at the end edge).
				float direction = lastDownEvent != null ? lastDownEvent.getX()
						- event.getX() : 0.0F;
				if (direction < 0.0F) {
					View child = getChildAt(0);
					if (child.getLeft() - getPaddingLeft() > direction) {
						startEdgeEffect.onPull(Math.abs(direction)
								/ getContentWidth());
						this.postInvalidate();
					}
				} else if (direction > 0.0F) {
					View child = getChildAt(getChildCount() - 1);
					if (Math.abs(getContentRight() - (child.getRight() + getPaddingRight())) <= direction) {
						endEdgeEffect.onPull(Math.abs(direction)
								/ getContentWidth());
						this.postInvalidate();
					}
				}
			}

			// Replaced on every move, so velocity reflects only the last interval and not the
			// whole drag.
			lastDownEvent = MotionEvent.obtain(event);
		} else if (action == MotionEvent.ACTION_UP) {
			// Stays at Long.MAX_VALUE when there is no reference event, which rules out the
			// velocity branch below.
			long timeDiff = Long.MAX_VALUE;
			if (lastDownEvent != null) {
				timeDiff = event.getEventTime()
						- lastDownEvent.getEventTime();
				lastDownEvent = null;
			}

			// Snaps only when no fling is running, so an animation started by onFling is not
			// overridden.
			if (flingRunnable.scroller.isFinished()) {
				// Released within 500 ms of the last event at more than 0.2 px/ms, the velocity
				// goes to positionForOffset; otherwise the gallery snaps back to the selected
				// item.
				if (timeDiff < 500 && Math.abs(velocity) > 0.2F) {
					scrollToLocation(velocity, true);
				} else {
					scrollToCurrent(true);
				}
			}

			velocity = 0;
			clearPressed();

			if (this.isAutoScroll()) {
				autoScrollRunner.start();
			}

			if (edgeEffectEnabled) {
				startEdgeEffect.onRelease();
				endEdgeEffect.onRelease();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			lastDownEvent = null;
			velocity = 0;

			if (flingRunnable.scroller.isFinished()) {
				scrollToCurrent(true);
			}

			clearPressed();
			if (this.isAutoScroll()) {
				autoScrollRunner.start();
			}

			if (edgeEffectEnabled) {
				startEdgeEffect.onRelease();
				endEdgeEffect.onRelease();
			}
		}

		return result;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Any running fling stops, so a touch halts the motion. Returning true makes the
		// GestureDetector keep delivering the rest of the gesture.
		flingRunnable.stop(false);
		pressedView = findChildAt((int) event.getX(), (int) event.getY());
		if (pressedView != null) {
			pressedPosition = getPositionOfView(pressedView);
			pressedView.setPressed(true);
		} else {
			pressedPosition = -1;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		boolean result;
		if (flingEnabled) {
			// The sign is flipped, matching onScroll's negation of the drag distance.
			flingRunnable.fling((int) -velocityX);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		boolean result;
		if (scrollEnabled) {
			// The cast comes before the negation, so the fraction is truncated: distanceX 3.7
			// becomes -3.
			applyScroll((int) distanceX * -1);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean result = true;

		// A tap that started outside every child returns false and notifies nobody.
		if (pressedView != null) {
			if (this.selectOnTap) {
				scrollToView(pressedView, true);
			}

			notifyItemTouch(pressedPosition, pressedView, event);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void draw(Canvas canvas) {
		// The start glow is rotated 270° and shifted to run along the left edge, the end glow is
		// rotated 90° to run along the right edge. Each is sized (height, width) because the
		// rotation swaps the axes. Another frame is requested while either glow is still
		// animating.
		super.draw(canvas);
		if (edgeEffectEnabled) {
			boolean restoreCount = false;
			if (!startEdgeEffect.isFinished()) {
				int n = canvas.save();
				int h = getHeight() - getPaddingTop() - getPaddingBottom();
				int w = getWidth();
				canvas.rotate(270);
				canvas.translate(-h + getPaddingTop(), 0);
				startEdgeEffect.setSize(h, w);
				restoreCount |= startEdgeEffect.draw(canvas);
				canvas.restoreToCount(n);
			}

			if (!endEdgeEffect.isFinished()) {
				int n = canvas.save();
				int w = getWidth();
				int h = getHeight() - getPaddingTop() - getPaddingBottom();
				canvas.rotate(90);
				canvas.translate(-getPaddingTop(), -w);
				endEdgeEffect.setSize(h, w);
				restoreCount |= endEdgeEffect.draw(canvas);
				canvas.restoreToCount(n);
			}

			if (restoreCount) {
				this.postInvalidate();
			}
		}
	}
}
