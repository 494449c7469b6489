/*
 * A horizontal carousel that builds its children from an adapter and keeps only those that overlap
 * the content area, with the selected item at the content center. layoutItems recycles every
 * child, places the selected item at the center, and then fillLeft and fillRight add neighbours
 * until obtainChild reports one past an edge. scrollStep shifts the children, recycles those that
 * leave on one side, refills the other side and reselects the child nearest the center.
 * firstPosition, lastPosition, selectedPosition and itemStep are shared by these steps and must
 * match the current child order. getChildStaticTransformation scales, rotates and fades each child
 * by its distance from the center.
 */
package unnamed;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

public class CoverFlow extends GalleryView {

	/**
	 * When true, onMeasure recomputes itemStep, itemWidth and itemHeight from the width through
	 * computeHeight, and obtainChild forces each child to that size.
	 */
	private boolean fixedSize;
	/**
	 * itemWidth is divided by this to get itemHeight; -1 and -2 are passed through as the item
	 * height instead.
	 */
	private float heightRatio;
	/**
	 * Items per content width when resolveOrientation returns 1, with secondarySpan used
	 * otherwise; configureItems raises both to at least 1.
	 */
	private int primarySpan;
	private int secondarySpan;
	/**
	 * 0 scales and fades, 1 rotates by distance, 2 keeps scale 1 with no matrix change, and 3
	 * grows off-center items and rotates them more steeply.
	 */
	private int transformType;
	/**
	 * Subtracted from itemStep to get itemWidth; computeHeight copies the offset for the active
	 * orientation into edgeOffset.
	 */
	private int primaryOffset;
	private int secondaryOffset;
	/**
	 * getScaledWidth multiplies the view width by this, so the default computeScale curve reaches
	 * zero at 1.2 view widths from the center.
	 */
	private float scaleFactor = 1.2F;
	/**
	 * When true, the fills never stop at the first or last adapter position, and clampScroll
	 * passes every scroll through.
	 */
	private boolean loop = true;

	/**
	 * Adapter position of the child nearest the center; -1 means no selection, and layoutItems
	 * then starts from 0.
	 */
	protected int selectedPosition;
	protected View selectedView;
	/**
	 * Adapter positions of child index 0 and of the last child, updated by obtainChild as it
	 * prepends or appends.
	 */
	protected int firstPosition;
	protected int lastPosition;
	/**
	 * Pixel distance between adjacent item centers, used both to place children and to turn item
	 * counts into scroll distances.
	 */
	protected int itemStep;
	protected OnPositionViewListener selectListener;
	/** Shows the page count and the selected page. */
	private PageIndicator selectionCallback;

	/**
	 * Offset for the active orientation; a MATCH_PARENT-width child is made this much narrower
	 * than the content width.
	 */
	private int edgeOffset;
	protected int itemWidth;

	public CoverFlow(Context context) {
		super(context);
		init();
	}

	public int getScaledWidth() {
		return (int) (getWidth() * scaleFactor);
	}

	public void setIndicator(PageIndicator indicator) {
		selectionCallback = indicator;
	}

	public void setOnSelectListener(OnPositionViewListener listener) {
		selectListener = listener;
	}

	public void setTransformType(int type) {
		transformType = type;
	}

	public void configureItems(boolean fixedSize, float heightRatio,
			int primarySpan, int secondarySpan, int primaryOffset,
			int secondaryOffset) {
		this.fixedSize = fixedSize;
		if (this.fixedSize) {
			this.heightRatio = heightRatio;
			if (primarySpan <= 1) {
				primarySpan = 1;
			}
			this.primarySpan = primarySpan;
			if (secondarySpan <= 1) {
				secondarySpan = 1;
			}
			this.secondarySpan = secondarySpan;
			this.primaryOffset = primaryOffset;
			this.secondaryOffset = secondaryOffset;
		}
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
		if (loop) {
			scrollToCurrent(false);
		}
	}

	/**
	 * Uses the given width as the step; clearing fixedSize keeps onMeasure from overwriting these
	 * sizes.
	 */
	public void setItemSize(int width, int height) {
		fixedSize = false;
		itemWidth = width;
		itemHeight = height;
		itemStep = itemWidth;
		step = itemStep;
	}

	private void init() {
		// Stays 1 rather than 0 until sized, so that getPositionOfView never divides by zero.
		itemStep = 1;
		// -1 marks no selection and no placed children, which layoutItems, scrollToPosition and
		// getPositionOfView test for.
		selectedPosition = -1;
		firstPosition = -1;
		lastPosition = -1;
		focusPosition = -1;
		focusedView = null;
		// Needed so that getChildStaticTransformation is called for each child.
		setStaticTransformationsEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// custom child drawing order, enabled through reflection
			ReflectUtil.invokeMethod(Object.class, ViewGroup.class,
					"setChildrenDrawingOrderEnabled", new Class[] { Boolean.TYPE },
					this , new Object[] { true }, true);
		}

	}
	
	/**
	 * Example with a view width of 500, so a scaled width of 600: an item 300 px from the center
	 * gets 1 - 300/600 = 0.5 by default, and (1 + 0.5) / 1.5 = 1.0 under type 3.
	 */
	private float computeScale(float offset) {
		if (transformType == 2) {
			return 1.0F;
		} else if (transformType == 3) {
			return (1.0F + Math.abs(offset)
					/ getScaledWidth()) / 1.5F;
		} else {
			return 1.0F - Math.abs(offset)
					/ getScaledWidth();
		}
	}

	/**
	 * Moves the selected state from the old view to the new one, then updates the indicator and
	 * the listener; both receive the position even when the view is null.
	 */
	protected void selectView(int position, View view) {
		selectedPosition = position;
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		selectedView = view;
		if (selectedView != null) {
			selectedView.setSelected(true);
		}
		if (selectionCallback != null) {
			selectionCallback.setItemCount(getCount());
			selectionCallback.setSelectedIndex(selectedPosition);
		}
		notifySelected(selectedPosition, selectedView);
	}

	/**
	 * Finds the child whose center is nearest the content center; ties keep the earlier child
	 * because the comparison is strict, and the position is firstPosition offset by the child
	 * index.
	 */
	private void selectCenterChild() {
		int count = getChildCount();
		if (count > 0) {
			// Starts near the largest int, so the first child always wins the first comparison.
			float minDistance = 2.1474836E9F;
			float prompt = getContentCenterX();
			int position = firstPosition;
			View best = getChildAt(0);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				float center = centerX(child);
				float distance = Math.abs(center - prompt);
				if (distance < minDistance) {
					position = getWrappedPosition(firstPosition, i);
					best = child;
					minDistance = distance;
				}
			}
			selectView(position, best);
		}
	}

	/**
	 * Prepends items one step further left each time and returns as soon as obtainChild returns
	 * null at the content's left edge; without loop it also stops once position 0 is first.
	 */
	private void fillLeft(float offset) {
		while (loop || firstPosition != 0) {
			offset -= itemStep;
			View view = obtainChild(offset, firstPosition == -1 ? 0
					: getWrappedPosition(firstPosition, -1), true);
			if (view == null) {
				return;
			}
		}
		// Reached only without loop, after position 0 has been placed: if the first child's center
		// lies right of the content center, any fling stops and a scroll of -extra is applied.
		// E.g. a child spanning 300..500 with a content center of 300 gives (800 - 600) >> 1 =
		// 100.
		View child = getChildAt(0);
		if (child != null) {
			int extra = (child.getLeft() + child.getRight() - (int) (2F * getContentCenterX())) >> 1;
			if (extra > 0) {
				finishFling();
				applyScroll(-extra);
			}
		}
	}

	/**
	 * Mirror of fillLeft: appends items one step right until a child would start at or past the
	 * content's right end. Without loop it stops at the last adapter position and corrects the
	 * last child if its center is left of the content center.
	 */
	private void fillRight(float offset) {
		while (loop || lastPosition != getCount() - 1) {
			offset += itemStep;
			View view = obtainChild(offset, lastPosition == -1 ? 0
					: getWrappedPosition(lastPosition, 1), false);
			if (view == null) {
				return;
			}
		}
		int count = getChildCount();
		View child = getChildAt(count - 1);
		if (child != null) {
			int extra = ((int) (2F * getContentCenterX()) - child.getLeft() - child
					.getRight()) >> 1;
			if (extra > 0) {
				finishFling();
				applyScroll(extra);
			}
		}
	}

	/**
	 * offset is the new child's center. prepend true inserts at child index 0 and sets firstPosition;
	 * false appends and sets lastPosition. Returns null, after recycling, for an invalid position
	 * or a child outside the edge.
	 */
	private View obtainChild(float offset, int position, boolean prepend) {
		if (adapter != null && position >= 0
				&& position < adapter.getCount()) {
			View contentView = null;
			View childView = null;
			// The adapter is offered a recycled view; if it returns a different view, the offered
			// one goes back to the recycler.
			contentView = obtainRecycledView();
			childView = adapter.getView(position, contentView, this);
			if (childView == null) {
				return null;
			}
			// Children start unfocusable; only the child at focusPosition is made focusable
			// further down.
			childView.setFocusable(false);
			if (childView != contentView) {
				recycleView(contentView);
			}
			// Adapter views must carry ItemLayoutParams or none; a view with none gets the
			// WRAP_CONTENT default.
			ItemLayoutParams params = (ItemLayoutParams) childView
					.getLayoutParams();
			if (params == null) {
				params = (ItemLayoutParams) generateDefaultLayoutParams();
			}
			if (fixedSize) {
				params.width = itemWidth;
				params.height = itemHeight;
			}
			int width;
			int widthSpec;
			// A non-negative width, or MATCH_PARENT (-1) as the content width minus edgeOffset, is
			// measured EXACTLY; WRAP_CONTENT (-2) is AT_MOST this view's measured width; any other
			// value is EXACTLY 0.
			if (params.width >= 0) {
				width = params.width;
				widthSpec = View.MeasureSpec.makeMeasureSpec(width,
						1073741824);
			} else if (params.width == -1) {
				width = getContentWidth() - edgeOffset;
				widthSpec = View.MeasureSpec.makeMeasureSpec(width,
						1073741824);
			} else if (params.width == -2) {
				width = 0;
				widthSpec = View.MeasureSpec.makeMeasureSpec(
						getMeasuredWidth(), -2147483648);
			} else {
				width = 0;
				widthSpec = View.MeasureSpec.makeMeasureSpec(0,
						1073741824);
			}
			
			int height;
			int heightSpec;
			// Height follows the same rules, but MATCH_PARENT takes the full content height.
			if (params.height >= 0) {
				height = params.height;
				heightSpec = View.MeasureSpec.makeMeasureSpec(height,
						1073741824);
			} else if (params.height == -1) {
				height = getContentHeight();
				heightSpec = View.MeasureSpec.makeMeasureSpec(height,
						1073741824);
			} else if (params.height == -2) {
				height = 0;
				heightSpec = View.MeasureSpec.makeMeasureSpec(
						getMeasuredHeight(), -2147483648);
			} else {
				height = 0;
				heightSpec = View.MeasureSpec.makeMeasureSpec(0,
						1073741824);
			}

			childView.measure(widthSpec, heightSpec);
			// Wrapped sizes are known only after measuring.
			if (params.width == -2) {
				width = childView.getMeasuredWidth();
			}
			if (params.height == -2) {
				height = childView.getMeasuredHeight();
			}
			
			int direction;
			// offset is the child's center, so the child spans half its width on each side and is
			// centered vertically in the content area. E.g. offset 250, getLeft 0 and width 100
			// give 200..300.
			if (prepend) {
				int right = (int) (offset - getLeft() + width / 2);
				if (right <= getContentLeft()) {
					recycleView(childView);
					return null;
				}
				int top = (getContentHeight() - height) / 2 + getPaddingTop();
				firstPosition = position;
				childView.layout(right - width, top, right, top + height);
				addViewInLayout(childView, 0, params);
				// 17 and 66 are View.FOCUS_LEFT and FOCUS_RIGHT, which are passed to requestFocus
				// below.
				direction = 17;
			} else {
				int left = (int) (offset - getLeft() - width / 2);
				if (left >= getContentRight()) {
					recycleView(childView);
					return null;
				}
				int top = (getContentHeight() - height) / 2 + getPaddingTop();
				lastPosition = position;
				childView.layout(left, top, left + width, top + height);
				addViewInLayout(childView, -1, params);
				direction = 66;
			}
			
			// When the focus position comes back into view, focus moves to the new child and auto
			// scrolling pauses.
			if (-1 != focusPosition
					&& position == focusPosition) {
				if (focusedView != null) {
					focusedView.setFocusable(false);
				}
				focusedView = childView;
				focusedView.setFocusable(true);
				pauseAutoScroll();
				focusedView.requestFocus(direction);
			}
			return childView;
		}
		return null;
	}

	/**
	 * Example: width 1000, padding 20 on each side, span 3 and offset 30 give itemStep 320 and
	 * itemWidth 290; a ratio of 2 then gives itemHeight 145 plus vertical padding. A ratio of -1
	 * or -2 returns that value, and onMeasure then uses the spec height.
	 */
	public int computeHeight(int widthSize) {
		int span;
		if (1 == resolveOrientation(widthSize)) {
			span = primarySpan;
			edgeOffset = primaryOffset;
		} else {
			span = secondarySpan;
			edgeOffset = secondaryOffset;
		}
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		itemStep = (widthSize - paddingLeft - paddingRight) / span;
		step = itemStep;
		itemWidth = itemStep - edgeOffset;
		int heightSize;
		if (heightRatio == -1F) {
			heightSize = -1;
			itemHeight = -1;
		} else if (heightRatio == -2F) {
			heightSize = -2;
			itemHeight = -2;
		} else {
			itemHeight = (int) (itemWidth / heightRatio);
			heightSize = itemHeight + paddingTop + paddingBottom;
		}
		return heightSize;
	}

	protected void notifySelected(int position, View view) {
		if (selectListener != null) {
			selectListener.onPositionViewReady(position, view);
		}
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected int getOffsetForPosition(int position) {
		return itemStep * position;
	}

	@Override
	protected int getSelectedPosition() {
		// Returns the pixel gap from the selected child's center to the content center, or 0 with
		// no selection.
		return selectedView == null ? 0
				: (int) (getContentCenterX() - centerX(selectedView));
	}

	@Override
	protected int positionForOffset(float velocityX) {
		// With negative velocity and a positive offset it moves one step further, and with
		// positive velocity and a negative offset one step back. E.g. offset 40, itemStep 300 and
		// velocity -5 give -260. Zero velocity returns the offset itself.
		if (selectedView == null) {
			return 0;
		}
		int offset = (int) (getContentCenterX() - centerX(selectedView));
		if (velocityX < 0) {
			if (offset > 0) {
				return offset - itemStep;
			}
		} else if (velocityX > 0) {
			if (offset < 0) {
				return offset + itemStep;
			}
		} else {
			return getSelectedPosition();
		}
		return offset;
	}

	@Override
	protected int getPositionOfView(View view) {
		// Counts whole steps between the left edges of the view and the selected view, with
		// integer division truncating toward zero, and offsets selectedPosition by that count.
		if (view == null || selectedPosition == -1 || selectedView == null) {
			return -1;
		} else {
			int space = (view.getLeft() - selectedView.getLeft()) / itemStep;
			return getWrappedPosition(selectedPosition, space);
		}
	}

	@Override
	public void scrollToCurrent(boolean enable) {
		if (selectedView != null) {
			super.scrollToCurrent(enable);
			return;
		} else {
			return;
		}
	}

	@Override
	public void scrollToPosition(int distance, boolean animate) {
		if (selectedView == null) {
			return;
		} else {
			super.scrollToPosition(distance, animate);
			return;
		}
	}

	/**
	 * Turns a target adapter position into a pixel distance: the current center gap minus itemStep
	 * times the number of items to move. With loop it takes the shorter way: count 10, selected 8
	 * and target 1 give direct -7 and wrapped 1 + 10 - 8 = 3, so it moves 3.
	 */
	public void scrollToPosition(float position, boolean animate) {
		int dist = getSelectedPosition();
		if (-1 != selectedPosition) {
			if (position == selectedPosition) {
				position = 0.0F;
			} else {
				if (loop) {
					// take the shorter way around the loop
					float direct = position - selectedPosition;
					float wrapped;
					if (position <= selectedPosition) {
						wrapped = position + getCount() - selectedPosition;
					} else {
						wrapped = (-selectedPosition - getCount()) + position;
					}
					if (Math.abs(direct) <= Math.abs(wrapped)) {
						position = direct;
					} else {
						position = wrapped;
					}
				} else {
					position -= selectedPosition;
				}
			}
		}
		scrollToPosition(dist - (int) (itemStep * position), animate);
	}

	@Override
	protected void layoutItems(int changed, int l, int t, int r) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			recycleView(getChildAt(i));
		}

		removeAllViewsInLayout();
		if (-1 == selectedPosition) {
			selectedPosition = 0;
		}
		float center = getContentCenterX();
		View child = obtainChild(center, selectedPosition, true);
		if (child != null) {
			// obtainChild set only firstPosition for the prepend, so lastPosition is seeded here
			// before filling.
			firstPosition = selectedPosition;
			lastPosition = selectedPosition;
			fillLeft(center);
			fillRight(center);
			selectView(selectedPosition, child);
		} else {
			selectedPosition = -1;
		}
		invalidate();
	}

	@Override
	protected void scrollStep(int scroll) {
		int count = getChildCount();
		if (count != 0) {
			// Without loop the scroll is clamped at the ends, and a clamped scroll also stops the
			// fling.
			int delta = clampScroll(scroll);
			int removeFrom = count - 1;
			if (delta != scroll) {
				finishFling();
				scroll = delta;
			}
			if (scroll != 0) {
				int rightEdge = getContentLeft();
				int leftEdge = getContentRight();
				// The first and last centers after the move are kept for the case where every
				// child scrolls out.
				float firstCenter = centerX(getChildAt(0)) + scroll;
				float lastCenter = centerX(getChildAt(count - 1))
						+ scroll;
				int removeCount = 0;
				// A negative scroll removes only children whose right edge is at or before the
				// content's left edge, and these form a run from index 0. Otherwise removal starts
				// at the first child at or past the right end.
				boolean removeLeft = scroll < 0;
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					child.offsetLeftAndRight(scroll);
					if (removeLeft) {
						if (child.getRight() <= rightEdge) {
							removeCount++;
							recycleView(child);
							removeFrom = 0;
						}
					} else if (child.getLeft() >= leftEdge) {
						removeFrom = Math.min(removeFrom, i);
						removeCount++;
						recycleView(child);
					}
				}

				removeViewsInLayout(removeFrom, removeCount);
				if (removeLeft) {
					// The removed children were the first removeCount, so firstPosition advances
					// by that many.
					firstPosition = getWrappedPosition(firstPosition, removeCount);
					float base = 0.0F;
					final int lastChildIdx = getChildCount() - 1;
					View child = getChildAt(lastChildIdx);
					if (child != null) {
						base = centerX(child);
					} else {
						// When every child has scrolled out, the extra steps are estimated from
						// the old last center. E.g. content left 0, lastCenter -1000 and itemStep
						// 300 give int(3.33 - 0.5) = 2. lastPosition is then set one before
						// firstPosition, so fillRight adds firstPosition next.
						int skipped = (int) (((getContentLeft() - lastCenter) / (itemStep)) - 0.5F);
						firstPosition = getWrappedPosition(firstPosition, skipped);
						lastPosition = getWrappedPosition(firstPosition, -1);
						base = lastCenter + (skipped * itemStep);
					}
					fillRight(base);

				} else {
					// Mirror case: the trailing children were removed, so lastPosition moves back
					// by removeCount.
					lastPosition = getWrappedPosition(lastPosition, -removeCount);
					float base = 0.0F;
					View child = getChildAt(0);
					if (child != null) {
						base = centerX(child);
					} else {
						int skipped = (int) (((firstCenter - getContentRight()) / (itemStep)) - 0.5F);
						lastPosition = getWrappedPosition(lastPosition, -skipped);
						firstPosition = getWrappedPosition(lastPosition, 1);
						base = firstCenter - (skipped * itemStep);
					}
					fillLeft(base);

				}
				// Reselecting after each step keeps selectedPosition on the item nearest the
				// center.
				selectCenterChild();
				invalidate();
			}
		}

	}

	/**
	 * Without loop, a leftward scroll at the last item is limited so that item's center cannot
	 * pass left of the content center, and a rightward scroll at the first item is limited
	 * likewise. E.g. a last center 50 px right of the content center allows at most 50 px
	 * leftward.
	 */
	private int clampScroll(int scroll) {
		if (loop) {
			return scroll;
		}
		boolean left = scroll < 0;
		if (left) {
			if (lastPosition == getCount() - 1) {
				View last = getChildAt(getChildCount() - 1);
				int extra = (int) (2F * getContentCenterX()) - last.getLeft()
						- last.getRight();
				extra >>= 1;
				if (extra > 0) {
					extra = 0;
				}
				return Math.max(scroll, extra);
			}
		} else if (firstPosition == 0) {
			View first = getChildAt(0);
			int finalEdge = getContentLeft() + edgeOffset / 2;
			int extra = finalEdge - first.getLeft();
			int centerOffset = (int) (2F * getContentCenterX()) - first.getLeft()
					- first.getRight();
			centerOffset >>= 1;
			if (centerOffset < 0) {
				centerOffset = 0;
			}
			return Math.min(scroll, centerOffset);
		}
		return scroll;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ItemLayoutParams(-2, -2);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// On gaining focus, the last focused child keeps focus if any part of it is inside the
		// content area; otherwise the selected child takes it.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused || getChildCount() <= 0) {
			return;
		}
		if (focusedView != null && focusedView.getLeft() < getContentRight()
				&& focusedView.getRight() > getContentLeft()) {
			setFocusView(focusedView, direction);
		} else {
			setFocusView(selectedView, direction);
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		float center = centerX(child);
		float delta = center - getContentCenterX();
		final float scale = computeScale(delta);
		float alpha = 1.0F;
		switch (transformType) {
		case 0:
			// Alpha (scale - 0.5) * 2 is 1 at the center and 0 at half scale.
			t.getMatrix().setScale(scale, scale, child.getWidth() >> 1,
					child.getHeight() >> 1);
			alpha = (scale - 0.5F) * 2.0F;
			break;

		case 1:
		case 3:
			float rotY = 0.0F;
			Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			float scaleX = scale;
			float scaleY = scale;

			if (transformType == 1) {
				// Beyond one step the angle follows the scale with the side's sign, and within one
				// step it grows with distance; the two formulas meet at exactly one step, so the
				// angle does not jump.
				if (Math.abs(delta) > itemStep) {
					rotY = 90F * scale * (center <= getContentCenterX() ? 1 : -1);
				} else {
					rotY = 90F * computeScale(itemStep) * -delta / itemStep;
				}
			} else {
				// At the center, type 3 scale is 1 / 1.5, so the angle (1.5 * scale - 1) * 180 is
				// 0 there; items are also drawn 0.2 larger.
				rotY = (((1.5F * scale - 1.0F) * 90F) * 2F)
						* (center <= getContentCenterX()
						? 1 : -1);
				scaleX += 0.2F;
				scaleY += 0.2F;
			}

			// The camera rotation is copied into the matrix and shifted so it pivots about the
			// child's center, and scaling is applied last.
			camera.save();
			camera.translate(0.0F, 0.0F, 0.0F);
			camera.rotateY(rotY);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
			matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
			matrix.postScale(scaleX, scaleY, child.getWidth() / 2,
					child.getHeight() / 2);

			if (transformType == 1) {
				alpha = (scale - 0.5F) * 2.0F;
			}
			break;
		}
		// A negative or NaN alpha becomes 0.
		t.setAlpha(!(alpha > 0.0F) ? 0.0F : alpha);
		child.forceLayout();
		return true;
	}

	@Override
	protected boolean moveNext() {
		boolean handle = false;
		if (focusedView != null) {
			handle = true;
			focusPosition = getWrappedPosition(focusPosition, 1);
			int index = indexOfChild(focusedView);
			if (index < getChildCount() - 1) {
				focusedView.setFocusable(false);
				focusedView = getChildAt(index + 1);
				focusedView.setFocusable(true);
				pauseAutoScroll();
				focusedView.requestFocus(66);
			} else {
				scrollToPosition(getSelectedPosition() - itemStep, true);
			}
		}

		return handle;
	}

	@Override
	protected boolean movePrevious() {
		boolean handle = false;
		if (focusedView != null) {
			handle = true;
			focusPosition = getWrappedPosition(focusPosition, -1);
			int index = indexOfChild(focusedView);
			if (index > 0) {
				focusedView.setFocusable(false);
				focusedView = getChildAt(index - 1);
				focusedView.setFocusable(true);
				pauseAutoScroll();
				focusedView.requestFocus(17);
			} else {
				scrollToPosition(getSelectedPosition() + itemStep, true);
			}
		}

		return handle;
	}

	// draws children from both ends inwards so the ones near the selection come last
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// E.g. 5 children with the selection at or right of the center give the order 0, 4, 1, 3,
		// 2.
		if (childCount != 0 && selectedView != null) {
			boolean left = centerX(selectedView) < getContentCenterX();
			if ((i % 2) == 0) {
				return left ? childCount - 1 - (i / 2) : i / 2;
			} else {
				return left ? (i / 2) : childCount - 1 - (i / 2);
			}
		} else {
			return 0;
		}
	}

	@Override
	protected Rect getChildRect(int position) {
		Rect rect = null;
		View view = getChildAt(position);
		if (view != null) {
			rect = new Rect();
			float cx = centerX(view);
			float cy = centerY(view);
			float scale = computeScale(getContentCenterX() - cx);
			float w = view.getWidth() * scale;
			float h = view.getHeight() * scale;
			rect.left = (int) (cx - w / 2.0F);
			rect.top = (int) (cy - h / 2.0F);
			rect.right = (int) (cx + w / 2.0F);
			rect.bottom = (int) (cy + h / 2.0F);
		}
		return rect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY uses the spec height, AT_MOST the smaller of the spec and computed heights, and
		// UNSPECIFIED (mode 0) the computed height. A computed -1 or -2 falls back to the spec
		// size, and an unspecified width becomes 0.
		int measuredHeight = 0;
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == 0) {
			widthSize = 0;
		}
		int specHeight = heightSize;
		if (fixedSize) {
			specHeight = computeHeight(widthSize);
		}
		if (heightMode == 1073741824) {
			measuredHeight = heightSize;
		} else if (heightMode == -2147483648) {
			measuredHeight = specHeight == -1 ? heightSize
					: (specHeight == -2 ? heightSize
							: Math.min(heightSize, specHeight));
		} else if (heightMode == 0) {
			measuredHeight = specHeight == -1 ? heightSize
					: (specHeight == -2 ? heightSize : specHeight);
		}

		setMeasuredDimension(widthSize, measuredHeight);
	}

	/**
	 * These addView overrides ignore outside calls; children enter only through addViewInLayout in
	 * obtainChild.
	 */
	@Override
	public void addView(View child) {
	}

	@Override
	public void addView(View child, int index) {
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
	}

	@Override
	public void addView(View child, int index, int w) {
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
	}

}
