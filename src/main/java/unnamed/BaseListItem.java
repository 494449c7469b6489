/*
 * Builds one list row and feeds its two images through the shared ImageLoader. The constructor
 * runs initViews, which nests a relayout-guarded root, a top container with an optional rank
 * column, an inflated body with icon, indicator, optional op view and divider, and an optional
 * hidden expand area. Subclasses supply the content, op and expand views and two image keys.
 * onShow cancels old loads and starts new ones, and the loader callbacks loadDrawable, shouldLoad
 * and setDrawable route each drawable to the icon or the indicator by key. Scroll helpers shift
 * the enclosing PinnedHeaderListView so a grown row fits above its footer.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.azyx.R;

public abstract class BaseListItem extends ItemHolderBase implements ItemHost, DrawableLoadCallback {

	/**
	 * Outermost view, returned by getItemView. Once it has been laid out, its requestLayout calls
	 * are dropped while suppressLayout is true.
	 */
	private RelativeLayout root;
	private RelativeLayout topContainer;
    private RelativeLayout body;
    /**
     * Non-null only when createRankView is overridden. Its presence switches initViews to the
     * ranked layout: the body sits right of a 28dp rank column and the item background goes on
     * topContainer instead of the body.
     */
    private View rankView;
    private IconView iconView;
    private ZoomImageView indicatorView;
    private View contentView;
    private View opView;
    private View divider;
    /**
     * Exists only when createExpandView returned a view. It holds that view, starts GONE, and is
     * shown or hidden by expand and collapse.
     */
    private FrameLayout expandContainer;
    /**
     * Created together with expandContainer, so it is null whenever the row has no expand view.
     */
    private ImageView arrowView;
    private boolean expanded = false;
    /**
     * Gates expand only; collapse runs regardless of it.
     */
    private boolean expandable = true;
    private ExpandListener expandListener = null;
    /**
     * Package-private so LayoutGuardRelativeLayout can read it on every requestLayout.
     */
    boolean suppressLayout = false;
    private ItemListAdapter listAdapter;
    
    private boolean loaded;
    
    /**
     * Keys captured at the last onShow, so onHide and the next onShow cancel exactly the loads
     * that were started, even after getPrimaryKey starts returning a new value.
     */
    private Object primaryKey;
    private Object secondaryKey;
    /**
     * Set by loadDrawable when the drawable for the current key is already cached, so that
     * setDrawable then shows the icon without a fade.
     */
    private boolean primaryPending;
    private boolean secondaryPending;
    
    /**
     * Key object for which the last icon fade-in played; setIcon uses it to avoid fading twice for
     * the same key.
     */
    private Object lastFadeKey;
    
    protected ImageLoader imageLoader;

    /**
     * initViews calls overridable hooks such as createContent and createOpView from inside this
     * constructor, before any subclass constructor body runs, so those hooks cannot rely on the
     * subclass's own fields. listAdapter and imageLoader are assigned first so they are already
     * set when it runs.
     */
    public BaseListItem(MarketActivity host, ItemListAdapter adapter, Object data)
    {
        super(host, data);
        listAdapter = adapter;
        imageLoader = ImageLoader.getInstance(host);
        initViews();
    }

    public ItemListAdapter getHost2()
    {
        return listAdapter;
    }

    public RelativeLayout getTopContainer() {
    	return topContainer;
    }
    
    public RelativeLayout getBody()
    {
        return body;
    }

    public void setBackground(Drawable background)
    {
        body.setBackgroundDrawable(background);
    }

    public View getIconView()
    {
        return iconView;
    }

    public View getRankView()
    {
        return rankView;
    }

    public View getExpandContainer()
    {
        return expandContainer;
    }

    public View getContentView()
    {
        return contentView;
    }

    protected View getOpView()
    {
        return opView;
    }

    public View getIndicatorView()
    {
        return indicatorView;
    }

    /**
     * These three values become opView's padding in initViews; the bottom padding is always 0.
     */
    protected int getOpPaddingRight()
    {
        return getHost().getThemeDimensionPixel(R.dimen.list_item_op_right_padding);
    }

    protected int getOpPaddingTop()
    {
        return 0;
    }

    protected int getOpPaddingLeft()
    {
        return 0;
    }

    public void setExpandListener(ExpandListener listener)
    {
        expandListener = listener;
    }

    public void setIcon(Drawable icon, boolean fadeIn)
    {
        if(iconView != null) {
        	
        	if(fadeIn) {
        		// Compared by reference: a repeat fade-in for the same key object sets the drawable
        		// without fading, while an equal but distinct key fades in again.
        		fadeIn = lastFadeKey != getPrimaryKey();
        		if(!fadeIn) {
        			Logger.log("ignore repeat fadein. Key:"+getPrimaryKey());
        			iconView.setIconDrawable(icon, false);
        			return;
        		}
        		lastFadeKey = getPrimaryKey();
        	}
            iconView.setIconDrawable(icon, fadeIn);
        }
    }

    /**
     * The base version only forwards to the view and skips a null view; the data argument is there
     * for overrides.
     */
    public void setIndicatorIcon(ZoomImageView view, Drawable icon, boolean fadeIn, Object data)
    {
    	if(view != null) {
            view.setDrawable(icon, fadeIn);
        }
    }

    /**
     * Order matters here. Each view that a later RelativeLayout rule points at (rank layout, icon,
     * op view, divider, arrow) is given its id and added before that rule is built. Content comes
     * last so it can sit right of the icon and left of whichever right-side view exists.
     */
    private void initViews()
    {
        root = new LayoutGuardRelativeLayout(this, getHost());
        root.setBackgroundColor(this.getHost().getColor(android.R.color.transparent));
        RelativeLayout.LayoutParams lp;
        
        //构建表头部分Begin
        topContainer = new RelativeLayout(getHost());
        topContainer.setId(R.id.grp_container_top);
        RelativeLayout rankLayout = new RelativeLayout(this.getHost()); //排名的布局，rankView要在该布局里面添加
        rankView = createRankView();	//创建排名的VIEW
        
        // With a rank view, topContainer gets the fixed item height and the item background.
        // Without one, topContainer wraps its content and the body may get the background instead.
        if(rankView != null) {
        	lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getItemHeight());
            root.addView(topContainer, lp);
            
            
            rankLayout.setId(R.id.list_rank_icon);
            // The rank column is 28dp wide and the full item height; rankView is centred
            // vertically inside it.
            lp = new RelativeLayout.LayoutParams(getHost().dip2px(28), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            rankLayout.addView(rankView,lp);

            lp = new RelativeLayout.LayoutParams(getHost().dip2px(28), getItemHeight());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            topContainer.addView(rankLayout, lp);
            topContainer.setBackgroundDrawable(DrawableUtils.newDrawable(getHost()
                    .getThemeDrawable(R.drawable.bg_list_item)));
        } else {
		    root.addView(topContainer);
        }
        //构建表头部分End
        
        //构建表身部分Begin
        body = (RelativeLayout)inflate2(R.layout.icon_item);
        // Only one layer gets the background: the body here in the unranked case, and only if
        // showBodyBackground allows it.
        if(rankView == null && this.showBodyBackground()) {
        	body.setBackgroundDrawable(DrawableUtils.newDrawable(getHost().getThemeDrawable(
					R.drawable.bg_list_item)));
        }
        body.setId(R.id.grp_body);
        int itemHeight = getItemHeight();
        lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
        // In the unranked layout the body is left-padded by getBodyPaddingLeft. In the ranked
        // layout it is instead placed right of the rank column.
        if(rankView == null) {
	        getBodyPaddingRight();
	        int bodyPaddingLeft = getBodyPaddingLeft();
	        body.setPadding(bodyPaddingLeft, 0, 0, 0);
        } else {
        	lp.addRule(RelativeLayout.RIGHT_OF, rankLayout.getId());
        }
        
    	topContainer.addView(body, lp);
        //构建表身部分End
        
        //构建Icon信息Begin
        iconView = new ListIconView2(this, getContext());
        iconView.setId(R.id.list_icon);
        iconView.setIconResource(R.drawable.ic_app_default);
        int side = getIconSide();
        lp = new RelativeLayout.LayoutParams(side, side);
        lp.rightMargin = getIconPaddingRight();
        // The icon's left margin is applied only in the unranked layout.
        if(rankView == null) {
        	lp.leftMargin = getIconPaddingLeft();
        }
        lp.topMargin = getIconPaddingTop();
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        body.addView(iconView, lp);
        //构建Icon信息End
        
        //构造指示图标Begin
        indicatorView = new ListIndicatorView(this, getHost());
        // The indicator is the same size as the icon but has no alignment rules, so it sits at the
        // body's top-left, offset by getIconMarginLeft/Top (both 0 by default). It is added
        // through addBodyView so subclasses can reroute it.
        lp = new RelativeLayout.LayoutParams(side, side);
        //left和top与实现的getIconMarginTop和getIconMarginLeft函数有关
        lp.leftMargin = getIconMarginLeft(); 
        lp.topMargin = getIconMarginTop();
		addBodyView(indicatorView, lp);
        //构造指示图标End
        
        //构造操作视图Begin
        opView = createOpView();
        if (opView != null)
        {
            opView.setId(R.id.grp_op);
            lp = new RelativeLayout.LayoutParams(
                    getOpWidth(),
                    getOpHeight());
            // The op view is pinned to the body's right and bottom edges. With the default
            // FILL_PARENT height from getOpHeight it spans the body's full height.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			opView.setPadding(getOpPaddingLeft(), getOpPaddingTop(), getOpPaddingRight(), 0);
            body.addView(opView, lp);
        }
        //构造操作视图End
        //构造分割线Begin
        if(this.opView != null) {
        	divider = createDivider();
            if(divider != null) {
                RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(
                        2, ViewGroup.LayoutParams.FILL_PARENT);
                dividerLp.addRule(RelativeLayout.LEFT_OF, this.opView.getId());
                dividerLp.topMargin = getHost().getThemeDimensionPixel(R.dimen.list_divider_margin_top);
                divider.setId(R.id.grp_divider);
                body.addView(divider, dividerLp);
            }
        }
        //构造分割线End
        
        //构造ExpandBtn Begin
        View expandView = createExpandView();
        ViewGroup.LayoutParams vlp = null;
        
        if(expandView != null) {
        	arrowView = new ImageView(getHost());
        	arrowView.setImageResource(R.drawable.arrow_up);
        	arrowView.setId(R.id.grp_arrow);
        	RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The arrow anchors to the nearest right-side view: the divider, else the op view,
            // else the body's right edge, always with a 2dp right margin. It starts showing
            // arrow_up.
            if (divider != null) {
                arrowLp.addRule(RelativeLayout.LEFT_OF, divider.getId());
            } else if (opView != null) {
                arrowLp.addRule(RelativeLayout.LEFT_OF, opView.getId());
            } else {
                arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            arrowLp.rightMargin = getHost().dip2px(2);
            if(!isArrowVisible()) {
            	arrowView.setVisibility(View.GONE);
            }
			body.addView(arrowView, arrowLp);
            
        	expandContainer = new FrameLayout(getContext());
            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // topContainer is always assigned by this point, so the expand area always stacks
            // below the top row inside root.
            if (topContainer != null)
            {
                lp.addRule(RelativeLayout.BELOW, topContainer.getId());
            }
            expandContainer.setVisibility(View.GONE);
            root.addView(expandContainer, lp);
            // The expand view keeps its own width and height when it has layout params, and
            // otherwise fills the width and wraps its height. vlp is then passed to
            // createContentLayoutParams for overrides.
            vlp = expandView.getLayoutParams();
            FrameLayout.LayoutParams flp;
            if (vlp != null)
            {
                flp = new FrameLayout.LayoutParams(
                        vlp.width, vlp.height);
            }
            else
            {
                flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            expandContainer.addView(expandView, flp);
        }
        //构造ExpandBtn End
        
        contentView = createContent();
        if (contentView != null)
        {
            contentView.setId(R.id.grp_content);
            lp = createContentLayoutParams(vlp,lp);
			body.addView(contentView, lp);
        }
    }
    
    public View createRankView() {
        return null;
    }

    public void setDividerVisible(boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    protected View createDivider() {
        View divideView = new View(getHost());
        divideView.setFocusable(false);
        divideView.setBackgroundResource(R.drawable.list_operator_divider);
        return divideView;
    }
    
    public abstract View createContent();

    public abstract View createExpandView();
    
    public abstract View createOpView();
    

    /**
     * Content keeps its own size when it has layout params, and otherwise fills the width and
     * wraps its height. It sits right of the icon and left of the first right-side view that
     * exists: arrow, then divider, then op view. Example: an op view with a divider but no expand
     * view gives LEFT_OF the divider.
     */
    protected RelativeLayout.LayoutParams createContentLayoutParams(ViewGroup.LayoutParams vlp, RelativeLayout.LayoutParams lp) {
        RelativeLayout.LayoutParams nlp = null;
        ViewGroup.LayoutParams nvlp = contentView.getLayoutParams();
        if (nvlp != null)
        {
            nlp = new RelativeLayout.LayoutParams(
                    nvlp.width,
                    nvlp.height);
        }
        else
        {
            nlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (iconView != null)
        {
            nlp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        }
        if (arrowView != null)
        {
            nlp.addRule(RelativeLayout.LEFT_OF, arrowView.getId());
        }
        else if (divider != null)
        {
            nlp.addRule(RelativeLayout.LEFT_OF, divider.getId());
        }
        else if (opView != null)
        {
            nlp.addRule(RelativeLayout.LEFT_OF, opView.getId());
        }
        nlp.addRule(RelativeLayout.CENTER_VERTICAL);
        nlp.leftMargin = getInnerMarginLeft();
        nlp.rightMargin = getInnerMarginRight();
        return nlp;
    }

    protected int getInnerMarginRight()
    {
        int margin = getResources2().getDimensionPixelSize(R.dimen.list_item_inner_margin);
        return margin;
    }

    protected int getInnerMarginLeft()
    {
        int margin = getResources2().getDimensionPixelSize(R.dimen.list_item_inner_margin);
        return margin;
    }

    /**
     * While the flag is set, root ignores layout requests after its first layout. resumeLayout
     * clears the flag but does not request a layout itself.
     */
    public void suppressLayout()
    {
        suppressLayout = true;
    }

    protected void resumeLayout()
    {
        suppressLayout = false;
    }

    public void setOpEnabled(boolean enabled)
    {
        View op = getOpView();
        if (op != null)
        {
            op.setEnabled(enabled);
        }
    }

    public void setExpanded(boolean expand)
    {
        if (expanded)
        {
            collapse(expand);
        }
        else
        {
            expand(expand);
        }
    }

    /**
     * expanded is set only after the listener's onExpand returns, and nothing happens at all when
     * expandable is false.
     */
    public void expand(boolean anim)
    {
        if (expandable)
        {
            if (expandContainer != null)
            {
                expandContainer.setVisibility(View.VISIBLE);
            }
            if (arrowView != null)
            {
                arrowView.setImageResource(R.drawable.arrow_down);
            }
            if (expandListener != null)
            {
                expandListener.onExpand(this);
            }
            expanded = true;
        }
    }

    /**
     * This runs even when the row is already collapsed, so the listener receives onCollapse on
     * every call.
     */
    public void collapse(boolean anim)
    {
        expanded = false;
        if (expandContainer != null)
        {
            expandContainer.setVisibility(View.GONE);
        }
        if (arrowView != null)
        {
            arrowView.setImageResource(R.drawable.arrow_up);
        }
        if (expandListener != null)
        {
            expandListener.onCollapse(this);
        }
    }

    public void setArrowState(int visibility, boolean expand)
    {
        if (arrowView != null)
        {
            if (expand)
            {
                arrowView.setImageResource(R.drawable.arrow_up);
            }
            else
            {
                arrowView.setImageResource(R.drawable.arrow_down);
            }
            arrowView.setVisibility(visibility);
        }
    }

    public void onItemChanged(int position, boolean byuser)
    {
        suppressLayout();
        resumeLayout();
    }

    public void onItemRemoved(int position, boolean byuser)
    {
    }

    /**
     * Measures the hidden expand area at its natural height to learn how tall the row will get. If
     * the row's bottom would pass the list height minus the footer, it selects the row so that its
     * bottom lands exactly there. Example: list 800, footer 100 gives maxHeight 700; top 550, row
     * 100 and expand 200 give 550+300 > 700, so the row moves to top 400. The header count is
     * added because ListView positions include header views.
     */
    public void scrollToShow(Object selectedKey)
    {
        AbsListView listView = listAdapter.loadNextPage();
        View root = getItemView();
        if (listView instanceof PinnedHeaderListView)
        {
            PinnedHeaderListView plv = (PinnedHeaderListView)listView;
            measureView(getExpandContainer());
            int maxHeight = plv.getHeight() - plv.getFooterHeight();
            int itemHeight = root.getHeight()
                    + getExpandContainer().getMeasuredHeight();
            int index = getIndex();
            if (root.getTop() + itemHeight > maxHeight)
            {
                plv.setSelectionFromTop(index + plv.getHeaderViewsCount(),
                        maxHeight - itemHeight);
            }
        }
    }
    
    /**
     * Same placement rule as scrollToShow, but the caller supplies the added height instead of the
     * expand area's measured height.
     */
    public void scrollToShowExtra(int extraHeight)
    {
        AbsListView listView = listAdapter.loadNextPage();
        View root = getItemView();
        if (listView instanceof PinnedHeaderListView)
        {
        	PinnedHeaderListView plv = (PinnedHeaderListView)listView;
            measureView(getExpandContainer());
            int maxHeight = plv.getHeight() - plv.getFooterHeight();
            int itemHeight = root.getHeight() + extraHeight;
            int index = getIndex();
            if (root.getTop() + itemHeight > maxHeight)
            {
            	plv.setSelectionFromTop(index + plv.getHeaderViewsCount(),
                        maxHeight - itemHeight);
            }
        }
    }
    
    /**
     * Also reserves room for divider height. Example: maxHeight 700, row plus extra 300, and a
     * list divider of 2 plus a caller divider of 4 give 6, so the threshold becomes top + 306 >
     * 700 and the new top 394.
     */
    public void scrollToShowWithDivider(int dividerHeight, int extraHeight)
    {
    	AbsListView listView = listAdapter.loadNextPage();
        View root = getItemView();
        if (listView instanceof PinnedHeaderListView)
        {
            PinnedHeaderListView plv = (PinnedHeaderListView)listView;
            measureView(getExpandContainer());
            int maxHeight = plv.getHeight() - plv.getFooterHeight();
            int itemHeight =root.getHeight() + extraHeight;
            int index = getIndex();
            
            int dividerHeight2 = 0;
            if (listView instanceof ListView) {
            	dividerHeight2 = ((ListView)listView).getDividerHeight() + dividerHeight;
            }
            
            if (root.getTop() + itemHeight + dividerHeight2 > maxHeight)
            {
                plv.setSelectionFromTop(index + plv.getHeaderViewsCount(),
                        maxHeight - itemHeight - dividerHeight2);
            }
        }
    }

    /**
     * A positive layout height is measured EXACTLY. Wrap or fill heights are measured UNSPECIFIED,
     * so the view reports its natural content height. Width goes through getChildMeasureSpec
     * against a zero UNSPECIFIED parent spec, so only an explicit width is enforced.
     */
    public void measureView(View view)
    {
        if (view != null)
        {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null)
            {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    0, 0, layoutParams.width);
            int lpHeight = layoutParams.height;
            int childHeightSpec;
            if (lpHeight > 0)
            {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                        lpHeight,
                        View.MeasureSpec.EXACTLY);
            }
            else
            {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED);
            }
            view.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    public View getItemView()
    {
        return root;
    }

    @Override
    public void onShow()
    {
        // Old keys are handed to cancelLoad before being replaced; they are null on the first show.
        // Icons and flags are reset so the previous row's images do not stay up while the new ones
        // load.
        imageLoader.cancelLoad(primaryKey, this);
        imageLoader.cancelLoad(secondaryKey, this);
        setIcon(null, false);
        setIndicatorIcon(indicatorView, null, false, getData());
        loaded = false;
        primaryPending = false;
        secondaryPending = false;

        // The keys are stored before loading starts so that cancelLoad later targets exactly these
        // requests.
        primaryKey = getPrimaryKey();
        imageLoader.loadInto(primaryKey, this);
        secondaryKey = getSecondaryKey();
        imageLoader.loadInto(secondaryKey, this);
    }

    @Override
    public void onHide()
    {
        loaded = false;
        imageLoader.cancelLoad(primaryKey, this);
        imageLoader.cancelLoad(secondaryKey, this);
    }

    /**
     * Returns null whenever images are disabled in AppSettings. A cache hit for the current
     * primary or secondary key marks that key pending, so the matching setDrawable treats it as
     * already available rather than freshly downloaded.
     */
    @Override
    public Drawable loadDrawable(Object imgKey)
    {
        if (!isImageEnabled())
        {
            return null;
        }

        Drawable icon = DrawableCache.getFromPrimary(imgKey);
        if (icon != null && !primaryPending
                && imgKey.equals(getPrimaryKey()))
        {
            primaryPending = true;
        }
        if (icon != null && !secondaryPending
                && imgKey.equals(getSecondaryKey()))
        {
            secondaryPending = true;
        }
        return icon;
    }
    
    /**
     * The primary key is checked first, so a key equal to both only updates the icon. A drawable
     * for neither current key is dropped, which discards results that arrive after the row was
     * rebound. Each accepted drawable is stored in DrawableCache. The icon fades in only when it
     * was not found pending in the cache.
     */
    @Override
    public void setDrawable(Object imgKey, Drawable icon)
    {
        if (imgKey.equals(getPrimaryKey()))
        {
            DrawableCache.putInPrimary(imgKey, icon);
            DrawableCache.addToPrimaryQueue(icon);
            if (primaryPending)
            {
                setIcon(icon, false);
                primaryPending =false;
            }
            else
            {
                setIcon(icon, true);
            }
            loaded = true;
        }
        else if (imgKey.equals(getSecondaryKey()))
        {
            DrawableCache.putInPrimary(imgKey, icon);
            DrawableCache.addToPrimaryQueue(icon);
            if(secondaryPending) {
            	setIndicatorIcon(indicatorView, icon, true,getData());
            	secondaryPending = false;
            }  else {
            	setIndicatorIcon(indicatorView, icon, true,getData());
            }
        }
    }

    /**
     * Loads proceed only for the row's current primary or secondary key, and only while
     * shouldShowIcon holds. The key must be non-null because equals is called on it.
     */
    @Override
    public boolean shouldLoad(Object key)
    {
        return key.equals(getPrimaryKey()) ? shouldShowIcon() : key
                .equals(getSecondaryKey()) ? shouldShowIcon() : false;
    }

    public boolean isImageEnabled() {
        return AppSettings.getInstance(getHost()).isLoadPicAllowed();
    }

    public boolean shouldShowIcon()
    {
        return isIconAllowed();
    }

    /**
     * 图片是否可以显示
     */
    public boolean isIconAllowed()
    {
        // With an adapter, images also wait for listAdapter.isIdle. Without one, only the
        // AppSettings switch counts.
        return listAdapter != null ? (isImageEnabled() && listAdapter.isIdle())
                : isImageEnabled();
    }
    
    public int getIconPaddingLeft() {
    	return getHost().getDimensionPixel(R.dimen.list_icon_padding_left);
    }
    
    public int getIconPaddingRight() {
    	return getHost().getDimensionPixel(R.dimen.list_icon_padding_right);
    }
    
    public int getIconPaddingTop() {
    	return getHost().getDimensionPixel(R.dimen.list_icon_padding_top);
    }
    
    public int getIconSide() {
    	return getHost().getThemeDimensionPixel(R.dimen.list_icon_side);
    }
    
    public int getItemHeight() {
    	return getHost().getThemeDimensionPixel(R.dimen.list_item_height);
    }
    

    public int getBodyPaddingRight() {
		return getHost().getThemeDimensionPixel(R.dimen.list_item_body_padding_right);
    }
    
    public int getBodyPaddingLeft() {
        return getHost().getThemeDimensionPixel(R.dimen.list_item_op_right_padding);
    }
    
    public int getIconMarginTop() {
    	return 0;
    }
    
    public int getIconMarginLeft() {
    	return 0;
    }
    
    public int getOpWidth() {
    	return getHost().getThemeDimensionPixel(R.dimen.list_item_op_width);
    }
    
    public int getOpHeight() {
    	return ViewGroup.LayoutParams.FILL_PARENT;
    }
    
    public boolean isArrowVisible() {
        return true;
    }
    
    /**
     * Hook through which initViews adds the indicator; overrides can place it elsewhere.
     */
    public void addBodyView(View view, ViewGroup.LayoutParams lp) {
		body.addView(view, lp);
    }
    
    public boolean showBodyBackground() {
        return true;
    }

    /**
     * The primary key drives iconView and the secondary key drives indicatorView. Both are
     * compared with equals against loader keys and are captured at each onShow.
     */
    protected abstract Object getPrimaryKey();

    protected abstract Object getSecondaryKey();
}
