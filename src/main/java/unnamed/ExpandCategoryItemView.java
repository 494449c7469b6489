/*
 * Shows one category tag as a detail item, with a name and an icon inflated from a layout, rebound
 * through setData or bindTag. Each onShow clears the icon and requests it again through
 * ImageLoader with this object as the callback. Results are kept in the primary DrawableCache and
 * applied only if they match the currently bound tag's icon URL. setHighlighted swaps the root
 * background between a pressed color and the normal tag drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.CategoryTag;
import com.azyx.R;

/**
 * 为详情分类标签展开的标签
 */
public class ExpandCategoryItemView extends ItemHolderBase implements ItemHost, DrawableLoadCallback {

	private ImageLoader imageLoader;
	
	private RelativeLayout root;
	private TextView nameView;
	private ImageView iconView;
	
	public ExpandCategoryItemView(MarketActivity a_context, CategoryTag a_data) {
		super(a_context, a_data);
		initViews();
		imageLoader = ImageLoader.getInstance(getHost());
	}

	private void initViews() {
		root = (RelativeLayout)inflate2(R.layout.expand_category_item);
		nameView = (TextView)root.findViewById(R.id.tag_name);
		iconView = (ImageView)root.findViewById(R.id.tag_icon);
	}
	
	/**
	 * 设置数据
	 * @param tag
	 */
	public void bindTag(CategoryTag tag){
		// Calls super.setData directly because this class's setData override routes back into
		// bindTag; calling setData here would recurse.
		super.setData(tag);
		
		nameView.setText(tag.getName());
	}

	@Override
	public void onShow() {
		// Cleared first, so the icon of a previously bound tag is not shown while the new one
		// loads.
		iconView.setImageDrawable(null);
		imageLoader.loadInto(((CategoryTag)getData()).getIcon(), this);
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public View getItemView() {
		return root;
	}

	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable = DrawableCache.getFromPrimary(key);
		return drawable;
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable d = null;
		String iconKey = String.valueOf(key.hashCode());
		d = ImageLoader.getCachedIcon(getHost(), iconKey, false);
		if (d == null) {
			d = ImageLoader.downloadIcon(getHost(), iconKey, (String)key, false);
		}
		
		return d == null ? null : d;
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Loading here is not gated by the picture-loading setting or by list idle state.
		return true;
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		// A result for a tag bound earlier does not match the current icon URL and is dropped.
		if (key.equals(((CategoryTag)getData()).getIcon())) {
			DrawableCache.putInPrimary(key, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			iconView.setImageDrawable(drawable);
		}
	}
	
	public void setHighlighted(boolean highlight){
		if(highlight){
			root.setBackgroundResource(R.color.detail_tag_bg_pressed);
		}else{
			root.setBackgroundResource(R.drawable.bg_appdetail_tag);
		}
	}

	@Override
	public void setData(Object a_data) {
		bindTag((CategoryTag)a_data);
	}
}
