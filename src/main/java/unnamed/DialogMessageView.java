/*
 * Builds a vertical dialog body from two stacked text lines, a primary message and a secondary
 * one, both styled with the host activity's theme color, text size and padding. The constructor
 * builds both TextViews at once, so every setter afterwards just forwards its arguments to one of
 * them. The null checks make a setter do nothing if its view does not exist.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azyx.R;

public class DialogMessageView extends LinearLayout {
    /**
     * Activity used as the Context of both TextViews and as the source of theme colors, dimensions
     * and dip conversion.
     */
    private MarketActivity host;
    private TextView primaryText;
    private TextView secondaryText;
    /**
     * Holder that is reassigned before the second addView, so the two children never share one
     * params object.
     */
    private LinearLayout.LayoutParams textParams;

    public DialogMessageView(Context context, MarketActivity activity) {
        super(context);
        host = activity;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        primaryText = new TextView(host);
        primaryText.setTextColor(host.getThemeColor(R.color.dlg_msg));
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.getThemeDimensionPixel(R.dimen.dlg_msg_text_size));
        primaryText.setGravity(Gravity.CENTER_VERTICAL);
        // Both lines use the same horizontal padding, so their text starts at the same left edge.
        int paddingLR = host.getThemeDimensionPixel(R.dimen.dlg_content_padding_left_right);
        int paddingTB = host.getThemeDimensionPixel(R.dimen.dlg_content_padding_top_bottom);
        // The primary line gets small fixed top and bottom padding (6 and 8 dip). The secondary
        // line gets no top padding and the themed bottom padding, so the pair reads as one block.
        primaryText.setPadding(paddingLR, host.dip2px(6F), paddingLR, host.dip2px(8F));
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        addView(primaryText, textParams);
        secondaryText = new TextView(host);
        secondaryText.setTextColor(host.getThemeColor(R.color.dlg_msg));
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.getThemeDimensionPixel(R.dimen.dlg_msg_text_size));
        secondaryText.setGravity(Gravity.CENTER_VERTICAL);
        secondaryText.setPadding(paddingLR, 0, paddingLR, paddingTB);
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        addView(secondaryText, textParams);
    }

    public void setPrimaryText(CharSequence charsequence) {
        if (primaryText != null)
            primaryText.setText(charsequence);
    }

    /**
     * Arguments pass straight to TextView.setLineSpacing: the extra spacing first, then the
     * multiplier.
     */
    public void setPrimaryLineSpacing(float f, float myFloat) {
        if (primaryText != null)
            primaryText.setLineSpacing(f, myFloat);
    }

    /**
     * First argument is a TypedValue unit such as COMPLEX_UNIT_PX; the second is the size in that
     * unit.
     */
    public void setPrimaryTextSize(int i, float f) {
        if (primaryText != null)
            primaryText.setTextSize(i, f);
    }

    public void setSecondaryText(CharSequence charsequence) {
        if (secondaryText != null)
            secondaryText.setText(charsequence);
    }

    public void setSecondaryTextColor(int i) {
        if (secondaryText != null)
            secondaryText.setTextColor(i);
    }

    public void setSecondaryTextSize(int i, float f) {
        if (secondaryText != null)
            secondaryText.setTextSize(i, f);
    }

    public void setSecondaryGravity(int i) {
        if (secondaryText != null)
            secondaryText.setGravity(i);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE collapses the body to the primary line alone.
     */
    public void setSecondaryVisibility(int i) {
        if (secondaryText != null)
            secondaryText.setVisibility(i);
    }

}
