/*
 * List row for a local APK file with title and info texts, a check icon in the op area driven by
 * checkState, and an expandable delete/install menu. Op-area clicks go to the OnOpClickListener
 * from setListener. Menu clicks go to LocalApkItemListener with option 0 for delete and 1 for
 * install. The icon comes from a cache keyed by path and modification time, falling back to
 * parsing the APK, and refreshAccount reloads the menu's theme drawables when the theme name
 * changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.LocalApkInfo;
import com.azyx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Item for select local apk files
 *
 */
public class LocalApkItem extends AppItemBase implements View.OnClickListener {

	private LocalApkItemListener optionListener;
	private TextView leftInfoView;
	private TextView rightInfoView;
	private TextView centerInfoView2;
	public TextView titleView8;
	private TextView deleteButton;
	private TextView installButton;
	/**
	 * Menu rows in the order createExpandView adds them: index 0 is the delete layout, index 1 the
	 * install layout.
	 */
	private List optionViews;
	
	private OnOpClickListener itemListener;
	
	/**
	 * Theme name last applied to the menu drawables; it starts null, so the first refreshAccount
	 * always reloads.
	 */
	private String currentUser;
	
	/**
	 * Stays -1 until a known state (1 unchecked, 2 checked) is applied; applyCheckState resets
	 * unknown states to -1.
	 */
	protected int checkState = -1;
	
	public LocalApkItem(
        final MarketActivity host, 
		final ItemListAdapter parent,
        final LocalApkInfo data) {
		super(host, parent, data);
	}
	
	public void setOptionListener(LocalApkItemListener listener) {
		optionListener = listener;
	}
	
	@Override
	public void setListener(OnOpClickListener listener) {
		itemListener = listener;
	}

	@Override
	public Object getPrimaryKey() {
		return ((LocalApkInfo) getData()).getApkPath();
	}

	@Override
	public Object getSecondaryKey() {
		return null;
	}
	
	public void setCheckState(int state) {
		// Redraws only when the state differs: calling setCheckState(2) twice updates the op area
		// once.
		boolean changed = checkState != state;
		checkState = state;
		applyCheckState(state, changed);
	}
	
	public void setTitle8(CharSequence text) {
		// Null text, or a view not yet created, leaves the current text as it is.
		if (text == null || titleView8 == null) return;
		suppressLayout();
		titleView8.setText(text);
		resumeLayout();
	}
	
	public void setLeftInfo(CharSequence text) {
		if (text == null || leftInfoView == null) return;
		suppressLayout();
		leftInfoView.setText(text);
		resumeLayout();
	}

	public void setRightInfo(CharSequence text) {
		if (text == null || rightInfoView == null) return;
		suppressLayout();
		rightInfoView.setText(text);
		resumeLayout();
	}
	
	public void setRightInfoVisibility(int visibility) {
		if (rightInfoView == null) return;
		suppressLayout();
		rightInfoView.setVisibility(visibility);
		resumeLayout();
	}

	public void setCenterInfo4(CharSequence text) {
		if (text == null || centerInfoView2 == null) return;
		suppressLayout();
		centerInfoView2.setText(text);
		resumeLayout();
	}
	
	@Override
	public void onItemChanged(int index, boolean visible) {
		// Out-of-range indexes are ignored; hidden menu rows use GONE so they take no space.
		if (index < 0 || index >= optionViews.size()) return;
		View v = (View) optionViews.get(index);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setCheckStateSilently(int state) {
		checkState = state;
		// Passes changed as true, so the op area is redrawn even when the state is unchanged.
		applyCheckState(state, true);
	}
	
	// 1: unchecked, 2: checked
	protected void applyCheckState(int state, boolean changed) {
		switch (state) {
		case 1:
			if (changed) {
				// Both known states swap the op icon, reset the op area and hide the centre-right
				// area.
				setOpProgressValue(R.drawable.chk_unchecked);
				resetOp();
				setCenterRightVisible(false);
			}
			break;
		case 2:
			if (changed) {
				setOpProgressValue(R.drawable.chk_checked);
				resetOp();
				setCenterRightVisible(false);
			}
			break;
			
		default:
			checkState = -1;
			Logger.error("Undefined state " + state);
		}
	}
	
	@Override
	public Drawable getPlaceholder(Object data) {
		Drawable icon = null;
		if (data != null) {
			File f = new File((String) data);
			// Appending the file's last-modified time to the path's hash means a rewritten file at
			// the same path misses the old entry. For example, hash 12345 and time 1000 give the
			// key 123451000.
			String path = String.valueOf(data.hashCode()) + f.lastModified();
			icon = ImageLoader.getCachedIcon(getHost(), path, false);
			if (icon != null) return icon;
		}

		// On a cache miss or null data, the icon is parsed from the item's own APK path, or null
		// is returned when that path is invalid.
		String apkPath = ((LocalApkInfo) getData()).getApkPath();
		if (!FileUtils.isValidPath(apkPath))
			return null;
		Drawable d = (Drawable) ApkCacheManager.parseApkResource(getHost(), 
			apkPath, true);
		return d;
	}
	
	@Override
	public View createContent() {
		View layout = inflate2(R.layout.installed_app_item_content);
		
		if (layout != null) {
			
			titleView8 = (TextView) layout.findViewById(R.id.txt_title);
			titleView8.setTypeface(Typeface.DEFAULT);
			titleView8.setEllipsize(TextUtils.TruncateAt.END);
			titleView8.setHorizontalFadingEdgeEnabled(false);
			titleView8.setFadingEdgeLength(0);
			
			centerInfoView2 = (TextView) layout.findViewById(R.id.txt_center_info);
			ViewGroup.LayoutParams infoLP = centerInfoView2.getLayoutParams();
			// Margins are cleared only when the view sits in a RelativeLayout.
			if(infoLP instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)infoLP);
				params.setMargins(0, 0, 0, 0);
			}
			leftInfoView = (TextView) layout.findViewById(R.id.txt_left_info);
			if (leftInfoView != null) leftInfoView.setEllipsize(TextUtils.TruncateAt.END);
			rightInfoView = (TextView) layout.findViewById(R.id.txt_right_info);
		}
		
		return layout;
	}
	
	@Override
	public View createExpandView() {
		View v = inflate2(R.layout.local_package_option_menu);
		if (v != null) {
			// Recreated on each call, so indexes always match the menu just inflated.
			optionViews = new ArrayList();
			deleteButton = (TextView) v.findViewById(R.id.btn_delete);
			Drawable d = getHost().getThemeDrawable(R.drawable.ic_del);
			d.setBounds(deleteButton.getLeft(), deleteButton.getTop(),
					deleteButton.getRight(), deleteButton.getBottom());
			deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			
			optionViews.add(v.findViewById(R.id.lay_delete));
			deleteButton.setOnClickListener(this);
			
			installButton = (TextView) v.findViewById(R.id.btn_install);
			Drawable dd = getHost().getThemeDrawable(R.drawable.ic_install);
			dd.setBounds(installButton.getLeft(), installButton.getTop(),
					installButton.getRight(), installButton.getBottom());
			installButton.setCompoundDrawablesWithIntrinsicBounds(null, dd, null, null);
			
			optionViews.add(v.findViewById(R.id.lay_install));
			installButton.setOnClickListener(this);
		}

		return v;
	}
	
	@Override
	public void onClick(View v) {
		if (v == getOpView()) {
			if (v == getOpView()) {
				if (itemListener != null) {
					itemListener.onOpClick(this);
				}
			}
			
		} else if (v == deleteButton) {
			// 0: delete
			if (optionListener != null) 
				optionListener.onOptionSelected(0, this);
		} else if (v == installButton) {
			// 1: install
			if (optionListener != null)
				optionListener.onOptionSelected(1, this);
		} 
	}
	
	public void refreshAccount() {
		String theme = AppManager.getInstance(getHost()).getThemeName();
		// A theme change reloads the delete and install drawables.
		if (! theme.equals(currentUser)) {
			currentUser = theme;
			recycleRecommend();
		}
	}
	
	@Override
	protected void recycleRecommend() {
		if (deleteButton != null) {
			Drawable d = getHost().getThemeDrawable(R.drawable.ic_del);
			d.setBounds(deleteButton.getLeft(), deleteButton.getTop(),
					deleteButton.getRight(), deleteButton.getBottom());
			deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		}
		if(installButton != null){
			Drawable dd = getHost().getThemeDrawable(R.drawable.ic_install);
			dd.setBounds(installButton.getLeft(), installButton.getTop(),
					installButton.getRight(), installButton.getBottom());
			installButton.setCompoundDrawablesWithIntrinsicBounds(null, dd, null, null);
		}
	}
}
