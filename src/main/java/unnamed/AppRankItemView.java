/*
 * Adapts the download list row so it also shows an app's rank. createRankView inflates the rank
 * layout, keeps its root and three rank TextViews in fields, and returns the root to the base
 * class. The public setters then change the text, visibility, background or color of one of those
 * views, or show or hide the whole rank block. Each setter wraps its change in a
 * suppressLayout/resumeLayout pair. Every setter checks its view for null first, so a call made
 * before createRankView has run, or when an id is absent from the layout, does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

public class AppRankItemView extends AppDownloadItem {
    
    /**
     * Set only by createRankView and null until then, which is why every setter below tests it
     * before use.
     */
    private TextView rankTopView;
    private TextView rankOtherView;
    private TextView rankHundredView;
    private RelativeLayout rootLayout;
    
    public AppRankItemView(MarketActivity host, ItemListAdapter listAdapter,
            AppInfo appInfo) {
        super(host, listAdapter, appInfo);
    }
    
    @Override
    public int getOpWidth() {
        // The operation column width comes from the theme dimension list_item_op_width and goes
        // with the zero right padding returned below.
        return getHost().getThemeDimensionPixel(R.dimen.list_item_op_width);
    }

    @Override
    protected int getOpPaddingRight() {
        return 0;
    }
    
    public void setRankOtherVisible(boolean visible) {
        if (rankOtherView != null) {
            // Keep each suppressLayout matched by a resumeLayout inside the same null check, as
            // every setter here does.
            suppressLayout();
            // Uses INVISIBLE rather than GONE, so a hidden rank badge still keeps its space in the
            // row; only setRankVisible takes the block out of layout.
            rankOtherView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            resumeLayout();
        }
    }

    public void setRankOtherText(CharSequence text) {
        if (rankOtherView != null) {
            suppressLayout();
            rankOtherView.setText(text);
            resumeLayout();
        }
    }

    public void setRankOtherBackground(Integer resid) {
        if (rankOtherView != null) {
            suppressLayout();
            // A null id clears the background instead of loading a resource.
            if (resid != null) {
                rankOtherView.setBackgroundResource(resid);
            } else {
                rankOtherView.setBackgroundDrawable(null);
            }
            resumeLayout();
        }
    }

    public void setRankOtherTextColor(Integer resid) {
        if (rankOtherView != null) {
            suppressLayout();
            // A null id leaves the current text color unchanged; any other id is resolved to a
            // color through the host.
            if (resid != null) {
                rankOtherView.setTextColor(getHost().getColor(resid));
            }
            resumeLayout();
        }
    }
    
    public void setRankTopVisible(boolean visible) {
        if (rankTopView != null) {
            suppressLayout();
            rankTopView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            resumeLayout();
        }
    }
    
    public void setRankTopText(CharSequence text) {
        if (rankTopView != null) {
            suppressLayout();
            rankTopView.setText(text);
            resumeLayout();
        }
    }

    public void setRankTopBackground(Integer resid) {
        if (rankTopView != null) {
            suppressLayout();
            if (resid != null) {
                rankTopView.setBackgroundResource(resid);
            } else {
                rankTopView.setBackgroundDrawable(null);
            }
            resumeLayout();
        }
    }

    public void setRankTopTextColor(Integer resid) {
        if (rankTopView != null) {
            suppressLayout();
            if (resid != null) {
                rankTopView.setTextColor(getHost().getColor(resid));
            }
            resumeLayout();
        }
    }
    
    public void setRankHundredVisible(boolean visible) {
        if (rankHundredView != null) {
            suppressLayout();
            rankHundredView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            resumeLayout();
        }
    }

    public void setRankHundredText(CharSequence text) {
        if (rankHundredView != null) {
            suppressLayout();
            rankHundredView.setText(text);
            resumeLayout();
        }
    }

    public void setRankHundredBackground(Integer resid) {
        if (rankHundredView != null) {
            suppressLayout();
            if (resid != null) {
                rankHundredView.setBackgroundResource(resid);
            } else {
                rankHundredView.setBackgroundDrawable(null);
            }
            resumeLayout();
        }
    }

    public void setRankHundredTextColor(Integer resid) {
        if (rankHundredView != null) {
            suppressLayout();
            if (resid != null) {
                rankHundredView.setTextColor(getHost().getColor(resid));
            }
            resumeLayout();
        }
    }

    public void setRankVisible(boolean visible) {
        if (rootLayout != null) {
            suppressLayout();
            // Unlike the single-badge setters, this uses GONE, so the whole rank block is removed
            // from layout.
            rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    @Override
    public View createRankView() {
        // Must run before any rank setter has an effect. The casts assume the layout root is a
        // RelativeLayout and the three ids name TextViews; otherwise a ClassCastException is
        // thrown.
        rootLayout = (RelativeLayout) inflate2(R.layout.app_item_rank_layout);
        rankTopView = (TextView) rootLayout.findViewById(R.id.rank_top_3);
        rankOtherView = (TextView) rootLayout.findViewById(R.id.rank_other);
        rankHundredView = (TextView) rootLayout.findViewById(R.id.rank_hundred);
        return rootLayout;
    }
    
    @Override
    public void addBodyView(View view, ViewGroup.LayoutParams params) {
        // Body views go into the base class's top container instead of the default parent.
        getTopContainer().addView(view, params);
    }

}
