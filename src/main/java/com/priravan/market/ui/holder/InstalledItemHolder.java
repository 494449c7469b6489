/*
 * Builds and updates one list row for an installed package. createContent inflates the row's text
 * and icon views, and createExpandView inflates an option menu of five layouts whose order gives
 * them the indexes 0 to 4. Clicks on the op view go to the OnOpClickListener, and clicks on an
 * option layout go to the InstalledItemCallback with that layout's index. shouldLoad,
 * getPlaceholder and setDrawable share the iconLoaded flag, so a fallback icon is dropped from the
 * primary DrawableCache. setSize can start a package size query whose result is posted back
 * through the host as a PkgSizeUpdater.
 */
package com.priravan.market.ui.holder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MarketActivity;
import unnamed.AppItemBase;
import unnamed.OnOpClickListener;
import unnamed.InstalledItemCallback;
import unnamed.ItemListAdapter;
import unnamed.ReflectUtil;
import unnamed.DrawableCache;
import unnamed.PackageSizeHelper;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import unnamed.PkgSizeUpdater;

public class InstalledItemHolder extends AppItemBase implements
		View.OnClickListener {
	/**
	 * These views are found in createContent and stay null until it has run.
	 */
	private TextView leftInfo,  centerInfo, rightInfo;
	public TextView titleText;
	private ImageView installLocationIcon;
	/**
	 * optionListener receives option menu clicks with an index; actionListener receives clicks on
	 * the op view.
	 */
	private InstalledItemCallback optionListener;
	private OnOpClickListener actionListener;
	
	/**
	 * These are filled by createExpandView; recycleRecommend checks each one for null because the
	 * menu may not have been inflated yet.
	 */
	private TextView openButton, detailsButton, favoriteButton, hasFavoriteButton, manageButton;
	private RelativeLayout openLayout, manageLayout, detailsLayout, favoriteLayout, hasFavoriteLayout;
	/**
	 * Holds the option layouts in the order open, details, favorite, has-favorite, manage.
	 * onItemChanged indexes into this list and onClick uses the same numbers, so createExpandView
	 * must have run before onItemChanged is called.
	 */
	private List optionViews;
	
	/**
	 * True only when the package's own icon was found. setDrawable reads it to keep the fallback
	 * default icon out of the primary DrawableCache.
	 */
	private boolean iconLoaded;

	/**
	 * Starts as null, so the first refreshTheme call with a non-null theme name always reapplies
	 * the drawables.
	 */
	private String cachedAccount;

	public InstalledItemHolder(MarketActivity host, ItemListAdapter container,
			InstalledAppInfo info) {
		super(host, container, info);
	}

	public void setOptionListener(InstalledItemCallback listener) {
		optionListener = listener;
	}

	@Override
	public void setListener(OnOpClickListener listener) {
		actionListener = listener;
	}

	/**
	 * A null text is ignored and the current title stays; the write happens between suppressLayout
	 * and resumeLayout.
	 */
	public void setTitle2(CharSequence text) {
		if (text != null) {
			suppressLayout();
			titleText.setText(text);
			resumeLayout();
		}
	}

	public void setIcon(Drawable icon) {
		if (icon != null) {
			suppressLayout();
			installLocationIcon.setImageDrawable(icon);
			resumeLayout();
		}
	}

	/**
	 * A null text skips both the label update and the size query. When the data's update time is
	 * -1, a PkgSizeObserver is created for this holder and the current data, and the result
	 * arrives later.
	 */
	public void setSize(String text) {
		if (text != null) {
			suppressLayout();
			leftInfo.setText(text);
			resumeLayout();
			// query size if update time = -1
			if (((InstalledAppInfo) getData()).getUpdateTime() == -1L) {
				PackageSizeHelper.requestPackageSize(getHost().getPackageManager(), ((InstalledAppInfo) getData()).getPackageName(),
						new PkgSizeObserver(this, (InstalledAppInfo) getData()));
			}
		}
	}

	/**
	 * The call is ignored when text is null or when the inflated layout has no center info view.
	 */
	public void setCenterInfo2(CharSequence text) {
		if (text != null && centerInfo != null) {
			suppressLayout();
			centerInfo.setText(text);
			resumeLayout();
		}
	}

	/**
	 * An out-of-range index returns without change; for example, index 5 with five options does
	 * nothing. Hidden views use GONE, so they take no space in the menu.
	 */
	@Override
	public void onItemChanged(int index, boolean noticable) {
		if (index < 0 || index >= optionViews.size())
			return;
		
		View btn = (View) optionViews.get(index);
		if (btn != null)
			btn.setVisibility(noticable ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * With has true, index 2 (favoriteLayout) is shown, index 3 (hasFavoriteLayout) is hidden and
	 * favoriteButton gets enabled. With has false it is the reverse, and hasFavoriteButton gets
	 * enabled.
	 */
	public synchronized void setFavoriteState(boolean has, boolean enabled) {
		if (has) {
			onItemChanged(2, true);
			onItemChanged(3, false);
			if (favoriteButton != null) {
				favoriteButton.setEnabled(enabled);
			}
		} else {
			onItemChanged(2, false);
			onItemChanged(3, true);
			if (hasFavoriteButton != null) {
				hasFavoriteButton.setEnabled(enabled);
			}
		}
	}

	/**
	 * The key is the package name, or null when there is no data; the secondary key is always
	 * null.
	 */
	@Override
	public Object getPrimaryKey() {
		InstalledAppInfo data = (InstalledAppInfo) getData();
		return data != null ? data.getPackageName() : null;
	}

	@Override
	public Object getSecondaryKey() {
		return null;
	}

	/**
	 * The title uses the default typeface and is cut with an end ellipsis and no fading edge. If
	 * inflation returns null, every view field stays null and null is returned.
	 */
	@Override
	public View createContent() {
		View v = inflate2(R.layout.installed_app_item_content);
		if (v != null) {
			titleText = (TextView) v.findViewById(R.id.txt_title);
			titleText.setTypeface(Typeface.DEFAULT);
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			titleText.setHorizontalFadingEdgeEnabled(false);
			titleText.setFadingEdgeLength(0);
			
			installLocationIcon = (ImageView) v
					.findViewById(R.id.img_install_location);
			centerInfo = (TextView) v.findViewById(R.id.txt_center_info);
			leftInfo = (TextView) v.findViewById(R.id.txt_left_info);
			if (leftInfo != null) {
				leftInfo.setEllipsize(TextUtils.TruncateAt.END);
			}
			rightInfo = (TextView) v.findViewById(R.id.txt_right_info);
		}
		return v;
	}

	/**
	 * Each option gets a themed top drawable, and its enclosing layout becomes the click target
	 * and is appended to optionViews.
	 */
	@Override
	public View createExpandView() {
		View v = inflate2(R.layout.installed_option_menu);
		if (v != null) {
			// The list is rebuilt on each inflation, so the indexes refer to the layouts of the
			// latest menu.
			optionViews = new ArrayList();
			
			openButton = (TextView) v.findViewById(R.id.btn_open);
			Drawable open = getHost().getThemeDrawable(R.drawable.ic_open_pop);
			open.setBounds(openButton.getLeft(), openButton.getTop(), openButton.getRight(), openButton.getBottom());
			openButton.setCompoundDrawablesWithIntrinsicBounds(null, open, null, null);
			openLayout = (RelativeLayout) v.findViewById(R.id.lay_open);
			optionViews.add(openLayout);
			openLayout.setOnClickListener(this);
			
			detailsButton = (TextView) v.findViewById(R.id.btn_details);
			Drawable details = getHost().getThemeDrawable(R.drawable.ic_detail);
			details.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton.getRight(), detailsButton.getBottom());
			detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, details, null, null);
			detailsLayout = (RelativeLayout) v.findViewById(R.id.lay_details);
			optionViews.add(detailsLayout);
			detailsLayout.setOnClickListener(this);
			
			favoriteButton = (TextView) v.findViewById(R.id.btn_favorite);
			Drawable favorite = getHost().getThemeDrawable(R.drawable.ic_install_favourite);
			favorite.setBounds(favoriteButton.getLeft(), favoriteButton.getTop(), favoriteButton.getRight(), favoriteButton.getBottom());
			favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, favorite, null, null);
			favoriteLayout = (RelativeLayout) v.findViewById(R.id.lay_favorite);
			optionViews.add(favoriteLayout);
			favoriteLayout.setOnClickListener(this);
			
			hasFavoriteButton = (TextView) v.findViewById(R.id.btn_has_favorite);
			Drawable hasFavorite = getHost().getThemeDrawable(R.drawable.ic_install_has_favourite);
			hasFavorite.setBounds(hasFavoriteButton.getLeft(), hasFavoriteButton.getTop(), hasFavoriteButton.getRight(), hasFavoriteButton.getBottom());
			hasFavoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, hasFavorite, null, null);
			hasFavoriteLayout = (RelativeLayout) v.findViewById(R.id.lay_has_favorite);
			optionViews.add(hasFavoriteLayout);
			hasFavoriteLayout.setOnClickListener(this);
			
			manageButton = (TextView) v.findViewById(R.id.btn_manage);
			Drawable manage = getHost().getThemeDrawable(R.drawable.ic_mobile);
			manage.setBounds(manageButton.getLeft(), manageButton.getTop(), manageButton.getRight(), manageButton.getBottom());
			manageButton.setCompoundDrawablesWithIntrinsicBounds(null, manage, null, null);
			manageLayout = (RelativeLayout) v.findViewById(R.id.lay_manage);
			optionViews.add(manageLayout);
			manageLayout.setOnClickListener(this);
		}
		return v;
	}

	public void reset() {

	}

	/**
	 * The op view is checked first. Each option layout then maps to its index; for example,
	 * tapping detailsLayout calls onInstalledItemUpdate(1, this). A click is dropped when the
	 * matching listener is unset.
	 */
	@Override
	public void onClick(View v) {
		if (v == getOpView()) {
			// operate
			if (v == getOpView() && actionListener != null) {
				actionListener.onOpClick(this);
			}
		} else if (v == openLayout) {
			if (optionListener != null)
				optionListener.onInstalledItemUpdate(0, this);
		} else if (v == detailsLayout) {
			if (optionListener != null)
				optionListener.onInstalledItemUpdate(1, this);
		} else if (v == favoriteLayout) {
			if (optionListener != null)
				optionListener.onInstalledItemUpdate(2, this);
		} else if (v == hasFavoriteLayout) {
			if (optionListener != null)
				optionListener.onInstalledItemUpdate(3, this);
		} else if (v == manageLayout) {
			if (optionListener != null)
				optionListener.onInstalledItemUpdate(4, this);
		}
	}

	/**
	 * iconLoaded is cleared before the base class decides, so a true value from an earlier key
	 * does not carry over to this load.
	 */
	@Override
	public boolean shouldLoad(Object key) {
		this.iconLoaded = false;
		return super.shouldLoad(key);
	}

	/**
	 * Asks PackageManager for the package's icon by its resource id. When none is found,
	 * ApplicationInfo.loadDefaultIcon is called through reflection and iconLoaded stays false.
	 * Returns null when the data has no ApplicationInfo.
	 */
	@Override
	public Drawable getPlaceholder(Object key) {
		PackageManager pm = getHost().getPackageManager();
		Drawable drawable = null;
		ApplicationInfo appInfo = ((InstalledAppInfo) getData()).getApplicationInfo();
		if (appInfo == null)
			return null;
		drawable = pm.getDrawable(appInfo.packageName, appInfo.icon, appInfo);
		if (drawable != null) {
			iconLoaded = true;
		} else {
			iconLoaded = false;
			drawable = (Drawable) ReflectUtil.invokeMethod(Drawable.class,
					ApplicationInfo.class, "loadDefaultIcon",
					new Class[] { PackageManager.class }, appInfo,
					new Object[] { pm }, true);
		}
		return drawable;
	}
	
	/**
	 * When only the fallback icon was available, the key is removed from DrawableCache's primary store
	 * after it is shown.
	 */
	@Override
	public void setDrawable(Object key, Drawable drawable) {
		super.setDrawable(key, drawable);
		if (!iconLoaded) {
			DrawableCache.removeFromPrimary(key);
		}
	}
	
	/**
	 * Reapplies the drawables only when the theme name differs from cachedAccount, so repeated
	 * calls with the same theme do nothing.
	 */
	public void refreshTheme() {
		AppManager am = AppManager.getInstance(getHost());
		String account = am.getThemeName();
		if (!account.equals(cachedAccount)) {
			cachedAccount = account;
			recycleRecommend();
		}
	}
	
	/**
	 * Reloads all five option drawables from the current theme, skipping any button that has not
	 * been inflated.
	 */
	@Override
	protected void recycleRecommend() {
		if (openButton != null) {
			Drawable open = getHost().getThemeDrawable(R.drawable.ic_open_pop);
			open.setBounds(openButton.getLeft(), openButton.getTop(), openButton.getRight(), openButton.getBottom());
			openButton.setCompoundDrawablesWithIntrinsicBounds(null, open, null, null);
		}
		if (detailsButton != null) {
			Drawable details = getHost().getThemeDrawable(R.drawable.ic_detail);
			details.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton.getRight(), detailsButton.getBottom());
			detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, details, null, null);
		}
		if (favoriteButton != null) {
			Drawable favorite = getHost().getThemeDrawable(R.drawable.ic_install_favourite);
			favorite.setBounds(favoriteButton.getLeft(), favoriteButton.getTop(), favoriteButton.getRight(), favoriteButton.getBottom());
			favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, favorite, null, null);
		}
		if (hasFavoriteButton != null) {
			Drawable hasFavorite = getHost().getThemeDrawable(R.drawable.ic_install_has_favourite);
			hasFavorite.setBounds(hasFavoriteButton.getLeft(), hasFavoriteButton.getTop(), hasFavoriteButton.getRight(), hasFavoriteButton.getBottom());
			hasFavoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, hasFavorite, null, null);
		}
		if (manageButton != null) {
			Drawable manage = getHost().getThemeDrawable(R.drawable.ic_mobile);
			manage.setBounds(manageButton.getLeft(), manageButton.getTop(), manageButton.getRight(), manageButton.getBottom());
			manageButton.setCompoundDrawablesWithIntrinsicBounds(null, manage, null, null);
		}
	}

	/**
	 * Receives the size callback through the IPackageStatsObserver binder interface. It hands the
	 * stats to a PkgSizeUpdater posted through the host instead of touching views in the callback.
	 */
	public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

		PkgSizeObserver(InstalledItemHolder holder, InstalledAppInfo info) {
			this.holder = holder;
			this.mData = info;
		}

		/**
		 * mData records the data object that was current when the size request was made.
		 */
		public final InstalledItemHolder holder;
		public InstalledAppInfo mData;

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
			holder.getHost().post(new PkgSizeUpdater(this, stats));
		}

	}
}
