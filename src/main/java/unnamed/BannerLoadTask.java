package unnamed;

/**
 * Sets the preloaded GIF bytes. A layout pass is posted only when bounds are already available.
 */
class BannerLoadTask implements Runnable {
    final FloatingBannerView banner;

    BannerLoadTask(FloatingBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.bannerView.setMovieBytes(banner.adInfo.getData());
        if (banner.bannerView.getBounds() != null) {
            banner.post(new BannerLayoutTask(this));
        }
    }
}
