/*
 * Shows a prize icon centred in a RelativeLayout and loads it by key through ImageLoader. Callers
 * set the key with setIconKey and then call reloadImage, which cancels the previous load, clears
 * the icon and calls loadInto with that key. setDrawable accepts only results for the current key.
 * It stores them in DrawableCache's tertiary store, shows the icon without animation and notifies
 * the WheelInvalidateCallback if one is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.priravan.market.ui.widget.wheelview.WheelView;
import com.azyx.R;

public class PrizeIconLayout extends RelativeLayout implements DrawableLoadCallback {

	private MarketActivity context;
	private IconView iconView;
	private String iconKey;
	private boolean loading;
	private ImageLoader imageLoader;
	private WheelInvalidateCallback listener;
	private WheelView wheelView;
	
	public PrizeIconLayout(MarketActivity context)
	{
		super(context);
		this.context = context;
		init();
	}
	
	public void setWheelView(WheelView wheelView) {
		this.wheelView = wheelView;
	}
	
	/**
	 * Must be called before reloadImage, which cancels and loads using whatever key is stored
	 * here.
	 */
	public void setIconKey(String iconKey)
	{
		this.iconKey = iconKey;
	}
	
	public void setListener(WheelInvalidateCallback listener) {
		this.listener = listener;		
	}
	
	public void init()
	{
		this.imageLoader = ImageLoader.getInstance(this.context);
		initViews();
	}
	
	private void initViews() {
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		int paddingLeftAndRight = context.dip2px(3);
		int paddingTopAndBottom = context.dip2px(5);
		this.iconView = new PrizeIconImageView(this,this.context);
		this.iconView.setId(R.id.list_icon);
		this.iconView.setIconResource(Integer.valueOf(R.drawable.ic_prize_default));
		// The icon side comes from getDimensionPixel, not the themed lookup, with a fixed 10 dp
		// top and bottom margin.
		LayoutParams iconParams = new LayoutParams(this.context.getDimensionPixel(R.dimen.prize_icon_side), context.getDimensionPixel(R.dimen.prize_icon_side));
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconParams.topMargin = context.dip2px(10);
		iconParams.bottomMargin = context.dip2px(10);
		addView(this.iconView,iconParams);
	}
	
	private void setIconDrawable(Drawable drawable, boolean isAnimating)
	{
		if (this.iconView != null)
			this.iconView.setIconDrawable(drawable, isAnimating);
	}
	
	/**
	 * Only the tertiary cache is consulted, and the key is passed through without a check.
	 */
	@Override
	public Drawable loadDrawable(Object key) {
		return DrawableCache.getFromTertiary(key);
	}
	
	public void reloadImage()
	{
		this.imageLoader.cancelLoad(iconKey, this);
		this.loading = false;
		setIconDrawable(null, false);
		Logger.debug("loadImages mImgIcon:" + this.iconView + " mPrizeIconKey:" + this.iconKey);
		this.imageLoader.loadInto(iconKey, this);
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable d = null;
		if (key != null)
		{
			String id = String.valueOf(key.hashCode());
			d = ImageLoader.getCachedIconOfType(context, id, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
			if (d == null)
				d = ImageLoader.downloadIconOfType(context, id, (String)key, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
		}
		
		return d;
	}

	/**
	 * Every key is accepted here. setDrawable still drops results whose key differs from iconKey.
	 */
	@Override
	public boolean shouldLoad(Object key) {
		return true;
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key != null && key.equals(iconKey))
		{
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
			setIconDrawable(drawable, false);
			if (listener != null)
				listener.onInvalidate();
		}
	}
}
