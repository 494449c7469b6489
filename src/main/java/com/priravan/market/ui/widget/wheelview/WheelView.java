/*
 * Vertical picker that shows WheelAdapter items around a centred current item and moves by drag,
 * fling or animated scroll. Item views live in an off-screen vertical LinearLayout that the wheel
 * measures, lays out and paints itself, shifted so the current item sits in the middle, with
 * gradient shadows top and bottom. A FlingController drives motion and feeds pixel deltas to
 * doScrollPixels, which moves currentItem once the offset passes half an item. Each draw,
 * rebuildItemsIfChanged takes the needed range from getItemsRange, recycles other views and adds
 * missing ones. With cyclic set, indexes wrap instead of stopping.
 */
package com.priravan.market.ui.widget.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.azyx.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ItemsRange;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickListener;
import unnamed.OnWheelScrollListener;
import unnamed.WheelRecycler;
import unnamed.FlingController;
import unnamed.WheelScrollerCallback;
import unnamed.WheelScrollerListener;
import unnamed.WheelDataObserver;
import unnamed.WheelAdapter;
import unnamed.Logger;

/**
 * Numeric wheel view.
 */
public class WheelView extends View {
	/** Top and bottom shadows colors */
	private static final int[] SHADOWS_COLORS = new int[] { 0xFF002A5D, 0x00002A5D, 0x00002A5D };

	private static final int[] HIGHLIGHTS_COLORS = new int[]{0xFFBAB3A0, 0x00BAB3A0};

	private static final int[] EDGE_LIGHTS_COLORS = new int[]{0xFFF9EF04, 0x00F9EF04};

	private Drawable valDrawable;
	
	private WheelAdapter viewAdapter;
	
    // Scrolling
    private FlingController scroller;
    /**
     * Set by the scroller callback through setScrolling; while it is true, lifting the finger is
     * not treated as a tap on an item.
     */
    private boolean isScrolling;

    // Current item
    private int currentItem = 0;

    // Cyclic
    boolean cyclic = false;

    // Items layout
    private LinearLayout itemsLayout;
    
    // The number of first item in layout
    private int firstItem;

    // View dimensions
    private int visibleItems = 3;
    /**
     * Cached from the first child's height once known. Zero means not yet known, and getItemHeight
     * then falls back to an even share of the view height.
     */
    private int itemHeight = 0;
    
    // Recycle
    private WheelRecycler recycler = new WheelRecycler(this);

    /**
     * Both shadows use SHADOWS_COLORS, mirrored: the top one fades downward and the bottom one
     * fades upward.
     */
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
  
    // Scrolling listeners
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
        
    // Listeners
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    
    /**
     * Despite its name, this list holds click listeners, which notifyChangedListeners calls when a
     * tap lands on another item.
     */
    private List<OnWheelClickListener> changedListeners = new LinkedList<OnWheelClickListener>();
    
    /**
     * Pixel shift of the items from the position where the current item is centred; doScrollPixels
     * rebases it each time the current item changes.
     */
    private int scrollingOffset;
    
    /**
     * Must exist before the constructor body runs, because initScroller hands it to the
     * FlingController; field initialisation guarantees this.
     */
    WheelScrollerCallback scrollCallback = new WheelScrollerListener(this);

	/**
	 * Observer to get notifications from the adapter
	 * about its changes.
	 */
	private  DataSetObserver dataObserver = new WheelDataObserver(this);

    // Accessors used by the scroller callback and the data observer
    public static int getScrollingOffset(WheelView view) {
        return view.scrollingOffset;
    }

    public static void doScroll(WheelView view, int pixels) {
        view.doScrollPixels(pixels);
    }

    /**
     * Returns the value it stores, so a caller can set and test the flag in one expression.
     */
    public static boolean setScrolling(WheelView view, boolean scrolling) {
        view.isScrolling = scrolling;
        return scrolling;
    }

    public static int setScrollingOffset(WheelView view, int offset) {
        view.scrollingOffset = offset;
        return offset;
    }

    public static FlingController getScroller(WheelView view) {
        return view.scroller;
    }

    public static boolean isScrollingView(WheelView view) {
        return view.isScrolling;
    }

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        initScroller(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }
    
    /**
     * Builds the FlingController around scrollCallback. On Honeycomb and later, the layer type is
     * set to software and then to hardware, which leaves a hardware layer in place.
     */
    @SuppressLint("NewApi")
	private void initScroller(Context context) {
		scroller = new FlingController(getContext(), scrollCallback);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}
    
    public void setInterpolator(Interpolator interpolator) {
    	scroller.setInterpolator(interpolator);
    }

    /**
     * Gets wheel adapter
     * @return the adapter
     */
    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets wheel adapter
     *
     * @param viewAdapter the new wheel adapter
     */
    public void setViewAdapter(WheelAdapter viewAdapter) {
        // The old adapter is unregistered first so its changes no longer rebuild this wheel.
        if (this.viewAdapter != null) {
           this.viewAdapter.unregisterObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerObserver(dataObserver);
        }

        // invalidate layouts
        rebuildItems(true);
    }

    /**
     * Notifies changing listeners
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
    	// Called with the old and new index whenever setCurrentItem changes currentItem without
    	// animation, including the steps doScrollPixels makes during a drag.
    	Iterator it = changingListeners.iterator();
    	 while (it.hasNext()) {
    		OnWheelChangedListener entry = (OnWheelChangedListener)it.next();
            entry.onChanged(this, oldValue, newValue);
		}
    }

    /**
     * Adds wheel scrolling listener
     * @param listener the listener
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }
    
    public void notifyScrollingStarted() {
    	Iterator it = scrollingListeners.iterator();
    	while (it.hasNext()) {
    		OnWheelScrollListener entry = (OnWheelScrollListener)it.next();
            entry.onScrollingStarted(this);
		}
    }
    
    public void notifyScrollingFinished() {
    	Iterator it = scrollingListeners.iterator();
    	while (it.hasNext()) {
    		OnWheelScrollListener entry = (OnWheelScrollListener)it.next();
            entry.onScrollingFinished(this);
		}
    }

    /**
     * Notifies listeners about clicking item
     */
    protected void notifyChangedListeners(int indexItem) {
    	// Receives the index computed from the tap. On a cyclic wheel it is not wrapped here, so
    	// it can be below zero or past the end.
    	Iterator it = changedListeners.iterator();
		while (it.hasNext()) {
			OnWheelClickListener entry = (OnWheelClickListener)it.next();
	        entry.onItemClicked(this, indexItem);
		}
    }

    /**
     * Gets current value
     *
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item, optionally animated. Does nothing when index is wrong.
     *
     * @param index the item index
     * @param animated the animation flag
     */
    public void setCurrentItem(int index, boolean animated) {
        // A missing or empty adapter leaves currentItem unchanged.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }

        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
        	// On a cyclic wheel an out-of-range index wraps, e.g. -3 with 10 items becomes 7 and
        	// 12 becomes 2; on a non-cyclic wheel the call is ignored.
        	if (cyclic) {
        		while (index < 0) {
        			index += itemCount;
        		}
        		index %= itemCount;
        	} else{
        		return;
        	}
        }
        if (index != currentItem) {
            if (animated) {
            	int itemsToScroll = index - currentItem;
            	if (cyclic) {
            		// When the wrapped distance is shorter, it replaces the direct count with the
            		// opposite sign. E.g. with 10 items, moving from 1 to 9 is 8 directly but 10 +
            		// 1 - 9 = 2 the other way, so 8 becomes -2.
            		int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
            		if (scroll < Math.abs(itemsToScroll)) {
            			itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
            		}
            	}
                // currentItem is not changed here; the move is handed to the FlingController as a
                // scroll.
                scrollItems(itemsToScroll, 0);
            } else {
            	// Resets the pixel offset so the new item is drawn centred. doScrollPixels relies
            	// on this reset and restores its own offset afterwards.
            	scrollingOffset = 0;
            	
            	int old = currentItem;
                currentItem = index;
                
                notifyChangingListeners(old, currentItem);
                
                invalidate();
            }
        }
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     *
     * @param index the item index
     */
    public void setCurrentItemNoAnimation(int index) {
    	setCurrentItem(index, false);
    }

    /**
     * Tests if wheel is cyclic. That means before the 1st item there is shown the last one
     * @return true if wheel is cyclic
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Set wheel cyclic flag
     * @param cyclic the flag to set
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;

        // Passing false keeps the recycler cache and only recycles the current views.
        rebuildItems(false);
    }

    /**
     * Invalidates wheel items for next layout
     */

    public void rebuildItems(boolean skipDestroy) {
    	// With true, the recycler cache and all item views are dropped and the offset is reset.
    	// With false, the current views are recycled through an empty range so they can be reused.
    	if (skipDestroy) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {            
        	recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        }
        invalidate();
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Initializes drawable objects
     */
    private void initDrawables() {
    	// Created lazily, once. initDrawables runs on every measure, but only the background
    	// resource is set again each time.
    	if( valDrawable == null) {
    		valDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
    	}
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }

        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }

        setBackgroundResource(R.drawable.bg_wheelview);
  
    }


    /**
     * Calculates desired height for layout
     *
     * @param layout the linear layout
     * @return the desired height
     */
    private int getDesiredHeight(LinearLayout layout) {
    	// The first child's measured height replaces the cached item height, so a change in item
    	// size is picked up on the next measure.
    	if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }
    
        // Asks for visibleItems rows minus a fifth of one row, but never less than the suggested
        // minimum; e.g. 3 rows of 50 pixels give 150 - 10 = 140.
        return Math.max(itemHeight * visibleItems - (itemHeight * 10 / 50), getSuggestedMinimumHeight());
    }
    

    /**
     * Returns height of wheel item
     * @return the item height
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        } else if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }

        // Falls back to an even share of the view height, e.g. 140 / 3 = 46, until an item has a
        // height; this is 0 before the view itself has a height.
        return getHeight() / visibleItems;
    }

	/**
	 * Measures the items layout twice: first unconstrained to learn its natural width, then
	 * exactly at the chosen width minus a 10-pixel margin on each side. E.g. items 100 wide give
	 * 120; under AT_MOST 110 the result is 110 and the items are measured at 90. Calling
	 * initDrawables here makes the shadows exist before the first draw.
	 */
	private int measureItemsWidth(int widthSize, int mode) {

		initDrawables();

		int width;

        // Measure items
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The height is left unspecified so each child reports its natural height, which
        // getDesiredHeight then reads from the first child.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        width = itemsLayout.getMeasuredWidth();

        if (mode == MeasureSpec.EXACTLY) {
        	width = widthSize;
        } else {
        	width += 2 * 10 ;
            // Check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * 10, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Logger.log("onMeasure drawShadows drawShadows viewAdapter:"+viewAdapter+" count:"+((viewAdapter == null) ? 0 : viewAdapter.getItemsCount()));
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Items must exist before measuring, because both the width and the item height come from
        // the items layout.
        buildItems();
       
        int width = measureItemsWidth(widthSize, widthMode);

        int height = 0;
        // Without an exact height the wheel asks for getDesiredHeight, capped by the parent's size
        // under AT_MOST.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = getDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else {
        	height = heightSize;
        }
     
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	Logger.log("onLayout drawShadows drawShadows viewAdapter:"+viewAdapter+" count:"+((viewAdapter == null) ? 0 : viewAdapter.getItemsCount()));
        // The items layout is placed at this view's origin, 20 pixels narrower. It is not a child
        // of this view; drawItems paints it onto the canvas instead.
        layoutItemsContainer(r - l, b - t);
    }

    private void layoutItemsContainer(int width, int height) {
		itemsLayout.layout(0, 0, width - 2 * 10 , height);
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	Logger.log("onDraw drawShadows drawShadows viewAdapter:"+viewAdapter+" count:"+((viewAdapter == null) ? 0 : viewAdapter.getItemsCount()));
    	
    	// Items are rebuilt and drawn only when the adapter has items, but shadows are drawn in
    	// every case.
    	if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            updateView();

            drawItems(canvas);
        }

        // The shadow drawables are created in initDrawables during onMeasure, so measuring must
        // come before the first draw.
        drawShadows(canvas);
    }

    /**
     * Draws shadows on top and bottom of control
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {   	
        // Each shadow covers one and a half items, e.g. 75 pixels for 50-pixel items.
        int height = (int)(1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }


    /**
     * Draws items
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Shifts right by the 10-pixel margin and up so the current item is centred, then applies
        // scrollingOffset. E.g. with 50-pixel items in a 140-pixel view and currentItem one past
        // firstItem, the shift is -(50 + (50 - 140) / 2) = -5. That puts the current item's top at
        // 45, which is (140 - 50) / 2.
        canvas.translate(10.0f, -(getItemHeight() * (currentItem - firstItem) + (getItemHeight() - getHeight()) / 2) + scrollingOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel, or one without an adapter, consumes the touch without scrolling.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the drag once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!isScrolling) {
            	// A lift without scrolling counts as a tap. The distance from the centre is
            	// rounded to the nearest item by adding half an item away from zero before
            	// dividing. E.g. with 50-pixel items in a 140-pixel view, y = 120 gives 50, then
            	// 75, then 1 item below the current one.
            	int distance = (int) event.getY() - getHeight() / 2;
                if (distance > 0) {
                    distance += getItemHeight() / 2;
                } else {
                    distance -= getItemHeight() / 2;
                }
                int items = distance / getItemHeight();
                // A tap on the centre item, or outside a non-cyclic range, reports nothing.
                if (items != 0 && isItemValid(currentItem + items)) {
                	notifyChangedListeners(currentItem + items);
                }
            }
            break;
        }

        // Every event, taps included, still goes to the FlingController, and its result is
        // returned.
        return scroller.onTouchEvent(event);
    }  
    
    private void doScrollPixels(int pixels) {
    	
    	// Adds the delta, then finds the item now nearest the centre and rebases the offset on it.
    	scrollingOffset += pixels;
    	
        int itemHeight = getItemHeight();
        // Counts the whole items passed; a positive offset moves toward lower indexes.
        int itemPos = scrollingOffset / itemHeight;
        int item = currentItem - itemPos;

        int itemCount = (viewAdapter == null) ? 0 : viewAdapter.getItemsCount();

        // adjust scrolling if it is going out of bounds
        int fixPos = scrollingOffset % itemHeight;
        // A remainder of at most half an item keeps the current candidate; a larger remainder
        // moves one more item in its direction.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        // Wraps the candidate around the count, e.g. -1 with 10 items becomes 9.
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                item--;
                itemPos++;
            } else if (fixPos < 0) {
                item++;
                itemPos--;
            }
            // get correct item when scrolling
            while (item < 0) {
                item += itemCount;
            }
            item %= itemCount;
        } else if (item < 0) {
            itemPos = currentItem;
            item = 0;
        } else if (item >= itemCount) {
        	itemPos = currentItem - itemCount + 1;
        	item = itemCount - 1;
        } else if (item > 0 && fixPos > 0) {
            item--;
            itemPos++;
        } else if (item < itemCount - 1 && fixPos < 0) {
            item++;
            itemPos--;
        }

        // store old current value
        int old = scrollingOffset;
        if (item != currentItem) {
            // set new current value
            setCurrentItem(item, false);
        } else {
            invalidate();
        }

        // need to adjust scrolling because we rebuilt the
        // view while it's scrolling
        scrollingOffset = old - itemPos * itemHeight;
        // An offset larger than the view is folded back to between one and two view heights.
        if (scrollingOffset > getHeight()) {
        	scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }





    // pixels precision accelerating scrolling.
    @SuppressLint("NewApi")
	public void scrollItems(int itemsToScroll, int time) {
    	// Repeats the software-then-hardware layer switch from initScroller before every scroll.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
    	// The pixel distance is the target item count times the item height, minus what the
    	// current offset already covers; e.g. 2 items of 50 with an offset of 20 give 80.
    	int distance = (itemsToScroll * getItemHeight() ) - scrollingOffset;
    	Logger.log("scroll itemsToScroll:"+itemsToScroll+" scrollingOffset:"+scrollingOffset+" distance:"+distance+" time:"+time);
        scroller.startScroll(distance, time);
    }
            
    public void scrollToItem(int itemsToScroll, int time) {
    	int distance = (itemsToScroll * getItemHeight() ) - scrollingOffset;
    	Logger.log("setFinalY itemsToScroll:"+itemsToScroll+" scrollingOffset:"+scrollingOffset+" distance:"+distance+" time:"+time);
        // Unlike scrollItems, this sets the controller's final position instead of starting a new
        // scroll, and it does not switch the layer type.
        scroller.setFinalPosition(distance, time);
    }
    
    public int getFinalY() {
    	// Returns the controller's elapsed time, not a position.
    	return scroller.getElapsedTime();
    }
    
    
    
    
	/**
     * Calculates range for wheel items
     * @return the items range
     */
    private ItemsRange getItemsRange() {
        // There is no range while the item height is still 0.
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        // Grows the range by one item on each side until it covers the view; e.g. 50-pixel items
        // in a 140-pixel view stop at 3 items starting at currentItem - 1.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        if (scrollingOffset != 0) {
            // Any offset needs one more item, on the exposed side, plus one per whole item of
            // offset. E.g. an offset of 60 with 50-pixel items moves first back by 2 and adds 2 to
            // the count.
            if (scrollingOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;

            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }
    
    /**
     * Rebuilds wheel items if necessary. Caches all unused items.
     * @return true if items are rebuilt
     */
    private boolean rebuildItemsIfChanged() {
    	ItemsRange range = getItemsRange();
        boolean updated = false;
        
        // If we need to update the data
        if (itemsLayout != null) {       
          // recycleItems returns the first index left after dropping views outside the range; a
          // change means the rows shifted.
          int first = recycler.recycleItems(itemsLayout, firstItem, range);
          updated = (firstItem != first);
          firstItem = first;
        } else {
          updated = true;
          // The first call creates the layout and always counts as a rebuild.
          createItemsLayout();
        }

        if (!updated) {
        	// Even with the same first index, a mismatch with the range's first index or count
        	// means views must be added.
        	updated = (firstItem != range.getFirst()) || (itemsLayout.getChildCount() != range.getCount());
        }
        
        // Determine which items we need to show
        // Preper them(reuse our convertViews)
        // And then add it
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
          for (int i = firstItem - 1; i >= range.getFirst(); i--) {
            if (addItemView(i, true)) {
              firstItem = i;
            } else {
              break;
            }
          }
        } else {
          firstItem = range.getFirst();
        }
        
        int first = firstItem;
        // Appends rows until the layout holds the range's count; while the layout is still empty,
        // each failed add advances the first index by one.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
          if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
            first++;
          }
        }
        
        firstItem = first;
        return updated;
     }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items sizes.
     */
    private void updateView() {
        if (rebuildItemsIfChanged()) {
            // After a rebuild, the items are measured again at the current width and laid out
            // before drawing.
            int width = measureItemsWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItemsContainer(getWidth(), getHeight());
        }
    }

    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            // Stacked vertically and centred horizontally; the layout is created once and reused.
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            itemsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Builds items. Allocate items if necessary.
     */
    private void buildItems() {
    	// Recycles all current views through an empty range, keeping them for reuse before
    	// rebuilding.
    	if (itemsLayout != null) {
    		recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
    	} else {
    		createItemsLayout();  
    	}
    	
        // With the default 3 visible items, this adds currentItem + 1 down to currentItem - 1.
        // Each item is inserted at the top, so the layout ends in ascending order with firstItem
        // at the lowest added index.
        int start = currentItem + (visibleItems / 2);
        int end   = currentItem - (visibleItems / 2);
        for (int i = start; i >= end; i--) {
        	if(addItemView(i, true)) {
        		firstItem = i;
        	}
        }
    }

    private boolean addItemView(int index, boolean first) {
    	boolean itemAdded = false;
    	View view = getItemView(index);
    	// getItemView returns null for a missing or empty adapter, and then nothing is added.
    	if (view != null) {
    		if (first) {
    			itemsLayout.addView(view, 0);
    		} else {
    			itemsLayout.addView(view);
    		}
    		itemAdded = true;
    	}
		return itemAdded;
	}

	/**
     * Checks whether intem index is valid
     * @param index the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isItemValid(int index) {
       // On a cyclic wheel, any index is valid once the adapter has items.
       return (viewAdapter != null) && (viewAdapter.getItemsCount() > 0) && (cyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    /**
     * Returns view for specified item
     * @param index the item index
     * @return item view or empty view if index is out of bounds
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        View view;
        // An invalid index gets the adapter's empty item view, which can reuse a view cached by
        // the recycler.
        if (!isItemValid(index)) {
            view = viewAdapter.getEmptyItemView(recycler.getBottomItem(), itemsLayout);
        } else {
            // Wraps negative indexes upward and large ones by the modulo; e.g. -1 with 10 items
            // becomes 9, and 12 becomes 2.
            while (index < 0) {
            	index += count;
            }
            int itemIndex = index % count;
            view = viewAdapter.getItemView(itemIndex, recycler.getTopItem(), itemsLayout);
        }
        return view;
	}

	public void stopScrolling() {
		scroller.forceStop();
	}
  
}
