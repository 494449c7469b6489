/*
 * Builds a list row for an installed package that has no expandable menu. createContent reuses the
 * installed item layout, hides the install location icon and zeroes the center text margins.
 * createOpView builds a themed text button whose label is set through setBottomInfo, and clicks on
 * the button's container go to the OnOpClickListener. shouldLoad, getPlaceholder and setDrawable
 * share iconLoaded, so a fallback icon is removed from the primary DrawableCache. setSize can
 * start a size query whose result is posted back as a PkgSizeUpdater2.
 */
package com.priravan.market.ui.holder;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import unnamed.MarketActivity;
import unnamed.AppItemBase;
import unnamed.OnOpClickListener;
import unnamed.ItemListAdapter;
import unnamed.ReflectUtil;
import unnamed.DrawableCache;
import unnamed.PackageSizeHelper;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import unnamed.PkgSizeUpdater2;

public class SoftMoveItemHolder extends AppItemBase implements View.OnClickListener {
	
	public TextView titleText;
	
	private ImageView installLocationIcon;
	private TextView sizeText;
	private TextView centerInfo;
	private TextView rightInfo;
	/**
	 * Created in createOpView and null before that runs; setBottomInfo writes its label.
	 */
	TextView operatorButton;
	
	/**
	 * True only when the package's own icon was found by getPlaceholder.
	 */
	private boolean iconLoaded;
	
	private OnOpClickListener opClickListener;
	
	/**
	 * The op view's layout params are read after the base constructor has run. When they exist,
	 * the op view is vertically centered in the row.
	 */
	public SoftMoveItemHolder(MarketActivity host, ItemListAdapter container,
			InstalledAppInfo d) {
		super(host, container, d);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getOpView().getLayoutParams();
		if (params != null)
			params.addRule(RelativeLayout.CENTER_VERTICAL);
	}
	
	@Override
	public void setListener(OnOpClickListener listener) {
		opClickListener = listener;
	}
	
	/**
	 * A null text is ignored and the current title is kept.
	 */
	public void setTitle3(CharSequence text) {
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
	 * A null text skips both the label update and the size query. An update time of -1 starts an
	 * asynchronous request through a PkgSizeObserver.
	 */
	public void setSize(String text) {
		if (text != null) {
			suppressLayout();
			sizeText.setText(text);
			resumeLayout();
			// query size if update time = -1
			if (((InstalledAppInfo) getData()).getUpdateTime() == -1L) {
				PackageSizeHelper.requestPackageSize(getHost().getPackageManager(), ((InstalledAppInfo) getData()).getPackageName(),
						new PkgSizeObserver(this, (InstalledAppInfo) getData()));
			}
		}
	}
	
	/**
	 * The call is ignored for null text or when the layout has no center info view.
	 */
	public void setCenterInfo3(CharSequence text) {
		if (text != null && centerInfo != null) {
			suppressLayout();
			centerInfo.setText(text);
			resumeLayout();
		}
	}

	/**
	 * The key is the package name, or null without data; the secondary key is always null.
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
	 * The title styling matches the installed row, but the install location icon is set to GONE.
	 * The center info margins are zeroed only when its params are RelativeLayout params, and the
	 * left info view is kept as sizeText.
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
			
			installLocationIcon = (ImageView) v.findViewById(R.id.img_install_location);
			installLocationIcon.setVisibility(View.GONE);
			centerInfo = (TextView) v.findViewById(R.id.txt_center_info);
			
			ViewGroup.LayoutParams params = centerInfo.getLayoutParams();
			if (params instanceof RelativeLayout.LayoutParams)
				((RelativeLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
			
			sizeText = (TextView) v.findViewById(R.id.txt_left_info);
			if (sizeText != null) {
				sizeText.setEllipsize(TextUtils.TruncateAt.END);
			}
			rightInfo = (TextView) v.findViewById(R.id.txt_right_info);
		}
		return v;
	}

	/**
	 * Returning null gives this row no expandable option menu.
	 */
	@Override
	public View createExpandView() {
		return null;
	}
	
	@Override
	protected int getInnerMarginRight() {
		return getResources2().getDimensionPixelSize(R.dimen.list_item_softmove_marginright);
	}
	
	/**
	 * Returning null gives this row no divider view.
	 */
	@Override
	protected View createDivider() {
		return null;
		
	}
	
	/**
	 * Sets the op button's label instead of a bottom line of text; calls made before createOpView
	 * are ignored.
	 */
	@Override
	public void setBottomInfo(CharSequence info) {
		if (operatorButton != null) {
			suppressLayout();
			operatorButton.setText(info);
			resumeLayout();
		}
	}
	
	/**
	 * A full-height wrapper holds a button sized by theme dimensions, centered vertically, with a
	 * right margin. The button duplicates the wrapper's state, so its pressed look follows the
	 * wrapper. The wrapper is the click target, which is why onClick compares against getOpView.
	 */
	@Override
	public View createOpView() {
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		operatorButton = new TextView(getContext());
		operatorButton.setGravity(Gravity.CENTER);
		operatorButton.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
		operatorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getHost().getDimensionPixel(R.dimen.install_softmove_operator));
		operatorButton.setDuplicateParentStateEnabled(true);
		operatorButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getHost().getThemeDimensionPixel(R.dimen.install_list_option_width),
				getHost().getThemeDimensionPixel(R.dimen.list_item_op_height));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = getHost().getDimensionPixel(R.dimen.list_item_op_right_padding);
		layout.addView(operatorButton, params);
		
		layout.setOnClickListener(this);
		return layout;
	}
	
	/**
	 * Matches the button width used in createOpView.
	 */
	@Override
	public int getOpWidth() {
		return getHost().getThemeDimensionPixel(R.dimen.install_list_option_width);
	}	

	public void reset() {

	}

	/**
	 * Only op view clicks are handled, and only when a listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (v == getOpView() && opClickListener != null) {
			opClickListener.onOpClick(this);
		}
	}
	
	/**
	 * Clears iconLoaded so a result from an earlier key does not carry over.
	 */
	@Override
	public boolean shouldLoad(Object key) {
		this.iconLoaded = false;
		return super.shouldLoad(key);
	}
	
	/**
	 * Returns the package's icon, or the reflective default icon with iconLoaded false. Returns
	 * null when there is no ApplicationInfo.
	 */
	@Override
	public Drawable getPlaceholder(Object key) {
		PackageManager pm = getHost().getPackageManager();
		Drawable drawable = null;
		ApplicationInfo applicationInfo = ((InstalledAppInfo) getData()).getApplicationInfo();
		if (applicationInfo == null)
			return null;
		drawable = pm.getDrawable(applicationInfo.packageName, applicationInfo.icon, applicationInfo);
		if (drawable != null) {
			iconLoaded = true;
		} else {
			iconLoaded = false;
			drawable = (Drawable) ReflectUtil.invokeMethod(Drawable.class,
					ApplicationInfo.class, "loadDefaultIcon",
					new Class[] { PackageManager.class }, applicationInfo,
					new Object[] { pm }, true);
		}
		return drawable;
	}

	/**
	 * Removes the key from DrawableCache's primary store when only the fallback icon was found.
	 */
	@Override
	public void setDrawable(Object key, Drawable d) {
		super.setDrawable(key, d);
		if (!iconLoaded) {
			DrawableCache.removeFromPrimary(key);
		}
	}

	/**
	 * Posts the received stats through the host as a PkgSizeUpdater2 instead of handling them in
	 * the binder callback.
	 */
	public static class PkgSizeObserver extends IPackageStatsObserver.Stub {

		PkgSizeObserver(SoftMoveItemHolder holder, InstalledAppInfo d) {
			this.holder = holder;
			this.mData = d;
		}

		public final SoftMoveItemHolder holder;
		public InstalledAppInfo mData;

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
			holder.getHost().post(new PkgSizeUpdater2(this, stats));
		}

	}
}
