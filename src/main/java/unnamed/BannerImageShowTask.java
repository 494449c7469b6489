/*
 * Runnable that puts a new bitmap into the floating banner's image view, sizes the view exactly to
 * the bitmap and pins it to the right screen edge, then places the close button to match.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;

class BannerImageShowTask implements Runnable {
    final FloatingBannerView banner;
    final Bitmap bitmap;

    BannerImageShowTask(FloatingBannerView banner, Bitmap bitmap) {
        this.banner = banner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Skips all work when the image view or the ad info is null.
        if (banner.bannerView == null || banner.adInfo == null) {
            return;
        }
        // The view is detached first because adding a child that still has a parent throws
        // IllegalStateException.
        banner.removeView(banner.bannerView);
        banner.bannerView.setImageBitmap(bitmap);
        AbsoluteLayout.LayoutParams lp;
        // Pop type sits the bitmap's bottom on bottomMargin; e.g. content 1200, margin 200 and a
        // bitmap 300 tall give y = 700.
        if (banner.adType == AdType.PopType) {
            lp = new AbsoluteLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(),
                    (banner.context.getWindowManager().getDefaultDisplay().getWidth() - bitmap.getWidth()),
                    banner.contentView.getHeight() - banner.bottomMargin - bitmap.getHeight());
            banner.addView(banner.bannerView, lp);
            banner.showCloseButton(banner.contentView.getHeight() - banner.bottomMargin - bitmap.getHeight()
                    + banner.closeOffsetY);
        } else {
            // Otherwise the top is half of content height minus margin, plus closeOffsetY, e.g.
            // (1200 - 200) / 2 = 500, and the close button goes closeSize above it.
            lp = new AbsoluteLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(),
                    (banner.context.getWindowManager().getDefaultDisplay().getWidth() - bitmap.getWidth()),
                    (banner.contentView.getHeight() - banner.bottomMargin) / 2
                            + banner.closeOffsetY);
            banner.addView(banner.bannerView, lp);

            banner.showCloseButton((banner.contentView.getHeight() - banner.bottomMargin) / 2
                    + banner.closeOffsetY
                    - banner.closeSize);
        }
    }
}
