/*
 * Builds a vertical card: a top strip filled by MarketActivity.addTextLink, then a themed card of
 * fixed height holding one clickable row with the daily-lottery title, a single-line content text
 * to its right and a right arrow. The whole tree is built once from the constructor. Taps on the
 * row go to DailyLotteryClickListener, and setText and setVisible change the row afterwards.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class DailyLotteryView extends LinearLayout {

    MarketActivity context;
    private RelativeLayout.LayoutParams relativeLayoutParamsSelf;
    private LinearLayout.LayoutParams linearLayoutParamsSelf;
    private Rect padding = new Rect();
    private RelativeLayout cardLayout;
    private RelativeLayout clickView;
    private TextView text;
    private LinearLayout newIcon;

    /**
     * 构造函数
     *
     * @param context
     */
    public DailyLotteryView(MarketActivity context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setOrientation(VERTICAL);
        // upper background
        newIcon = new LinearLayout(context);
        // The layout-params fields are scratch holders that get reassigned; each addView receives
        // a freshly built params object.
        linearLayoutParamsSelf = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(newIcon, linearLayoutParamsSelf);

        MarketActivity.addTextLink(context, newIcon, 16384);
        // Reads the list-item background's padding so the card below can use the same left, top
        // and right insets; the card's bottom padding is set to 0.
        context.getThemeDrawable(R.drawable.bg_list_item).getPadding(padding);
        // cardLayout
        int paddingLR = context.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr);
        cardLayout = new RelativeLayout(context);
        // Lets the card's background show the pressed or focused state of its children, so tapping
        // the inner row highlights the whole card.
        cardLayout.setAddStatesFromChildren(true);
        cardLayout.setBackgroundDrawable(context.getThemeDrawable(R.drawable.bg_list_item));

        cardLayout.setPadding(padding.left, padding.top, padding.right, 0);
        linearLayoutParamsSelf = new LayoutParams(LayoutParams.MATCH_PARENT, context.getThemeDimensionPixel(R.dimen.center_personal_daily_lotterydraw));

        addView(cardLayout, linearLayoutParamsSelf);
        // clickable child layout
        clickView = new RelativeLayout(context);
        // paddingLR insets the row's contents and is reused as the gap between the title and the
        // content text.
        clickView.setPadding(paddingLR, 0, paddingLR, 0);
        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardLayout.addView(clickView, relativeLayoutParamsSelf);
        // title layout
        TextView mHeadTitle = new TextView(context);
        mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getThemeDimensionPixel(R
                .dimen.text_size_20_pt));
        // The title needs an id so the content text's RIGHT_OF rule can refer to it.
        mHeadTitle.setId(17);
        mHeadTitle.setIncludeFontPadding(false);
        mHeadTitle.setTextColor(context.getThemeColor(R.color.daily_lucky_draw));
        mHeadTitle.setText("每日抽奖");
        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeLayoutParamsSelf.addRule(RelativeLayout.CENTER_VERTICAL);
        clickView.addView(mHeadTitle, relativeLayoutParamsSelf);

        // arrow icon
        ImageView mRightArrowIcon = new ImageView(context);
        mRightArrowIcon.setId(18);
        mRightArrowIcon.setImageDrawable(context.getThemeDrawable(R
                .drawable.center_personal_arrow_right));
        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relativeLayoutParamsSelf.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParamsSelf.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickView.addView(mRightArrowIcon, relativeLayoutParamsSelf);

        // content text
        text = new TextView(context);
        text.setText("");
        text.setTextColor(context.getThemeColor(R.color
                .personal_center_dailydraw_content));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getThemeDimensionPixel(R
                .dimen.text_size_17_pt));
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setGravity(Gravity.LEFT);
        text.setSingleLine();
        // Single line, at most 15 ems wide, with an ellipsis at the end, so longer text is
        // truncated.
        text.setMaxEms(15);
        text.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayoutParamsSelf = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParamsSelf.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParamsSelf.addRule(RelativeLayout.RIGHT_OF, mHeadTitle.getId());
        relativeLayoutParamsSelf.leftMargin = paddingLR;
        clickView.addView(text, relativeLayoutParamsSelf);
        clickView.setOnClickListener(new DailyLotteryClickListener(this));
    }

    /**
     * Hides only the clickable row with GONE; the top strip and the card background stay visible.
     */
    public void setVisible(boolean visible) {
        if (null != clickView) {
            clickView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces the content text beside the title; the null check passes once the constructor has
     * run.
     */
    public void setText(CharSequence value) {
        if (null != text) {
            text.setText(value);
        }
    }
}
