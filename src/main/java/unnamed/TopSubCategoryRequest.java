/*
 * Loads the top list for one subcategory on top of AppListRequest2. ID comes from args[2] and an
 * optional TYPE from args[3], and both also form the cache key. The banner is parsed before the
 * base list, and refresh is enabled.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子分类榜单列表协议
 */
public class TopSubCategoryRequest extends AppListRequest2
{

    public TopSubCategoryRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TOP_SUB_CATEGORY";
    }

    @Override
    protected boolean useCache()
    {
        return super.useCache();
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request = super.addRequestParams( request, args );

        // args[2] must be a String, or the cast throws ClassCastException.
        String id = ( String )args[ 2 ];
        request.put( "ID", id );

        if ( args.length > 3 && args[ 3 ] instanceof String )
        {
            String type = ( String )args[ 3 ];
            request.put( "TYPE", type );
        }
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        parseBanner( response, args );
        return super.parseResponse( result, response, args );
    }

    @Override
    protected String buildKey( Object... args )
    {
        String categoryId = ( String )args[ 2 ];
        // A String fourth arg adds the zone to the key, e.g. category 6 and zone 2 give
        // TOP_SUB_CATEGORY_6_2. Otherwise the key is TOP_SUB_CATEGORY_6, so calls with and without
        // a zone are cached apart.
        if ( args.length > 3 && args[ 3 ] instanceof String )
        {
            String zone = ( String )args[ 3 ];
            StringBuilder sb = new StringBuilder();
            sb.append( getKey() ).append( '_' ).append( categoryId ).append( '_' ).append( zone );
            return sb.toString();
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append( getKey() ).append( '_' ).append( categoryId );
            return sb.toString();
        }
    }

    /**
     * 是否支持刷新功能
     */
    @Override
    protected boolean supportsRefresh()
    {
        return true;
    }
}
