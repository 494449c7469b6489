/*
 * Pages through the app list of one software category on top of AppListRequest2. It adds ID, ORDER
 * and SRC_POSITION from args[2] to args[4] after the base parameters, parses the banner before the
 * base list, and enables refresh.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件分类列表协议
 */
public class SoftCategoryAllListRequest extends AppListRequest2
{

    public SoftCategoryAllListRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "SOFT_CATEGORY_ALL_LIST";
    }

    @Override
    protected String buildKey( Object... args )
    {
        StringBuilder sb = new StringBuilder();
        // The cache key joins the key with the ID and ORDER args, e.g. ID 5 and ORDER 1 give
        // SOFT_CATEGORY_ALL_LIST_5_1, so each category and sort order is cached apart.
        sb.append( getKey() ).append( '_' ).append( args[ 2 ] ).append( '_' ).append( args[ 3 ] );
        return sb.toString();
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request = super.addRequestParams( request, args );
        request.put( "ID", args[ 2 ] );
        request.put( "ORDER", args[ 3 ] );
        request.put( "SRC_POSITION", args[ 4 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        parseBanner( response, args );
        return super.parseResponse( result, response, args );
    }

    @Override
    protected boolean supportsRefresh()
    {
        return true;
    }

    @Override
    protected AppInfo parseAppInfoItem( JSONArray data )
    {
        // Delegates unchanged to the base item parser.
        return super.parseAppInfoItem( data );
    }
}
