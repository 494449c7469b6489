/*
 * Runnable posted by showTip that puts non-empty tip text into the owner's tip view and makes it
 * visible; empty text leaves the view unchanged.
 */
package unnamed;

import android.view.View;

class TipRunnable implements Runnable
{
  final StateFrameLayout owner;
  final String text;

  TipRunnable(StateFrameLayout owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }

  @Override
  public void run()
  {
    if (StringUtils.isEmpty(this.text)) {
      return;
    }

    if (this.owner.tipText != null)
    {
      this.owner.tipText.setText(this.text);
      this.owner.tipText.setVisibility(View.VISIBLE);
    }
  }
}
