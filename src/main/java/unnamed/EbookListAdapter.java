/*
 * Shows one e-book list for a tab of EbookTabPage and fetches its pages through
 * SoftCategoryAllListRequest. Each row shows the name, the trimmed brief description and an author
 * line, with no rating. Category and channel ids are read from the owner at every fetch. reload
 * marks only the next fetch to use a path suffix that depends on listType, and the statistics,
 * extra view and column codes are also picked by listType.
 */
package unnamed;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

class EbookListAdapter extends AppListAdapter {

	final EbookTabPage owner;
	private String requestPath;
	/**
	 * Set by reload and cleared by the next fetchItems, so the path suffix goes on one
	 * request only.
	 */
	private boolean appendSuffix = false;
	/**
	 * Picks both the request list type and every code below; only 0 and 1 have codes, and any
	 * other value yields 0.
	 */
	private int listType;

	public EbookListAdapter(EbookTabPage owner, MarketActivity activity,
			List data, List extraData, ListView listView, int listType,
			String requestPath) {
		super(activity, data, extraData, listView);
		this.owner = owner;
		setHeaderVisible(false);
		setFooterVisible(false);
		this.listType = listType;
		this.requestPath = requestPath;
	}

	@Override
	protected CharSequence getDisplayName(int postion, AppInfo appInfo) {

		return appInfo.getAppName();
	}

	@Override
	protected CharSequence getPrimaryText(int postion, AppInfo appInfo) {
		// A null description becomes an empty string, not null.
		String briefDescript = (appInfo.getBriefDescription() != null) ? appInfo
				.getBriefDescription().trim() : "";
		return briefDescript;
	}

	@Override
	protected CharSequence getSecondaryText(int postion, AppInfo appInfo) {
		return getActivity().getThemeString(R.string.list_author,
				appInfo.getAuthor());
	}

	@Override
	protected Float getRating(int postion, AppInfo appInfo) {
		return null;
	}

	@Override
	protected int fetchItems(List data, List extraData, int offset, int size) {
		SoftCategoryAllListRequest protocol = new SoftCategoryAllListRequest(
				getContext());
		if (appendSuffix) {
			if (listType == 0) {
				protocol.setPath(requestPath + ",26542085");
			} else if (1 == listType) {
				protocol.setPath(requestPath + ",26607621");
			}
			appendSuffix = false;
		} else {
			protocol.setPath(requestPath);
		}
		// Returns the code from execute; the same owner ids and listType go with every page.
		return protocol.setRequestArgs(offset, size, owner.categoryId,
				listType, owner.channelId).setResponseArgs(data, extraData).execute();
	}

	@Override
	protected int getStatId() {
		if (listType == 0) {
			return 26542081;
		} else if (1 == listType) {
			return 26607617;
		} else {
			return 0;
		}
	}

	@Override
	protected void reload() {
		// Consumed and reset by the next fetchItems call.
		appendSuffix = true;
		super.reload();
	}

	@Override
	protected int getExtraViewType(int extraIndex) {
		if (listType == 0) {
			switch (extraIndex) {
			case 0:
				return 26542082;
			case 5:
				return 26542083;
			case 8:
				return 26542084;
			default:
				return 0;
			}
		} else if (1 == listType) {
			switch (extraIndex) {
			case 0:
				return 26607618;
			case 5:
				return 26607619;
			case 8:
				return 26607620;
			default:
				return 0;
			}
		} else {
			return 0;
		}

	}

	@Override
	public int getColumnSpan(int extra, int column) {
		if (listType == 0) {
			switch (column) {
			case 0:
				return 26542086;
			case 1:
				return 26542087;
			case 2:
				return 26542088;
			case 3:
				return 26542089;
			case 4:
				return 26542090;
			default:
				return 0;
			}
		} else if (1 == listType) {
			switch (column) {
			case 0:
				return 26607622;
			case 1:
				return 26607623;
			case 2:
				return 26607624;
			case 3:
				return 26607625;
			case 4:
				return 26607626;
			default:
				return 0;

			}

		} else {
			return 0;
		}
	}

	@Override
	protected void onItemViewCreated(int extraIndex, AppDownloadItem item,
			AppInfo info) {
		RelativeLayout viewGroup = (RelativeLayout) item.getItemView();
		// Once the center container is removed, the bottom block is anchored below the title and
		// its info text may wrap to two lines.
		viewGroup.removeView(viewGroup.findViewById(R.id.center_container));
		RelativeLayout bottom = (RelativeLayout) viewGroup
				.findViewById(R.id.txt_bottom_lay);
		RelativeLayout.LayoutParams curlayoutParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
		curlayoutParams.addRule(RelativeLayout.BELOW, R.id.txt_title);
		TextView bottomInfo = (TextView) bottom
				.findViewById(R.id.txt_bottom_info);
		bottomInfo.setSingleLine(false);
		bottomInfo.setMaxLines(2);
	}

}
