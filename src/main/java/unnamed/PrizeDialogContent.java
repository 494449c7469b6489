/*
 * Builds a dialog body that shows a prize image next to a text giving the received points, and
 * loads the image through ImageLoader. The constructor runs init, which builds a horizontal
 * LinearLayout holding a ListIconView with a default icon and a themed TextView. reloadIcon then
 * cancels any pending load, clears the icon and calls loadInto with the prize image URL as key. As
 * the DrawableLoadCallback, the class accepts only the current key in shouldLoad and gives a
 * placeholder from the typed icon cache or a download. In setDrawable it stores the result in
 * DrawableCache's tertiary store and shows it, using the loading flag to choose whether to
 * animate.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azyx.R;
import android.util.TypedValue;

public class PrizeDialogContent implements DrawableLoadCallback {

	private LinearLayout container;
	private IconView iconView;
	private PrizeUserDataInfo prize;
	
	/**
	 * Key of the load in progress. reloadIcon cancels it and then replaces it with the current
	 * prize URL.
	 */
	private String iconKey;
	/**
	 * Set by onIconLoaded when a tertiary cache hit arrives for the current key. setDrawable then
	 * shows the icon without animation and clears the flag, and reloadIcon also clears it.
	 */
	private boolean loading;
	private MarketActivity context;
	private ImageLoader imageLoader;
	
	public PrizeDialogContent(MarketActivity context,PrizeUserDataInfo prize)
	{
		this.context = context;
		this.prize = prize;
		init();
	}
	
	public void init()
	{
		this.imageLoader = ImageLoader.getInstance(this.context);
		buildViews();
		reloadIcon();
	}
	
	private void buildViews()
	{
		this.container = new LinearLayout(this.context);
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Padding comes from themed dimens, so a theme package can change it. The text margin
		// below is a fixed 10 dp.
		int padding_left_right = context.getThemeDimensionPixel(R.dimen.dlg_content_padding_left_right);
		int padding_top_bottom = context.getThemeDimensionPixel(R.dimen.dlg_content_padding_top_bottom);
		container.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
		
		iconView = new ListIconView(this,context);
		iconView.setId(R.id.list_icon);
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(context.getThemeDimensionPixel(R.dimen.list_icon_side), context.getThemeDimensionPixel(R.dimen.list_icon_side));
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(iconView, iconParams);
		
		TextView dialog_content_view = new TextView(context);
		// Pixels, which matches the pixel size returned by getDimensionPixel.
		dialog_content_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimensionPixel(R.dimen.text_size_18_pt));
		dialog_content_view.setTextColor(context.getThemeColor(R.color.dlg_msg));
		dialog_content_view.setText(context.getThemeString(R.string.dlg_prize_point_draw_content, prize.getReceivedPoints()));
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		contentParams.leftMargin = context.dip2px(10);
		container.addView(dialog_content_view, contentParams);
	}
	
	public View getView()
	{
		return this.container;
	}
	
	private void setIconDrawable(Drawable drawable, boolean isAnimating)
	{
		if (this.iconView != null)
			this.iconView.setIconDrawable(drawable, isAnimating);
	}

	/**
	 * Looks only in the tertiary cache and returns null for a null key or a miss. A hit for the
	 * current key sets loading through onIconLoaded.
	 */
	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable = null;
		if (key != null)
		{
			drawable = DrawableCache.getFromTertiary(key);
			if (key != null && drawable != null)
				onIconLoaded(key, drawable);
		}
		return drawable;
	}
	
	protected void onIconLoaded(Object key, Drawable drawable) {
		// Only the first matching hit sets the flag. Once it is set, further hits change nothing
		// until setDrawable or reloadIcon clears it.
		if (key != null && drawable != null && key.equals(getIconKey()) && !this.loading)
			this.loading = true;
	}

	public void reloadIcon() {
		// On the first call, made from init, iconKey is still null here.
		this.imageLoader.cancelLoad(iconKey, this);
		this.loading = false;
		this.setIconDrawable(null, false);
		iconKey = getIconKey();
		this.imageLoader.loadInto(iconKey, this);
	}
	
	private String getIconKey() {
		return prize.getPrImgUrl();
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		Drawable d = null;
		if (key != null)
		{
			// The cache id is the decimal hashCode of the key, so a key hashing to 12345 is looked
			// up as "12345". On a miss the icon is downloaded from the key, which must therefore
			// be a String.
			String id = String.valueOf(key.hashCode());
			d = ImageLoader.getCachedIconOfType(context, id, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
			if (d == null)
				d = ImageLoader.downloadIconOfType(context, id, (String)key, false, ImageLoadType.ICON_PRIZE_IMAGELOAD);
				
		}
		return d;
	}

	@Override
	public boolean shouldLoad(Object key) {
		return key != null && key.equals(this.getIconKey());
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		if (key != null && key.equals(getIconKey()))
		{
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
			
			// With loading set, because a tertiary hit already arrived, the icon appears without
			// animation. Otherwise it is shown animated.
			if (loading)
			{
				setIconDrawable(drawable, false);
				loading = false;
			}
			else
				setIconDrawable(drawable, true);
		}
	}
}
