/*
 * List adapter for the comment tab. It builds or recycles CommentItemView rows for AppCommentInfo
 * items, and it pages comments in from the server through SoftCommentsListRequest. A reload marks
 * the next fetch so that its request path carries an extra suffix once; after that, fetching goes
 * back to the plain source path.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.model.AppCommentInfo;

import java.util.List;

class CommentAdapter extends BaseListAdapter
{
    private String source;
    /**
     * Set by reload and cleared by the next fetchItems, so only one request gets the suffixed
     * path.
     */
    private boolean postPending = false;
    final CommentPage page;

    public CommentAdapter(CommentPage commentpage, MarketActivity marketactivity, List list,
            ListView listview, String path)
    {
        super(marketactivity, list, listview);
        page = commentpage;
        source = path;
    }

    @Override
    protected ItemHost createHolder(int position, ItemHost convertItem)
    {
        Object item = getItem(position);
        CommentItemView itemView = null;
        // Items that are not AppCommentInfo get a null row.
        if ((item instanceof AppCommentInfo))
        {
            AppCommentInfo comment = (AppCommentInfo)item;
            // A recycled CommentItemView is refilled through setData; any other kind of
            // convertItem is ignored and a new view is built.
            if ((convertItem instanceof CommentItemView)){
            	itemView = (CommentItemView)convertItem;
            	itemView.setData(comment);
            }else{
            	itemView = new CommentItemView(getActivity(), comment);
            }	
            bindItemView(position, itemView, comment);
        }
        return itemView;
    }

    private void bindItemView(int position, CommentItemView itemView,
            AppCommentInfo comment)
    {
        itemView.setRating(comment.getRating());
        itemView.setVersion(comment.getTime());
        String commentContent = comment.getUserName();
        itemView.setContent(commentContent);
        itemView.setUser(comment.getUserIcon());
        String dateText = comment.getContent();
        // The text must contain a colon, because lastIndexOf returns -1 otherwise and substring(0,
        // -1) throws. Example: "YYYY-MM-DD hh:mm:ss" becomes "YYYY/MM/DD hh:mm".
        if (!StringUtils.isEmpty(dateText))
        {
            // drop the seconds and show the date with slashes
            dateText = dateText
                    .substring(0, dateText.lastIndexOf(":"))
                    .replace("-", "/");
            itemView.setDate(dateText);
        }
    }

    /**
     * Runs the request synchronously for count comments starting at offset start, fills items in
     * place, and returns the request's result code.
     */
    @Override
    protected int fetchItems(List items, List existing, int start, int count)
    {
        CommentStats commentStats = new CommentStats();
        SoftCommentsListRequest softcommentslistrequest = new SoftCommentsListRequest(getActivity());
        softcommentslistrequest.setRequestArgs(Long.valueOf(page.getInfo().getAid()), Integer.valueOf(start), Integer.valueOf(count), page.getInfo().getPackageName());
        softcommentslistrequest.setResponseArgs(items, commentStats, Integer.valueOf(start));
        if (postPending)
        {
            softcommentslistrequest.setPath((new StringBuilder()).append(source).append(",17956867").toString());
            postPending = false;
        }
        else
        {
            softcommentslistrequest.setPath(source);
        }
        return softcommentslistrequest.execute();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
    }

    @Override
    protected void reload()
    {
        // Set before delegating, so any fetch that the base reload starts uses the suffixed path.
        postPending = true;
        super.reload();
    }

}
