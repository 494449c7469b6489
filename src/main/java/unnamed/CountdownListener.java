package unnamed;

class CountdownListener
  implements CountdownListener2
{
  final ActionBanner banner;

  CountdownListener(ActionBanner paramActionBanner)
  {
    this.banner = paramActionBanner;
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt)
  {
    this.banner.setTitle(paramCharSequence);
  }

  @Override
  public void onFinished()
  {
    // Finishing one phase re-runs the phase selection, so the start timer hands over to the end
    // timer.
    this.banner.startCountdownTimers();
  }

  @Override
  public void onLastMinute()
  {
    if (this.banner.adapter != null)
      this.banner.adapter.notifyDataSetChanged();
  }
}
