package unnamed;

import android.widget.TextView;

/**
 * A list row whose text views scroll as a marquee while it is the selected row. The owner is the
 * row object the adapter brackets with suppressLayout and resumeLayout.
 */
public interface ImageLoadCallback {
    Object getOwner();

    TextView[] getMarqueeViews();
}
