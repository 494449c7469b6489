/*
 * A section header row, inflated in the constructor, with a name, an item count, an arrow and a
 * divider. Each setter first checks that its view exists, while setName skips a null name instead.
 * Clicks on the root view reach the SectionClickListener set through setClickListener or setup.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.azyx.R;

public class SectionHeaderItem extends ItemHolderBase implements ItemHost {
	protected View rootView;
	protected TextView nameView;
	protected TextView countView;
	protected ImageView arrowView;
	protected View dividerView;
	/**
	 * Package-private so the header's click forwarder can read it at click time. It may be null,
	 * and a click then does nothing.
	 */
	SectionClickListener clickListener;

	public SectionHeaderItem(MarketActivity host, Object data) {
		super(host, data);
		createHeaderView();
	}

	public void setName(CharSequence name) {
		if (name != null) {
			nameView.setText(name);
		}
	}

	public void setClickListener(SectionClickListener l) {
		this.clickListener = l;
	}

	public void setCount(int count) {
		if (countView != null) {
			// The count is formatted into the section_item_count string resource.
			countView.setText(getResources2().getString(R.string.section_item_count,
					count));
		}
	}

	public void setCountVisible(boolean visible) {
		if (countView != null) {
			countView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setArrowResource(int res) {
		if (arrowView != null) {
			arrowView.setImageResource(res);
		}
	}

	public void setArrowVisible(boolean visible) {
		if (arrowView != null) {
			arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setDividerVisible(boolean visible) {
		if (dividerView != null) {
			dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the arrow image, then its visibility, then the click listener, which may be null.
	 */
	public void setup(boolean arrowVisible, int arrowRes, SectionClickListener l) {
		setArrowResource(arrowRes);
		setArrowVisible(arrowVisible);
		setClickListener(l);
	}

	/**
	 * Protected and called from the constructor, so an override in a subclass runs before that
	 * subclass's own fields are initialised.
	 */
	protected View createHeaderView() {
		rootView = inflate2(R.layout.section_header_item);
		nameView = (TextView) rootView.findViewById(R.id.txt_section_name);
		countView = (TextView) rootView.findViewById(R.id.txt_item_count);
		arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
		dividerView = rootView.findViewById(R.id.section_divider);
		rootView.setOnClickListener(new SectionHeaderClickListener(this));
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
