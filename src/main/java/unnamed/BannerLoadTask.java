package unnamed;

/**
 * Sets the image URL. A layout pass is posted only when bounds are already available.
 */
class BannerLoadTask implements Runnable {
    final FloatingBannerView banner;

    BannerLoadTask(FloatingBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.bannerView.setImageUrl(banner.adInfo.getTitle());
        if (banner.bannerView.getBounds() != null) {
            banner.post(new BannerLayoutTask(this));
        }
    }
}
