package unnamed;

/**
 * Receives a bound BaseInfo; BaseBanner stores one through setListener.
 */
public abstract interface BannerListener
{
  public abstract void onBind(BaseInfo paramBaseInfo);
}
