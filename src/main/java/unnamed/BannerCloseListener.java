package unnamed;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {
    final BannerItem owner;

    BannerCloseListener(BannerItem _ownerInstance) {
        super();
        owner = _ownerInstance;
    }

    @Override
    public void onClick(View view) {
        // Does nothing without a listener; the owner's data is the banner to remove.
        if (owner.listener != null)
            owner.listener.removeBanner((BaseInfo) owner.getData());
    }
}
