package unnamed;

/**
 * Told to remove a banner when its close button is tapped; BaseBanner stores one through
 * setListener.
 */
public abstract interface BannerListener
{
  public abstract void removeBanner(BaseInfo info);
}
