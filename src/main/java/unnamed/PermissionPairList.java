/*
 * Shows up to six IconLabelItem cells from an ItemList as three rows of two. initViews builds the
 * rows once with empty cells. bindItems fills cell i from item i and shows it, or hides the row
 * holding that cell when the item is null. Each cell reports getCurrentKey, a constant 0, as its
 * stat id through PermissionPairLeftItem and PermissionPairRightItem. Icon display follows the
 * picture-loading setting in AppSettings.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Three rows of two IconLabelItems each, giving six cells in itemViews, ordered left then right
 * per row.
 */
public class PermissionPairList extends BaseBanner implements ItemHost {

    private RelativeLayout container;

    private LinearLayout listLayout;

    /**
     * Filled by addPairRow left then right, so index 2*r is row r's left cell and 2*r+1 its right
     * cell; bindItems relies on six entries.
     */
    private List itemViews = new ArrayList();

    public PermissionPairList(MarketActivity context, ItemList permission) {
        super(context, permission);
        initViews();
    }

    @Override
    public View getItemView() {
        return this.container;
    }

    private void initViews() {
        container = new RelativeLayout(getActivity());
        container.setClickable(false);
        container.setBackgroundDrawable(null);

        listLayout = new LinearLayout(getActivity());
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setPadding(0, 0, 0, 0);
        container.addView(listLayout);
        // Cells start without data; bindItems supplies it later.
        for (int i = 0; i < 3; i++) {
            addPairRow((LaunchEntryInfo) null, (LaunchEntryInfo) null);
        }
    }

    @Override
    protected boolean canShowIcon() {
        return AppSettings.getInstance(getActivity()).isLoadPicAllowed();
    }

    public void bindItems() {
        if (getData() != null) {
            // Assumes six cells exist, which initViews guarantees with three calls to addPairRow.
            for (int i = 0; i < 6; i++) {
                IconLabelItem block = (IconLabelItem) itemViews.get(i);
                LaunchEntryInfo info = ((ItemList) getData()).getItem(i);
                if (info != null) {
                    block.setData(info);
                    // onShow is called here for each cell because this panel's own onShow does
                    // nothing.
                    block.onShow();
                    block.setPosition(((ItemList) getData()).getLevel());
                    block.getItemView().setVisibility(View.VISIBLE);
                } else {
                    // The parent is the row's LinearLayout, so a null item hides both cells of its
                    // row. With five items, for example, the third row disappears even though its
                    // left cell was just bound.
                    ViewGroup parents = (ViewGroup) block.getItemView().getParent();
                    if (parents != null) {
                        parents.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Row height is the item height plus the top padding, so the cells keep their full height
     * below the padding. Both cells have width 0 and weight 1, which splits the row equally after
     * margins. The left cell's left margin is one pixel larger than the right cell's, and the
     * right cell also gets a right margin.
     */
    private void addPairRow(LaunchEntryInfo leftEntry, LaunchEntryInfo rightEntry) {
        int height = getActivity().getThemeDimensionPixel(R.dimen.detail_permission_item_height);
        int padding = getActivity().getDimensionPixel(R.dimen.entry_txt_shutcut_padding_top);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height + padding);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, padding, 0, 0);

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, height,
                1.0f);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, height,
                1.0f);

        leftParams.leftMargin = (getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_margin) + 1);
        leftParams.gravity = Gravity.CENTER_VERTICAL;
        rightParams.leftMargin = getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_margin);
        rightParams
                .rightMargin = getActivity().getDimensionPixel(R.dimen.entry_txt_shutcut_margin);
        rightParams.gravity = Gravity.CENTER_VERTICAL;

        // Type 11 is passed to both cells; the entries are null when called from initViews.
        IconLabelItem leftItem = new PermissionPairLeftItem(this, getActivity(),
                leftEntry, 11);
        IconLabelItem rightItem = new PermissionPairRightItem(this, getActivity(),
                rightEntry, 11);
        leftItem.setImageMargin(getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_double_lable_image_margin));
        leftItem.setTextMargin(getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_double_lable_txt_margin));
        rightItem.setImageMargin(getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_double_lable_image_margin));
        rightItem.setTextMargin(getActivity().getDimensionPixel(
                R.dimen.entry_txt_shutcut_double_lable_txt_margin));
        linearLayout.addView(leftItem.getItemView(), leftParams);
        linearLayout.addView(rightItem.getItemView(), rightParams);

        itemViews.add(leftItem);
        itemViews.add(rightItem);
        this.listLayout.addView(linearLayout, linearParams);
    }

    /**
     * Empty: the cells are shown in bindItems instead.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    public int getCurrentKey() {
        return 0;
    }
}
