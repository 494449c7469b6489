/*
 * Builds one search-result row in code and binds it to a single AppInfo. The constructor only
 * creates the views, and the caller must call refresh to fill them. registerListeners and
 * unregisterListeners attach the header to AppManager package events. Those events hand refresh to
 * activity.post rather than calling it directly. One onClick serves both the row and the button:
 * only a button click on an app that is installed at that moment launches it, and every other
 * click opens the detail page.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.SearchActivity;
import com.azyx.R;

/**
 * The app that matches the typed keyword, shown above the suggestions: icon, name, version and
 * size, and a button that opens the app when it is installed and otherwise opens its detail page
 * with the download started. The button follows installs and removals while registered.
 */
public class SuggestAppHeader implements PackageChangeListener, View.OnClickListener {

	private final SearchActivity activity;
	private final AppInfo info;
	private final LinearLayout view;
	private final ImageView iconView;
	private final TextView nameView;
	private final TextView infoView;
	private final Button opButton;

	public SuggestAppHeader(SearchActivity activity, AppInfo info) {
		this.activity = activity;
		this.info = info;
		// All sizes are pixels converted from dip by the activity: 8 dip of padding and a 48 dip
		// square icon.
		int padding = activity.dip2px(8);
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(padding, padding, padding, padding);
		// The whole row is clickable. onClick tells a row click from a button click by comparing v
		// with opButton.
		view.setOnClickListener(this);

		iconView = new ImageView(activity);
		int iconSize = activity.dip2px(48);
		view.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		nameView = new TextView(activity);
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(nameView);
		infoView = new TextView(activity);
		infoView.setSingleLine(true);
		texts.addView(infoView);
		// Width 0 with weight 1 gives the text column whatever width the icon and the button
		// leave. A long name then ellipsizes instead of pushing the button off the row.
		view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		opButton = new Button(activity);
		opButton.setOnClickListener(this);
		view.addView(opButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return view;
	}

	public void registerListeners() {
		// Pair with unregisterListeners. Until then, package events keep reaching this header and
		// its activity.
		AppManager.getInstance(activity).addPackageListener(this);
	}

	public void unregisterListeners() {
		AppManager.getInstance(activity).removePackageListener(this);
	}

	/**
	 * Binds the app's name, version, size and icon, and the button's text for its install state.
	 */
	public void refresh() {
		nameView.setText(info.getAppName());
		String version = info.getVersionName();
		String size = SizeFormatter.format(info.getFileSize(), true);
		// A null or empty version shows only the size. For example, version 1.2 with size text S
		// shows "1.2  S", with two spaces between them.
		infoView.setText(TextUtils.isEmpty(version) ? size : version + "  " + size);
		String iconUrl = info.getIconUrl();
		if (!TextUtils.isEmpty(iconUrl)) {
			// The cache is keyed by the URL's hashCode written as a string. On a cache miss the
			// previous icon stays, because nothing is loaded here.
			Drawable icon = ImageLoader.getCachedIcon(activity, String.valueOf(iconUrl.hashCode()), false);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			}
		}
		// The button text is only decided at bind time. Later install changes reach it through the
		// package callbacks calling refresh.
		opButton.setText(isInstalled() ? R.string.open : R.string.download);
	}

	private boolean isInstalled() {
		return AppManager.getInstance(activity).isInstalled(info.getPackageName());
	}

	@Override
	public void onClick(View v) {
		// The app is launched only when the button itself is pressed and the package is installed
		// now. A row click always falls through to the detail page.
		if (v == opButton && isInstalled()) {
			activity.startActivityForBackupLauncher(info.getPackageName());
			return;
		}
		Intent intent = new Intent(activity, AppDetailsActivity.class);
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		intent.putExtra("EXTRA_DATA", info);
		if (v == opButton) {
			// The detail page starts the download itself.
			intent.putExtra("EXTRA_AUTODOWN", 1);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean replaced) {
		// Only events for this header's package cause a rebind, and a null PackageInfo is ignored.
		if (packageInfo != null && packageInfo.packageName.equals(info.getPackageName())) {
			activity.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replaced) {
		// The null check is on the info side, so a header whose AppInfo has no package name
		// ignores every removal.
		if (info.getPackageName() != null && info.getPackageName().equals(packageName)) {
			activity.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}
}
