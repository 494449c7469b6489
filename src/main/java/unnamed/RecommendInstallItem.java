/*
 * A recommendation list item that shows an app's title, rating, size and install state, plus a
 * tick image added in code to show whether the RecommendGridAdapter has the app selected. The
 * constructor places the state text and the tick according to layoutType. createContent binds the
 * text and rating views. initViews either hides every body child, for entries marked selected in
 * their data, or fills in the app data, the install state and the tick. Icons are keyed by icon
 * URL and fetched through ImageLoader when they are not in the cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.RecommendInstallInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

public class RecommendInstallItem extends BaseListItem {
	/**
	 * 应用标题的引用 <br>
	 * 
	 * 通过setTitle方法设置 <br>
	 * 
	 * {@link #setTitle}
	 */
	private TextView titleView;
	/**
	 * 应用概述信息的引用 <br>
	 * 
	 * 通过setInfo方法设置 <br>
	 * 
	 * {@link #setInfo}
	 */
	private TextView infoView;
	/**
	 * 应用大小文本的引用 <br>
	 * 
	 * 通过setSize设置 <br>
	 * 
	 * {@link #setSize}
	 */
	private TextView sizeView;
	/**
	 * 应用状态文本的引用 <br>
	 * 
	 * 通过setState设置 <br>
	 * 
	 * {@link #setState}
	 */
	private TextView stateView;
	/**
	 * 应用星级的引用 <br>
	 * 
	 * 通过setRating设置 <br>
	 * 
	 * {@link #setRating}
	 */
	private RatingBar ratingBar;
	/**
	 * Tick image showing whether the adapter has this app selected; its position depends on
	 * layoutType.
	 */
	private ImageView iconView4;
	private int layoutType;
	/**
	 * Holds the same adapter that was passed in, cast so that isSelected can be queried; any other
	 * adapter type fails the cast.
	 */
	private RecommendGridAdapter adapter;

	/**
	 * @param host
	 *            所属的activity
	 * @param adapter
	 *            建议适配器
	 * @param data
	 *            应用程序对象
	 */
	public RecommendInstallItem(MarketActivity host, ItemListAdapter adapter, AppInfo data, int layoutType) {
		super(host, adapter, data);
		this.layoutType = layoutType;
		this.adapter = (RecommendGridAdapter) adapter;
		// stateView must already be bound here by createContent.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) stateView
				.getLayoutParams();
		if (param == null) {
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// Type 1 moves the state text 40 dp to the right and type 2 pins it to the right edge. Any
		// other value keeps the default placement for both the text and the tick.
		if (this.layoutType == 1) {
			param.leftMargin = getHost().dip2px(40);
		} else if (this.layoutType == 2) {
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		stateView.setLayoutParams(param);
		iconView4 = new ImageView(getHost());
		RelativeLayout rl = this.getBody();
		int size = getIconSide();
		int shrink = getHost().getResDrawable(R.drawable.flow_tick_on).getIntrinsicHeight();
		param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Type 1 centres the tick vertically at the right edge. Type 2 uses the tick's own height
		// so that its centre sits on the icon's bottom-right corner, measured from the body's
		// top-left. For example, a 60 px icon and a 20 px tick give leftMargin 60 - 10 = 50, and
		// topMargin 50 plus the icon's top padding.
		if (layoutType == 1) {
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (layoutType == 2) {
			param.leftMargin = size - shrink / 2;
			param.topMargin = size - shrink / 2 + getIconPaddingTop();			
		}
		rl.addView(iconView4, param);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题文本
	 */
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 设置应用概述
	 * 
	 * @param info
	 *            概述信息
	 */
	public void setInfo(CharSequence info) {
		if (infoView != null) {
			infoView.setText(info);
		}
	}

	public void setSize(CharSequence size) {
		if (sizeView != null) {
			// Text ending with RichTxtView.SEPARATOR_SHORT gets the delta colour, and all other
			// text gets the normal size colour. The text is trimmed before display, and size must
			// not be null.
			if(size.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
				sizeView.setTextColor(getHost().getThemeColor(R.color.item_delta_text));
			} else {
				sizeView.setTextColor(getHost().getThemeColor(R.color.list_expand_down_recommend_item_appsize));
			}
			sizeView.setText(size.toString().trim());
		}
	}

	public void setState(CharSequence state) {
		if (stateView != null) {
			stateView.setText(state);
		}
	}

	public void setStateColor(int color) {
		if (stateView != null) {
			stateView.setTextColor(color);
		}
	}

	public void setIcon(Drawable icon) {
		if (iconView4 != null) {
			iconView4.setImageDrawable(icon);
		}
	}

	/**
	 * The data must be a RecommendInstallInfo. Entries marked selected only have their body
	 * children hidden; everything else is skipped, so their text and tick keep whatever they
	 * showed last.
	 */
	public void initViews() {
		AppInfo appInfo = (AppInfo) getData();
		if (((RecommendInstallInfo) getData()).isSelected()) {
			setInstalledMask(true);
		} else {
			// Shows all body children again, undoing any earlier mask on this item.
			setInstalledMask(false);
			AppManager am = AppManager.getInstance(getHost());
			setTitle(appInfo.getAppName());
			Logger.log("==== refreshState getHolder title:"+appInfo.getAppName()+" size:"+ AppManager.getSizeText(getHost(), appInfo.getFileSize(), appInfo.getAid(), appInfo.getPackageName()));
			setSize(AppManager.getSizeText(getHost(), appInfo.getFileSize(), appInfo.getAid(), appInfo.getPackageName()));
			setInfo(appInfo.getBriefDescription());
			setRating(appInfo.getAppStars());
			// Selection comes from the adapter, keyed by aid, and drives only the tick image.
			boolean isSelected = adapter.isSelected(appInfo.getAid());
			InstalledAppInfo info = am.getInstalledAppInfo(appInfo.getPackageName());
			// For an installed app, a matching download in state 5 that is paused shows no state
			// text. Otherwise, an installed version code lower than the listed one shows the
			// update label, and an equal or higher one shows the installed label. An app that is
			// not installed shows no state.
			if (info != null) {// installed
				DownloadInfo downloadInfo = DownloadManager2.getInstance(getHost()).getDownloadById(
						appInfo.getAid());
				if (downloadInfo != null && downloadInfo.getState() == 5
						&& downloadInfo.isPaused()) {
					setState(null);
				} else {
					if (info.getVersionCode() < appInfo.getVersionCode()) {
						setState(getHost().getString(R.string.recommend_install_state_update));
						setStateColor(getHost().getThemeColor(
								R.color.list_recommend_item_update_state));
					} else {
						setState(getHost().getString(R.string.recommend_install_state_installed));
						setStateColor(getHost().getThemeColor(
								R.color.list_recommend_item_installed_state));
					}
				}
			} else {// not installed
				setState(null);
			}
			if (isSelected) {
				setIcon(getHost().getResDrawable(R.drawable.flow_tick_on));
			} else {
				setIcon(getHost().getResDrawable(R.drawable.flow_tick_off));
			}
		}
	}

	private void setRating(float rating) {
		ratingBar.setRating(rating);
	}

	@Override
	public View createContent() {
		// Only the title, rating, size and state views are bound here; the constructor adds the
		// tick to the body separately.
		View v = inflate2(R.layout.recommend_install_item);
		titleView = ((TextView) v.findViewById(R.id.txt_title));
		ratingBar = (RatingBar) v.findViewById(R.id.rat_rating);
		sizeView = (TextView) v.findViewById(R.id.txt_size);
		stateView = (TextView) v.findViewById(R.id.txt_state);
		return v;
	}

	@Override
	public int getIconPaddingLeft() {
		return getHost().getDimensionPixel(R.dimen.list_recommend_icon_padding_left);
	}

	@Override
	public int getIconSide() {
		return getHost().getDimensionPixel(R.dimen.list_recommend_icon_side);
	}

	@Override
	public int getItemHeight() {
		return getHost().getDimensionPixel(R.dimen.list_recommend_item_height);
	}

	@Override
	public View createOpView() {
		return null;
	}

	@Override
	public View createExpandView() {
		return null;
	}

	@Override
	public Object getPrimaryKey() {
		// All masked (selected) entries share one fixed key and use no icon URL; every other entry
		// is keyed by its icon URL.
		if (((RecommendInstallInfo) getData()).isSelected()) {
			return "";
		} else {
			return ((AppInfo) getData()).getIconUrl2();
		}
	}

	@Override
	public Object getSecondaryKey() {
		return null;
	}

	@Override
	public int getBodyPaddingRight() {
		return 0;
	}

	/**
	 * Switches every body child, the tick included, between INVISIBLE and VISIBLE. INVISIBLE keeps
	 * each child's space, so the layout keeps its size.
	 */
	private void setInstalledMask(boolean visible) {
		RelativeLayout body = this.getBody();
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = body.getChildAt(i);
			v.setVisibility((visible ? View.INVISIBLE : View.VISIBLE));
		}
	}

	@Override
	public Drawable getPlaceholder(Object key) {
		// The cache name is the key's hash code in decimal. On a cache miss the icon is downloaded
		// from the key, so the key must be a String, such as the URL from getPrimaryKey.
		String name = String.valueOf(key.hashCode());
		Drawable d = ImageLoader.getCachedIcon(getHost(), name, false);
		return d == null ? ImageLoader.downloadIcon(getHost(), name, (String) key, false) : d;
	}
}
