/*
 * One page of a TabPagerAdapter2, reached through the PageGroupAdapter's pageGroup field, where
 * each state hook except the offline view forwards to the group with this page's position. The
 * constructor swaps in the group's cached page layout as the no-content view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

class PageGroupItemView extends StateFrameLayout {

    final PageGroupAdapter adapter;
    final int position;

    PageGroupItemView(PageGroupAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
        // super() built the frame's views before the group was known, with the default
        // no-content view; the group's own layout takes its place now.
        View groupLayout = adapter.pageGroup.createPageLayout(position);
        if (groupLayout != null) {
            removeView(noContentView);
            noContentView = groupLayout;
            noContentView.setVisibility(View.GONE);
            noContentView.setClickable(true);
            // createPageLayout caches one layout per position, so the layout may already be
            // attached; it is added here only when it has no parent.
            if (groupLayout.getParent() == null) {
                addView(groupLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public boolean fillContent(View pageView) {
        return adapter.pageGroup.fillPageContent(position, pageView);
    }

    @Override
    public View createLoadedView() {
        return adapter.pageGroup.createPageView(position);
    }

    @Override
    public BaseTask getExecutor() {
        return adapter.pageGroup.getExecutor(position);
    }

    @Override
    public void onRefresh() {
        // A refresh asks the group to switch to this page, which loads it only while the swipe
        // layout is idle.
        adapter.pageGroup.switchToPage(position);
    }

    @Override
    protected boolean isReloadable() {
        // The base group allows every page, so pages are reloadable unless a subclass says
        // otherwise.
        return adapter.pageGroup.canSelectPage(position);
    }

    @Override
    public boolean isContentAvailable() {
        return adapter.pageGroup.shouldSwitchContent(position);
    }

    @Override
    public View createNoContentView() {
        // The null check covers calls made before the constructor assigns adapter, as during
        // super(); the default view is built then.
        View noContentView = adapter == null ? null : adapter.pageGroup.createPageLayout(position);
        if (noContentView == null) {
            noContentView = super.createNoContentView();
        }
        return noContentView;
    }

    @Override
    public View createOfflineView() {
        return super.createOfflineView();
    }

    @Override
    public int getIconType() {
        return adapter.pageGroup.resolveIconType(position, super.getIconType());
    }

    @Override
    public ImageView getIconView() {
        return adapter.pageGroup.getPageIcon(position);
    }

}
