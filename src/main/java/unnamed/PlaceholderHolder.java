package unnamed;

import android.view.View;
import android.widget.AbsListView;

/**
 * Holds a spacer view whose height can be changed later. Showing and hiding it do nothing.
 */
class PlaceholderHolder
implements ItemHost {

  private View placeholderView;

  final BannerListAdapter owner;

  public PlaceholderHolder(BannerListAdapter owner, int initialHeight) {
    this.owner = owner;
    placeholderView = new View(owner.activity);
    // GONE, so the spacer starts out taking no layout space.
    placeholderView.setVisibility(View.GONE);
    placeholderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, initialHeight));
  }

  public void setPlaceholderHeight(int height) {
    // Each call uses new params. The width stays WRAP_CONTENT and only the height changes.
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
    placeholderView.setLayoutParams(layoutParams);
  }

  @Override
  public void onShow() {
  }

  @Override
  public void onHide() {
  }

  @Override
  public View getItemView() {
    return placeholderView;
  }
}
