/*
 * A title action bar item that supplies its own centre view: a single-line, clickable TextView
 * styled from the theme. The view hands its own clicks to the ToggleListener. setMenuTitle and
 * getMenuTitle write and read its text.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.azyx.R;

/**
 * Title bar whose centre is a menu title such as "category—tag". A click on it reaches the
 * ToggleListener, which opens or closes the tag menu.
 */
public class MenuTitleItem extends TitleActionBarItem implements View.OnClickListener {

	/** Built in createCenterView, which runs inside the super constructor. */
	private TextView menuTitleView;

	/**
	 * Null until setListener is called; clicks before that do nothing.
	 */
	private ToggleListener toggleListener;

	public MenuTitleItem(MarketActivity activity) {
		super(activity);
	}

	@Override
	public View createCenterView() {
		menuTitleView = new TextView(themeContext);
		menuTitleView.setGravity(Gravity.CENTER_VERTICAL);
		menuTitleView.setTextColor(themeContext.getThemeColor(R.color.txt_action_bar));
		menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				themeContext.getDimensionPixel(R.dimen.action_title_text_size));
		menuTitleView.setSingleLine(true);
		// A long title stays on one line and is cut at the end with an ellipsis.
		menuTitleView.setEllipsize(TextUtils.TruncateAt.END);
		menuTitleView.setClickable(true);
		menuTitleView.setOnClickListener(this);
		return menuTitleView;
	}

	public void setMenuTitle(String title) {
		menuTitleView.setText(title);
	}

	public String getMenuTitle() {
		return menuTitleView.getText().toString();
	}

	public void setListener(ToggleListener listener) {
		this.toggleListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (toggleListener != null) {
			// The clicked view, which is the title TextView, is passed on.
			toggleListener.onToggle(v);
		}
	}
}
