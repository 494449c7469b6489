package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.azyx.R;

/**
 * Gift row of the gift lists: icon, title, a deadline or release line, the obtained/total progress
 * or the reserve count, and an action button that reports to GiftViewListener.
 */
public class GiftRowView extends BaseListItem implements View.OnClickListener {

    /**
     * Theme the row's colours were taken from; the adapters call reset when it changes.
     */
    public String themeName;

    private TextView titleView;
    private TextView deadlineView;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView extraView;
    private TextView button;

    private String iconUrl;
    private int position;
    private GiftViewListener listener;

    public GiftRowView(MarketActivity host, ItemListAdapter adapter, GiftInfo gift) {
        super(host, adapter, gift);
        // The op view is built before the content, so the theme is applied once both exist.
        reset();
        bindGift(gift);
    }

    public void bindGift(GiftInfo gift) {
        setData(gift);
    }

    public GiftInfo getGift() {
        return (GiftInfo) getData();
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (data != null && titleView != null) {
            GiftInfo gift = (GiftInfo) data;
            titleView.setText(StringUtils.isEmpty(gift.getTitle()) ? gift.getName() : gift.getTitle());
        }
    }

    public void setClickListener(GiftViewListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconUrl(String url) {
        iconUrl = url;
    }

    public void setDeadlineText(CharSequence text) {
        deadlineView.setText(text);
    }

    public void setProgressText(CharSequence text) {
        progressText.setText(text);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * The reserve count line, shown in place of the progress for gifts that can be reserved.
     */
    public void setProgress(CharSequence reserveCount) {
        extraView.setText(reserveCount);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the obtained/total count beside the bar.
     */
    public void setButtonVisible(boolean visible) {
        progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setExtraVisible(boolean visible) {
        extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public void setButtonIcon(int resId) {
        button.setCompoundDrawablesWithIntrinsicBounds(getHost().getThemeDrawable(resId), null, null, null);
    }

    /**
     * The icon's drawable, where the download animation starts.
     */
    public Drawable getDownloadTarget(View iconView) {
        Drawable d = iconView instanceof IconView ? ((IconView) iconView).iconDrawable : null;
        return d != null ? d : getHost().getThemeDrawable(R.drawable.ic_app_default);
    }

    /**
     * Takes the colours and drawables of the current theme again.
     */
    public void reset() {
        themeName = AppManager.getInstance(getHost()).getThemeName();
        titleView.setTextColor(getHost().getThemeColor(R.color.item_title));
        progressText.setTextColor(getHost().getThemeColor(R.color.gift_list_surplus));
        extraView.setTextColor(getHost().getThemeColor(R.color.gift_list_surplus));
        button.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
        button.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
    }

    @Override
    public View createContent() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int infoSize = getHost().getThemeDimensionPixel(R.dimen.list_item_info_text_size);

        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        content.addView(titleView);

        deadlineView = new TextView(getContext());
        deadlineView.setSingleLine(true);
        deadlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
        content.addView(deadlineView);

        progressLayout = new LinearLayout(getContext());
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressLayout.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        progressText = new TextView(getContext());
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
        progressLayout.addView(progressText);
        content.addView(progressLayout);

        extraView = new TextView(getContext());
        extraView.setSingleLine(true);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
        extraView.setVisibility(View.GONE);
        content.addView(extraView);
        return content;
    }

    @Override
    public View createOpView() {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT));
        button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_txt));
        button.setDuplicateParentStateEnabled(false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_width),
                getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_height));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(button, lp);
        button.setOnClickListener(this);
        return container;
    }

    @Override
    public View createExpandView() {
        return null;
    }

    @Override
    public Object getPrimaryKey() {
        return StringUtils.isEmpty(iconUrl) ? null : iconUrl;
    }

    @Override
    public Object getSecondaryKey() {
        return null;
    }

    @Override
    public Drawable getPlaceholder(Object data) {
        String path = String.valueOf(data.hashCode());
        Drawable d = ImageLoader.getCachedIcon(getHost(), path, false);
        if (d == null) {
            d = ImageLoader.downloadIcon(getHost(), path, (String) data, false);
        }
        return d;
    }

    @Override
    public void onClick(View v) {
        if (v == button && listener != null) {
            listener.onItemObtainClick(this);
        }
    }
}
