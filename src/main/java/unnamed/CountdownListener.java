/*
 * Relays timer events to an ActionBanner: new text becomes the title, a finished timer restarts
 * phase selection, and the last minute refreshes its adapter when one is set.
 */
package unnamed;

class CountdownListener
  implements CountdownListener2
{
  final ActionBanner banner;

  CountdownListener(ActionBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public void onTextChanged(CharSequence text, int tag)
  {
    this.banner.setTitle(text);
  }

  @Override
  public void onFinished()
  {
    this.banner.startCountdownTimers();
  }

  @Override
  public void onLastMinute()
  {
    if (this.banner.adapter != null)
      this.banner.adapter.notifyDataSetChanged();
  }
}
