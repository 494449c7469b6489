/*
 * Base for items shown inside a DetailTabLayout, each bound to one AppInfo. Subclasses supply the
 * view, layout id, type, URL handling and lifecycle callbacks, and this class keeps the owner
 * link. The constructor stores the owner and info and then calls init. onDestroy sets destroyed
 * and drops the owner link, so later owner lookups see null and scrolling no longer reaches
 * showTip.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

public abstract class AbstractAppItem implements BackHandler {
    private AppInfo info;
    private DetailTabLayout owner;
    protected boolean destroyed;

    public abstract View createView();

    public abstract int getLayoutId();

    public abstract int getType();

    public abstract boolean handleUrl(String url);

    public abstract void init();

    public abstract void onActivityResult2(int requestCode, int resultCode, Intent intent);

    public abstract void onClear();

    public abstract void onPause();

    public abstract void onRefresh();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setSelected(boolean selected);

    /**
     * init runs at the end of this constructor, so in a subclass it executes before that
     * subclass's own field initializers and constructor body have run.
     */
    public AbstractAppItem(DetailTabLayout owner, AppInfo info) {
        this.destroyed = false;
        this.owner = owner;
        this.info = info;
        init();
    }

    public DetailTabLayout getOwner() {
        return this.owner;
    }

    public AppDetailsActivity getDetailsActivity() {
        return this.owner == null ? null : owner.getActivity();
    }

    public AppInfo getInfo() {
        return this.info;
    }

    /**
     * Afterwards getDetailsActivity returns null and handleScroll returns false.
     */
    public void onDestroy() {
        this.destroyed = true;
        this.owner = null;
    }

    public boolean isAttached() {
        return true;
    }

    @Override
    public boolean handleScroll() {
        if (this.owner != null) {
            return this.owner.showTip();
        }
        return false;
    }
}
