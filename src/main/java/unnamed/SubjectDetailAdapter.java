/*
 * Lists the apps of one subject on the subject detail screen, paging them through
 * SoftSubjectAllListRequest and binding each into a SubjectInfoItemHolder. reload sets a one-shot
 * flag that the next fetchItems consumes, so only the fetch right after a reload carries an extra
 * path segment. While the list scrolls, it watches the header view and may schedule a
 * SubjectDetailScrollLoader to recheck the description's expand control.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SubjectDetailActivity;

import java.util.List;

public class SubjectDetailAdapter extends AppListAdapter {

    final SubjectDetailActivity activity;
    /**
     * Set by reload and cleared by the next fetchItems, so it shapes exactly one request.
     */
    private boolean pendingRefresh = false;

    public SubjectDetailAdapter(SubjectDetailActivity subjectdetailactivity, MarketActivity marketactivity, List list, ListView listview)
    {
        super(marketactivity, list, listview);
        activity = subjectdetailactivity;
    }

    @Override
    protected CharSequence getPrimaryText(int position, AppInfo appinfo)
    {
        return AppManager.getSizeText(getActivity(), appinfo.getFileSize(), appinfo.getAid(), appinfo.getPackageName());
    }

    @Override
    protected CharSequence getSecondaryText(int position, AppInfo appinfo)
    {
        return null;
    }

    @Override
    protected boolean isRecommendEnabled()
    {
        return false;
    }

    @Override
    public ItemHost createHolder(int position, ItemHost itemhost)
    {
        SubjectInfoItemHolder subjectinfoitemholder = null;
        Object item = getItem(position);
        // Items that are not AppInfo get no holder, and null is returned.
        if(!(item instanceof AppInfo)) {
            return null;
        } else {
            AppInfo appinfo = (AppInfo)item;
            // A recycled SubjectInfoItemHolder is refilled with setData; any other host is
            // replaced by a new holder that gets this adapter as its listener.
            if(itemhost instanceof SubjectInfoItemHolder) {
                subjectinfoitemholder = (SubjectInfoItemHolder)itemhost;
                subjectinfoitemholder.setData(appinfo);
            } else {
                subjectinfoitemholder = new SubjectInfoItemHolder(getActivity(), this, appinfo);
                subjectinfoitemholder.setListener(this);
            }
            subjectinfoitemholder.setIndex(position);
            bindItemView(position, subjectinfoitemholder, appinfo);
            return subjectinfoitemholder;
        }
    }

    private void bindItemView(int position, SubjectInfoItemHolder subjectinfoitemholder, AppInfo appinfo)
    {
        subjectinfoitemholder.setDownloadCount(appinfo.getUpdateType());
        subjectinfoitemholder.setTitle(getDisplayName(position, appinfo));
        subjectinfoitemholder.clearIcons();
        // Empty editor words become an empty string so a reused holder does not keep the previous
        // app's text.
        if(!StringUtils.isEmpty(appinfo.getEditorWords()))
            subjectinfoitemholder.setSubjectInfo(appinfo.getEditorWords());
        else
            subjectinfoitemholder.setSubjectInfo("");
        Float rating = getRating(position, appinfo);
        // Each optional row is hidden when its value is null; with this class's getSecondaryText
        // returning null, the center info is hidden for every row.
        if(rating != null)
        {
            subjectinfoitemholder.setRating(rating.floatValue());
            subjectinfoitemholder.setRatingVisible(true);
        } else
        {
            subjectinfoitemholder.setRatingVisible(false);
        }
        CharSequence primaryText = getPrimaryText(position, appinfo);
        if(primaryText != null)
        {
            subjectinfoitemholder.setBottomInfo(primaryText);
            subjectinfoitemholder.setBottomInfoVisible(true);
        } else
        {
            subjectinfoitemholder.setBottomInfoVisible(false);
        }
        CharSequence secondaryText = getSecondaryText(position, appinfo);
        if(secondaryText != null)
        {
            subjectinfoitemholder.setCenterInfo(secondaryText);
            subjectinfoitemholder.setCenterInfoVisible(true);
        } else
        {
            subjectinfoitemholder.setCenterInfoVisible(false);
        }
        if(!subjectinfoitemholder.getItemView().isLayoutRequested())
            subjectinfoitemholder.getItemView().requestLayout();
    }

    @Override
    protected int fetchItems(List response, List bannerResponse, int startPosition, int requestSize)
    {
        SoftSubjectAllListRequest request = new SoftSubjectAllListRequest(activity.getBaseContext(), SubjectDetailActivity.getSubject(activity).getLinkUrl());
        if(pendingRefresh)
        {
            // After a reload the path is the token, a comma and the fixed value 1376261; a token
            // abc becomes abc,1376261.
            request.setPath((new StringBuilder()).append(SubjectDetailActivity.getToken(activity)).append(",").append("1376261").toString());
            pendingRefresh = false;
        } else
        {
            request.setPath(SubjectDetailActivity.getToken(activity));
        }
        // Arguments in order: start position, page size, type (2 is sent as 1, others unchanged),
        // subject id and click index. Results go into response and the activity's header texts,
        // and the value of execute is returned as is.
        return request.setRequestArgs(new Object[] {
            Integer.valueOf(startPosition), Integer.valueOf(requestSize), Integer.valueOf(SubjectDetailActivity.getType(activity) != 2 ? SubjectDetailActivity.getType(activity) : 1), Long.valueOf(SubjectDetailActivity.getSubject(activity).getId()), Integer.valueOf(SubjectDetailActivity.getClickIndex(activity))
        }).setResponseArgs(response, activity.headerTexts).execute();
    }

    @Override
    protected int getStatId()
    {
        return 1376257;
    }

    @Override
    protected void reload()
    {
        // Set before the base reload runs, so the next fetchItems uses the extended path.
        pendingRefresh = true;
        super.reload();
    }

    @Override
    protected int getExtraViewType(int viewType)
    {
        // View types 0, 5 and 8 map to fixed codes; any other type uses the base mapping.
        switch(viewType)
        {
        default:
            return super.getExtraViewType(viewType);

        case 0: // '\0'
            return 1376258;

        case 5: // '\005'
            return 1376259;

        case 8: // '\b'
            return 1376260;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int newState)
    {
        super.onScrollStateChanged(abslistview, newState);
    }

    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(abslistview, firstVisibleItem, visibleItemCount, totalItemCount);
        // The list reports a first scroll from the super constructor, before activity is set.
        if(activity == null)
            return;
        // Bottom equal to height means the header's top is at 0, so it is fully shown;
        // checkHeaderMoved is still called, but its result is ignored here.
        if(SubjectDetailActivity.getHeaderView(activity).getHeight() == SubjectDetailActivity.getHeaderView(activity).getBottom())
            SubjectDetailActivity.checkHeaderMoved(activity);
        else
        if(SubjectDetailActivity.checkHeaderMoved(activity) && SubjectDetailActivity.getHeaderView(activity).getBottom() >= 0 && !SubjectDetailActivity.isLayoutPending(activity))
        {
            // Otherwise, once the header has moved and its bottom is at 0 or more, a check is
            // posted 100 ms later. The pending flag keeps further scroll events from posting
            // another while it stays set.
            SubjectDetailActivity.setLayoutPending(activity, true);
            activity.postDelayed(new SubjectDetailScrollLoader(this), 100L);
        }
    }

}
