/*
 * Forwards a tap on a thumbnail's view to that item's callback, and does nothing while no callback
 * is set.
 */
package unnamed;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailItem item;

    ThumbnailClickListener(ThumbnailItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {      
        if(item.listener != null) {
            item.listener.onThumbnailClick(item);
        }
    }
}
