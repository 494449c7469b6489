/*
 * Abstract themed action bar built as a RelativeLayout with left, optional center and right slots.
 * Subclasses supply the left and center views, and the default right slot is a container for
 * action items. Each item is kept as ActionItemData in a list and rendered straight away into a
 * DialogHolder. The DialogHolder's form depends on whether the item has an icon, a badge, or only
 * text. Rendered views are indexed by id so the visibility, enabled, badge and progress setters
 * can reach them later. Clicks on item views pass through small listener classes to one shared
 * OnActionItemClickListener, and refreshTheme re-applies themed resources to the bar and its icon
 * items.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.azyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActionBarView extends RelativeLayout {
	
	/**
	 * Supplies the themed drawables, colors, dimensions and dip conversion for every view built
	 * here; refreshTheme does nothing when it is null.
	 */
	protected MarketActivity themeContext;
	/**
	 * Holds the rendered item views. Only the default createRightView assigns it, and renderItem
	 * adds every item view to it.
	 */
	private LinearLayout actionContainer;
	/**
	 * Maps an item id to its rendered DialogHolder. A second item with the same id replaces the
	 * entry, so id lookups reach only the newest view while the older one stays in the container.
	 */
	private Map itemViews = null;
	/**
	 * Every ActionItemData added, in insertion order; addSubItem searches it and renderItem draws
	 * only when it is non-empty.
	 */
	private List items;
	private boolean clickable = true;
	private int badgedCount;
	
	/**
	 * The three click listener classes read this field when a click happens, so a listener set
	 * after items are rendered still gets their clicks; null means clicks are ignored.
	 */
	OnActionItemClickListener listener;

	/**
	 * themeContext is set before init because init, through the create methods, builds views from
	 * it. Because init calls the abstract create methods, subclass overrides run before the
	 * subclass's own field initializers and constructor body.
	 */
	@SuppressLint("UseSparseArrays")
	public ActionBarView(MarketActivity context) {

		super(context);
		themeContext = context;
		itemViews = new HashMap();
		init();

	}

	public List getItems() {
		return items;
	}

	public void setListener(OnActionItemClickListener l) {

		listener = l;
	}

	/**
	 * Only stores the flag. renderItem reads it for text-only items, so it affects items rendered
	 * after the call, not those already shown.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;

	}

	private void init() {
		items = new ArrayList();

		// The background comes from the theme's bar drawable; refreshTheme repeats this step after
		// a theme change.
		setBackgroundDrawable(DrawableUtils.newDrawable(themeContext.getThemeDrawable(R.drawable.bg_ab)));

		View left = null;
		left = createLeftView();
		// A missing left view is replaced by an empty View so that id 1 always exists as the
		// anchor for the center's RIGHT_OF rule.
		if (left == null) {
			left = new View(themeContext);
		}
		left.setId(1);

		View center = null;
		center = createCenterView();
		// The center is optional; without one, the left view stretches up to the right view
		// instead.
		if (center != null) {
			center.setId(2);
		}

		View right = null;
		right = createRightView();
		// The right view also falls back to an empty View so that id 3 is always available for the
		// LEFT_OF rules.
		if (right == null) {
			right = new View(themeContext);
		}
		right.setId(3);

		// The right view is added first, pinned to the parent's right edge and full height; the
		// left and center rules refer to its id.
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(right, rightParams);

		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// LEFT_OF is used only when there is no center; otherwise the center's own rules set the
		// boundary.
		if (center == null) {
			leftParams.addRule(RelativeLayout.LEFT_OF, right.getId());
		}
		addView(left, leftParams);

		if (center != null) {
			// The center fills the space between the left view (RIGHT_OF id 1) and the right view
			// (LEFT_OF id 3).
			RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			centerParams.addRule(RelativeLayout.RIGHT_OF, left.getId());
			centerParams.addRule(RelativeLayout.LEFT_OF, right.getId());
			addView(center, centerParams);

		}

	}
	
	public abstract View createLeftView();
	
	public abstract View createCenterView();
	
	/**
	 * The default right slot is a centered LinearLayout that becomes actionContainer; an override
	 * that does not call this leaves actionContainer null.
	 */
	public View createRightView() {

		actionContainer = new LinearLayout(themeContext);
		actionContainer.setGravity(Gravity.CENTER);
		return actionContainer;
	}

	public void addItem(int id, Integer icon, CharSequence text) {
		// The id is used as both type and id, and there is no badge, so the item renders as an
		// icon or as text only, depending on icon.
		ActionItemData item = new ActionItemData(id, id, icon, text);
		addActionItem(item);
	}

	public void addActionItem(ActionItemData item) {
		items.add(item);

		// Counts the items that will get an icon view or a badge view.
		if (item.getIcon() != null || item.getBadge() != null) {
			badgedCount++;
		}

		// Rendered immediately after being stored, so items appear in the container in the order
		// they were added.
		renderItem(item);
	}

	/**
	 * Attaches a sub-item to the first top-level item whose id matches, and nothing is stored when
	 * there is no match. The child takes the parent id as its type and subId as its id. Sub-items
	 * live only on the data object; renderItem draws no view for them.
	 */
	public void addSubItem(int id, int subId, CharSequence text) {
		for (ActionItemData item : (List<ActionItemData>) items) {
			if (item.getId() == id) {
				item.getChildren().add(new ActionItemData(id, subId, null, text));
				break;
			}
		}
	}

	/**
	 * Builds one DialogHolder by case: an icon gives a fixed-width icon button, a badge without an
	 * icon gives a title with the badge, and neither gives a text-only button. Each view carries
	 * its ActionItemData as its tag and is registered in itemViews under the item's id.
	 */
	public void renderItem(ActionItemData item) {

		// When called from addActionItem, items.size() > 0 always holds, because the item is added
		// before rendering.
		if (themeContext != null && items.size() > 0) {

			if (item.getIcon() != null) {
				DialogHolder itemView = new DialogHolder(themeContext, item.getState());

				itemView.setIcon(themeContext.getThemeDrawable(item.getIcon()));

				// An animated icon is stopped so it stays still until setItemBadge restarts it for
				// a new message.
				Drawable icon = itemView.getIconView().getDrawable();
				if (icon != null) {
					if (icon instanceof AnimationDrawable) {
						((AnimationDrawable) icon).stop();
					}
				}
				itemView.setLabel(item.getText());
				itemView.setLabelColor(themeContext.getThemeColor(R.color.txt_action_bar));
				itemView.setLabelSize(0, themeContext.getDimensionPixel(R.dimen.action_item_text_size));
				itemView.setBubbleTextColor(themeContext.getThemeColor(R.color.navi_bubble));
				itemView.setBubbleTextSize(0, themeContext.getDimensionPixel(R.dimen.actionbar_bubble_txt_size));
				itemView.setBubbleBackground(themeContext.getThemeDrawable(R.drawable.bg_actionbar_bubble));
				itemView.setBubbleMargins(0, themeContext.getDimensionPixel(R.dimen.tab_item_bubble_top_margin), themeContext.getDimensionPixel(R.dimen.tab_item_bubble_right_margin), 0);
				// The bubble starts hidden; setItemBadge and setItemProgress show it.
				itemView.setBubbleVisible(false);
				itemView.setFocusable(true);
				itemView.setClickable(true);
				itemView.setTag(item);
				itemView.setOnClickListener(new ActionBubbleClickListener(this, itemView));
				itemView.setBubbleOffset(-themeContext.getThemeDimensionPixel(R.dimen.action_bubble_top_margin));

				// Icon items are 40dp wide and as tall as the container.
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(themeContext.dip2px(40), LinearLayout.LayoutParams.MATCH_PARENT);
				// A position above zero is used as the left margin in pixels; otherwise the themed
				// default applies, so the default position of -1 gives the themed margin.
				itemParams.leftMargin = item.getPosition() >0?item.getPosition():themeContext.getThemeDimensionPixel(R.dimen.action_item_right_margin);

				actionContainer.addView(itemView, itemParams);
				itemViews.put(item.getId(), itemView);
			} else if (item.getBadge() != null) {
				DialogHolder titleView = new DialogHolder(themeContext, item.getState(), false);
				titleView.setLabel(item.getText());
				titleView.setLabelColor(themeContext.getThemeColor(R.color.txt_action_bar));
				titleView.setLabelSize(0, themeContext.getDimensionPixel(R.dimen.action_title_text_size));
				titleView.setBadge(item.getBadge());
				titleView.setBubbleTextColor(themeContext.getThemeColor(R.color.navi_bubble));
				titleView.setBubbleTextSize(0, themeContext.getDimensionPixel(R.dimen.actionbar_bubble_txt_size));
				titleView.setBubbleBackground(themeContext.getThemeDrawable(R.drawable.bg_actionbar_bubble));
				titleView.setBubbleMargins(0, themeContext.getDimensionPixel(R.dimen.tab_item_bubble_top_margin), themeContext.getDimensionPixel(R.dimen.tab_item_bubble_right_margin), 0);
				titleView.setFocusable(true);
				titleView.setTag(item);
				titleView.setOnClickListener(new ActionTitleClickListener(this, titleView));
				titleView.getLabelView().setPadding(themeContext.getDimensionPixel(R.dimen.action_item_right_icon_padding), 0, themeContext.getDimensionPixel(R.dimen.action_item_right_icon_padding), 0);
				titleView.setBubbleOffset(-themeContext.getThemeDimensionPixel(R.dimen.action_bubble_top_margin));

				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleParams.leftMargin = item.getPosition() >0?item.getPosition():themeContext.getThemeDimensionPixel(R.dimen.action_item_right_margin);
				titleParams.gravity = Gravity.CENTER;
				actionContainer.addView(titleView, titleParams);
				itemViews.put(item.getId(), titleView);
			} else {
				// Text only
				DialogHolder textView = new DialogHolder(themeContext, item.getState(), false);
				textView.setLabel(item.getText());
				textView.setBackgroundDrawable(themeContext.getThemeDrawable(R.drawable.actionbar_navi));
				textView.setLabelColor(themeContext.getThemeColor(R.color.txt_action_bar));
				textView.setLabelSize(0, themeContext.getDimensionPixel(R.dimen.action_menu_txt_only_size));
				textView.setBubbleTextColor(themeContext.getThemeColor(R.color.navi_bubble));
				textView.setBubbleTextSize(0, themeContext.getDimensionPixel(R.dimen.actionbar_bubble_txt_size));
				textView.setFocusable(true);
				textView.setTag(item);
				// Only text-only items honour the clickable flag; icon and badge items always get
				// a click listener.
				if (clickable) {
					textView.setOnClickListener(new ActionTextClickListener(this, textView));
				}
				int pading = themeContext.getDimensionPixel(R.dimen.action_menu_txt_only_pading_lr);
				textView.getLabelView().setPadding(pading, 0, pading, 0);

				LinearLayout.LayoutParams TextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextParams.leftMargin = item.getPosition() > 0?item.getPosition():themeContext.getThemeDimensionPixel(R.dimen.action_item_right_margin);
				TextParams.gravity = Gravity.CENTER;
				actionContainer.addView(textView, TextParams);
				itemViews.put(item.getId(), textView);
			}
		}

	}

	public void onItemSelected(int id) {

	}

	public void setItemVisibility(int id, int visibility) {

		// Ids with no rendered view are ignored.
		if (itemViews.get(id) != null) {
			((DialogHolder) itemViews.get(id)).setVisibility(visibility);
		}
	}

	/**
	 * Returns false both for an unknown id and for an item that is INVISIBLE or GONE.
	 */
	public boolean isItemVisible(int id) {
		if (itemViews.get(id) != null) {
			return ((DialogHolder) itemViews.get(id)).getVisibility() == View.VISIBLE;
		} else {
			return false;
		}
	}

	public boolean hasItem(int id) {
		return itemViews.get(id) != null;
	}

	/**
	 * Shows a download progress in the item's bubble; hide takes the bubble away.
	 */
	public void setItemProgress(int id, int progress, boolean hide) {
		DialogHolder item = getItemView(id);
		if (item != null) {
			// For example, a progress of 42 gives "42%". The text is updated even when hide is
			// true, so the bubble holds the latest value when it is next shown.
			item.setBubbleText(progress + "%");
			item.setBubbleVisible(!hide);
		}
	}

	public void setItemEnabled(int id, boolean enabled) {

		if (itemViews.get(id) != null) {
			((DialogHolder) itemViews.get(id)).setEnabled(enabled);
		}
	}

	/**
	 * A count above zero shows the number, so 3 shows "3"; zero or a negative count hides the
	 * bubble. newMessage restarts an animated icon from its first frame by stopping it before
	 * starting it.
	 */
	public void setItemBadge(int id, int count, boolean newMessage) {
		DialogHolder item = (DialogHolder) itemViews.get(id);
		if (item != null) {
			if (count > 0) {
				item.setBubbleVisible(true);
				item.setBubbleText(String.valueOf(count));
				if (newMessage) {
					Drawable icon = item.getIconView().getDrawable();
					if (icon != null) {
						if (icon instanceof AnimationDrawable) {
							((AnimationDrawable) icon).stop();
							((AnimationDrawable) icon).start();
						}
					}
				}
			} else {
				item.setBubbleVisible(false);
			}
		}
	}

	/**
	 * Returns null when no item has this id.
	 */
	public DialogHolder getItemView(int id) {

		DialogHolder item = null;
		if (itemViews.get(id) != null) {
			item = (DialogHolder) itemViews.get(id);
		}
		return item;
	}

	private boolean hasMultipleItems() {

		if (items.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For an item view, returns the x at which a view of that width would sit flush against the
	 * container's right inner edge. For example, right 720, width 80 and right padding 10 give
	 * 630. Any other view yields the container's left edge. Both branches log the value through
	 * Logger.e.
	 */
	public int getItemLeft(View root) {
		if (root instanceof DialogHolder) {
			Logger.e("v.getLeft() " + root.getLeft());
			return actionContainer.getRight() - root.getWidth() - actionContainer.getPaddingRight();
		}
		Logger.e("mOperationContainer.getLeft() " + actionContainer.getLeft());
		return actionContainer.getLeft();

	}

	public void updateItems() {

		if (hasMultipleItems()) {

		} else {

		}

	}

	/**
	 * Re-applies the themed background, then reloads the icon, stops its animation and resets the
	 * label, bubble text and bubble background for each child whose item has an icon. Badge and
	 * text-only children keep their earlier styling.
	 */
	public void refreshTheme() {

		if (themeContext != null) {
			setBackgroundDrawable(DrawableUtils.newDrawable(themeContext.getThemeDrawable(R.drawable.bg_ab)));

			if (actionContainer != null) {
				int count = actionContainer.getChildCount();
				for (int i = 0; i < count; i++) {
					// The cast holds for children added by renderItem, which puts only
					// DialogHolder views into the container.
					DialogHolder itemV = (DialogHolder) actionContainer.getChildAt(i);
					ActionItemData item = (ActionItemData) itemV.getTag();
					if (item != null && item.getIcon() != null) {
						itemV.setIcon(themeContext.getThemeDrawable(item.getIcon()));

						Drawable drawable = itemV.getIconView().getDrawable();
						if (drawable != null) {
							if (drawable instanceof AnimationDrawable) {
								((AnimationDrawable) drawable).stop();
							}
						}
						itemV.setLabelColor(themeContext.getThemeColor(R.color.txt_action_bar));
						itemV.setBubbleTextColor(themeContext.getThemeColor(R.color.navi_bubble));
						itemV.setBubbleBackground(themeContext.getThemeDrawable(R.drawable.bg_actionbar_bubble));
					}
				}
			}

		}
	}
}
