/*
 * Page state frame for PointRedeemActivity's redeem list. fillContent requests the list, and a
 * null or empty list counts as no content. createLoadedView returns the activity's initViews
 * result. Unlike PointDetailPage, it keeps the inherited no-content text and button behaviour.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.PointRedeemActivity;

public class PointRedeemPage extends StateFrameLayout {
	final PointRedeemActivity activity22;
	
	public PointRedeemPage(PointRedeemActivity activity,Context context)
	{		
		super(context);
		
		this.activity22 = activity;
	}
	
	@Override
	public View createLoadedView() {
		return this.activity22.initViews();
	}
	
	@Override
	public boolean fillContent(View contentLayout) {
		return PointRedeemActivity.requestRedeemList(activity22);
	}
	
	@Override
	public boolean isContentAvailable() {
		return PointRedeemActivity.getItems(this.activity22) != null && PointRedeemActivity.getItems(this.activity22).size() > 0;
	}

	@Override
	public int getIconType() {
		return 0x40000;
	}

}
