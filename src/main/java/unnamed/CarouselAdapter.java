/*
 * Backs a GalleryView carousel of AppDownloadState entries, drawing each through an
 * ActionIconLoader and opening a destination when an item is touched. The constructor copies the
 * list and registers the adapter as the gallery's touch listener, and setItems replaces the
 * contents and asks the host to refresh the view. getView stores each loader as its item view's
 * tag, and onItemTouch reads the entry back from that tag. A touch first records a navigation path
 * by carouselType, then dispatches on the entry's status to app details, subject details, a URL
 * handler, an action web page or the battle platform screen.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.SubjectInfo;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.BattleplatformActivity;
import com.priravan.market.ui.SubjectDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends BaseAdapter implements OnItemTouchListener {

	private MarketActivity host;
	private List items;
	/**
	 * Selects which navigation path and analytics event a touch records, and whether subject
	 * intents get a click source.
	 */
	private int carouselType;

	public CarouselAdapter(MarketActivity host, List items,
			GalleryView galleryView, int carouselType) {
		super();
		this.host = host;
		// Copied, so later changes to the caller's list do not alter what the carousel shows until
		// setItems is called.
		this.items = new ArrayList(items);

		galleryView.setTouchListener(this);
		this.carouselType = carouselType;
	}

	public void setItems(List items) {
		// Skipping the clear when the argument is the adapter's own list avoids emptying the list
		// it is about to copy from; the refresh happens either way.
		if (this.items != items) {
			this.items.clear();
			this.items.addAll(items);
		}
		host.refreshAdapterViewSafe(this);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the entry is null, convertView is returned unchanged, which can itself be null.
		View carouseItem = convertView;
		AppDownloadState asd = (AppDownloadState) getItem(position);
		if (asd != null) {
			ActionIconLoader iconLoader = null;

			// A recycled view keeps its loader in the tag, so the loader is repointed at the new
			// position and entry.
			if (convertView != null
					&& convertView.getTag() instanceof ActionIconLoader) {
				iconLoader = (ActionIconLoader) convertView.getTag();
				iconLoader.setIndex(position);
				iconLoader.setData(asd);
			} else {
				iconLoader = new ActionIconLoader(host, asd);
				iconLoader.setIndex(position);
				// The tag lets later getView calls reuse the loader and lets onItemTouch find the
				// touched entry.
				iconLoader.getItemView().setTag(iconLoader);
			}
			iconLoader.onShow();
			carouseItem = iconLoader.getItemView();
		}
		return carouseItem;
	}

	@Override
	public void onItemTouch(int position, View view, MotionEvent event) {

		// Touches on views without a loader tag are ignored.
		if (view.getTag() instanceof ActionIconLoader) {
			ActionIconLoader iconLoader = (ActionIconLoader) view.getTag();
			AppDownloadState asd = (AppDownloadState) iconLoader.getData();

			// Types other than 1, 2 and 3 record no path; only 2 and 3 also log an analytics
			// event.
			switch (carouselType) {
			case 1:
				NavigationPath.appendPath(1114118);
				break;
			case 2:
				NavigationPath.appendPath(3211276);
				BehaviorAnalyzer.getInstance(host).recordEvent("APP_CAROUSE", 1);
				break;
			case 3:
				NavigationPath.appendPath(4259853);
				BehaviorAnalyzer.getInstance(host).recordEvent("GAME_CAROUSE", 1);
				break;
			}
			// The entry's status picks the destination; any status outside 1 to 5 opens nothing.
			switch (asd.getStatus()) {
			case 1: {
				Intent intent = new Intent(host, AppDetailsActivity.class);
				AppInfo appInfo = new AppInfo();
				// Path, signature and records are reused as package name, app name and
				// description.
				appInfo.setPackageName(asd.getPath());
				appInfo.setAppName(asd.getSignature());

				appInfo.setSrcPosition(position);
				appInfo.setDescription(asd.getRecords());
				intent.putExtra("EXTRA_DATA", appInfo);

				intent.putExtra("EXTRA_DATA_TYPE", 2);

				host.startActivity(intent);
				break;
			}
			case 2: {
				// The path must parse as a long: "42" opens subject 42, while "abc" is logged and
				// nothing opens.
				long promoteId = 0l;
				boolean error = false;
				try {
					promoteId = Long.parseLong(asd.getPath());
				} catch (NumberFormatException e) {
					Logger.logThrowable(e);
					error = true;
				}
				if (error) {
					break;
				}

				Intent subjectIntent = new Intent(host,
						SubjectDetailActivity.class);
				SubjectInfo subjectInfo = new SubjectInfo();
				subjectInfo.setId(promoteId);
				subjectInfo.setTitle(asd.getSignature());
				subjectInfo.setLinkUrl(asd.getRecords());

				subjectIntent.putExtra("EXTRA_SUBJECT_ITEM",
						subjectInfo);
				subjectIntent.putExtra("EXTRA_TYPE", 1);
				
				// Only carousel type 1 adds a click-list source extra.
				if(carouselType == 1) {
					subjectIntent.putExtra("EXTRA_CLICK_LIST_SRC", 1114118);
				}
				
				subjectIntent.putExtra("EXTRA_CLICK_LIST_INDEX", position);
				
				host.startActivity(subjectIntent);
				break;
			}
			case 3: {
				// Passes the path as the URL together with signature, progress and records.
				AppLaunchHandler.getInstance(host)
						.openUrlOrBrowser(asd.getPath(), asd.getSignature(),
								asd.getProgress(), 2, asd.getRecords());
				break;
			}
			case 4: {
				// Same extras as the grid adapter's action page, but ACTION_FROM 2 and the records
				// sent as push info.
				Intent intent = new Intent(host, ActionWebPageActivity.class);
				intent.putExtra("ACTION_URL", asd.getPath());
				intent.putExtra("ACTION_NAME", asd.getSignature());
				intent.putExtra("ACTION_FROM", 2);
				intent.putExtra("ACTION_ID", asd.getFileSize());
				intent.putExtra("EXTRA_PUSH_INFO", asd.getRecords());
				host.startActivity(intent);
				break;
			}
			case 5: {
				Intent intent = new Intent(host, BattleplatformActivity.class);
				host.startActivity(intent);
				break;
			}
			}
		}
	}

}
