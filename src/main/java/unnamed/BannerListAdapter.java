/*
 * Adapts a grid of app entries, banner rows and an optional header block for a BaseGridView,
 * mapping each adapter position to a header cell, banner, app or filler cell. getDataCount,
 * getItem and getCustomViewType share the same position arithmetic: a header adds four leading
 * positions, and each banner adds getNumColumns cells to the count, with getItem returning it at
 * positions level and level + 1. createHolder turns a view type into a holder by reusing the
 * passed holder, then a pooled item built in the constructor, then a new one. Download, install,
 * package and progress callbacks refresh holders whose app id or package matches, posting
 * per-holder work to the activity. unregister marks a pending refresh that the next register
 * performs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public class BannerListAdapter extends ItemListAdapter implements
		AdapterView.OnItemClickListener, BannerListener, OnOpClickListener,
		ProgressListener, PackageChangeListener, StateListener,
		DownloadListener, InstallListener {

	/**
	 * Its column count drives the row arithmetic in getDataCount, getItem, getCustomViewType and
	 * getBannerViewType.
	 */
	private BaseGridView gridView;
	/**
	 * Copy-on-write so onStateChanged can remove entries while iterating with for-each without a
	 * ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList banners;

	private LaunchRouter statsTracker;
	View headerView;
	private RecommendPanel sizeProvider;
	/**
	 * Extra cells added to the count in getDataCount; starts at 0.
	 */
	private int bannerOffset;
	/**
	 * Set by unregister and consumed by register, so changes missed while unregistered are shown
	 * once on return.
	 */
	private boolean refreshPending;
	private List apps;
	/**
	 * Set true by onStateChanged; read back through releaseAllItems.
	 */
	public boolean bannerDirty;
	private boolean hasFooter;
	private int rowPaddingTop;
	/**
	 * Adapter positions where createHolder built a banner holder; getCustomViewType checks
	 * position - 1 and position - 2 here to find the row just after a banner.
	 */
	private HashSet bannerPositions;
	/**
	 * Keyed by view types 19 and 20, each holding a LinkedList of prebuilt app items that
	 * createHolder takes before constructing new ones.
	 */
	private SparseArray recycledViews;
	/**
	 * One shared list handed to every app item this adapter builds.
	 */
	private List pendingItems;
	MarketActivity activity;

	public BannerListAdapter(MarketActivity context, List items, List list,
			BaseGridView gridView, RecommendPanel sizeProvider) {
		super(context);
		bannerOffset = 0;
		refreshPending = false;
		bannerDirty = false;
		hasFooter = false;
		rowPaddingTop = 0;
		bannerPositions = new HashSet();
		recycledViews = new SparseArray(2);
		this.activity = context;
		this.gridView = gridView;
		statsTracker = LaunchRouter.getInstance();
		this.sizeProvider = sizeProvider;
		// A non-null list is kept by reference, so the clear() in applyItems also empties the
		// caller's list.
		if (items == null) {
			apps = new ArrayList();
		} else {
			apps = items;
		}
		if (gridView != null) {
			gridView.setOnItemClickListener(this);
		}
		setListView(gridView);
		setLoadMoreEnabled(false);
		// Banners and the state listener are set up only when a banner list is passed; setBanners
		// ignores an empty list, leaving banners null.
		if (list != null) {
			addListener(this);
			setBanners(list);
		}
		rowPaddingTop = this.activity
				.getDimensionPixel(R.dimen.half_row_list_item_padding_top);
		pendingItems = new ArrayList();
		// Runs after pendingItems is assigned because every pooled item receives that list.
		fillRecycledPools();
	}

	@SuppressWarnings("unchecked")
	private void fillRecycledPools() {
		LinkedList infoPool = new LinkedList();
		LinkedList iconPool = new LinkedList();
		for (int index = 0; index < 10; index++) {
			AppInfoListItem infoItem = new AppInfoListItem(activity, this,
					null, 0, 33, pendingItems);
			IconAlignedItem iconItem = new IconAlignedItem(activity, this, null,
					1, 33, pendingItems);
			infoPool.add(infoItem);
			iconPool.add(iconItem);
		}
		recycledViews.put(19, infoPool);
		recycledViews.put(20, iconPool);
	}

	/**
	 * Text shown under the title; subclasses can override it.
	 */
	protected CharSequence buildSubtitle(int position, AppInfo info) {
		return AppManager.getSizeText(activity, info.getFileSize(), info.getAid(), info.getPackageName());
	}

	private DownloadManager2 getDownloadController() {
		return DownloadManager2.getInstance(activity);
	}

	private AppManager getAppManager() {
		return AppManager.getInstance(activity);
	}

	private boolean isHeaderEmpty() {
		return headerView == null;
	}

	/**
	 * Header cells: type 4 holds the header view, at parent width and provider height. Without a
	 * provider the height is WRAP_CONTENT. Type 5 is a GONE view of size 0x0. Any other
	 * header cell is a GONE view at the same height, so its row lines up with the header.
	 */
	private View layoutHeader(int position, View convertView, View parent) {
		// Taken from the parent's last measure, so it is 0 before the parent has been measured.
		int measuredWidth = parent.getMeasuredWidth();
		int height;
		if (sizeProvider != null) {
			height = sizeProvider.getHeight();
		} else {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if (getItemViewType(position) == 4) {
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
					measuredWidth, height);
			// Layout params are reset on every call, so a changed provider height takes effect
			// when the header is rebound.
			headerView.setLayoutParams(params);
			convertView = headerView;
		} else if (getItemViewType(position) == 5) {
			if (convertView == null) {
				convertView = new View(activity);
				convertView.setVisibility(View.GONE);
				convertView
						.setLayoutParams(new android.widget.AbsListView.LayoutParams(
								0, 0));
			}
		} else {
			if (convertView == null) {
				convertView = new View(activity);
				convertView.setVisibility(View.GONE);
			}
			// Params are set even on a reused view because the provider height can change between
			// calls.
			convertView
					.setLayoutParams(new android.widget.AbsListView.LayoutParams(
							android.widget.AbsListView.LayoutParams.WRAP_CONTENT, height));
		}
		return convertView;
	}

	/**
	 * Returns bannerDirty, which onStateChanged sets true and setBannerDirty can change.
	 */
	public boolean releaseAllItems() {
		return bannerDirty;
	}

	/**
	 * A null view is ignored; off the UI thread the assignment is posted through
	 * HeaderViewUpdater, so headerView changes only on the UI thread. Setting a header shifts all
	 * positions by four.
	 */
	public void setHeaderView(View view) {
		if (view != null) {
			if (activity.getUIThreadId() == android.os.Process.myTid()) {
				headerView = view;
				notifyDataSetChanged();
			} else {
				activity.post(new HeaderViewUpdater(this, view));
			}
		}
	}

	public void register() {
		// Performs the refresh that unregister deferred, then clears the flag so it runs once.
		if (refreshPending) {
			activity.refreshAdapterViewSafe(this);
			refreshPending = false;
		}
		getDownloadController().addListener((DownloadListener) this);
		getDownloadController().addListener((InstallListener) this);
		getAppManager().addPackageListener(this);
		getAppManager().addProgressListener(this);
		// The state listener is re-added only when a banner list exists, mirroring unregister.
		if (banners != null) {
			addListener(this);
		}
	}

	public void unregister() {
		getDownloadController().removeListener((DownloadListener) this);
		getDownloadController().removeListener((InstallListener) this);
		getAppManager().removePackageListener(this);
		getAppManager().removeProgressListener(this);
		refreshPending = true;
		if (banners != null) {
			removeListener(this);
		}
	}

	/**
	 * Rating is hidden when the app has no star value instead of showing a default.
	 */
	private void bindAppItem(int position, AppDownloadItem item, AppInfo info) {
		item.setTitle(info.getAppName());
		item.setBottomInfo(buildSubtitle(position, info));
		Float rating = info.getAppStars();
		if (rating != null) {
			item.setRating(rating.floatValue());
			item.setRatingVisible(true);
		} else {
			item.setRatingVisible(false);
		}
	}

	public void setBannerDirty(boolean dirty) {
		bannerDirty = dirty;
	}

	@Override
	public Object getItem(int position) {
		// With a header, positions 0 to 3 are header cells and have no item; later positions are
		// shifted down by four.
		if (!isHeaderEmpty()) {
			if (position < 4) {
				return null;
			}
			position -= 4;
		}
		int offset = 0;
		int count = getDataCount();
		Object item;
		if (hasBanners() && position < count) {
			offset = 0;
			// A banner matches at its level or level + 1; each non-matching banner whose level is
			// below the position pushes the app index back by one row. Example with two columns
			// and one banner at level 2: positions 2 and 3 return the banner, position 4 gives
			// offset 2 and returns apps[2], position 1 returns apps[1].
			for (BaseInfo banner : (CopyOnWriteArrayList<BaseInfo>) banners) {
				item = banner;
				if (position != banner.getLevel()
						&& position != banner.getLevel() + 1) {
					offset = position > banner.getLevel() ? gridView
							.getNumColumns() + offset : offset;
					continue;
				}
				return item;
			}
		}
		// Positions below 0 or past the shifted end of apps yield null.
		item = position >= 0 && apps != null
				&& position - offset < apps.size() ? apps.get(position
				- offset) : position == getDataCount() - 1
				|| position == getDataCount() - 2 ? null : null;
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Header cells get -1; other ids are the position less the four header cells.
		return isHeaderEmpty() ? position : position < 4 ? -1L : position - 4;
	}

	@Override
	public int getDataCount() {
		int count = 0;
		if (apps != null) {
			if (hasBanners()) {
				count = banners.size() * gridView.getNumColumns();
			}
			if (isHeaderEmpty()) {
				count = count + apps.size() + bannerOffset;
			} else {
				int base = apps.size() + 4;
				int remainder = apps.size() % gridView.getNumColumns();
				if (remainder == 0) {
					count = count + base + bannerOffset;
				} else {
					count = count
							+ (base + (gridView.getNumColumns() - remainder) + bannerOffset);
				}
			}
		}

		return count;
	}

	@Override
	protected int getExtraViewTypeCount() {
		int count = 0;
		if (!isHeaderEmpty()) {
			count = 3;
		}
		count = count + 15;
		return count + (super.getExtraViewTypeCount() + 1);
	}

	@Override
	protected int getCustomViewType(int position) {

		int viewType;
		int extra = 0;
		// cells that fill up the last incomplete row
		if ((apps != null) && position >= apps.size()) {
			int remainder = apps.size() % gridView.getNumColumns();
			if (remainder == 0)
				;
			else {
				int offsetBase;
				if (hasBanners())
					offsetBase = -(banners.size() * gridView.getNumColumns());
				else
					offsetBase = 0;
				// Counts back from the end to find the filler cells. Example without banners:
				// header, 5 apps, 2 columns gives count 10 and fill 1; position 9 has distance 1
				// and gets type 7, position 8 has distance 2 and does not.
				int distance = (getDataCount() - offsetBase) - position;
				int fill;
				fill = gridView.getNumColumns() - remainder;
				if (distance > 0 && distance <= fill)
					return 7;
			}
		}

		// -1 means no type has been chosen yet.
		viewType = -1;

		// A banner type wins over the header, footer and app types.
		int bannerType = getBannerViewType(position);

		if (bannerType != -1){
			viewType = bannerType;
		}
		else{
			
		
		if (hasFooter) {
			if (position == getDataCount() - 2)
				return 15;
			if (position == getDataCount() - 1) {
				return 16;
			}
		}
		int numColumns = gridView.getNumColumns();
		
		// Example with two columns: positions 0 and 1 get type 5, 2 gets type 4 and 3 gets type 6,
		// which layoutHeader renders as two 0x0 views, the header and a blank cell of the header's
		// height.
		if (!isHeaderEmpty()) {
			if (position < numColumns)
				viewType = 5;
			else if (position == numColumns)
				viewType = 4;
			else if (position > numColumns && position < numColumns * 2) {
				viewType = 6;

			}
		} 
		

		if (viewType == -1) {
			if (!isHeaderEmpty())
				extra = 4;
			// First-column cells get 19 or 21, other cells 20 or 22; 19 and 20 mark the first app
			// row or the row right after a banner, which createHolder pads on top. Example with a
			// header and a banner recorded at 6 and 7: positions 4 and 5 get 19 and 20, positions
			// 8 and 9 also get 19 and 20.
			if (position % numColumns == 0)
				if (position - extra == 0 || bannerPositions.contains(Integer.valueOf(position - 1)))
					viewType = 19;
				else
					viewType = 21;
			else if (position - extra == 1 || bannerPositions.contains(Integer.valueOf(position - 2)))
				viewType = 20;
			else
				viewType = 22;
		}
		}
		return viewType;
	}

	/**
	 * Maps a banner's getVersionCode and column to a type: first-column types 8, 10, 17 and 9
	 * build the real banner view, while the other-column types 11, 13, 14, 18 and 12 become sized
	 * placeholders in createBannerView. Unlisted codes return -1.
	 */
	private int getBannerViewType(int position) {
		if (hasBanners()) {
			Object item = getItem(position);
			if (!(item instanceof BaseInfo))
				return -1;
			BaseInfo banner = (BaseInfo) item;
			if (position % gridView.getNumColumns() == 0)
				switch (banner.getVersionCode()) {
				case 1:
				case 2:
					return 8;

				case 9:
				case 8:
					return 10;

				case 10:
					return 17;

				case 12:
					return 9;
				}
			else
				switch (banner.getVersionCode()) {
				case 1:
				case 2:
					return 11;

				case 9:
					return 13;

				case 8:
					return 14;

				case 10:
					return 18;

				case 12:
					return 12;
				}
		}
		return -1;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Filler cells come first; with a header, positions 0 to 3 go to layoutHeader and the rest
		// to the superclass.
		return getCustomViewType(position) == 7 ? getSpacerView(position,
				convertView) : isHeaderEmpty() ? super.getItemView(position,
				convertView, parent) : position < 4 ? layoutHeader(position,
				convertView, parent) : super.getItemView(position,
				convertView, parent);
	}

	private View getSpacerView(int position, View convertView) {
		// A reused view is returned unchanged; height and background are set only when it is first
		// created.
		if (convertView == null) {
			convertView = new View(getContext());
			convertView
					.setLayoutParams(new android.widget.AbsListView.LayoutParams(
							android.widget.AbsListView.LayoutParams.MATCH_PARENT, activity
									.getThemeDimensionPixel(R.dimen.list_item_height)));
			convertView
					.setBackgroundResource(R.drawable.bg_feature_list_right_normal);
		}
		return convertView;
	}

	@Override
	protected ItemHost createHolder(int position, ItemHost holder) {
		// Type and item are both derived from the position, so they must agree for the casts
		// below.
		int type = getCustomViewType(position);
		Object item = getItem(position);
		ItemHost host = createBannerView(type, item, holder);
		if (host != null) {
			// Recording the position lets getCustomViewType give the next row types 19 and 20.
			bannerPositions.add(position);
		} else if (!(item instanceof AppInfo)) {
			// Cells that are neither a banner nor an app, such as header and filler positions, get
			// no holder.
			host = null;
		} else {
			AppInfo info = (AppInfo) item;
			AppListItem listItem;
			switch (type) {
			case 19:
			case 21:
				if (holder instanceof AppInfoListItem) {
					listItem = (AppListItem) holder;
					listItem.bindAppInfo(info);
					host = listItem;
				} else {
					// Takes a pooled item before constructing a new one; pooled items are rebound
					// to this app.
					LinkedList cached = (LinkedList) recycledViews.get(19);
					if (cached != null && cached.size() > 0) {
						listItem = (AppListItem) cached.remove();
						host = listItem;
						listItem.bindAppInfo(info);
					} else {
						listItem = null;
						host = null;
					}
					if (host == null) {
						listItem = new AppInfoListItem(activity, this, info,
								position, 33, pendingItems);
						host = listItem;
					}
					listItem.setListener(this);
				}
				// Only types 19 and 20 set the top padding; types 21 and 22 leave the content
				// padding as it is.
				if (type == 19)
					listItem.getContentView().setPadding(0, rowPaddingTop, 0, 0);
				break;

			case 20:
			case 22:
				if (holder instanceof IconAlignedItem) {
					listItem = (AppListItem) holder;
					listItem.bindAppInfo(info);
					host = listItem;
				} else {
					LinkedList cached = (LinkedList) recycledViews.get(20);
					if (cached != null && cached.size() > 0) {
						listItem = (AppListItem) cached.remove();
						host = listItem;
						listItem.bindAppInfo(info);
					} else {
						listItem = null;
						host = null;
					}
					if (host == null) {
						listItem = new IconAlignedItem(activity, this, info,
								position, 33, pendingItems);
						host = listItem;
					}
					listItem.setListener(this);
				}
				if (type == 20)
					listItem.getContentView().setPadding(0, rowPaddingTop, 0, 0);
				break;

			default:
				listItem = null;
				host = null;
				break;
			}
			// Index and text are bound last so reused, pooled and new items all get the current
			// position and data.
			if (host != null) {
				listItem.setIndex(position);
				bindAppItem(position, listItem, info);
			}
		}
		return host;

	}

	private ItemHost createBannerView(int type, Object item, ItemHost holder) {
		ItemHost host = null;
		if (hasBanners() && item instanceof BaseInfo) {
			BaseInfo banner = (BaseInfo) item;
			switch (type) {
			case 8:
				host = createAppBannerView(banner, holder);
				break;

			case 11:
				host = createPaddingView(holder,
						BannerItem.computeBannerHeight(activity, gridView));
				break;

			case 13:
				host = createPaddingView(
						holder,
						FeaturedBannerView.measureBannerHeight(activity, gridView,
								banner.getVersionCode()));
				break;
			case 14:
				host = createPaddingView(
						holder,
						FeaturedBannerView.measureBannerHeight(activity, gridView,
								banner.getVersionCode()));
				break;
			case 10:
				host = createCardView(banner, holder);
				break;

			case 17:
				host = createDecorView(banner);
				break;

			case 18:
				host = createPaddingView(
						holder,
						activity.getThemeDimensionPixel(R.dimen.banner_ladel_four_height));
				break;

			case 9:
				host = createSpecialView(banner, holder);
				break;

			case 12:
				host = createPaddingView(holder,
						(int) (gridView.getMeasuredWidth() * 0.29166666F));
				break;
			}
		}
		return host;
	}

	/**
	 * Always builds a new row, ignoring any reusable holder; returns null when the banner is not
	 * an ItemList.
	 */
	private ItemHost createDecorView(BaseInfo banner) {
		QuadItemRow row;
		if (!(banner instanceof ItemList)) {
			row = null;
		} else {

			ItemList decorList = (ItemList) banner;

			row = new QuadItemRow(activity, decorList);

			row.bindItems();

			row.setSize(
					gridView.getMeasuredWidth(),
					activity.getDimensionPixel(R.dimen.list_decor_icon_width));

		}
		return row;
	}

	private ItemHost createSpecialView(BaseInfo banner, ItemHost holder) {
		DoubleBannerItem doubleBanner;
		if (!(banner instanceof LaunchInfo)) {
			doubleBanner = null;
		} else {
			LaunchInfo launch = (LaunchInfo) banner;
			List list = launch.getItems();
			if (holder instanceof DoubleBannerItem) {
				doubleBanner = (DoubleBannerItem) holder;
				doubleBanner.bindItem(launch);
			} else {
				doubleBanner = new DoubleBannerItem(activity, gridView, launch);
			}
			// Both halves are shown only when the launch carries at least two items; otherwise
			// both are hidden.
			if (list != null && list.size() >= 2) {
				if (list.size() >= 2) {
					doubleBanner.setLeftVisible(true);
					doubleBanner.setRightVisible(true);
				}
			} else {
				doubleBanner.setLeftVisible(false);
				doubleBanner.setRightVisible(false);
			}
		}
		return doubleBanner;
	}

	private ItemHost createAppBannerView(BaseInfo banner, ItemHost holder) {
		BannerItem bannerItem;
		if (!(banner instanceof InstalledAppItem)) {
			bannerItem = null;
		} else {
			InstalledAppItem installed = (InstalledAppItem) banner;
			if (holder instanceof BannerItem) {
				bannerItem = (BannerItem) holder;
				bannerItem.bindItem(installed);
			} else {
				bannerItem = new TypedBannerItem(this, activity, gridView,
						installed);
				// The listener is set only on new items; a reused holder keeps the listener it
				// already has.
				bannerItem.setListener(this);
			}
			bannerItem.setTitle5(installed.getVersionName());
			// Version code 2 resets the banner; otherwise size text with delta is shown when app
			// info is present.
			if (installed.getVersionCode() == 2) {
				bannerItem.resetBanner();
			} else if (installed.getAppInfo() != null) {
				AppInfo info = installed.getAppInfo();
				bannerItem.setSizeText(AppManager.getSizeTextWithDelta(activity, info.getFileSize(),
						info.getAid(), info.getPackageName(), true));
			}
		}
		return bannerItem;
	}

	private PlaceholderHolder createPaddingView(ItemHost holder, int height) {
		PlaceholderHolder placeholder;
		// A reused placeholder only has its height updated to the value computed for this type.
		if (holder instanceof PlaceholderHolder) {
			placeholder = (PlaceholderHolder) holder;
			placeholder.setPlaceholderHeight(height);
		} else {
			placeholder = new PlaceholderHolder(this, height);
		}
		return placeholder;
	}

	private ItemHost createCardView(BaseInfo banner, ItemHost holder) {
		FeaturedBannerView card;
		if (!(banner instanceof AppListInfo)) {
			card = null;
		} else {

			AppListInfo info = (AppListInfo) banner;
			if (holder instanceof FeaturedBannerView) {
				card = (FeaturedBannerView) holder;
				card.bindData(info);
			} else {
				card = new TypedFeaturedBannerView(this, activity, gridView, info);
				card.setListener(this);
			}
			// Refreshed on every bind, whether the holder is new or reused.
			card.refresh();
		}
		return card;
	}

	@Override
	protected int getMaxCount() {
		// Adds one when a header is set.
		return isHeaderEmpty() ? super.getMaxCount() : super.getMaxCount() + 1;
	}

	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	protected int getRowViewType(int position, int column) {
		return 0;
	}

	@Override
	public View getLoadingView(int position, View convertView, ViewGroup parent) {
		// Returns a fresh empty view on every call.
		return new View(activity);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Banner clicks are tried first; only unhandled positions can open app details.
		if (!handleBannerClick(position)) {
			if (position >= 0 && position < getCount() && apps != null
					&& apps.size() > 0) {
				if (isHeaderEmpty())
					openAppDetails(position);
				else if (position >= 4 && position < getDataCount())
					openAppDetails(position);
			}
		}
	}

	private boolean handleBannerClick(int position) {
		boolean handled = true;
		if (!hasBanners()) {
			handled = false;
		} else {
			Object item = getItem(position);
			if (!(item instanceof BaseInfo)) {
				handled = false;
			} else {

				BaseInfo banner = (BaseInfo) item;
				// Casts rely on getBannerViewType having picked type 8 only for
				// InstalledAppItem-capable codes and 10 only for card banners. Placeholder banner
				// cells fall to default and return false.
				switch (getItemViewType(position)) {
				case 8:
				{
					NavigationPath.appendPath(1114123);
					InstalledAppItem installed = (InstalledAppItem) banner;
					statsTracker.dispatchLaunch(installed.getLaunchInfo(),
							position, activity, 1, installed.getPackageName());
					break;
				}

				case 10:
				{
					AppListInfo listInfo = (AppListInfo) banner;
					// A card with four or fewer entries still counts as handled, so the click does
					// nothing.
					if (listInfo.getCount() > 4L) {
						NavigationPath.appendPath(1114123);
						statsTracker.dispatchLaunch(listInfo.getLaunchInfo(),
								position, activity, 1, listInfo
										.getPackageName());
					}
					break;
				}

				default:
					handled = false;
					break;
				}
			}
		}
		return handled;
	}

	private void openAppDetails(int position) {
		Object item = getItem(position);
		if (item instanceof AppInfo) {
			AppInfo info = (AppInfo) item;
			info.setSrcPosition(position);
			// Historical-version entries never open the details screen.
			if (!info.isHistoricalVersion()) {
				NavigationPath.appendPath(getDetailsSource());
				Intent intent = new Intent(activity, AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				intent.putExtra("EXTRA_DATA", info);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onOpClick(AppItemBase item) {
		if (item instanceof AppDownloadItem) {
			AppDownloadItem download = (AppDownloadItem) item;
			AppInfo info = (AppInfo) download.getData();
			long aid = info.getAid();
			// Any state is ignored when the aid equals this sentinel value.
			if (aid != -9223372036854775807L) {
				switch (download.getState()) {
				case 0:
				{
					NavigationPath.appendPath(getActionSource(download
							.getState()));
					// The source position is set before the download starts so it carries the list
					// index.
					info.setSrcPosition(download.getIndex());
					getDownloadController().downloadApp(activity, info);
					break;
				}

				case 8:
				{
					NavigationPath.appendPath(getActionSource(download
							.getState()));
					info.setSrcPosition(download.getIndex());
					getDownloadController().downloadById(activity, aid);
					break;
				}

				case 5:
				{
					NavigationPath.appendPath(getActionSource(download
							.getState()));
					info.setSrcPosition(download.getIndex());
					getDownloadController().downloadApp(activity, info);
					break;
				}

				case 2:
				{
					getDownloadController().updateDownloadAndNotify(aid, false,
							false);
					break;
				}

				case 4:
				{
					activity.startActivityForBackupLauncher(
							info.getPackageName(), info.getAid());
					// For file type 3 an AppStatusUpdater is queued on SerialTaskExecutor after
					// launching.
					if (info.getFileType() == 3)
						SerialTaskExecutor.execute(new AppStatusUpdater(this,
								info));
					break;
				}

				case 6:
				{
					getDownloadController().finishById(aid);
					break;
				}

				case 1:
				{
					getDownloadController().retryById(aid);
					break;
				}

				case 7:
				{
					getDownloadController().retryById(aid);
					break;
				}

				case 9:
				{
					getDownloadController().deleteDownloadFile(aid);
					break;
				}
				}
			}
		}
	}

	private int getDetailsSource() {
		return 1114113;
	}

	/**
	 * States other than 0, 5 and 8 map to 0.
	 */
	private int getActionSource(int state) {
		int actionSource;
		switch (state) {
		default:
			actionSource = 0;
			break;
		case 0:
			actionSource = 1114114;
			break;

		case 5:
			actionSource = 1114115;
			break;

		case 8:
			actionSource = 1114116;
			break;
		}
		return actionSource;
	}

	private void refreshAppById(long id) {
		refreshAppById(id, null);
	}

	/**
	 * Walks the holders from hasFooter(); banner holders are handled by handleBannerItem and
	 * matching app holders get a posted ResultPostRunnable. An IndexOutOfBoundsException from the
	 * walk is logged instead of ending the callback.
	 */
	private void refreshAppById(long id, Integer position) {
		try {
			List list = hasFooter();
			for (int index = 0; index < list.size(); index++) {
				ItemHost host = (ItemHost) list.get(index);
				if (!handleBannerItem(host)) {
					if (host instanceof AppDownloadItem) {
						AppDownloadItem item = (AppDownloadItem) host;
						AppInfo info = (AppInfo) item.getData();
						if (id == info.getAid())
							activity.post(new ResultPostRunnable(this, item,
									position, index, info));
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Logger.logException(e);
		}
	}

	private void refreshAppByPackage(String packageName) {
		refreshAppByPackage(packageName, null);
	}

	private void refreshAppByPackage(String packageName, Integer position) {
		// A null package name is ignored.
		if (packageName != null) {
			try {
				List list = hasFooter();
				for (int index = 0; index < list.size(); index++) {
					ItemHost host = (ItemHost) list.get(index);
					if (!handleBannerItem(host)) {
						if (host instanceof AppDownloadItem) {
							AppDownloadItem item = (AppDownloadItem) host;
							if (packageName.equals(((AppInfo) item.getData())
									.getPackageName()))
								activity.post(new DeliverPositionRunnable(this,
										item, position));
						}
					}
				}
			} catch (IndexOutOfBoundsException e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * Any banner holder counts as handled so it is not read as an app item: BannerItem reloads its
	 * app info when its version code is 1, FeaturedBannerView is reloaded, DoubleBannerItem is
	 * left alone. Nothing counts when there are no banners.
	 */
	private boolean handleBannerItem(ItemHost host) {
		boolean handled = false;
		if (hasBanners())
			if (host instanceof BannerItem) {
				BannerItem bannerItem = (BannerItem) host;
				if (((InstalledAppItem) bannerItem.getData()).getVersionCode() == 1)
					activity.post(new LoadAppInfoRunnable(this, bannerItem));
				handled = true;
			} else if (host instanceof DoubleBannerItem) {
				handled = true;
			} else if (host instanceof FeaturedBannerView) {
				FeaturedBannerView banner = (FeaturedBannerView) host;
				activity.post(new ReloadRunnable(this, banner));
				handled = true;
			}
		return handled;
	}

	private void refreshList() {
		activity.refreshAdapterViewSafe(this);
	}

	@Override
	public void onInstallStart(long id) {
		refreshAppById(id);
	}

	@Override
	public void onInstallEnd(long id, boolean failed) {
		// A failed install leaves the items as they are.
		if (!failed)
			refreshAppById(id);
	}

	@Override
	public void onInstallCancel(long id) {
		refreshAppById(id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onProgress(int count, int hiddenCount, String packageName, boolean updated) {
		refreshList();
	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onPackageAdded(PackageInfo info, boolean replacing) {
		refreshAppByPackage(info.packageName);
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
		refreshAppByPackage(packageName);
	}

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		refreshAppById(info.getBytesDownloaded());
	}

	@Override
	public void onDownloadStateChanged(long downloadIds[], int status) {
		// Skipped for status 5 when root quick install is on; a single id refreshes matching
		// holders, several ids refresh the whole list.
		if (!AppSettings.getInstance(getContext()).isRootQuickInstall()
				|| status != 5) {
			if (downloadIds.length == 1)
				refreshAppById(downloadIds[0]);
			else
				refreshList();
		}
	}

	@Override
	public void onDownloadDeleted(long downloadIds[]) {
		refreshList();
	}

	@Override
	public void onDownloadProgressed(long id, long progress, long speed) {
		refreshAppById(id);
	}

	public final void setItemsSafe(List list) {
		// Applies directly on the UI thread; from other threads it posts an UpdateListRunnable.
		if (activity.getUIThreadId() == android.os.Process.myTid()) {
			applyItemsAndRefresh(list);
		} else {

			this.activity.post(new UpdateListRunnable(this, list));

		}
	}

	void applyItemsAndRefresh(List list) {
		applyItems(list);
		activity.refreshAdapterViewSafe(this);
	}

	/**
	 * Returns how many entries were added; entries whose package is already present are skipped.
	 */
	protected int addAllApps(List list) {
		int count = 0;
		if (list != null) {

			if (list != null) {
				for (AppInfo info : (List<AppInfo>) list) {
					count = addIfAbsent(info) ? count + 1 : count;
				}
			}
		}
		return count;
	}

	private boolean addIfAbsent(AppInfo info) {
		boolean result = false;
		int index = 0;
		boolean hasDuplicate;
		// Linear scan stopping at the first match, so adding n apps costs up to n * n comparisons.
		// Example: apps [a, b], adding b stops at index 1 and nothing is added.
		for (hasDuplicate = false; index < apps.size()
				&& !(hasDuplicate = isSameApp(info, (AppInfo) apps.get(index))); index++) {
		}
		if (!hasDuplicate) {
			result = apps.add(info);
		}
		return result;
	}

	private boolean isSameApp(AppInfo info, AppInfo other) {
		// A null on either side never matches, so null entries are always added.
		return info != null && other != null ? info.getPackageName().equals(
				other.getPackageName()) : false;
	}

	public final void updateItems(List list) {
		// Applies directly on the UI thread; from other threads it posts a RefreshListRunnable.
		if (activity.getUIThreadId() == android.os.Process.myTid()) {
			updateItemsOnUi(list);
		} else {
			activity.post(new RefreshListRunnable(this, list));
		}
	}

	void updateItemsOnUi(List list) {
		applyBanners(list);
		activity.refreshAdapterViewSafe(this);
	}

	private void applyItems(List list) {
		// Passing the list already in use skips the clear, which would otherwise empty the source
		// before copying from it.
		if (apps != list) {
			apps.clear();
			addAllApps(list);
		}
		// Banner levels are rechecked against the new app count.
		updateBannerPositions(banners);
	}

	private void applyBanners(List list) {
		// removeBanner passes the banners list itself, so only bannerPositions is cleared in that
		// case.
		if (list != null && banners != list) {
			if (banners != null) {
				banners.clear();
			}
			setBanners(list);
		}
		// Cleared so banner positions are recorded again as holders are rebuilt.
		bannerPositions.clear();
	}

	private void setBanners(List list) {
		// A null or empty list leaves the current banners untouched.
		if (list != null && list.size() > 0) {
			if (banners == null) {
				banners = new CopyOnWriteArrayList();
			} else {
				banners.clear();
			}
			// filterBanners is applied to the incoming list before it is copied in.
			getAppManager().filterBanners(list);
			banners.addAll(list);
			updateBannerPositions(list);
		}
	}

	private void updateBannerPositions(List list) {
		if (list != null) {
			int size;
			if (apps == null) {
				size = 0;
			} else {
				size = apps.size();
			}
			// Starts relocation at an even position, rounding an odd app count up: 5 apps start at
			// 6, 4 apps at 4.
			int position = size % 2 != 1 ? size : size + 1;
			for (BaseInfo banner : (List<BaseInfo>) list) {
				// Banners at or past the app count, or already flagged, are moved after the apps.
				// Position advances by two per banner, moved or not: with 5 apps, three such
				// banners get levels 6, 8 and 10.
				if (banner.getLevel() >= apps.size() || banner.isFlagged()) {
					Logger.warn((new StringBuilder())
							.append("Invalid banner position update pos from ")
							.append(banner.getLevel()).append(" to ")
							.append(position).append(", id ")
							.append(banner.getPackageName()).toString());
					banner.setLevel(position);
					banner.setFlagged(true);
				}
				position += 2;
			}
		}
	}

	private AppStateNotifier getBannerManager() {
		return AppStateNotifier.getInstance();
	}

	/**
	 * Listeners are kept by the shared AppStateNotifier instance.
	 */
	public void addListener(StateListener listener) {
		getBannerManager().addListener(listener);
	}

	public void removeListener(StateListener listener) {
		getBannerManager().removeListener(listener);
	}

	/**
	 * Broadcasts the banner to every registered StateListener, including this adapter when
	 * registered.
	 */
	public void registerBanner(BaseInfo banner) {
		getBannerManager().notifyListeners(banner);
	}

	@Override
	public void onStateChanged(BaseInfo banner) {
		// Removes every banner with the same package name and type as the changed one, then
		// rechecks levels; the grid itself is not refreshed here.
		if (banners != null && banners.size() > 0) {
			bannerDirty = true;
			for (BaseInfo existing : (CopyOnWriteArrayList<BaseInfo>) banners) {
				if (existing != null && existing.getPackageName() != null
						&& existing.getPackageName().equals(
								banner.getPackageName())
						&& existing.getType() == banner.getType()) {
					banners.remove(existing);
				}
			}
			updateBannerPositions(banners);
		}
	}

	private boolean hasBanners() {
		return banners != null && banners.size() > 0;
	}

	@Override
	public void removeBanner(BaseInfo banner) {
		if (hasBanners()) {
			banners.remove(banner);
			// The removed banner is handed to AppManager.addBanner.
			getAppManager().addBanner(banner);
			int position = banner.getLevel();
			// bannerPositions stores adapter positions, so the level is shifted by four when a
			// header is set.
			position += isHeaderEmpty() ? 0 : 4;
			// The second position is removed only if the first was, and the log is written only
			// when both were.
			if (bannerPositions.remove(position)
					&& bannerPositions.remove(position + 1)) {
				Logger.info((new StringBuilder()).append("remove banner pos ")
						.append(position).toString());
			}
			// Refreshes the grid, then notifies state listeners, which leads this adapter's own
			// onStateChanged to set bannerDirty when registered.
			updateItems(banners);
			registerBanner(banner);
		}
	}
}
