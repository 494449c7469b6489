/*
 * Builds one hot-search keyword cell from an inflated layout and, for keywords of type 2, shows an
 * icon loaded by the shared ImageLoader under the keyword's icon URL. Binding runs setData, then
 * bindItem, then refreshView, which sets the title, text size and padding, and for type 2 reveals
 * the icon container and calls onShow to start the load. Loader callbacks accept only the current
 * URL and store results in DrawableCache. Clicks on the root view reach the HotItemListener
 * through HotItemClickListener.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class SearchHotItem extends ItemHolderBase implements ItemHost, DrawableLoadCallback{
	
	private TextView titleText;
	
	private IconView iconView;
	
	private int position;
	
	RelativeLayout container;
	
	private View view;
	
	/**
	 * Package-private so HotItemClickListener can read it when a click arrives.
	 */
	HotItemListener listener;
	
	protected ImageLoader imageLoader;
	
	/**
	 * Icon URL captured at the last onShow, so the next onShow or onHide cancels that request.
	 */
	protected Object key;
	
	@Override
	public void setData(Object item)
    {
    	bindItem((SearchKeywordsInfo)item);
    }
	
	public SearchHotItem(MarketActivity host, SearchKeywordsInfo data) {
		super(host, data);
		imageLoader = ImageLoader.getInstance(host);
		initViews();
		view.setOnClickListener(new HotItemClickListener(this));
	}

	//标题
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleText.setText(title);
		}
	}
	
	//icon
	public void setIcon(Drawable icon, boolean fadeIn) {
		iconView.setIconDrawable(icon, fadeIn);
	}
	
	//container
	public void setContainerVisible(boolean visible)
	{
	if (visible)
	    {
			container.setVisibility(View.VISIBLE);
	    }
	else
	    {
			container.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void setIndex(int index) {
		this.position = index;
	}

	@Override
	public int getIndex() {
		return position;
	}
	
	public void bindItem(SearchKeywordsInfo data)
	{
		super.setData(data);
		refreshView();
	}
	
	private void refreshView()
	{
		SearchKeywordsInfo app = (SearchKeywordsInfo)getData();
		int type = app.getType();
		setTitle(app.getKeywords());
		// Type 2 uses 12dp text with no padding and shows the icon. Any other type uses 14dp text
		// with 8dp side padding, hides the container and starts no load. dip2px already converts
		// to pixels, which is why COMPLEX_UNIT_PX is used.
		if(type == 2)
		{
			setContainerVisible(true);
			// onShow first cancels the previous key's load, so a reused cell does not receive the
			// old keyword's icon.
			onShow();
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().dip2px(12));
			titleText.setPadding(0, 0, 0, 0);
		}
		else{
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().dip2px(14));
			int padding = getHost().dip2px(8);
			titleText.setPadding(padding, 0, padding, 0);
			setContainerVisible(false);
		}
	}
	
	private void initViews() {
		view = inflate2(R.layout.search_hot_item);
		// The icon is created in code as a square with side search_hotkey_item_img_height, centred
		// vertically inside img_layout.
		if(view != null)
		{
			titleText = (TextView)view.findViewById(R.id.tx_hot);
			container = (RelativeLayout)view.findViewById(R.id.img_layout);
			iconView = new IconView(getHost());
			iconView.setIconResource(R.drawable.ic_app_default);
			int side = getHost().getDimensionPixel(R.dimen.search_hotkey_item_img_height);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			container.addView(iconView, lp);
		}
	}
	
	/**
	 * Answers only from DrawableCache, returning null on a miss or whenever isLoadEnabled is
	 * false.
	 */
	@Override
	public Drawable loadDrawable(Object key) {
		if(!isLoadEnabled())
		{
			return null;
		}
		
		Drawable dr = DrawableCache.getFromPrimary(key);
		return dr;
	}
	
	@Override
	public Drawable getPlaceholder(Object key) {
		// Equal URLs give the same iconKey because String.hashCode depends only on content. The
		// key must be a non-null String, since it is hashed here and cast below.
		String iconKey = String.valueOf(key.hashCode());
		Drawable placeholder = ImageLoader.getCachedIcon(getHost(), iconKey, true);
		if(placeholder == null)
		{
			// Reached only when no cached icon exists under iconKey; the download uses the raw
			// URL.
			placeholder = ImageLoader.downloadIcon(getHost(), iconKey, (String)key , true);
		}
		return placeholder;
	}

	/**
	 * Accepts only the URL of the currently bound keyword, so requests from earlier bindings are
	 * refused.
	 */
	@Override
	public boolean shouldLoad(Object key) {
		return key.equals(getKey()) ? isIconEnabled() : false;
	}

	/**
	 * Drawables for any other key are ignored. The accepted one is cached and shown without a
	 * fade.
	 */
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key.equals(getKey())) {
			DrawableCache.putInPrimary(key, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			setIcon(drawable, false);
		}
	}
	
	@Override
	public void onShow() {
		imageLoader.cancelLoad(key, this);
		setIcon(null, false);
		key = getKey();
		imageLoader.loadInto(key, this);
	}

	@Override
	public void onHide() {
		imageLoader.cancelLoad(key, this);
	}
	
	protected Object getKey() {
		return ((SearchKeywordsInfo) getData()).getIconUrl();
	}

	public boolean isIconEnabled() {
		return isLoadEnabled();
	}
	
	/**
	 * Override point that both loadDrawable and shouldLoad consult; the base version always allows
	 * loading.
	 */
	public boolean isLoadEnabled() {
		return true;
	}

	@Override
	public View getItemView() {
		return view;
	}
	
	public void setListener(HotItemListener listener) {
		this.listener = listener;
	}
}
