/*
 * Shows one thumbnail image keyed directly by its data and reports taps through an optional
 * callback. Icons are enabled only while picture loading is allowed, and loads use the thumbnail
 * load policy.
 */
package unnamed;

public class ThumbnailItem extends AsyncIconItem {

    /**
     * Package-private so ThumbnailClickListener can read it at tap time; null means taps are
     * ignored.
     */
    ThumbnailClickCallback listener;

    public ThumbnailItem(MarketActivity activity, String data) {
        super(activity, data);
    }

    @Override
    protected void createIconView() {
        iconView = new IconContainer(getContext(), 0);
        iconView.setOnClickListener(new ThumbnailClickListener(this));
    }

    @Override
    protected Object getKey() {
        return getData();
    }

    public void setListener(ThumbnailClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isIconEnabled() {
        boolean result = AppSettings.getInstance(getHost()).isLoadPicAllowed();
        return result;
    }

    @Override
    protected ImageLoadType getLoadPolicy() {
        return ImageLoadType.ICON_APP_THUMB_IMAGELOAD;
    }
}
