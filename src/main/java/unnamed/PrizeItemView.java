/*
 * Builds an expandable list row for a prize entry entirely in code. A header holds the icon, title
 * and expand arrow, and sits above a description block whose text is assembled from the entry's
 * description, usage, scope and time fields. bindData fills the row from its BaseConfig data and
 * applies the stored expand state. toggleExpand flips that state and, when opening, schedules a
 * scroll so the opened row fits on screen. The row is also its own DrawableLoadCallback: onShow
 * starts an icon load for the current item key, the callback methods accept only results for that
 * key, and onHide cancels the load.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

/**
 * The expand state is kept in the BaseConfig. 0 means collapsed, 1 means expanded, and 2 means
 * there is nothing to expand, which bindData sets when the built text is empty.
 */
public class PrizeItemView extends ItemHolderBase implements ItemHost, DrawableLoadCallback {

    private IconView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView expandIcon;
    
    private RelativeLayout rootLayout;
    
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams contentParams;
    
    private LinearLayout headerLayout;

    /**
     * Package-private so ScrollToBottomTask can read its measured height.
     */
    RelativeLayout descriptionContainer;
    
    private ItemListAdapter listAdapter;

    
    private ImageLoader imageLoader;
    /**
     * Set when loadDrawable finds the icon already in the tertiary cache, so the next matching
     * setDrawable swaps it in without a fade; that swap, onShow and onHide clear it.
     */
    protected boolean loadPending;
    /**
     * The item key whose icon load was last started; onShow cancels the load for the old value
     * before replacing it.
     */
    protected Object currentKey;
    
    /**
     * Both create methods read this during buildLayout, so the constructor must assign it before
     * calling buildLayout, or every padding and title margin would be 0.
     */
    protected int padding;
    
    public PrizeItemView(MarketActivity host, ItemListAdapter listAdapter,
            BaseConfig itemInfo) {
        super(host, itemInfo);

        this.listAdapter = listAdapter;
        this.imageLoader = ImageLoader.getInstance(host);
        this.padding = host.getThemeDimensionPixel(R.dimen.prize_content_pading);
        buildLayout();
    }

    private void buildLayout() {
        
        rootLayout = new RelativeLayout(getHost());
        rootLayout.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(R.drawable.bg_list_item)));
        
        //整体内容布局
        contentLayout = new LinearLayout(getHost());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The header gets a fixed 55dp height. The field is then reused for the description's
        // wrap-content params, so afterwards it holds those.
        contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getHost().dip2px(55f));
        contentLayout.addView(createHeaderView(), contentParams); 
        
        contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(createDescriptionView(), contentParams);
        rootLayout.addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    
    protected View createDescriptionView() {
        
        descriptionContainer = new RelativeLayout(getHost());
        descriptionContainer.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        descriptionContainer.setLayoutParams(params);
        
        View divider = new View(getHost());
        // RelativeLayout rules refer to siblings by id, and the description below is placed BELOW
        // id 1, so this id and that rule must stay in step.
        divider.setId(1);
        divider.setBackgroundResource(R.drawable.divider_list);
        // A one-pixel divider across the top of the description block.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        descriptionContainer.addView(divider, dividerParams);
        
        descriptionView = new TextView(getHost());
        descriptionView.setLineSpacing(0, 1.2f);
        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        descriptionView.setTextColor(getHost().getThemeColor(R.color.market_update_tips));
        descriptionView.setId(R.id.banner_head_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.BELOW, 1);
        descriptionContainer.addView(descriptionView, titleParams);
        return descriptionContainer;
    }
    
    protected View createHeaderView() {
        
        headerLayout = new LinearLayout(getHost());
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setPadding(padding, padding, padding, padding);         
         
        iconView = new GuardedIconView2(this, getContext());
        iconView.setId(R.id.list_icon);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));     
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(getHost().getThemeDimensionPixel(R.dimen.myprize_list_icon_side), 
                getHost().getThemeDimensionPixel(R.dimen.myprize_list_icon_side)); 
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        headerLayout.addView(iconView, iconParams);
                
        titleView = new TextView(getHost());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(R.dimen.text_size_18_pt));
        titleView.setTextColor(getHost().getThemeColor(R.color.dlg_title));
        // Zero width with weight 1 makes the title take all the width left between the icon and
        // the expand arrow.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        titleParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = padding;
        titleParams.rightMargin = padding;
        headerLayout.addView(titleView, titleParams);
        
        expandIcon = new ImageView(getHost());
        expandIcon.setId(3);
        // The arrow takes its drawable state, such as pressed, from the header rather than from
        // itself.
        expandIcon.setDuplicateParentStateEnabled(true);
        expandIcon.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_expand));
        LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        expandParams.setMargins(0, 0, getHost().dip2px(7), 0);
        expandParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        headerLayout.addView(expandIcon, expandParams);
        
        return headerLayout;
    }
    
    /**
     * Does nothing without data. The text is built and set before the state is read, because empty
     * text forces state 2 and hides the arrow first.
     */
    public void bindData() {
        if(getData() != null) {
            setTitleText(((BaseConfig)getData()).getTitle());    
            
            CharSequence sequence = buildDescriptionText();
            setDescriptionText(sequence);
            // With no text, state 2 keeps the description hidden, and toggleExpand leaves state 2
            // unchanged.
            if(StringUtils.isEmpty(sequence)) {
                ((BaseConfig)getData()).setExpandState(2);
                setExpandIconVisibility(View.INVISIBLE);
            } else {
                setExpandIconVisibility(View.VISIBLE);
            }
            if(((BaseConfig)getData()).getExpandState() == 0){
                expandIcon.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_expand));
                setDescriptionVisibility(View.GONE);
            } else if(((BaseConfig)getData()).getExpandState() == 1) {
                expandIcon.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_collapse));
                setDescriptionVisibility(View.VISIBLE); 
            } else {
                setDescriptionVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Appends up to four sections and skips any whose field is empty. Each section is a heading
     * span (text_size_16_pt size, title color) followed by its value span (text_size_14_pt size,
     * content color). Example with only description "abc": the heading covers 0–6 (four
     * characters, colon and newline), "abc" covers 6–9, then a newline follows, for length 10.
     * With every field empty, the builder returns empty.
     */
    private CharSequence buildDescriptionText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start;
        int titleSize = getHost().getDimensionPixel(R.dimen.text_size_16_pt);
        int desSize = getHost().getDimensionPixel(R.dimen.text_size_14_pt);
        
        if(!StringUtils.isEmpty(((BaseConfig)getData()).getDescription())) {
            start = builder.length();
            builder.append("奖品说明:\n");
            builder.setSpan(new AbsoluteSizeSpan(titleSize), start, start + "奖品说明:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)), start, start + "奖品说明:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            CharSequence description = ((BaseConfig)getData()).getDescription();
            builder.append(description);
            // The value span is found from the end: right after appending, the value fills the
            // last description.length() characters.
            builder.setSpan(new AbsoluteSizeSpan(desSize), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each of the first three sections ends with a newline to separate it from the next;
            // the time section adds none.
            builder.append("\n");
        }
        
        // start is recorded before the emptiness check, while it still equals the length before
        // this section's heading.
        start = builder.length();
        if(!StringUtils.isEmpty(((BaseConfig)getData()).getUsage())) {
            builder.append("使用方法:\n");
            builder.setSpan(new AbsoluteSizeSpan(titleSize), start, start + "使用方法:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)), start, start + "使用方法:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            CharSequence description = ((BaseConfig)getData()).getUsage();
            builder.append(description);
            builder.setSpan(new AbsoluteSizeSpan(desSize), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        
        start = builder.length();
        if(!StringUtils.isEmpty(((BaseConfig)getData()).getScope())) {
            builder.append("使用范围:\n");
            builder.setSpan(new AbsoluteSizeSpan(titleSize), start, start + "使用范围:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)), start, start + "使用范围:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            CharSequence description = ((BaseConfig)getData()).getScope();
            builder.append(description);
            builder.setSpan(new AbsoluteSizeSpan(desSize), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        
        start = builder.length();
        if(!StringUtils.isEmpty(((BaseConfig)getData()).getTime())) {
            builder.append("使用时间:\n");
            builder.setSpan(new AbsoluteSizeSpan(titleSize), start, start + "使用时间:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_title_txt_color)), start, start + "使用时间:\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            CharSequence description = ((BaseConfig)getData()).getTime();
            builder.append(description);
            builder.setSpan(new AbsoluteSizeSpan(desSize), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getHost().getThemeColor(R.color.update_des_content_txt_color)), builder.length() - description.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Takes the list view returned by the adapter's loadNextPage. Only a PinnedHeaderListView gets
     * the adjustment, which is posted through the host rather than run inline, so the task reads
     * the row's size after the visibility change has had a chance to be laid out.
     */
    public void scheduleScrollAdjust() {
        AbsListView listView = listAdapter.loadNextPage();
        if (listView instanceof PinnedHeaderListView) {
            getHost().post(new ScrollToBottomTask(this, listView));
        }
    }
    
    /**
     * Flips only between 0 and 1; state 2 and any other value do nothing. The scroll adjustment is
     * scheduled only when opening, before the new state is stored.
     */
    public void toggleExpand() {
        if(((BaseConfig)getData()).getExpandState() == 0) {
            expandIcon.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_collapse));
            setDescriptionVisibility(View.VISIBLE);
            scheduleScrollAdjust();
            ((BaseConfig)getData()).setExpandState(1); 
        } else if(((BaseConfig)getData()).getExpandState() == 1){
            expandIcon.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_expand));
            setDescriptionVisibility(View.GONE);
            ((BaseConfig)getData()).setExpandState(0); 
        }
    }
 
    private void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
    
    public void setDescriptionText(CharSequence text) {
        if (descriptionView != null) {
            descriptionView.setText(text);
        }
    }
    
    private void setDescriptionVisibility(int visibility) {
        if (descriptionContainer != null) {
            descriptionContainer.setVisibility(visibility);
        }
    }

    private void setExpandIconVisibility(int visibility) {
        if (expandIcon != null) {
            expandIcon.setVisibility(visibility);
        }
    }
    
    @Override
    public View getItemView() {
        return rootLayout;
    }

    /**
     * Accepts a key only while it equals this row's current item key, so a load started for a
     * previous item is refused; a null key is refused too.
     */
    @Override
    public boolean shouldLoad(Object key) {
        return key != null && key.equals(getItemKey());
    }

    /**
     * A null key gives null. Otherwise a cached prize-type icon is returned, or downloadIconOfType
     * is called with the key itself, which must be a String or the cast throws.
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        Drawable result = null;
        if(key == null) {
            result = null;
        } else {
            // The cache name is the decimal string of key.hashCode(), so two keys with the same
            // hash share one cache entry.
            String imageKey = String.valueOf(key.hashCode());
            result = ImageLoader.getCachedIconOfType(getHost(), imageKey, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
            if(result == null) {
                result = ImageLoader.downloadIconOfType(getHost(), imageKey, (String) key, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
            }
        }
        return result;
    }

    @Override
    public void setDrawable(Object key, Drawable drawable) {
        // A result for any key other than the current item's is dropped. A matching drawable is
        // stored in the tertiary cache and queue, then shown.
        if(key != null && key.equals(getItemKey())) {
            DrawableCache.putInTertiary(key, drawable);
            DrawableCache.addToTertiaryQueue(drawable);
            // A pending flag means the icon came from the cache, so it is swapped in at once;
            // otherwise it fades in.
            if (loadPending) {
                // immediate swap, already loaded
                applyIcon(drawable, false);
                loadPending = false;
            } else {
                // fading swap
                applyIcon(drawable, true);
            }
        }
    }

    private void applyIcon(Drawable drawable, boolean fading) {
        if(iconView != null) {
            iconView.setIconDrawable(drawable, fading);
        }
    }
    
    @Override
    public Drawable loadDrawable(Object key) {
        Drawable result = null;
        if(key == null) {
            result = null;
        } else {
            // On a tertiary cache hit the pending flag is set, so a following setDrawable for the
            // same key skips the fade.
            result = DrawableCache.getFromTertiary(key);
            if (key != null && result != null) {
                flagPendingLoad(key, result);
            }
        }
        return result;
    }

    @Override
    public void onShow() {
        // Cancels the load for the previous key first, then clears the pending flag and the shown
        // icon, so the row does not keep the old item's icon while the new load for the current
        // item key runs.
        imageLoader.cancelLoad(currentKey, this);
        loadPending = false;
        applyIcon(null, false);
        currentKey = getItemKey();
        imageLoader.loadInto(currentKey, this);
    }

    /**
     * Requires data to be set; with null data the call on the cast result throws a
     * NullPointerException.
     */
    private Object getItemKey() {
        return ((BaseConfig)getData()).getItemKey();
    }
    
    
    @Override
    public void onHide() {
        // Clears the flag before cancelling, so a cached hit recorded before hiding does not turn
        // the next shown icon's swap into an instant one.
        loadPending = false;
        imageLoader.cancelLoad(currentKey, this);
    }

    /**
     * Sets the flag only for the current item's key with a non-null drawable; once it is set,
     * further calls change nothing.
     */
    protected void flagPendingLoad(Object key, Drawable d) {
        if (key != null && d != null && key.equals(getItemKey()) && !loadPending) {
            loadPending = true;
        }
    }
    
}
