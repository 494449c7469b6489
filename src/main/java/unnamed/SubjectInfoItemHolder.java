/*
 * Download list row that adds an inflated subject-info text line under the top container. The
 * whole item gets a fresh copy of the themed list background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

public class SubjectInfoItemHolder extends AppDownloadItem {

	public SubjectInfoItemHolder(MarketActivity activity,
			ItemListAdapter adapter, AppInfo data) {
		super(activity, adapter, data);
		init();
	}

	public TextView subjectInfoView;

	/**
	 * A null value leaves the current text unchanged.
	 */
	public void setSubjectInfo(CharSequence subjectInfo) {
		if (subjectInfo!=null) {
			subjectInfoView.setText(subjectInfo);
		}
	}

	/**
	 * The themed background is wrapped by DrawableUtils.newDrawable and set on the outer item
	 * view, and then setBackground(null) goes through the superclass.
	 */
	private void init() {
		RelativeLayout topcontainer = getTopContainer();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, topcontainer.getId());
		((RelativeLayout) getItemView()).addView(createSubjectInfoView(),
				layoutParams);
		((RelativeLayout) getItemView()).setBackgroundDrawable(DrawableUtils
				.newDrawable(getHost().getThemeDrawable(R.drawable.bg_list_item)));
		setBackground((Drawable) null);
	}

	private View createSubjectInfoView() {
		View view = inflate2(R.layout.subject_info_bottom);
		if (view != null) {
			// subjectInfoView stays null when inflation returns no view, and setSubjectInfo
			// dereferences it.
			subjectInfoView = (TextView) view.findViewById(R.id.txt_subject_info);
		}
		return view;
	}
	
	@Override
	public int getItemHeight() {
		// WRAP_CONTENT, so the item height grows with the extra line.
		return -2;
	}
	
	@Override
	public void addBodyView(View view, ViewGroup.LayoutParams layoutparams) {
		((RelativeLayout) getItemView()).addView(view, layoutparams);
	}
}
