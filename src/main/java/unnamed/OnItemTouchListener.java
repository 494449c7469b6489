/*
 * Callback for a touch event on a list item, given its position and view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public abstract interface OnItemTouchListener
{
  public abstract void onItemTouch(int position, View view, MotionEvent event);
}
