/*
 * Runnable that places the banner view and its close button again after the container height
 * changes, keeping the banner's relative vertical position. It takes the banner's current top,
 * rescales it from a range bounded by targetTop into one bounded by the current content height,
 * clamps it, and snaps the banner to the left or right screen edge. Both the immediate layout()
 * and the AbsoluteLayout params are updated, the params so that the next layout pass keeps the
 * same spot.
 */
package unnamed;

import android.widget.AbsoluteLayout;

class CloseTopLayoutTask implements Runnable {
    final FloatingBannerView banner;
    final int targetTop;

    CloseTopLayoutTask(FloatingBannerView banner, int targetTop) {
        this.banner = banner;
        this.targetTop = targetTop;
    }

    @Override
    public void run() {
        int left;
        int right;
        // A banner already at x 0 stays on the left; anywhere else it snaps to the right edge of
        // the display.
        if (banner.bannerView.getLeft() == 0) {
            left = 0;
            right = left + banner.bannerView.getWidth();
        } else {
            right = banner.context.getWindowManager().getDefaultDisplay().getWidth();
            left = right - banner.bannerView.getWidth();
        }

        if (banner.adType == AdType.PopType) {
            // Integer rescaling of the top; e.g. top 300, targetTop 1000, content 1300, margin 100
            // and a banner 100 tall give 300 * 1100 / 800 = 412.
            int top = banner.bannerView.getTop()
                    * (banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight())
                    / (targetTop - banner.bottomMargin - banner.bannerView.getHeight());
            int bottom;
            // Clamped to the range from 0 up to the lowest top that keeps the banner above the
            // bottom margin.
            if (top < 0) {
                top = 0;
            } else if (top > banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight()) {
                top = banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight();
            }
            bottom = top + banner.bannerView.getHeight();
            banner.bannerView.layout(left, top, right, bottom);

            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) banner.bannerView.getLayoutParams();
            if (lp != null) {
                lp.x = left;
                lp.y = top;
            }

            // 计算圆点位置
            if (banner.closeButton != null) {
                // The close button sits inside the banner's top-right corner, inset closeMarginX
                // from the right edge and closeOffsetY from the top.
                int dotLeft =
                        left + banner.bannerView.getWidth() - banner.closeSize
                                - banner.closeMarginX;
                int dotTop = top + banner.closeOffsetY;
                int dotRight = dotLeft + banner.closeSize;
                int dotBottom = dotTop + banner.closeSize;
                banner.closeButton.layout(dotLeft, dotTop, dotRight, dotBottom);

                AbsoluteLayout.LayoutParams lpSmallBtn = (AbsoluteLayout.LayoutParams) banner.closeButton
                        .getLayoutParams();
                if (lpSmallBtn != null) {
                    lpSmallBtn.x = dotLeft;
                    lpSmallBtn.y = dotTop;
                }
            }
        } else {
            // Here top is the close button's top: the button takes a closeSize strip above the
            // banner, so closeSize is removed from both ranges before scaling.
            int top = (banner.bannerView.getTop() - banner.closeSize)
                    * (banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight() - banner.closeSize)
                    / (targetTop - banner.bottomMargin - banner.bannerView.getHeight() - banner.closeSize);
            int bannerTop, bannerBottom;
            if (top < 0) {
                top = 0;
            } else if (top > banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight() - banner.closeSize) {
                top = banner.contentView.getHeight() - banner.bottomMargin - banner.bannerView.getHeight() - banner.closeSize;
            }

            bannerTop = top + banner.closeSize;
            Logger.log("== closeTop:" + top + " bannerTop:" + bannerTop);
            bannerBottom = bannerTop + banner.bannerView.getHeight();
            banner.bannerView.layout(left, bannerTop, right, bannerBottom);

            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) banner.bannerView.getLayoutParams();
            if (lp != null) {
                lp.x = left;
                lp.y = bannerTop;
            }

            // 计算圆点位置
            if (banner.closeButton != null) {
                int dotLeft =
                        left + banner.bannerView.getWidth() - banner.closeSize
                                - banner.closeMarginX;
                // The button fills the strip directly above the banner, whose top is top +
                // closeSize.
                int dotTop = top;
                int dotRight = dotLeft + banner.closeSize;
                int dotBottom = dotTop + banner.closeSize;
                banner.closeButton.layout(dotLeft, dotTop, dotRight, dotBottom);

                AbsoluteLayout.LayoutParams lpSmallBtn = (AbsoluteLayout.LayoutParams) banner.closeButton
                        .getLayoutParams();
                if (lpSmallBtn != null) {
                    lpSmallBtn.x = dotLeft;
                    lpSmallBtn.y = dotTop;
                }
            }
        }
    }
}
