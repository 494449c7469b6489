/*
 * A section header showing which storage an app lives on and how full that storage is, with a
 * progress bar built in code below the space text. updateSpace reads free and total sizes for both
 * internal and external storage. It picks one of them by the app's external-storage flag and sets
 * the used/total text, the icon and the percentage together.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

public class SoftmoveSectionItem extends ItemHolderBase implements ItemHost {
	protected View rootView;
	protected TextView locationView;
	protected TextView spaceView;
	protected ImageView iconView;
	protected DownloadProgressBar progressBar;
	SectionClickListener clickListener;

	public SoftmoveSectionItem(MarketActivity host, Object data) {
		super(host, data);
		createHeaderView();
	}

	public void setSpaceText(CharSequence text) {
		if (spaceView != null) {
			spaceView.setText(text);
		}
	}

	/**
	 * A null text leaves the previous location unchanged.
	 */
	public void setLocationText(CharSequence text) {
		if (text != null) {
			locationView.setText(text);
		}
	}

	public void setIcon(Drawable icon) {
		if (iconView != null) {
			iconView.setImageDrawable(icon);
		}
	}

	public void updateSpace(InstalledAppInfo info) {
		// A null app leaves the text, icon and progress as they were.
		if (info == null) {
			return;
		}
		long freeInternal =FileUtils.getAvailableInternalSize();
		long totalI=FileUtils.getTotalInternalSize();
		long freeExternal =FileUtils.getAvailableExternalSize();
		long totalS=FileUtils.getTotalExternalSize();
		// Apps flagged FLAG_EXTERNAL_STORAGE report external storage; apps without an
		// ApplicationInfo or without the flag report internal storage. Used space is total minus
		// free. For example, 8000 total and 2000 free give the text formatted from 6000/8000 and a
		// bar of 100 * 6000 / 8000 = 75. A zero total gives 0 instead of dividing by zero, and the
		// product is computed as a long before the int cast.
		if (info.getApplicationInfo() != null
				&& (info.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			setSpaceText(SizeFormatter.format(totalS-freeExternal , true) + "/"
					+ SizeFormatter.format(totalS, true));
			setIcon(getHost().getThemeDrawable(R.drawable.ic_sdcard));
			setProgress((int) (totalS == 0 ? 0 : 100 * (totalS-freeExternal) / totalS));
		} else {
			setSpaceText(SizeFormatter.format(totalI - freeInternal, true) + "/"
					+ SizeFormatter.format(totalI, true));
			setIcon(getHost().getThemeDrawable(R.drawable.ic_phone));
			setProgress((int)(totalI == 0 ? 0 : 100 * (totalI-freeInternal) / totalI)); 
		}
	}

	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	protected View createHeaderView() {
		rootView = inflate2(R.layout.section_header_softmove_item);
		locationView = (TextView) rootView
				.findViewById(R.id.txt_section_location);
		spaceView = (TextView) rootView.findViewById(R.id.txt_section_space);
		iconView = (ImageView) rootView.findViewById(R.id.iv_location);
		LinearLayout ll_space = (LinearLayout) rootView
				.findViewById(R.id.ll_space);
		progressBar = new DownloadProgressBar(getHost());
		progressBar.setTrackResource(R.drawable.bg_progress_small);
		progressBar.setInnerMargin(0);
		progressBar.setProgressResource(R.drawable.progress_small);
		// The bar copies its parent's drawable state, so it follows the row's pressed look.
		progressBar.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_space.addView(progressBar, param);
		rootView.setOnClickListener(new SoftmoveSectionClickListener(this));
		return rootView;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public View getItemView() {
		return rootView;
	}

}
