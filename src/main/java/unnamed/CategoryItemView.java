/*
 * Builds and fills one row of a category list: a 40dp clickable title bar (icon, name, hint text,
 * arrow) above a grid of tag cells, four per row, separated by 1px dividers. The constructor
 * builds the view tree once, and setCategory stores the category and rebuilds the title text and
 * tags. setCategory must run before onShow, onHide or any image callback, because they all read
 * the category. Clicks on the title and on each tag go through small listener classes that read
 * this item's listener and category fields at click time. The category icon is loaded through
 * ImageLoader with this object as the DrawableLoadCallback, and each tag icon uses its own
 * TagIconLoader.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.CategoryTag;
import com.azyx.R;

import java.util.List;

/**
 * 分类列表中的item
 */
public class CategoryItemView implements ItemHost, DrawableLoadCallback {
	
	/** 根view */
	private RelativeLayout root;
	/** 分类图标 */
	private IconView iconView;
	/**
	 * Set when loadDrawable is asked for the current icon URL; setDrawable then passes animate
	 * false, and onShow resets it.
	 */
	private boolean imageLoaded = false;
	/** 分类名称标题 */
	private TextView titleView;
	
	/** 标签的容器 */
	private LinearLayout tagContainer;
	
	/**
	 * Read at click time by the header and tag listeners; null until setCategory is called.
	 */
	CategoryInfo category;
	CategoryListener listener;
	/** 宿主Activity */
	BaseActivity context;
	
	/**
	 * May be null; when present, its isIdle() also gates icon loading in isAvailable.
	 */
	private BaseListAdapter pageState;
	
	public CategoryItemView(BaseActivity context, BaseListAdapter pageState){
		this.context = context;
		this.pageState = pageState;
		
		buildLayout();
	}
	
	public void setCategory(CategoryInfo category){
		this.category = category;
		refresh();
	}
	
	public void setListener(CategoryListener listener){
		this.listener = listener;
	}
	
	private void buildLayout(){
		root = new RelativeLayout(context);
		
		//titleContainer
		RelativeLayout titleContainer = new RelativeLayout(context);
		titleContainer.setOnClickListener(new CategoryHeaderClickListener(this));
		titleContainer.setBackgroundDrawable(context.getThemeDrawable(R.drawable.category_item_bg_color));
		// The tag container is placed BELOW this id. The icon also uses id 1, but it is a child of
		// this container while the tag container is its sibling in root, so each RelativeLayout
		// resolves the id among its own children.
		titleContainer.setId(1);
		
		//icon
		iconView = new CategoryIconView(this, context);
		iconView.setId(1);
		iconView.setIconResource(R.drawable.ic_app_default);
		// A 28dp square plus 6dp top and bottom margins gives 28+6+6 = 40dp, the same height given
		// to the title container below.
		int dp28 = context.dip2px(28);
		RelativeLayout.LayoutParams icon_lp = new RelativeLayout.LayoutParams (dp28, dp28);
		icon_lp.leftMargin = context.dip2px(6);
		icon_lp.rightMargin = context.dip2px(6);
		icon_lp.topMargin = context.dip2px(6);
		icon_lp.bottomMargin = context.dip2px(6);
		icon_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleContainer.addView(iconView, icon_lp);
		
		//arrow
		ImageView arrowView = new ImageView(context);
		arrowView.setId(2);
		arrowView.setBackgroundDrawable(context.getThemeDrawable(R.drawable.arrow_right_off));
		LayoutParams arrow_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrow_lp.rightMargin = context.dip2px(7);
		arrow_lp.leftMargin = context.dip2px(5);
		arrow_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleContainer.addView(arrowView, arrow_lp);
		
		//right-side hint text
		TextView expansionTextView = new TextView(context);
		expansionTextView.setText(R.string.cate_item_select_right);
		expansionTextView.setId(3);
		expansionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip2px(14));
		expansionTextView.setTextColor(0xff929292);
		LayoutParams expansionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expansionLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Hint text sits just left of the right-aligned arrow; the title is then fitted between
		// the icon and this hint.
		expansionLp.addRule(RelativeLayout.LEFT_OF, arrowView.getId());
		titleContainer.addView(expansionTextView, expansionLp);
		
		//title
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip2px(15));
		titleView.setTextColor(0xff2b2b2b);
		// layout
		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The FILL_PARENT width is bounded by the LEFT_OF and RIGHT_OF rules, so the name takes
		// the space left between the icon and the hint text.
		title_lp.addRule(RelativeLayout.LEFT_OF, expansionTextView.getId());
		title_lp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleContainer.addView(titleView, title_lp);
		
		LayoutParams title_container_lp = new LayoutParams(LayoutParams.FILL_PARENT, context.dip2px(40));
		root.addView(titleContainer, title_container_lp);
		
		//tags
		LayoutParams tag_container_lp = null;
		tagContainer = new LinearLayout(context);
		tagContainer.setOrientation(LinearLayout.VERTICAL);
		tag_container_lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tag_container_lp.addRule(RelativeLayout.BELOW, titleContainer.getId());
		root.addView(tagContainer, tag_container_lp);
		
		root.setBackgroundDrawable(context.getThemeDrawable(R.drawable.bg_list_normal));
	}
	
	/**
	 * 填充标签
	 */
	private void populateTags(){
		List<CategoryTag> tags = category.getItems();
		tagContainer.removeAllViews();
		// With no tags the container stays empty, because removeAllViews already ran; only a log
		// line is written.
		if(tags == null || tags.size() == 0){
			Logger.e("tags ==" +(tags == null ? "null" : " not null") );
		}
		else{
			final int ROW_MAX = 4;
			// Ceiling of tags/4. Example: 9 tags give 9%4 = 1, so 9/4+1 = 3.25, cast to 3 rows; 8
			// tags give exactly 8/4 = 2 rows.
			final int rows = (int) (tags.size() % ROW_MAX == 0f ? (float)tags.size()/(float)ROW_MAX : ((float)tags.size()/(float)ROW_MAX) + 1);
			// 头部分割线
			View columnDivider = createColumnDivider();
			LayoutParams columnDividerLp = new LayoutParams(LayoutParams.FILL_PARENT, 1);
			tagContainer.addView(columnDivider, columnDividerLp);
			
			for (int i = 0; i < rows; i++) {
				LinearLayout tagRow = new LinearLayout(context);
				for (int j = 0; j < ROW_MAX; j++) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 1f;
					// Past the last tag, an empty weighted View takes the slot, so a short last
					// row still splits into four weighted slots. No divider follows a filler.
					if(i*ROW_MAX + j >= tags.size()){
						tagRow.addView(new View(context), layoutParams);
						continue;
					}
					
					View tagView = createTagView(tags.get(i*ROW_MAX + j));
					tagRow.addView(tagView, layoutParams);
					// A 1px vertical divider follows each real tag in slots 0 to 2, so a full row
					// has three dividers.
					if(j < ROW_MAX-1){ // 非最后一个
						View rowDivider = createRowDivider();
						RelativeLayout.LayoutParams rdip = new RelativeLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
						tagRow.addView(rowDivider, rdip);
					}
				}
				
				// Each 44dp row is followed by a 1px bottom line, so with the header line, n rows
				// produce n+1 horizontal lines.
				LinearLayout.LayoutParams tagRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, context.dip2px(44));
				tagContainer.addView(tagRow, tagRowParams);
				
				// 行底分割线
				View columnDivider_ = createColumnDivider();
				LinearLayout.LayoutParams div_layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				tagContainer.addView(columnDivider_, div_layout);
			}
		}
	}
	
	/**
	 * Wraps a centered, clickable tag label that fills the cell, with a 14x18dp badge pinned to
	 * the top-right corner; the badge stays empty unless the tag has a non-empty icon URL.
	 */
	private View createTagView(final CategoryTag tag){
		RelativeLayout wrapper = new RelativeLayout(context);
		
		TextView tagView = new TextView(context);
		tagView.setOnClickListener(new CategoryTagClickListener(this, tag));
		tagView.setBackgroundDrawable(context.getThemeDrawable(R.drawable.category_item_bg_color));
		tagView.setGravity(Gravity.CENTER);
		tagView.setText(tag.getName());
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip2px(14));
		tagView.setTextColor(0xff515151);
		RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		wrapper.addView(tagView,wlp);
		
		//角标
		ImageView iconView = new ImageView(context);
		RelativeLayout.LayoutParams iconlp = new RelativeLayout.LayoutParams(context.dip2px(14), context.dip2px(18));
		iconlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iconlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		wrapper.addView(iconView, iconlp);
		
		if(!StringUtils.isEmpty(tag.getIcon())){
			// Each tag gets its own TagIconLoader, which writes into this badge only when the
			// delivered key matches that tag's icon URL.
			ImageLoader.getInstance(context).loadInto(tag.getIcon(), new TagIconLoader(this, tag, iconView));
		}
		
		return wrapper;
	}
	
	private View createRowDivider(){
		View cdivider = new View(context);
		cdivider.setBackgroundColor(0xffd8d8d8); 
		return cdivider;
	}
	
	private View createColumnDivider(){
		View cdivider = new View(context);
		cdivider.setBackgroundColor(0xffd8d8d8); 
		return cdivider;
	}
	
	/**
	 * Tag views are rebuilt from scratch on every call, so rebinding this item discards the
	 * previous category's tags.
	 */
	private void refresh(){
		// 分类名称
		if(titleView != null){
			titleView.setText(category.getName());
		}
		populateTags();
	}
	
	@Override
	public void onShow() {
		Logger.e("loadImages");
		// The same URL goes to cancelLoad and loadInto. The icon is cleared in between so the
		// previous category's icon is not left showing.
		ImageLoader.getInstance(context).cancelLoad(category.getIconUrl(), this);
		iconView.setIconDrawable(null);
		// Reset so that setDrawable animates unless loadDrawable has been asked for this URL
		// since.
		imageLoaded = false;
		ImageLoader.getInstance(context).loadInto(category.getIconUrl(), this);
	}

	@Override
	public void onHide() {
		// Cancels any pending request for the current URL with this callback, so a hidden row does
		// not keep loading.
		ImageLoader.getInstance(context).cancelLoad(category.getIconUrl(), this);
	}
	
	@Override
	public View getItemView() {
		return root;
	}
	
	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable = null;
		// Keys other than the current category's icon URL return null and leave imageLoaded
		// unchanged.
		if (key.equals(category.getIconUrl())) {
			imageLoaded = true;
			drawable = DrawableCache.getFromPrimary(key);
		}
		return drawable;
	}
	
	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable d = null;
		// The icon cache key is the decimal hash code of the URL. The cached icon is tried first,
		// and only on a miss is the URL passed to downloadIcon under the same key.
		String iconKey = String.valueOf(key.hashCode());
		d = ImageLoader.getCachedIcon(context, iconKey, false);
		if (d == null) {
			d = ImageLoader.downloadIcon(context, iconKey, (String)key, false);
		}
		return d;
	}
	
	@Override
	public boolean shouldLoad(Object key) {
		boolean ret = false;
		// Only the current category's URL may load, and only while isAvailable allows it.
		if (key.equals(category.getIconUrl())) {
			ret = this.isAvailable();
		}
		return ret;
	}
	
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key.equals(category.getIconUrl())) { //判断下是不是我的图
			Drawable toUsed = drawable;
			boolean animate = !imageLoaded;
			// Stores the result in the primary cache, so a later loadDrawable for the same URL can
			// return it.
			DrawableCache.putInPrimary(key, toUsed);
			DrawableCache.addToPrimaryQueue(toUsed);
			iconView.setIconDrawable(toUsed, animate);
		}
	}
	
	// 设置中是否允许加载图片
	public boolean isLoggedIn() {
		return AppSettings.getInstance(context).isLoadPicAllowed();
	}
	
	// 能否执行图的加载
	public boolean isAvailable() {
		// Without an adapter, only the picture-loading setting decides.
		if (pageState != null)
			return isLoggedIn() && pageState.isIdle();
		return isLoggedIn();
	}
}
