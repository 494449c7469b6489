/*
 * A list row holder that inflates its row layout at construction and exposes setters for the point
 * text and colour, the time, the content text and the divider background. getItemView returns the
 * inflated root, and the show and hide callbacks do nothing. The setters rely on initViews having
 * run, which the constructor does, and on the layout holding each id with the cast view type.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class PointDetailItem extends ItemHolderBase implements ItemHost{
	private RelativeLayout contentLayout;
	private TextView pointView;
	private TextView timeView;
	private TextView contentView;
	private RelativeLayout divideLayout;

	public PointDetailItem(MarketActivity tab, PointDetailInfo info) {
		super(tab, info);
		initViews();
	}

	@Override
	public View getItemView() {
		return contentLayout;
	}

	public void setPoint(String point) {
		pointView.setText(point);
	}

	public void setPointColor(int color) {
		pointView.setTextColor(color);
	}

	public void setTime(String time) {
		timeView.setText(time);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDivideBackground(Drawable drawable) {
		divideLayout.setBackgroundDrawable(drawable);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	private void initViews() {
		contentLayout = (RelativeLayout) getHost().inflate(
				R.layout.point_detail_list_item);
		pointView = (TextView) contentLayout.findViewById(R.id.tv_point);
		timeView = (TextView) contentLayout.findViewById(R.id.tv_time);
		contentView = (TextView) contentLayout.findViewById(R.id.tv_content);
		divideLayout = (RelativeLayout) contentLayout.findViewById(R.id.iv_divide);
	}
}
