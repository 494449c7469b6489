/*
 * Runnable that detaches the banner image view from the floating banner container.
 */
package unnamed;

class BannerRemoveTask implements Runnable {
    final FloatingBannerView banner;

    BannerRemoveTask(FloatingBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.removeView(banner.bannerView);
    }
}
