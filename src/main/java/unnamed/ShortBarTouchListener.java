/*
 * Touch listener that returns true for ACTION_MOVE and false for every other action, so only move
 * events are consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.priravan.market.ui.ShortBarActivity;

public class ShortBarTouchListener implements View.OnTouchListener {
   final ShortBarActivity activity;
   
   public ShortBarTouchListener(ShortBarActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      return MotionEvent.ACTION_MOVE == event.getAction() ? true : false;
   }
}
