/*
 * Grid whose constructor gives its background and scroll cache the bg_page colour and uses the
 * theme's nothing drawable as its selector.
 */
package unnamed;

import com.azyx.R;

public class GridContentView extends BaseGridView {
	private BaseActivity theme;

	public GridContentView(BaseActivity theme) {
		super(theme);
		this.theme = theme;
		
		setCacheColorHint(this.theme.getColor(R.color.bg_page));
		setBackgroundColor(this.theme.getColor(R.color.bg_page));
		setSelector(theme.getThemeDrawable(R.drawable.nothing));
	}
}
