/*
 * Builds and refreshes an account-center panel stacked vertically: a task section with up to three
 * task rows, a coin-shop section with two gift items, two account menu rows and a logout button.
 * The constructor registers the panel as a preference listener and builds every child view once,
 * and updateData then fills the task and gift sections from lists and sets account-row visibility.
 * Banner and account-row clicks come back through onBannerClick and go on to an ActionNavigator,
 * which starts the matching screen. Preference changes are posted through the activity as
 * LoginStateUpdater2 runnables, which show or hide the account rows when the "land" value changes.
 */
package unnamed;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class AccountCenterPanel extends LinearLayout implements ValueListener,
		OnBannerClickListener {

	MarketActivity activity;
	private BannerItemView2 taskListItem;
	private TaskItemView taskHolder;
	private TaskItemView giftHolder;
	private TaskItemView extraHolder;
	/**
	 * Two fixed slots. initViews fills both, and updateGiftCoins and refreshGiftItem index into
	 * them, so gift data past the second element is never shown.
	 */
	PointRedeemItem[] giftItems = new PointRedeemItem[2];
	private BannerItemView2 giftListItem;
	private AccountItemView accountSafeItem;
	private AccountItemView pwdModifyItem;
	private Button logoutButton;
	/**
	 * Scratch Rect that each background's getPadding writes into. The last write comes from the
	 * gift panel background, and those values are reused for the first gift item's bottom padding
	 * and the logout button's margins.
	 */
	private Rect padding = new Rect();
	private LinearLayout taskPanel;
	private LinearLayout giftPanel;
	private RelativeLayout giftRow;
	private RelativeLayout extraRow;
	/**
	 * Reassigned with a new instance before each addView, because a child keeps the params object
	 * it was added with.
	 */
	private LinearLayout.LayoutParams panelLayoutParams;
	private RelativeLayout.LayoutParams taskLayoutParams;
	private ScrollView scrollView;
	private View.OnClickListener noopClickListener = new NoopClickListener(this);
	/**
	 * Last lists passed to updateGiftCoins and updateTasks, and either can be null after such a
	 * call. refreshGiftItem reads coinList to map a config id to its slot.
	 */
	private List coinList = new ArrayList();
	private List taskList = new ArrayList();
	private OnBannerClickListener actionListener = new ActionNavigator(this);

	/**
	 * activity and scrollView must be assigned before initViews, because initViews and the
	 * AccountItemView constructor read activity, and the gift items receive scrollView.
	 */
	public AccountCenterPanel(MarketActivity context, ScrollView scrollView) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		activity = context;
		AppPrefs.getInstance(context).addListener(this);
		this.scrollView = scrollView;
		initViews();
	}

	/**
	 * The gift section is refreshed first, then the task section. The account rows are shown when
	 * isLoggedOut() is true, that is when no land token is stored.
	 */
	public void updateData(List giftData, List taskList) {
		updateGiftCoins(giftData);
		updateTasks(taskList);
		setAccountItemsVisible(isLoggedOut());
	}

	/**
	 * Shows at most three tasks: the first in taskHolder inside taskPanel, the second in giftRow
	 * and the third in extraRow. For example, two tasks show taskHolder and giftRow and hide
	 * extraRow, and a fifth task is ignored. A null or empty list hides the whole section.
	 */
	public void updateTasks(List taskList) {
		this.taskList = taskList;
		if (this.taskList != null && this.taskList.size() > 0) {
			taskPanel.setVisibility(View.VISIBLE);
			taskListItem.setVisibility(View.VISIBLE);
			taskListItem.setTag(null);
			taskListItem.setTitle("任务中心");
			taskListItem.setSubtitle("");
			// Every element must be a TaskInfo, or toArray throws ArrayStoreException.
			TaskInfo[] t = new TaskInfo[taskList.size()];
			taskList.toArray(t);

			if (t.length >= 1) {
				taskHolder.getItemView().setVisibility(View.VISIBLE);
				taskHolder.setData(t[0]);
				taskHolder.bindTask();
			} else {
				taskHolder.getItemView().setVisibility(View.GONE);
			}

			if (t.length >= 2) {
				giftRow.setVisibility(View.VISIBLE);
				giftHolder.setData(t[1]);
				giftHolder.bindTask();
			} else {
				giftRow.setVisibility(View.GONE);
			}

			if (t.length >= 3) {
				extraRow.setVisibility(View.VISIBLE);
				extraHolder.setData(t[2]);
				extraHolder.bindTask();
			} else {
				extraRow.setVisibility(View.GONE);
			}
		} else {
			taskPanel.setVisibility(View.GONE);
			taskListItem.setVisibility(View.GONE);
			taskHolder.getItemView().setVisibility(View.GONE);
			giftRow.setVisibility(View.GONE);
			extraRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds up to two configs to the gift slots in list order, calling bindItem, setup and
	 * refreshContent for each slot shown. With one element, slot 0 is shown and slot 1 is hidden.
	 * A null or empty list hides giftPanel and both slots, and hiding slot 1 matters on its own
	 * because its view sits outside giftPanel.
	 */
	public void updateGiftCoins(List coinList) {
		this.coinList = coinList;
		if (this.coinList != null && this.coinList.size() > 0) {
			giftPanel.setVisibility(View.VISIBLE);
			giftListItem.setVisibility(View.VISIBLE);
			giftListItem.setTag(null);
			giftListItem.setTitle("金币商城");
			giftListItem.setSubtitle("");

			// Every element must be a BaseConfig, or toArray throws ArrayStoreException.
			BaseConfig[] g = new BaseConfig[coinList.size()];
			coinList.toArray(g);
			if (g.length >= 1) {
				if (g.length >= 1) {
					giftItems[0].getItemView().setVisibility(View.VISIBLE);
					giftItems[0].bindItem(g[0]);
					giftItems[0].setup();
					giftItems[0].refreshContent();
				}
			} else {
				giftItems[0].getItemView().setVisibility(View.GONE);
			}

			if (g.length >= 2) {
				if (g.length >= 2) {
					giftItems[1].getItemView().setVisibility(View.VISIBLE);
					giftItems[1].bindItem(g[1]);
					giftItems[1].setup();
					giftItems[1].refreshContent();
				}
			} else {
				giftItems[1].getItemView().setVisibility(View.GONE);
			}
		} else {
			giftPanel.setVisibility(View.GONE);
			giftListItem.setVisibility(View.GONE);
			giftItems[0].getItemView().setVisibility(View.GONE);
			giftItems[1].getItemView().setVisibility(View.GONE);
		}
	}

	/**
	 * Children are appended to this vertical layout in screen order: task panel, giftRow,
	 * extraRow, gift panel (banner plus first gift item), second gift item, the two account rows,
	 * then the logout button.
	 */
	private void initViews() {
		final MarketActivity context = activity;
		setBackgroundColor(context.getColor(R.color.bg_page));

		taskPanel = new LinearLayout(context);
		taskPanel.setOrientation(LinearLayout.VERTICAL);
		taskPanel.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.bg_list_item));
		// The task panel takes its left, top and right padding from its background, with a bottom
		// padding of zero.
		taskPanel.getBackground().getPadding(padding);
		taskPanel.setPadding(padding.left, padding.top,
				padding.right, 0);
		taskListItem = new BannerItemView2(context);
		taskListItem.bind(this, AccountMenuItem.TASKCENTER);
		taskListItem.setPadding(context.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0,
				context.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0);
		// The banner row is a fixed 40dp, converted to pixels by dip2px.
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, context.dip2px(40.0F));
		taskPanel.addView(taskListItem, panelLayoutParams);

		taskHolder = new TaskItemView(context, null, 1);
		taskHolder.getItemView().setBackgroundDrawable(
				context.getThemeDrawable(
						R.drawable.setting_item_back_selector));
		taskHolder.getItemView().setPadding(context.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0,
				context.getThemeDimensionPixel(R.dimen.task_holder_divider_margin_lr), 0);

		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		taskPanel.addView(taskHolder.getItemView(), panelLayoutParams);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(taskPanel, panelLayoutParams);

		// giftHolder and extraHolder show the second and third tasks, each wrapped in its own
		// RelativeLayout row with the list-item background.
		giftHolder = new TaskItemView(context, null, 1);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		giftHolder.getItemView().setBackgroundDrawable(
				context.getThemeDrawable(
						R.drawable.setting_item_back_selector));
		giftHolder.getItemView().setPadding(
				context.getDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0,
				context.getDimensionPixel(R.dimen.task_holder_divider_margin_lr), 0);

		giftRow = new RelativeLayout(context);
		// This lets the row's background follow the pressed and focused states of the task view
		// inside it.
		giftRow.addStatesFromChildren();
		giftRow.setBackgroundDrawable(context.getThemeDrawable(R.drawable.bg_list_item));
		// This padding still holds the task panel background's values, because the gift panel's
		// getPadding call comes later.
		giftRow.setPadding(padding.left, padding.top, padding.right, 0);
		taskLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		giftRow.addView(giftHolder.getItemView(), taskLayoutParams);
		this.addView(giftRow, panelLayoutParams);

		extraHolder = new TaskItemView(context, null, 1);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		extraRow = new RelativeLayout(context);
		extraRow.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.bg_list_item));
		extraRow.setPadding(padding.left, padding.top, padding.right, 0);

		extraHolder.getItemView().setBackgroundDrawable(
				context.getThemeDrawable(
						R.drawable.setting_item_back_selector));
		extraHolder.getItemView().setPadding(
				context.getDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0,
				context.getDimensionPixel(R.dimen.task_holder_divider_margin_lr), 0);
		taskLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		extraRow.addView(extraHolder.getItemView(), taskLayoutParams);
		this.addView(extraRow, panelLayoutParams);

		giftPanel = new LinearLayout(context);
		giftPanel.setOrientation(LinearLayout.VERTICAL);
		giftPanel.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.bg_list_item));
		// getPadding reports whether the background has padding. If it reports none, the panel
		// gets zero padding, and the shared Rect holds whatever getPadding wrote into it.
		if (giftPanel.getBackground().getPadding(padding)) {
			giftPanel.setPadding(padding.left, padding.top,
					padding.right, 0);
		} else {
			giftPanel.setPadding(0, 0, 0, 0);
		}

		giftListItem = new BannerItemView2(context);
		giftListItem.bind(this, AccountMenuItem.RECEIVEGIFT);
		giftListItem.setPadding(context
				.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0,
				context.getThemeDimensionPixel(R.dimen.center_personal_undernearth_panel_padding_lr), 0);

		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				context.dip2px(40.0F));
		giftPanel.addView(giftListItem, panelLayoutParams);

		// Created with no pool and no config. updateGiftCoins binds the real data later.
		giftItems[0] = new FirstGiftItem(this, context,
				null, null, 1);

		giftItems[0].getItemView().setOnClickListener(
				new FirstGiftClickListener(this));
		giftItems[0].setScrollView(scrollView);
		// Uses the bottom padding from the gift panel background, since padding was overwritten
		// just above.
		giftItems[0].getItemView().setPadding(0, 0, 0, padding.bottom);
		giftItems[0].getItemView().setBackgroundDrawable(
				context.getThemeDrawable(
						R.drawable.bg_label_item));
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		giftPanel.addView(giftItems[0].getItemView(), panelLayoutParams);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(giftPanel, panelLayoutParams);

		// Added directly to this panel, not to giftPanel, so it is not drawn on giftPanel's
		// background.
		giftItems[1] = new SecondGiftItem(this, context,
				null, null, 1);
		giftItems[1].getItemView().setOnClickListener(
				new SecondGiftClickListener(this));
		giftItems[1].setScrollView(scrollView);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(giftItems[1].getItemView(), panelLayoutParams);

		// Each account row binds this panel as its click listener and is given a fixed 60dp
		// height.
		accountSafeItem = new AccountItemView(this, activity);
		accountSafeItem.bind(this, AccountMenuItem.ACCOUNT_SAFE);

		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				context.dip2px(60.0F));
		this.addView(accountSafeItem, panelLayoutParams);

		pwdModifyItem = new AccountItemView(this, activity);
		pwdModifyItem.bind(this, AccountMenuItem.ACCOUNT_PWDMODIFY);
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				context.dip2px(60.0F));
		this.addView(pwdModifyItem, panelLayoutParams);

		// Its visibility follows setAccountItemsVisible. No click listener is set in this class,
		// and the button is exposed through getLogoutButton.
		logoutButton = new Button(context);
		logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getThemeDimensionPixel(R.dimen.login_logicprecess_btn_text_size));
		logoutButton.setText("退出账号");
		logoutButton.setTextColor(context
				.getThemeColor(R.color.personal_center_header_title));
		logoutButton.setBackgroundDrawable(context
				.getThemeDrawable(R.drawable.ic_btn_download));
		panelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				context.dip2px(45.0F));

		// The margins copy the gift panel background padding, so the button lines up with the
		// padded content above it.
		panelLayoutParams.leftMargin = padding.left;
		panelLayoutParams.rightMargin = padding.right;
		panelLayoutParams.topMargin = padding.top;
		panelLayoutParams.bottomMargin = padding.bottom;

		this.addView(logoutButton, panelLayoutParams);
	}

	/**
	 * Copies coinList, or uses an empty list if it is null, and finds the first element whose id
	 * equals info's id. That element's index picks the slot, which is refreshed only if the index
	 * is below two. For example, coins [id 5, id 7] and info id 7 refresh giftItems[1], while a
	 * match at index 3 refreshes nothing.
	 */
	public void refreshGiftItem(BaseConfig info) {
		List coins = coinList == null ? new ArrayList() : new ArrayList(coinList);
		for (int i = 0; i < coins.size(); i++) {
			BaseConfig giftCoin = (BaseConfig) coins.get(i);
			if (giftCoin.getId() == info.getId()) {
				if (i < giftItems.length) {
					giftItems[i].refreshContent();
					break;
				}
			}
		}
	}

	public Button getLogoutButton() {
		return logoutButton;
	}

	private boolean isLoggedOut() {
		return !AppPrefs.getInstance(activity).hasLandToken();
	}

	/**
	 * Sets the two account rows and the logout button together. For third-party accounts the two
	 * rows are then hidden whatever the argument is, so visible=true leaves only the logout button
	 * shown.
	 */
	void setAccountItemsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		accountSafeItem.setVisibility(visibility);
		pwdModifyItem.setVisibility(visibility);
		logoutButton.setVisibility(visibility);
		if (AppPrefs.getInstance(activity).isThirdPartyAccount()) {
			accountSafeItem.setVisibility(View.GONE);
			pwdModifyItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Banners and account rows are bound to this panel as their listener, and each click is handed
	 * on to actionListener.
	 */
	public void onBannerClick(AccountMenuItem action) {
		if (actionListener != null) {
			actionListener.onBannerClick(action);
		}
	}

	/**
	 * Ignored once the activity is finishing. Otherwise the key and new value are posted to the
	 * activity, and oldValue is not used.
	 */
	public void onValueChanged(String key, Object oldValue, Object newValue) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.post(new LoginStateUpdater2(this,
				key, newValue));
	}
}
