/*
 * Shows a header followed by up to three gift rows taken from a GiftGroupInfo. initViews builds
 * the header and exactly three GiftRowView rows once. bindItems refills those rows on every call:
 * it hides rows with no gift and attaches a GiftItemClickListener to each filled row. It then lets
 * bindGiftItem set each row's button, progress and date texts from the gift's state. The theme
 * name read from AppManager is compared on every bind, and a change resets all rows before they
 * are refilled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.GiftCategoryActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class GiftListPanel extends BaseBanner implements ItemHost {

	private LinearLayout container;
	private GiftAdapter callback;
	private GiftManager giftHelper;
	/**
	 * Number of rows built in initViews and walked in bindItems; items always holds exactly this
	 * many rows.
	 */
	private final int maxItems = 3;
	/**
	 * Theme name seen at the last bind; when the current value differs, every row is reset.
	 */
	private String accountKey;
	private List items = new ArrayList();


	public GiftListPanel(final MarketActivity context,
			GiftAdapter listener, GiftGroupInfo data) {
		super(context, data);
		this.callback = listener;
		giftHelper = GiftManager.getInstance(context);
		accountKey = AppManager.getInstance(getActivity()).getThemeName();
		initViews();
	}

	@Override
	public View getItemView() {
		return container;
	}

	/**
	 * Returns null for a position outside the row list instead of throwing.
	 */
	public GiftRowView getItem(int pos) {
		GiftRowView item = null;
		if (items != null && pos >= 0 && pos < items.size()) {
			item = (GiftRowView) items.get(pos);
		}
		return item;
	}

	private void initViews() {
		container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.VERTICAL);
		View head = this.createHeader();
		container.addView(head);
		for (int i = 0; i < maxItems; i++) {
			GiftRowView entryTag = new GiftRowView(
					getActivity(), callback, null);
			container.addView(entryTag.getItemView());
			items.add(entryTag);
		}
	}

	/**
	 * Skipped entirely when the name read at construction was null.
	 */
	private void checkAccountChanged() {
		if (accountKey != null) {
			if (!accountKey.equals(AppManager.getInstance(getActivity())
					.getThemeName())) {
				for (GiftRowView iter : (List<GiftRowView>) items) {
					iter.reset();
				}
				accountKey = AppManager.getInstance(getActivity())
						.getThemeName();
			}
		}
	}

	public void bindItems() {
		if (getData() != null) {
			checkAccountChanged();
			getItem(((GiftGroupInfo) getData()).getSelectedIndex());
			updateBackground();
			for (int i = 0; i < maxItems; i++) {
				GiftInfo giftInfo = ((GiftGroupInfo) getData()).getGiftAt(i);
				GiftRowView entryTag = (GiftRowView) items.get(i);
				// A missing gift at an index hides that row, so a group with two gifts shows two
				// rows.
				if (giftInfo == null || entryTag.getItemView() == null) {
					entryTag.getItemView().setVisibility(View.GONE);
				} else {
					entryTag.setData(giftInfo);
					entryTag.getItemView().setVisibility(View.VISIBLE);
					entryTag.setBackground(getActivity().getThemeDrawable(R.drawable.bg_list_item));
					entryTag.getContentView()
							.setOnClickListener(
									new GiftItemClickListener(this,
											giftInfo));
					// bindGiftItem runs after reset, so its button and text settings are the last
					// ones applied.
					entryTag.reset();
					bindGiftItem(((GiftGroupInfo) getData()).getLevel(), entryTag,
							giftInfo);
					entryTag.setClickListener(callback);
				}
			}
			// The group's description must be a colour string that Color.parseColor accepts, such
			// as "#FF8800"; anything else makes it throw IllegalArgumentException.
			setBannerColor(Color.parseColor(((GiftGroupInfo) getData()).getDescription()));
		}
	}

	/**
	 * Sets a row's texts and button from the gift; the first argument is the group level passed to
	 * setPosition. Branches are tried in order: a gift GiftManager reports as reserved, then
	 * getSize values 1, 0, 2 and 3. Any other size, or a null GiftManager, leaves only the
	 * progress, icon URL and deadline set before the branches.
	 */
	private void bindGiftItem(int index, GiftRowView giftItem,
			GiftInfo giftInfo) {
		if (giftItem == null || giftInfo == null) {
			return;
		}
		giftItem.setPosition(index);
		giftItem.setIconUrl(giftInfo.getIconUrl());
		// Progress is shown only when both strings are non-empty. The text is "a/b" and the bar
		// gets a/b as a percentage. For example, "3" and "500" give 0.6, truncated to 0, which is
		// then raised to 1 because 3 is above 0, so a small nonzero count still shows.
		if (!StringUtils.isEmpty(giftInfo.getScreenshot())	&& !StringUtils.isEmpty(giftInfo.getThumb())) {
			giftItem.setProgressText(giftInfo.getScreenshot()	+ "/" + giftInfo.getThumb());
			try {
				int percent = (int) ((Float.parseFloat(giftInfo.getScreenshot()) / Float
						.parseFloat(giftInfo.getThumb())) * 100);
				// Integer.parseInt also throws for a decimal such as "2.5", in which case the
				// catch skips setProgress even though the percentage was computed.
				if (Integer.parseInt(giftInfo.getScreenshot()) > 0
						&& percent == 0) {
					percent = 1;
				}
				giftItem.setProgress(percent);
			} catch (NumberFormatException e) {
				Logger.logException(e);
			}
		}

		// Made visible for every gift; only the size 2 and size 3 branches hide it again.
		giftItem.setProgressVisible(true);
		String pk = giftInfo.getPackageName();
		giftItem.setDeadlineText(getActivity().getThemeString(R.string.gift_list_date,pk));
		if (giftHelper != null && giftHelper.isGiftReserved(giftInfo)) {
			giftItem.setButtonEnabled(false);
			giftItem.setButtonText(getActivity().getThemeString(R.string.game_gift_obtaining));
			giftItem.setButtonIcon(R.drawable.ic_btn_gifts);
			giftItem.setProgressVisible(true);
			giftItem.setButtonVisible(true);
			giftItem.setExtraVisible(false);
		} else if (giftHelper != null && giftInfo.getSize() == 1) {
			// Without a package name, the deadline line is rebuilt from the subtitle instead.
			if (StringUtils.isEmpty(pk)) {
				String releaseDate = getActivity().getThemeString(R.string.gift_list_date,giftInfo.getSubtitle());
				giftItem.setDeadlineText(releaseDate);
			}
			giftItem.setButtonEnabled(true);
			giftItem.setExtraVisible(false);
			giftItem.setButtonText(giftInfo.getVersion());
			giftItem.setButtonIcon(R.drawable.ic_btn_gifts);
			giftItem.setProgressVisible(true);
			giftItem.setButtonVisible(true);
		} else if (giftHelper != null && giftInfo.getSize() == 0) {
			giftItem.setButtonEnabled(false);
			giftItem.setExtraVisible(false);
			giftItem.setButtonText(giftInfo.getVersion());
			giftItem.setButtonIcon(R.drawable.ic_btn_gifts);
			giftItem.setProgressVisible(true);
			giftItem.setButtonVisible(true);
		} else if (giftHelper != null && giftInfo.getSize() == 2) {
			giftItem.setButtonEnabled(true);
			giftItem.setButtonText(this.getActivity().getString(R.string.reserve_gift));
			giftItem.setButtonIcon(R.drawable.ic_btn_ordain);
			giftItem.setProgressVisible(false);
			giftItem.setButtonVisible(false);
			giftItem.setExtraVisible(true);
			CharSequence textStr = giftHelper.buildReserveCountText(giftInfo.getDiscount(), getActivity());
			giftItem.setProgress(textStr);
			String timeStr = getActivity().getThemeString(R.string.gift_list_release_time,giftInfo.getSubtitle());
			giftItem.setDeadlineText(timeStr);
		} else if (giftHelper != null && giftInfo.getSize() == 3) {
			giftItem.setButtonText(giftInfo.getVersion());
			giftItem.setButtonIcon(R.drawable.ic_btn_ordain);
			CharSequence textStr = giftHelper.buildReserveCountText(giftInfo.getDiscount(), getActivity());
			giftItem.setProgress(textStr);
			String timeStr = getActivity().getThemeString(R.string.gift_list_release_time, giftInfo.getSubtitle());
			giftItem.setDeadlineText(timeStr);
			giftItem.setButtonEnabled(true);
			giftItem.setProgressVisible(false);
			giftItem.setExtraVisible(true);
			giftItem.setButtonVisible(false);
		}
	}

	@Override
	public void onMoreClick() {
		Logger.e("onMoreListener");
		NavigationPath.appendPath(1835012);
		Intent intent = new Intent(getActivity(), GiftCategoryActivity.class);
		intent.putExtra("EXTRA_GIFT_TYPE", 2);
		getActivity().startActivity(intent);
	}

	@Override
	public void onShow() {
		// Every row's onShow runs before the base class's onShow.
		for (GiftRowView iter : (List<GiftRowView>) items) {
			iter.onShow();
		}
		super.onShow();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

}
