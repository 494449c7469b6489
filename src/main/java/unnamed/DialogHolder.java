/*
 * Builds its whole view tree in the constructor: a centred LinearLayout holding the optional icon
 * and the label, and a bubble TextView pinned to the top right above it. The other methods set
 * properties on these three child views, so callers style the item after it is built. The content,
 * icon and label duplicate this item's drawable state, so state-list colours and drawables on them
 * follow the item's pressed or selected state.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One item of the action bar, the tab bar or the navigation bar: an optional icon with a label
 * beside it (orientation 0) or below it (orientation 1), an optional badge drawable after the
 * label, and a count bubble at the top right corner, hidden until a count is shown.
 */
public class DialogHolder extends RelativeLayout {

    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView bubbleView;

    public DialogHolder(Context context, int orientation) {
        // This form always includes an icon view.
        this(context, orientation, true);
    }

    public DialogHolder(Context context, int orientation, boolean withIcon) {
        super(context);
        content = new LinearLayout(context);
        // Any orientation other than 1, such as 0 or 2, gives a horizontal row.
        content.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setDuplicateParentStateEnabled(true);
        if (withIcon) {
            iconView = new ImageView(context);
            iconView.setDuplicateParentStateEnabled(true);
            content.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Without an icon the field stays null, so setIcon does nothing and getIconView
            // returns null.
            iconView = null;
        }
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        labelView.setDuplicateParentStateEnabled(true);
        content.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in this layout, so the bubble added after it is drawn on top of the content.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(content, contentParams);

        bubbleView = new TextView(context);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setSingleLine(true);
        // Starts hidden; setBubbleVisible(true) shows it.
        bubbleView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(bubbleView, bubbleParams);
    }

    /**
     * The icon view, or null for an item built without icon.
     */
    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public TextView getBubbleView() {
        return bubbleView;
    }

    public void setIcon(Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
        // A null or empty label is set to GONE and takes no space, so the icon alone stays
        // centred.
        labelView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A string resource id; null clears the label.
     */
    public void setLabel(Integer resId) {
        // getText keeps any styling in the string resource.
        setLabel(resId == null ? null : getContext().getText(resId.intValue()));
    }

    public void setLabelColor(int color) {
        labelView.setTextColor(color);
    }

    public void setLabelColor(ColorStateList colors) {
        labelView.setTextColor(colors);
    }

    public void setLabelSize(int unit, int size) {
        labelView.setTextSize(unit, size);
    }

    /**
     * A drawable resource id shown after the label, e.g. a pull-down arrow; null removes it.
     */
    public void setBadge(Integer resId) {
        Drawable badge = null;
        if (resId != null) {
            Context context = getContext();
            // A BaseActivity context resolves the drawable through its theme; any other context
            // uses the plain resources.
            badge = context instanceof BaseActivity ? ((BaseActivity) context).getThemeDrawable(resId.intValue())
                    : context.getResources().getDrawable(resId.intValue());
        }
        // The badge goes in the right compound slot at its intrinsic size. All four slots are set,
        // so this also clears the label's other compound drawables, and null removes the right
        // one.
        labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
    }

    public void setBubbleVisible(boolean visible) {
        bubbleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBubbleText(String text) {
        bubbleView.setText(text);
    }

    public void setBubbleTextColor(int color) {
        bubbleView.setTextColor(color);
    }

    public void setBubbleTextSize(int unit, int size) {
        bubbleView.setTextSize(unit, size);
    }

    public void setBubbleBackground(Drawable background) {
        bubbleView.setBackgroundDrawable(background);
    }

    public void setBubbleMargins(int left, int top, int right, int bottom) {
        // The cast holds because the bubble was added with RelativeLayout.LayoutParams. Setting
        // the params again makes the new margins take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        bubbleView.setLayoutParams(params);
    }

    /**
     * Moves the bubble down by offset pixels (up when negative) from where its margins put it.
     */
    public void setBubbleOffset(int offset) {
        // Translation moves only the drawing, not the layout; for example, -4 draws the bubble 4
        // px higher without moving anything else.
        bubbleView.setTranslationY(offset);
    }

    public void setBubbleWidth(int width) {
        ViewGroup.LayoutParams params = bubbleView.getLayoutParams();
        // Takes pixels or a ViewGroup.LayoutParams constant such as WRAP_CONTENT; the params are
        // set again so the change takes effect.
        params.width = width;
        bubbleView.setLayoutParams(params);
    }

    public void setBubbleHeight(int height) {
        ViewGroup.LayoutParams params = bubbleView.getLayoutParams();
        params.height = height;
        bubbleView.setLayoutParams(params);
    }
}
