/*
 * Stacks an ArcProgressView at the top center with a title and a percent label below it in the
 * same place, and switches between the two labels by visibility. The arc reports progress back
 * through onProgressChanged, which rewrites the percent label, while the setters forward colors,
 * sizes and modes to the arc. setFinished shows the title when done and the percent while in
 * progress.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class ProgressItemView extends RelativeLayout implements ProgressDisplay {

    private MarketActivity context;
    private TextView titleView;
    private TextView percentView;
    private ArcProgressView arcView;

    public ProgressItemView(MarketActivity context) {
        super(context);
        this.context = context;
        // One padding value is used above and below both labels so they line up when swapped.
        final int padding = context.getResources().getDimensionPixelSize(
                R.dimen.list_item_progresstext_pading_top_bottom);
        arcView = new ArcProgressView(context);
        // The arc needs an id so the labels' BELOW rules can refer to it.
        arcView.setId(R.id.progress_arc);
        arcView.setFocusable(false);
        // The arc takes its drawable state, such as pressed, from this view.
        arcView.setDuplicateParentStateEnabled(true);
        // 进度条直径
        arcView.setDiameter(context.getDimensionPixel(R.dimen.list_item_op_arc_diameter));
        // The arc's box size comes from theme dimensions, separate from the diameter drawn inside
        // it.
        LayoutParams arcParam = new LayoutParams(context
                .getThemeDimensionPixel(R.dimen.list_item_op_arc_width), context
                .getThemeDimensionPixel(R.dimen.list_item_op_arc_height));
        arcParam.addRule(CENTER_HORIZONTAL);
        arcParam.addRule(ALIGN_PARENT_TOP);
        arcParam.leftMargin = context.getResources().getDimensionPixelSize(
                R.dimen.list_operator_margin_left);
        arcParam.rightMargin = context.getResources().getDimensionPixelSize(
                R.dimen.list_operator_margin_left);
        arcParam.topMargin = context.getResources().getDimensionPixelSize(
                R.dimen.list_operator_margin_top);
        addView(arcView, arcParam);
        // Registered after the arc is built. From here on the arc calls onProgressChanged on this view.
        arcView.setProgressListener(this);

        titleView = new TextView(context);
        titleView.setPadding(0, padding, 0, padding);
        titleView.setId(0x00000001);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title and the percent both sit below the arc and overlap; visibility decides which
        // one shows.
        titleParam.addRule(BELOW, arcView.getId());
        addView(titleView, titleParam);

        percentView = new TextView(context);
        percentView.setPadding(0, padding, 0, padding);
        percentView.setLines(1);
        percentView.setGravity(Gravity.CENTER);
        // Starts invisible so only the title shows until setFinished(false).
        percentView.setVisibility(View.INVISIBLE);
        LayoutParams percentParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        percentParam.addRule(BELOW, arcView.getId());
        addView(percentView, percentParam);
    }

    public void setTitle(CharSequence txt) {
        if (titleView != null) {
            // Setting a title also makes it visible again after hide or an unfinished state.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(txt);
        }
    }

    public void setProgress(int progress) {
        if (arcView != null) {
            // Forwards the value to the arc's setArcMode; animateToProgress resets that mode to 0
            // first.
            arcView.setArcMode(progress);
        }
    }

    public void setArcBackground(int resId) {
        if (arcView != null) {
            Drawable back = context.getThemeDrawable(resId);
            arcView.setBackgroundDrawable(back);
        }
    }

    public void setArcStyle(int normalColor, int deltaColor, int waitingColor, int installingColor,
            int validatingColor) {
        if (arcView != null) {
            arcView.setNormalColor(normalColor);
            arcView.setDeltaColor(deltaColor);
            arcView.setWaitingColor(waitingColor);
            arcView.setInstallingColor(installingColor);
            arcView.setValidatingColor(validatingColor);
        }
    }

    public void setPercentTextSize(int dimen) {
        if (percentView != null) {
            // dimen is a resource id; getDimension turns it into pixels for the pixel unit.
            percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(dimen));
        }
    }

    public void setPercentTextColor(int color) {
        if (percentView != null) {
            percentView.setTextColor(color);
        }
    }

    public void setTitleTextSize(int dimen) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(dimen));
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setFinished(boolean finished) {
        if (titleView != null) {
            titleView.setVisibility(finished ? View.VISIBLE : View.INVISIBLE);
        }
        if (percentView != null) {
            percentView.setVisibility(finished ? View.INVISIBLE : View.VISIBLE);
            // The percent resets to "0%" whenever it is hidden, so the next run shows zero until
            // the arc reports progress.
            if (percentView.getVisibility() == View.INVISIBLE) {
                percentView.setText("0%");
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the labels give up their space; setTitle or setFinished
     * brings them back.
     */
    public void hide() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (percentView != null) {
            percentView.setVisibility(View.GONE);
        }
    }

    public void animateProgress(float start, float end, boolean show) {
        if (arcView != null) {
            arcView.animateProgress(start, end, show);
        }
    }

    public void animateToProgress(int end, boolean show) {
        if (arcView != null) {
            // The arc mode is reset to 0 before each animation to a target.
            arcView.setArcMode(0);
            arcView.animateToProgress(end, show);
        }
    }

    public void setExpanded(boolean expanded) {
        if (arcView != null) {
            // INVISIBLE keeps the arc's space, so the labels stay below it when collapsed.
            arcView.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        }
        // Expanded aligns the title text to the top of its box; collapsed centers it.
        if (expanded) {
            titleView.setGravity(Gravity.CENTER | Gravity.TOP);
        } else {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    public void setArcEnabled(boolean enable) {
        if (arcView != null) {
            arcView.setEnabled(enable);
        }
    }

    @Override
    public void onProgressChanged(float percent) {
        if (percentView != null) {
            // The percent is truncated, not rounded: 0.456 gives (int)45.6 = 45, shown as "45%".
            percentView.setText((int)(100 * percent) + "%");
        }
    }
}
