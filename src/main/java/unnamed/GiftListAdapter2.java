/*
 * Adapter for a gift list whose GiftItem rows report checks and clicks back to it. In edit mode
 * each row shows a check box, and the gift's hot flag holds its check state. The header view and
 * select-all box are kept in step with all items. Outside edit mode a click copies the gift code
 * and opens a dialog. When the package is installed the dialog's button goes to
 * LauncherClickListener, otherwise to InstallClickListener. sourceType picks which navigation
 * event codes are logged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftDetailActivity;
import com.azyx.R;

import java.util.List;

public class GiftListAdapter2 extends BaseListAdapter implements
		GiftItemListener {

	/**
	 * Items arrive here and are never fetched, since fetchItems only returns 200. sourcType
	 * chooses event codes here and in both click listeners.
	 */
	public GiftListAdapter2(MarketActivity activity, List data,
			ListView listView, int sourcType) {
		super(activity, data, listView);
		giftManager = GiftManager.getInstance(activity);
		this.sourceType = sourcType;
	}

	/**
	 * Only a rebind of every row swaps the action button for the check box, so
	 * notifyDataSetChanged must follow the flag change.
	 */
	public void setEditMode(boolean isEdit) {
		this.editMode = isEdit;
		this.notifyDataSetChanged();

	}

	public void setHeaderView(View head) {
		this.headerView = head;
	}

	public void setSelectAllBox(CheckBox box) {
		this.selectAllCheckBox = box;
	}

	private boolean editMode = false;

	private GiftManager giftManager;

	private View headerView;

	private CheckBox selectAllCheckBox;

	/**
	 * Package-visible so both click listeners can read it; 0 and 1 pick event codes, and any other
	 * value logs nothing.
	 */
	int sourceType = 0;

	@Override
	public List getItems() {
		return super.getItems();
	}

	/**
	 * Stores the check in the gift's hot flag, then rescans all items when a header view was set.
	 * The header is enabled if any item is checked, and select-all is ticked only if none is
	 * unchecked. For example, with three items and one checked, the header is enabled and
	 * select-all is cleared.
	 */
	@Override
	public void onGiftChecked(GiftItem holder, boolean checked) {
		GiftInfo data = (GiftInfo) holder.getData();
		if (checked) {
			data.setHot(true);
			holder.setChecked(true);
		} else {
			data.setHot(false);
			holder.setChecked(false);
		}
		if (headerView != null) {
			headerView.setEnabled(false);
			boolean isAllChecked = true;
			for (GiftInfo info : (List<GiftInfo>) items) {
				if (info.isHot()) {
					headerView.setEnabled(true);
				} else {
					isAllChecked = false;
				}
			}
			if (selectAllCheckBox != null) {
				selectAllCheckBox.setChecked(isAllChecked);
			}
		}

	}

	/**
	 * Does nothing in edit mode. For a package not installed, state 1 or 2 only toasts, and state
	 * 3 restarts the download and toasts, both returning with no dialog. A null or any other state
	 * opens the install dialog with that state.
	 */
	@Override
	public void onGiftClicked(GiftItem holder) {
		GiftInfo info = (GiftInfo) holder.getData();
		if (!editMode && giftManager != null) {
			giftManager.copyGiftCode(info, getActivity());
			DialogBuilder builder = new DialogBuilder(getActivity());
			builder.setNegativeVisible(true).setNegativeText(
					getActivity().getString(R.string.cancel));
			builder.setTitle(getActivity().getString(R.string.dialog_exit_title));
			if (getAppManager().isInstalled(info.getTip())) {
				builder.setPositiveText(getActivity().getString(
						R.string.gift_use_dlg_btn_launcher));
				builder.setMessage(getActivity().getString(
						R.string.gift_use_dlg_installed));
				builder.setContentClickListener(new LauncherClickListener(this,
						info));
			} else {
				Integer state = DownloadManager2.getInstance(getActivity())
						.getDownloadState(info.getStartTime());
				if (state != null
						&& (state.intValue() == 1 || state.intValue() == 2)) {
					getActivity().showToastSafe(
							getActivity().getString(R.string.gift_toast_download),
							Toast.LENGTH_SHORT);
					return;
				} else if (state != null
						&& state.intValue() == 3) {

					DownloadManager2.getInstance(getActivity())
							.restartDownload(getActivity(), info.getStartTime());
					getActivity().showToastSafe(
							getActivity().getString(R.string.gift_toast_download),
							Toast.LENGTH_SHORT);
					return;
				}

				builder.setPositiveText(getActivity().getString(
						R.string.install));
				builder.setMessage(getActivity().getString(
						R.string.gift_use_dlg_not_installed));
				builder.setContentClickListener(new InstallClickListener(this,
						state, info));

			}
			builder.getDialog().show();
		}

	}

	@Override
	protected ItemHost createHolder(int position, ItemHost currentHolder) {
		ItemHost holder = null;
		Object data = getItem(position);
		if (data instanceof GiftInfo) {
			GiftInfo info = (GiftInfo) data;
			GiftItem mGiftItemHolder = null;
			if (currentHolder instanceof GiftItem) {
				holder = currentHolder;
				mGiftItemHolder = (GiftItem) currentHolder;
				mGiftItemHolder.setData(info);
			} else {
				holder = new GiftItem(getActivity(), this, info);
				mGiftItemHolder = (GiftItem) holder;
				mGiftItemHolder.setGiftListener(this);
			}
			bindGiftView(position, mGiftItemHolder, info);
		}
		return holder;
	}

	private void bindGiftView(int position, GiftItem holder, GiftInfo info) {
		if (holder != null && info != null) {
			holder.setTitle(info.getTitle());
			String date_fmt = getActivity().getThemeString(
					R.string.gift_list_date, info.getPackageName());
			holder.setEndTime(date_fmt);
			String content = getActivity().getThemeString(
					R.string.game_location_gift_keys, info.getUrl());
			holder.setUseRange(content);
			String action = getActivity().getThemeString(
					R.string.game_location_gift_op_txt);
			holder.setActionText(action);
			// Each rebind in edit mode hides the action button and restores the check box from the
			// hot flag, so recycled rows show their own item's state.
			if (editMode) {
				holder.setActionVisible(false);
				holder.setCheckContainerVisible(true);
				if (info.isHot()) {
					holder.setChecked(true);
				} else {
					holder.setChecked(false);
				}
			} else {
				holder.setActionVisible(true);
				holder.setCheckContainerVisible(false);
			}
		}
	}

	@Override
	protected int fetchItems(List newItems, List items, int size,
			int deletedCount) {
		// Nothing is fetched: the items come with the constructor, and 200 reports success.
		return 200;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions outside items are ignored. A valid click opens the detail screen for the
		// gift's id with request type 3.
		if (position >= 0 && position < items.size()) {
			if (sourceType == 0) {
				NavigationPath.logEvent(24182788);
			} else if (sourceType == 1) {
				NavigationPath.logEvent(24248324);
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), GiftDetailActivity.class);
			intent.putExtra(GiftDetailActivity.EXTRA_GIFT_ID_DETAIL,
					((GiftInfo) items.get(position)).getId());
			intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE, 3);
			getActivity().startActivity(intent);
		}
	}
}
