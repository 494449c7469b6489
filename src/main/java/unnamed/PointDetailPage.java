/*
 * Page state frame for PointDetailActivity's points list. fillContent requests the points,
 * isContentAvailable treats a null or empty list as no content, and createLoadedView returns the
 * activity's initViews result. The page also supplies its own no-content text, returns true from
 * shouldHideButtons and reports icon type 0x40000.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.PointDetailActivity;
import com.azyx.R;

public class PointDetailPage extends StateFrameLayout {
	final PointDetailActivity activity21;
	
	public PointDetailPage(PointDetailActivity activity,Context context)
	{		
		super(context);
		this.activity21 = activity;
	}

	@Override
	public boolean fillContent(View contentLayout) {
		return PointDetailActivity.requestPoints(this.activity21);
	}
	
	@Override
	public View createLoadedView() {		
		return this.activity21.initViews();
	}
	
	@Override
	public boolean isContentAvailable() {
		return PointDetailActivity.getPoints(this.activity21) != null && PointDetailActivity.getPoints(activity21).size() > 0;
	}
	
	@Override
	protected String getNoContentText() {
		return getContext().getString(R.string.point_detail_no_content_text);
	}
	
	@Override
	protected boolean shouldHideButtons() {
		return true;
	}
	
	@Override
	public int getIconType() {
		return 0x40000;
	}
}
