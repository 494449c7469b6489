/*
 * Runnable, posted by BannerLoadTask once the GIF view reports bounds, that resizes the banner
 * view to its bounds times banner.scale and pins it to the right screen edge. It computes the same
 * vertical position again for the close button, so the button follows the banner. Pop type anchors
 * the banner above bottomMargin, shifted by closeOffsetY; the other type puts its top at half the
 * height above the margin.
 */
package unnamed;

import android.widget.AbsoluteLayout;

class BannerLayoutTask implements Runnable {
    final BannerLoadTask parent;

    BannerLayoutTask(BannerLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AbsoluteLayout.LayoutParams lp;
        if (parent.banner.adType == AdType.PopType) {
            // Each dimension is scaled, then truncated to int; e.g. bounds 200x100 at scale 1.5
            // give a 300x150 view at x = display width - 300.
            lp = new AbsoluteLayout.LayoutParams((int) (parent.banner.bannerView.getBounds().width() * parent.banner.scale),
                    (int) (parent.banner.bannerView.getBounds().height() * parent.banner.scale),
                    (int) (parent.banner.context.getWindowManager().getDefaultDisplay().getWidth() -
                            (parent.banner.bannerView.getBounds().width() * parent.banner.scale)),
                    parent.banner.contentView.getHeight() - parent.banner.bottomMargin
                            - (int) (parent.banner.bannerView.getBounds().height() * parent.banner
                            .scale)
                            + parent.banner.closeOffsetY);
            // Removed before re-adding so the view can take the new layout params without a parent
            // conflict.
            parent.banner.removeView(parent.banner.bannerView);
            parent.banner.addView(parent.banner.bannerView, lp);

            parent.banner.showCloseButton(parent.banner.contentView.getHeight() - parent.banner
                    .bottomMargin
                    - (int) (parent.banner.bannerView.getBounds().height() * parent.banner.scale)
                    + parent.banner.closeOffsetY);
        } else {
            lp = new AbsoluteLayout.LayoutParams((int) (parent.banner.bannerView.getBounds().width
                    () * parent.banner.scale),
                    (int) (parent.banner.bannerView.getBounds().height() * parent.banner.scale),
                    (int) (parent.banner.context.getWindowManager().getDefaultDisplay().getWidth
                            () -
                            (parent.banner.bannerView.getBounds().width() * parent.banner.scale)),
                    (parent.banner.contentView.getHeight() - parent.banner.bottomMargin) / 2
                            + parent.banner.closeOffsetY);
            parent.banner.removeView(parent.banner.bannerView);
            parent.banner.addView(parent.banner.bannerView, lp);

            // The close button sits closeSize above the banner's top.
            parent.banner.showCloseButton((parent.banner.contentView.getHeight() - parent.banner
                    .bottomMargin) / 2
                    + parent.banner.closeOffsetY
                    - parent.banner.closeSize);
        }
    }
}
