/*
 * Makes the web container the only visible layer, hiding the offline and loading views; it is
 * posted through the activity by showWebContent.
 */
package unnamed;

import android.view.View;

class ShowWebContentRunnable implements Runnable {

    final WebPageLayout owner;

    ShowWebContentRunnable(WebPageLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.offlineView.setVisibility(View.GONE);
        this.owner.loadingView.setVisibility(View.GONE);
        this.owner.webContainer.setVisibility(View.VISIBLE);
    }
}
