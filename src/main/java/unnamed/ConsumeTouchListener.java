/*
 * Returns true for every touch, so the view it is set on consumes all touch events.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗触控消息的监听器
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final AppDetailIntroPage page;

    ConsumeTouchListener(AppDetailIntroPage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
};
