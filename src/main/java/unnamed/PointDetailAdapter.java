/*
 * Lists a user's point history. Pages of PointDetailInfo arrive from UserPointsDetailRequest, and
 * each row is a PointDetailItem filled with a time, a description and a signed, coloured point
 * count. Row backgrounds depend on the row's position and on whether more pages can still load, so
 * the only, first, last and middle rows get different drawables.
 */
package unnamed;

import android.widget.ListView;

import com.azyx.R;

import java.util.List;

public class PointDetailAdapter extends BaseListAdapter {

    public PointDetailAdapter(MarketActivity activity, List items,
            ListView view) {
        super(activity, items, view);
    }

    @Override
    protected int fetchItems(List items, List results, int startPosition,
            int requestSize) {

        UserPointsDetailRequest request = new UserPointsDetailRequest(
                getActivity());
        request.setPath(NavigationPath.getPath());
        int pageSize = requestSize;
        // Converts the offset to a 1-based page, e.g. startPosition 20 with requestSize 10 gives
        // page 3; requestSize must be non-zero.
        int pageIndex = startPosition / pageSize + 1;
        return request.setParams(pageIndex, pageSize).setRequestArgs(items)
                .execute();
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost recycled) {
        Object data = getItem(position);
        PointDetailItem holder = null;

        if (data instanceof PointDetailInfo) {
            PointDetailInfo info = (PointDetailInfo) data;

            // Any non-null recycled host is cast to PointDetailItem, so this adapter must only be
            // handed back its own holders.
            if (recycled != null) {
                holder = (PointDetailItem) recycled;
                holder.setData(info);
            } else {
                holder = new PointDetailItem(getActivity(), info);
            }
            holder.setIndex(position);
            bindPointItem(info, holder);
        }
        return holder;
    }

    private void bindPointItem(PointDetailInfo info, PointDetailItem holder) {
        holder.setTime(info.getPointDoneTime());
        holder.setContent(info.getPointDesc());
        // A plus flag of 1 shows the bare count in the decrease colour; any other value prefixes
        // '+', e.g. a count of 5 shows "+5" in the task score colour.
        if (info.getPlusFlag() == 1) {
            holder.setPoint(getActivity().getThemeString(
                    R.string.point_detail_list_item_point, "" + info.getPointCount()));
            holder.setPointColor(getActivity().getThemeColor(
                    R.color.point_detail_list_item_decrease));
        } else {
            holder.setPoint(getActivity().getThemeString(
                    R.string.point_detail_list_item_point,
                    ('+' + "" + info.getPointCount())));
            holder.setPointColor(getActivity().getThemeColor(
                    R.color.task_score_color_list));
        }

        bindItemBackground(holder);
    }

    public void bindItemBackground(PointDetailItem itemHolder) {
        int count = getDataCount();
        Logger.info("count:" + count + " holder.getPosition():" + itemHolder.getIndex()
                + " isMoreEnabled():" + loadMoreEnabled + " hasMore:" + canLoadMore());
        // The single-row case is checked before the first-row case. The last-row drawable is used
        // only when no more data is coming: with up to 20 items when loading more is disabled, or
        // with 20 or more when canLoadMore() is false. Example: count 8, index 7, loading disabled
        // gives last; count 30, index 29, canLoadMore true gives middle.
        if (count == 1) {
            itemHolder.setDivideBackground(getActivity().getThemeDrawable(
                    R.drawable.item_point_detail_whole_normal));

        } else if (itemHolder.getIndex() == 0) {

            itemHolder.setDivideBackground(getActivity().getThemeDrawable(
                    R.drawable.item_point_detail_first_normal));

        } else if (count - 1 == itemHolder.getIndex()
                && ((count <= 20 && !loadMoreEnabled) || (count >= 20 && !canLoadMore()))) {

            itemHolder.setDivideBackground(getActivity().getThemeDrawable(
                    R.drawable.item_point_detail_last_normal));
        } else {
            itemHolder.setDivideBackground(getActivity().getThemeDrawable(
                    R.drawable.item_point_detail_middle_normal));
        }

    }

}
