/*
 * Frame layout that takes every touch event from its children while the host's permission list is
 * expanded, and otherwise intercepts as a plain FrameLayout does.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class InterceptFrameLayout extends FrameLayout {
    final AppDetailIntroPage host;

    InterceptFrameLayout(AppDetailIntroPage host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return host.permissionExpanded ? true : super.onInterceptTouchEvent(event);
    }
}
