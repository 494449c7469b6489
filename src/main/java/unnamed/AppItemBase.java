/*
 * Base for app list rows. It fills the views of an inflated row body: title, rating, center and
 * bottom texts, and up to three small icons. It also builds an operation area around a
 * ProgressItemView, and a click there is handed to an OnOpClickListener. createContent and
 * createOpView set the view fields that almost every setter checks for null first, so a setter
 * called before those views exist does nothing. Most setters bracket their change with
 * suppressLayout and resumeLayout. The three small icons share iconMask, which records which icons
 * are shown while applyIcon keeps them packed from the first slot, and an optional FrameLayout
 * expand area holds download-recommend views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

public abstract class AppItemBase extends BaseListItem implements View.OnClickListener, ImageLoadCallback {

    protected TextView titleView;
    protected TextView titleRightView;
    protected RatingBar ratingBar;
    protected TextView bottomInfoView;
    protected RichTxtView richInfoView;
    protected TextView bottomRightView;
    protected TextView centerInfoView;
    protected TextView centerRightView;
    /**
     * Receives onOpClick from onClick; while it is null, clicks on the operation area are dropped.
     */
    protected OnOpClickListener listener;
    private boolean[] iconFlags = {false, false, false};
    /**
     * Bit set of shown icons: 1 is the first, 2 the second, 4 the third; hideIcons and clearIcons
     * reset it to 0.
     */
    private int iconMask = 0;
    private View dividerView;
    /**
     * Three slots filled by findIconViews, in the packing order applyIcon uses; null until
     * findIconViews has run.
     */
    private View[] iconViews;
    private TextView[] textViews;
    /**
     * Set only by the deprecated setRecommendWidget.
     */
    private DownloadRecommendWidget recommendWidget;
    /**
     * Created by createExpandView; every recommend method checks it and does nothing, or returns
     * false, while it is null.
     */
    private FrameLayout recommendContainer;
    /**
     * Created by createOpView; every method that touches it checks for null first.
     */
    private ProgressItemView progressView;

    /**
     * layoutIcons runs right after the superclass constructor and uses the body, icon and
     * indicator views without null checks, so they must exist by then.
     */
    public AppItemBase(MarketActivity activityBase, ItemListAdapter listAdapter, Object data) {
        super(activityBase, listAdapter, data);
        layoutIcons();
    }

    /**
     * Re-attaches the icon view with a square size of getIconSide() and the icon margins; the left
     * margin is applied only when there is no rank view. Re-adding puts the icon last in the child
     * order, where it draws on top, so the indicator is brought to the front afterwards to stay
     * above it.
     */
    public void layoutIcons() {
        RelativeLayout layout = getBody();
        View icon = getIconView();
        View indicator = getIndicatorView();

        layout.removeView(icon);

        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        getIconSide(), getIconSide());
        layoutParams.rightMargin = getIconPaddingRight();
        layoutParams.topMargin = getIconPaddingTop();

        if (getRankView() == null) {
            layoutParams.leftMargin = getIconPaddingLeft();
        }
        layout.addView(icon, layoutParams);
        indicator.bringToFront();
    }

    /**
     * Top margin that layoutIcons applies, read from a plain dimension resource rather than a
     * theme dimension.
     */
    @Override
    public int getIconPaddingTop() {
        return getHost().getDimensionPixel(R.dimen.list_item_base_app_icon_top_margin);
    }

    public View[] getIconViews() {
        return iconViews;
    }

    protected TextView getBottomInfoView() {
        return bottomInfoView;
    }

    protected RichTxtView getRichInfoView() {
        return richInfoView;
    }

    protected TextView getBottomRightView() {
        return bottomRightView;
    }

    protected TextView getCenterInfoView() {
        return centerInfoView;
    }

    /**
     * There is no null check here, so createContent must have found the center view first.
     */
    public ViewGroup.LayoutParams getCenterInfoLayoutParams() {
        return centerInfoView.getLayoutParams();
    }

    /**
     * Theme-dependent width that updateCenterRightWidth writes into the center-right view's
     * params.
     */
    protected int getRightInfoWidth() {
        return getHost().getThemeDimensionPixel(R.dimen.list_item_right_info_width);
    }

    public void setListener(OnOpClickListener aListener) {
        listener = aListener;
    }

    /**
     * Same as the superclass call, bracketed by suppressLayout and resumeLayout like the setters
     * below.
     */
    @Override
    public void setIcon(Drawable icon, boolean fill) {
        suppressLayout();
        super.setIcon(icon, fill);
        resumeLayout();
    }

    /**
     * Edits the existing params object and sets it again so the view takes the new margin; the
     * cast requires the title to sit in a RelativeLayout.
     */
    public void setTitleTopMargin(int topMargin) {
        if (titleView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            titleView.setLayoutParams(layoutParams);
        }
    }

    public void setTitle(CharSequence text) {
        if (titleView != null) {
            suppressLayout();
            titleView.setText(text);
            resumeLayout();
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            suppressLayout();
            titleView.setTextColor(color);
            resumeLayout();
        }
    }

    public void setRating(float rating) {
        if (ratingBar != null) {
            suppressLayout();
            ratingBar.setRating(rating);
            resumeLayout();
        }
    }

    public void setBottomInfo(CharSequence text) {
        if (bottomInfoView == null
                || richInfoView == null) {
            return;
        }
        suppressLayout();
        // The text must be non-null. A suffix of SEPARATOR_LONG or SEPARATOR_SHORT routes the trimmed
        // text to the rich view; any other text goes to the plain view. The unused view is set
        // INVISIBLE, not GONE, so the row keeps its height.
        if (text.toString().endsWith(RichTxtView.SEPARATOR_LONG)) {
            // SEPARATOR_LONG is tested before SEPARATOR_SHORT, so a text ending in it always takes
            // MODE_RICH; the two rich branches differ only in this mode.
            richInfoView.setDeltaColor(getHost().getThemeColor(R.color.item_delta_text));
            richInfoView.setMode(RichTxtView.MODE_RICH);
            richInfoView.setText(text.toString().trim());
            richInfoView.setVisibility(View.VISIBLE);
            richInfoView.requestLayout();
            // The plain view is emptied as well as hidden, so a later setBottomInfoVisible(true),
            // which shows both views, shows no stale text in it.
            bottomInfoView.setText("");
            bottomInfoView.setVisibility(View.INVISIBLE);
        } else if(text.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
            richInfoView.setDeltaColor(getHost().getThemeColor(R.color.item_delta_text));
            richInfoView.setMode(RichTxtView.MODE_TEXT);
            richInfoView.setText(text.toString().trim());
            richInfoView.setVisibility(View.VISIBLE);
            richInfoView.requestLayout();
            bottomInfoView.setText("");
            bottomInfoView.setVisibility(View.INVISIBLE);
        } else {
            // Plain text: the rich view is reset to MODE_TEXT and emptied, so it shows nothing if
            // it is made visible again.
            richInfoView.setMode(RichTxtView.MODE_TEXT);
            richInfoView.setText("");
            richInfoView.setVisibility(View.INVISIBLE);
            richInfoView.requestLayout();

            bottomInfoView.setText(text);
            bottomInfoView.setVisibility(View.VISIBLE);
        }
        resumeLayout();
    }

    /**
     * Runs only once, because later calls return as soon as dividerView is set. The parameter is
     * used as the divider's width, not as a margin. Inside the txt_bottom_lay parent, the divider
     * goes right of the bottom info text and a new bottom-right text goes right of the divider.
     * The bottom info width is narrowed before the parent check.
     */
    public void addBottomDivider(int dividerLeftMargin) {
        if (dividerView != null) {
            return;
        }

        ((RelativeLayout.LayoutParams) bottomInfoView.getLayoutParams()).width =
                getHost().getThemeDimensionPixel(R.dimen.new_item_bottom_left_txt_width);
        // dividerView is assigned before the parent lookup, so even when the parent is not a
        // RelativeLayout, later calls still return early.
        dividerView = createDivider();
        dividerView.setId(R.id.bottom_middile_divider);
        View parent = getBody().findViewById(R.id.txt_bottom_lay);
        if (parent instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) parent;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dividerLeftMargin,
                    getHost().getDimensionPixel(R.dimen.new_item_bottom_divider_height));
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.txt_bottom_info);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = 0;
            layout.addView(dividerView, lp);

            ///add right information text
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    getHost().dip2px(76), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The old view is removed and a new one is made, so text, color and ellipsizing set on
            // the old bottomRightView are lost; the new one is single-line and 76dp wide.
            layout.removeView(bottomRightView);
            bottomRightView = new TextView(getHost());
            bottomRightView.setEllipsize(null);
            bottomRightView.setSingleLine(true);
            bottomRightView.setTextColor(getHost().getColor(R.color.item_content));
            bottomRightView.setTextSize(12);
            rightParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottom_middile_divider);
            rightParams.leftMargin = getHost().getDimensionPixel(R.dimen.new_item_bottom_right_txt_margin_left);
            layout.addView(bottomRightView, rightParams);
        }
    }

    public void setBottomRightText(CharSequence txt) {
        if (bottomRightView != null) {
            suppressLayout();
            bottomRightView.setText(txt);
            resumeLayout();
        }
    }

    /**
     * GONE, unlike the INVISIBLE used for the bottom info views, so the bottom-right text frees
     * its space when hidden.
     */
    public void setBottomRightVisible(boolean visible) {
        if (bottomRightView != null) {
            suppressLayout();
            bottomRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    /**
     * Changes the params object in place without setLayoutParams or a layout request, so the new
     * width applies at the row's next layout pass.
     */
    public void setBottomRightWidth(int width) {
        if (bottomRightView != null) {
            ViewGroup.LayoutParams layoutParams = bottomRightView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
            }
        }
    }

    /**
     * Hides all three slots with GONE, so they take no space, and clears the mask; findIconViews
     * must have run, since iconViews is used directly.
     */
    public void hideIcons() {
        suppressLayout();
        for (View view : iconViews) {
            view.setVisibility(View.GONE);
        }
        resumeLayout();
        iconMask = 0;
    }

    /**
     * INVISIBLE keeps the slots' space; it does nothing before findIconViews has run.
     */
    public void clearIcons() {
        if (iconViews != null) {
            suppressLayout();
            for (View view : iconViews) {
                view.setVisibility(View.INVISIBLE);
            }
            resumeLayout();
            iconMask = 0;
        }
    }

    /**
     * setFirstIcon, setSecondIcon and setThirdIcon pass mask bits 1, 2 and 4 to applyIcon, which
     * picks the slot.
     */
    public void setFirstIcon(Drawable drawable) {
        suppressLayout();
        applyIcon(drawable, 1);
        resumeLayout();
    }

    public void setSecondIcon(Drawable drawable) {
        suppressLayout();
        applyIcon(drawable, 2);
        resumeLayout();
    }

    public void setThirdIcon(Drawable drawable) {
        suppressLayout();
        applyIcon(drawable, 4);
        resumeLayout();
    }

    /**
     * Shows the slot with the drawable as its background, and adds the mask to iconMask only for a
     * non-null drawable, so a null drawable leaves the slot visible but unrecorded. Moves in
     * applyIcon pass the new icon's mask for every slot they touch, and OR-ing the same bit again
     * changes nothing.
     */
    private void setIconAt(Drawable drawable, int index, int mask) {
        if (iconViews != null) {
            iconViews[index].setVisibility(View.VISIBLE);
            iconViews[index].setBackgroundDrawable(drawable);
            if (drawable != null) {
                iconMask |= mask;
            }
        }
    }

    // mask bits 1, 2 and 4 stand for the first, second and third icon;
    // icons are kept packed from slot 0 in that order
    private void applyIcon(Drawable drawable, int mask) {
        // An icon already recorded in iconMask is left as it is; with no icons shown, the new one
        // goes to slot 0.
        if ((iconMask & mask) != mask) {
            if (iconMask == 0) {
                setIconAt(drawable, 0, mask);
            } else {
                switch (mask) {
                    case 1: {
                        // The first icon always takes slot 0 and the rest shift right, each
                        // background read before its slot is overwritten. With mask 6, the second
                        // and third icons in slots 0 and 1 move to slots 1 and 2. Otherwise the
                        // mask is 2 or 4, so one icon sits in slot 0 and moves to slot 1.
                        if (iconMask == 6) {
                            Drawable secondIcon = iconViews[0].getBackground();
                            setIconAt(drawable, 0, mask);
                            Drawable thirdIcon = iconViews[1].getBackground();
                            setIconAt(secondIcon, 1, mask);
                            setIconAt(thirdIcon, 2, mask);
                        } else {
                            Drawable draw = iconViews[0].getBackground();
                            setIconAt(drawable, 0, mask);
                            setIconAt(draw, 1, mask);
                        }
                    }
                    break;
                    case 2: {
                        // The second icon belongs after the first and before the third. With mask
                        // 5 (first in slot 0, third in slot 1), the third moves to slot 2 and the
                        // new icon takes slot 1, giving mask 7. With mask 1 it simply takes slot
                        // 1. With mask 4, the third moves from slot 0 to slot 1 and the new icon
                        // takes slot 0.
                        if (iconMask == 5) {
                            Drawable draw = iconViews[1].getBackground();
                            setIconAt(drawable, 1, mask);
                            setIconAt(draw, 2, mask);
                        } else if ((iconMask & 1) == 1) {
                            setIconAt(drawable, 1, mask);
                        } else if ((iconMask & 4) == 4) {
                            Drawable draw = iconViews[0].getBackground();
                            setIconAt(drawable, 0, mask);
                            setIconAt(draw, 1, mask);
                        }
                    }
                    break;
                    case 4: {
                        // The third icon always goes last: slot 2 when the first and second are
                        // both shown (mask 3), otherwise slot 1 after the single icon in slot 0
                        // (mask 1 or 2).
                        if (iconMask == 3) {
                            setIconAt(drawable, 2, mask);
                        } else {
                            setIconAt(drawable, 1, mask);
                        }
                    }
                    break;
                    // Masks other than 1, 2 and 4 change nothing.
                    default:
                        break;
                }
            }
        }
    }

    public void setCenterInfo(CharSequence text) {
        if (centerInfoView != null) {
            suppressLayout();
            centerInfoView.setText(text);
            resumeLayout();
        }
    }

    public void setCenterRightText(CharSequence text) {
        if (centerRightView != null) {
            suppressLayout();
            centerRightView.setText(text);
            resumeLayout();
        }
    }

    /**
     * Has no null check, unlike the other center-right setters, so createContent must have found
     * the view first.
     */
    public void updateCenterRightWidth() {
        ViewGroup.LayoutParams lp = centerRightView.getLayoutParams();
        lp.width = getRightInfoWidth();
        centerRightView.setLayoutParams(lp);

    }

    public void setCenterRightColor(int color) {
        if (centerRightView != null) {
            suppressLayout();
            centerRightView.setTextColor(color);
            resumeLayout();
        }
    }

    public void setCenterRightVisible(boolean visible) {
        if (centerRightView != null) {
            suppressLayout();
            centerRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    public void setOpText(CharSequence text) {
        if (progressView != null) {
            suppressLayout();
            progressView.setTitle(text);
            resumeLayout();
        }
    }

    public void setOpTextColor(int color) {
        if (progressView != null) {
            suppressLayout();
            progressView.setTitleTextColor(color);
            resumeLayout();
        }
    }

    public void setOpVisible(boolean visible) {
        if (progressView != null) {
            suppressLayout();
            progressView.setFinished(visible);
            resumeLayout();
        }
    }

    public void resetOp() {
        if (progressView != null) {
            suppressLayout();
            progressView.hide();
            resumeLayout();
        }
    }

    public void setOpProgress(final int progress, final boolean animated) {
        if (progressView != null) {
            suppressLayout();
            progressView.animateToProgress(progress, animated);
            resumeLayout();
        }
    }

    /**
     * setOpProgressAnimated and setOpProgressStatic both enable the arc first and differ only in
     * the value passed to setProgress and in the animate flag.
     */
    public void setOpProgressAnimated(float progress, float max, boolean animated) {
        if (progressView != null) {
            suppressLayout();
            progressView.setArcEnabled(true);
            progressView.setProgress(0);
            progressView.animateProgress(progress, max, animated);
            resumeLayout();
        }
    }

    public void setOpProgressStatic(float progress, float max) {
        if (progressView != null) {
            suppressLayout();
            progressView.setArcEnabled(true);
            progressView.setProgress(2);
            progressView.animateProgress(progress, max, false);
            resumeLayout();
        }
    }

    /**
     * The only progress setter here that turns the arc off.
     */
    public void showOpDisabled() {
        if (progressView != null) {
            suppressLayout();
            progressView.setArcEnabled(false);
            progressView.setProgress(1);
            resumeLayout();
        }
    }

    public void showOpPending() {
        if (progressView != null) {
            suppressLayout();
            progressView.setArcEnabled(true);
            progressView.setProgress(-1);
            resumeLayout();
        }
    }

    public void setOpProgressValue(final int progress) {
        if (progressView != null) {
            suppressLayout();
            progressView.setArcEnabled(true);
            progressView.setArcBackground(progress);
            resumeLayout();
        }
    }

    public void setOpEnabled2(boolean enabled) {
        if (progressView != null) {
            suppressLayout();
            progressView.setExpanded(enabled);
            resumeLayout();
        }
    }

    public void setRatingVisible(boolean visible) {
        if (ratingBar != null) {
            suppressLayout();
            ratingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    /**
     * Toggles both the plain and the rich bottom views together; richInfoView is used unchecked,
     * so it must exist whenever bottomInfoView does.
     */
    public void setBottomInfoVisible(boolean visible) {
        if (bottomInfoView != null) {
            suppressLayout();
            bottomInfoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            richInfoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            resumeLayout();
        }
    }

    public void setCenterInfoVisible(boolean visible) {
        if (centerInfoView != null) {
            suppressLayout();
            centerInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            resumeLayout();
        }
    }

    /**
     * Color setters like this one change the text without the suppressLayout and resumeLayout
     * bracket.
     */
    public void setBottomInfoColor(int color) {
        if (bottomInfoView != null) {
            bottomInfoView.setTextColor(color);
        }
    }

    public void setBottomRightColor(int color) {
        if (bottomRightView != null) {
            bottomRightView.setTextColor(color);
        }
    }

    /**
     * A count of 0 hides the text with INVISIBLE, keeping its space. Any other value, negatives
     * included, is shown as its decimal string; for example, 1234 shows "1234".
     */
    public void setDownloadCount(int count) {
        if (titleRightView != null) {
            suppressLayout();
            if (count == 0) {
                titleRightView.setVisibility(View.INVISIBLE);
            } else {
                titleRightView.setVisibility(View.VISIBLE);
                titleRightView.setText(String.valueOf(count));
            }

            resumeLayout();
        }
    }

    public void setCenterInfoColor(int color) {
        if (centerInfoView != null) {
            centerInfoView.setTextColor(color);
        }
    }

    public void setCenterInfoWidth(int width) {
        if (centerInfoView != null) {
            ViewGroup.LayoutParams layoutParams = centerInfoView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
            }
        }
    }

    protected void updateOpText(AppInfo info) {
        // When the aid is 0 or less, the AppManager lookup is skipped and the plain update text is
        // used.
        if (info.getAid() <= 0
                || AppManager.getInstance(getHost()).getUpdateSize(info.getAid()) == null) {
            setOpText(getResources2().getString(R.string.update));
            setOpTextColor(getHost().getThemeColor(R.color.txt_op_update));
        } else {
            // A non-null update size from AppManager selects the delta-update text and color.
            setOpText(getResources2().getString(R.string.delta_update));
            setOpTextColor(getHost().getThemeColor(R.color.txt_op_delta_update));

        }
    }

    /**
     * Looks up every content view in base_app_item_content. If inflation returns null, all view
     * fields stay null and the null-checking setters do nothing. The title view is used directly,
     * so the layout must contain txt_title.
     */
    @Override
    public View createContent() {
        View content = inflate2(R.layout.base_app_item_content);
        if (content != null) {
            titleView = (TextView) content.findViewById(R.id.txt_title);
            titleView.setTypeface(Typeface.DEFAULT);
            titleRightView = (TextView) content.findViewById(R.id.txt_title_right);
            ratingBar = (RatingBar) content.findViewById(R.id.rat_rating);
            bottomInfoView = (TextView) content.findViewById(R.id.txt_bottom_info);
            richInfoView = (RichTxtView) content.findViewById(R.id.txt_bottom_rich_info);
            if (bottomInfoView != null) {
                bottomInfoView.setEllipsize(TextUtils.TruncateAt.END);
            }
            bottomRightView = (TextView) content.findViewById(R.id.txt_bottom_right_info);
            if (bottomRightView != null) {
                bottomRightView.setEllipsize(TextUtils.TruncateAt.END);
            }
            centerInfoView = (TextView) content.findViewById(R.id.txt_center_info);
            findIconViews(content);

            centerRightView = (TextView) content.findViewById(R.id.txt_center_right_info);
        }

        return content;
    }

    /**
     * Always allocates a fresh three-slot array, with img_1 to img_3 in the order applyIcon packs
     * icons into; a subclass may override it to fill the slots from other ids.
     */
    protected void findIconViews(View content) {
        iconViews = new View[3];
        iconViews[0] = content.findViewById(R.id.img_1);
        iconViews[1] = content.findViewById(R.id.img_2);
        iconViews[2] = content.findViewById(R.id.img_3);
    }

    /**
     * The expand view is an empty FrameLayout, kept as recommendContainer for the recommend
     * methods below.
     */
    @Override
    public View createExpandView() {
        recommendContainer = new FrameLayout(getHost());
        return recommendContainer;
    }

    /**
     * Both base versions throw. A subclass must override onBindRecommend before addRecommendWidget
     * can succeed, and createRecommendHolder before recycleRecommend runs while the container has
     * children.
     */
    protected void onBindRecommend(DownloadRecommendHolder holder) {
        throw new RuntimeException("subclass must implements the method if you want to add DownloadRecommendWidgetHolder");
    }

    protected DownloadRecommendHolder createRecommendHolder() {
        throw new RuntimeException("subclass must implements the method if you want to add DownloadRecommendWidgetHolder");
    }

    /**
     * Binds the holder, registers its listeners, then appends its item view at full width. The
     * container is not cleared first, so repeated calls stack views, unlike setRecommendWidget.
     */
    public void addRecommendWidget(DownloadRecommendHolder holder) {
        if (recommendContainer != null) {
            onBindRecommend(holder);
            holder.registerListeners();
            recommendContainer.addView(
                    holder.getItemView(),
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces any content with the widget and makes the container visible. The widget is first
     * detached from any previous parent, because Android lets a view have only one parent and
     * addView would throw otherwise.
     */
    @Deprecated
    public void setRecommendWidget(DownloadRecommendWidget widget) {
        if (recommendContainer != null) {
            recommendContainer.removeAllViews();
            recommendContainer.setVisibility(View.VISIBLE);
            recommendWidget = widget;
            recommendWidget.registerListeners();
            if (recommendWidget.getParent() != null) {
                ((ViewGroup) recommendWidget.getParent()).removeView(recommendWidget);
            }
            recommendContainer.addView(recommendWidget, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setRecommendVisible(boolean visible) {
        if (recommendContainer != null) {
            recommendContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets only a minimum height, so the container can still grow taller with its content.
     */
    public void setRecommendHeight(int height) {
        if (recommendContainer != null) {
            recommendContainer.setMinimumHeight(height);
        }
    }

    /**
     * Also replaces the top padding while keeping the other three sides.
     */
    public void setRecommendHeight(int height, int paddingTop) {
        if (recommendContainer != null) {
            recommendContainer.setMinimumHeight(height);
            recommendContainer.setPadding(recommendContainer.getPaddingLeft(), paddingTop,
                    recommendContainer.getPaddingRight(), recommendContainer.getPaddingBottom());
        }
    }

    /**
     * Replaces only the left padding; the other three sides are kept.
     */
    public void setRecommendPadding(int paddingLeft) {
        if (recommendContainer != null) {
            recommendContainer.setPadding(paddingLeft, recommendContainer.getPaddingTop(),
                    recommendContainer.getPaddingRight(), recommendContainer.getPaddingBottom());
        }
    }

    public void setBottomDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the container exists and holds at least one child, whether added by a holder
     * or by the deprecated widget.
     */
    public boolean hasRecommendWidget() {
        return recommendContainer != null && recommendContainer.getChildCount() > 0;
    }

    /**
     * Casts the first child to DownloadRecommendWidget, so it expects content placed by
     * setRecommendWidget. Only that child's listeners are unregistered before all children are
     * removed.
     */
    @Deprecated
    public void removeRecommendWidget() {
        if (recommendContainer != null
                && recommendContainer.getChildCount() > 0) {
            ((DownloadRecommendWidget) recommendContainer.getChildAt(0)).unregisterListeners();
            recommendContainer.removeAllViews();
            Logger.error("removeDownRecomm");
        }
    }

    @Override
    public Object getPrimaryKey() {
        return null;
    }

    @Override
    public Object getSecondaryKey() {
        return null;
    }

    /**
     * Builds the operation area: a LayoutGuardRelativeLayout wrapping a centered ProgressItemView
     * sized from theme dimensions. setDuplicateParentStateEnabled lets the progress view take its
     * drawable state, such as pressed, from the wrapper. The click listener sits on the wrapper,
     * and onClick compares the clicked view with getOpView(). resetProgress runs once progressView
     * exists, starting it at zero.
     */
    @Override
    public View createOpView() {
        final RelativeLayout layout = new LayoutGuardRelativeLayout(this, getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressItemView(getHost());
        progressView.setGravity(Gravity.CENTER);
        progressView.setTitleTextSize(R.dimen.list_item_op_text_size);
        progressView.setPercentTextSize(R.dimen.list_item_op_text_size);
        progressView.setTitleTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
        progressView.setPercentTextColor(getHost().getThemeColor(R.color.txt_op_downloading));
        progressView.setArcStyle(
                getHost().getThemeColor(R.color.list_op_progress_normal),
                getHost().getThemeColor(R.color.list_op_progress_delta),
                getHost().getThemeColor(R.color.list_op_progress_waiting),
                getHost().getThemeColor(R.color.list_op_progress_installing),
                getHost().getThemeColor(R.color.list_op_progress_validating));
        progressView.setDuplicateParentStateEnabled(true);
        resetProgress();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getHost().getThemeDimensionPixel(R.dimen.list_item_op_width),
                getHost().getThemeDimensionPixel(R.dimen.list_item_height));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.addView(progressView, layoutParams);
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * Re-applies the same five theme arc colors as createOpView, so current theme values are read
     * again without rebuilding the view.
     */
    protected void updateOpColors() {
        if (progressView != null) {
            progressView.setArcStyle(
                    getHost().getThemeColor(R.color.list_op_progress_normal),
                    getHost().getThemeColor(R.color.list_op_progress_delta),
                    getHost().getThemeColor(R.color.list_op_progress_waiting),
                    getHost().getThemeColor(R.color.list_op_progress_installing),
                    getHost().getThemeColor(R.color.list_op_progress_validating));
        }
    }
    /**
     * For each child in the container, gets a holder from createRecommendHolder and refreshes it;
     * a null holder is skipped, and the child views themselves are not read.
     */
    protected void recycleRecommend() {
        if (null != recommendContainer && recommendContainer.getChildCount() > 0) {
            for (int i = 0; i < recommendContainer.getChildCount(); i++) {
                DownloadRecommendHolder holder = createRecommendHolder();
                if (null != holder) {
                    holder.refreshItems();
                }
            }
        }
    }

    /**
     * Sets progress to 0 of 0 without animation, the same call createOpView makes on a new view.
     */
    public void resetProgress() {
        if (progressView != null) {
            progressView.animateProgress(0.0F, 0.0F, false);
        }
    }

    @Override
    public TextView[] getMarqueeViews() {
        return textViews;
    }

    @Override
    public Object getOwner() {
        return this;
    }

    /**
     * No placeholder drawable is offered for this row's image loads.
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        return null;
    }

    /** Redraws the row's texts from its data; rows that show more than the base views override it. */
    public void refreshContent() {
    }

    /**
     * Only clicks on the operation view reach the listener, and with no listener set they are
     * dropped.
     */
    @Override
    public void onClick(View v) {
        if (v == getOpView()) {
            if (listener != null) {
                listener.onOpClick(this);
            }
        }
    }

}
