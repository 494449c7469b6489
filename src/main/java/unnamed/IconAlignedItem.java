/*
 * Lays the icon out as a square, vertically centred in the body, with 8 dp icon spacing and a 0 dp
 * left margin for the indicator. layoutIcons re-adds the icon with new params and keeps the
 * indicator drawn above it.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.model.AppInfo;

import java.util.List;

public class IconAlignedItem extends AppListItem {
	public IconAlignedItem(MarketActivity host, ItemListAdapter adapter, AppInfo data, int state, int rank, List entries) {
		super(host, adapter, data, state, rank, entries);
	}

	@Override
	protected void adjustIconMargin(int marginLeft) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getIndicatorView().getLayoutParams();
		param.leftMargin = getHost().dip2px(0);
		this.getIndicatorView().setLayoutParams(param);
	}

	@Override
	protected int getIconSpacing() {
		return getHost().dip2px(8);
	}
	
	@Override
	public void layoutIcons() {
		RelativeLayout rl = getBody();
		View iconView = getIconView();
		View indicatorView = getIndicatorView();
		// The icon is removed and re-added with fresh params. Left padding is applied only when
		// there is no rank view, and bringToFront puts the indicator back above the re-added icon.
		rl.removeView(iconView);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getIconSide(), getIconSide());
		param.rightMargin = getIconPaddingRight();
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		if(getRankView() == null) {
			param.leftMargin = getIconPaddingLeft();
		}
		rl.addView(iconView, param);
		indicatorView.bringToFront();
	}
}
