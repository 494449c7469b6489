/*
 * A section header whose height, title style and backgrounds can be set in code after inflation.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.azyx.R;

public class StyledSectionHeaderItem extends SectionHeaderItem {
	public StyledSectionHeaderItem(MarketActivity host, Object data) {
		super(host, data);
	}

	public void setHeaderHeight(int height) {
		if (rootView != null) {
			// section_container is looked up on every call, and its parent must be a
			// RelativeLayout for the cast to work. The new height is written into the existing
			// params object.
			View body = rootView.findViewById(R.id.section_container);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) body.getLayoutParams();
			param.height = height;
		}
	}
	
	public void setTitleSize(int size) {
		if (nameView != null) {
			// The size is given in pixels, not sp.
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	public void setTitleColor(int color) {
		if (nameView != null) {
			nameView.setTextColor(color);
		}
	}
	
	public void setTitleBackground(Drawable background) {
		if (nameView != null) {
			nameView.setBackgroundDrawable(background);
		}
	}
	
	public void setTitleLeftMargin(int margin) {
		if (nameView != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
			param.leftMargin = margin;
			// The params are set back on the view so it is laid out again with the new margin.
			nameView.setLayoutParams(param);
		}
	}
	
	public void setContainerBackground(Drawable background) {
		if (rootView != null) {
			View body = rootView.findViewById(R.id.section_container);
			body.setBackgroundDrawable(background);
		}
	}
}
