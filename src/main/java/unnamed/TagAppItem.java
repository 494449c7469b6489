/*
 * Extends the download row with a horizontal strip of four equal-width tag labels below the item
 * body. The constructor builds the strip inside a TagLayout and creates the labels. bindTags fills
 * them from the app's tag list and gives each shown label its TagInfo as view tag plus a
 * TagClickListener2, which reads that tag on click. recycleRecommend reapplies the themed label
 * background after the base recycle.
 */
package unnamed;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.TagInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class TagAppItem extends AppDownloadItem {

	/**
	 * Read by TagClickListener2 to pick the navigation path value to record.
	 */
	int entrySource;

    private LinearLayout container;
    private TextView[] tagViews = new TextView[4];
    private List tagList = null;
    private WindowManager windowManager;
    private List validTags = null;
 	/**
 	 * Holds the constructor's theme argument.
 	 */
 	private Integer position;
    /**
     * Reused by every computeTagWidth call.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * windowManager must be set before buildLayout, because its init calls computeTagWidth.
     */
    public TagAppItem(MarketActivity host, ItemListAdapter adapter, AppInfo appInfo, int theme, int entrySource) {
        super(host, adapter, appInfo);
        this.position = theme;
        this.entrySource = entrySource;


        windowManager = host.getWindowManager();
        buildLayout();
    }

    public void buildLayout() {
        this.container = new TagLayout(this, getHost());
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the strip under the view with id grp_body inside the top container.
        lp.addRule(RelativeLayout.BELOW, R.id.grp_body);
        getTopContainer().addView(container, lp);

        init();
    }

    @Override
    public void setBottomInfo(CharSequence infoLine) {
        if (getBottomInfoView() != null) {
            suppressLayout();
            getBottomInfoView().setText(infoLine);
            resumeLayout();
        }
    }

    private void init() {
        // Each label is 30 dp high and a quarter of the usable screen width.
        int height = getHost().dip2px(30);
        int width = computeTagWidth();

        tagList = new ArrayList();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
        LinearLayout.LayoutParams lastLp = new LinearLayout.LayoutParams(width,height);
        lp.gravity = Gravity.CENTER;
        lastLp.gravity = Gravity.CENTER;
        for(int i = 0;i<4;i++) {
            tagViews[i] = new TextView(getHost());
            // addView below replaces these params with lp or lastLp.
            tagViews[i].setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            tagViews[i].setLines(1);
            tagViews[i].setEllipsize(TextUtils.TruncateAt.END);
            tagViews[i].setGravity(Gravity.CENTER);

            tagViews[i].setTextColor(getHost().getThemeColorStateList(R.color.first_release_lable_txt));
            tagViews[i].setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.bg_release_lable_selector));
            tagViews[i].setPadding(0, 0, 0, 0);
            // The last label gets its own params object, set up the same way as the others.
            if(i!=3)
                container.addView(tagViews[i],lp);
            else
                container.addView(tagViews[i],lastLp);
        }
    }

    /**
     * Takes the screen width, subtracts padding plus tagSpace on both sides and three gaps between
     * the four labels, then divides by four with integer division. Example: width 1080, padding
     * 24, tagSpace 0 gives (1080 - 48 - 0) / 4 = 258.
     */
    private int computeTagWidth() {
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int tagSpace = getHost().dip2px(0);
        int padding = getHost().getThemeDimensionPixel(R.dimen.new_item_bg_margin);
        return (metrics.widthPixels - (padding + tagSpace) * 2 - tagSpace * 3) / 4;
    }


    /**
     * A null data object or tag list hides all four labels. An empty list returns and leaves the
     * labels as they were. Null entries are removed from the list that getTagList returned.
     * Example: [A, null, B] puts A in slot 0, removes the null, puts B in slot 1 and hides slots 2
     * and 3.
     */
    public void bindTags() {

        if(getData() == null || ((AppInfo) getData()).getTagList()== null) {
            for(int i = 0;i<tagViews.length;i++) {
                tagViews[i].setVisibility(View.INVISIBLE);
            }
            return ;
        }else  {

            validTags = ((AppInfo) getData()).getTagList();
            if(validTags.size() == 0) {
                return;
            }
            for(int i=0; i < tagViews.length && i < 4; i++) {
                if(i < validTags.size()) {
                    TagInfo tagInfo = ((TagInfo) validTags.get(i));
                    // drop null entries so the next tag moves into this slot
                    while(tagInfo == null){
                        validTags.remove(i);
                        if(i >= validTags.size()) break;
                        tagInfo = (TagInfo) validTags.get(i);
                    }
                    // The loop can end on null when nulls run to the end of the list.
                    if(tagInfo== null){
                        tagViews[i].setVisibility(View.INVISIBLE);
                    }else{
                        tagViews[i].setVisibility(View.VISIBLE);
                        // TagClickListener2 reads this tag when the label is clicked.
                        tagViews[i].setTag(tagInfo);
                        tagViews[i].setOnClickListener(new TagClickListener2(this));
                        tagViews[i].setText(tagInfo.getKeywords());
                        tagViews[i].setPadding(0,0,0,0);
                    }
                } else {
                    tagViews[i].setVisibility(View.INVISIBLE);
                 }
            }

        }
    }

    /**
     * Runs when updateState sees a state or theme change, so the labels pick up the current themed
     * background too.
     */
    @Override
    protected void recycleRecommend() {
        super.recycleRecommend();
         if(tagViews != null) {
            for(int i = 0;i<4;i++) {
                if(tagViews[i] != null) {
                    tagViews[i].setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.bg_release_lable_selector));
                }
            }
        }

    }

    /**
     * The row uses a fixed themed height instead of the base item height.
     */
    @Override
    public int getItemHeight() {
        return getHost().getThemeDimensionPixel(R.dimen.list_new_item_height);
    }

    @Override
    public int getBodyPaddingLeft() {
        return 0;
    }

    @Override
    public boolean showBodyBackground() {
        return false;
    }

}
