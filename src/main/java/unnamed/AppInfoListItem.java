/*
 * Reworks an app list item's icon row. The icon is re-added to the body as a vertically centred
 * square with the indicator drawn above it, and fixed dp values replace the base spacing and item
 * height.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.model.AppInfo;

import java.util.List;

public class AppInfoListItem extends AppListItem {

	public AppInfoListItem(
			MarketActivity host, 
			ItemListAdapter parent,
			AppInfo data, 
			int layoutType,
			int position,
			List lists) {
		super(host, parent, data, layoutType, position, lists);
	}
	
	@Override
	protected void adjustIconMargin(int margin) {
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) this.getIndicatorView().getLayoutParams();
		lp.leftMargin = getHost().dip2px(5);
		this.getIndicatorView().setLayoutParams(lp);
	}

	@Override
	protected int getIconSpacing() {
		return getHost().dip2px(2);
	}

	@Override
	public void layoutIcons() {
		RelativeLayout body = getBody();
		View icon = getIconView();
		View ind = getIndicatorView();
		
		body.removeView(icon);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getIconSide(), getIconSide());
		lp.rightMargin = getIconPaddingRight();
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Without a rank view the icon sits at the row's left edge, so it gets 5 dp beyond the
		// usual left padding.
		if(getRankView() == null) {
			lp.leftMargin= getIconPaddingLeft() + getHost().dip2px(5);
		}
		body.addView(icon, lp);
		ind.bringToFront();
	}
	
	@Override
	public int getItemHeight() {
		return getHost().dip2px(7);
	}
}
