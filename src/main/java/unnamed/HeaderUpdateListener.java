/*
 * Receives the pinned header view, its data position and alpha.
 */
package unnamed;

import android.view.View;

public abstract interface HeaderUpdateListener
{
  public abstract void onHeaderUpdate(View view, int position, int alpha);
}
