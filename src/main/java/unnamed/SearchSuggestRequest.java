/*
 * Asks for a suggested app by package name and stores the one parsed app in the caller's list. The
 * cache key is the request key plus the first arg, e.g. SEARCH_SUGGEST_com.example.app, so each
 * package caches separately.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据包名获取建议的应用信息
 */
public class SearchSuggestRequest extends AppListRequest2
{
    public SearchSuggestRequest( Context caller )
    {
        super( caller );
    }

    @Override
    public String getKey()
    {
        return "SEARCH_SUGGEST";
    }

    @Override
    protected String buildKey( Object... args )
    {
        StringBuilder sb = new StringBuilder();
        sb.append( getKey() ).append( '_' ).append( args[ 0 ] );
        return sb.toString();
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put( "PACKAGE_NAME", args[ 0 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        // A null response skips parsing and leaves the list as it was. Otherwise the list is
        // cleared first, so it holds at most one entry afterwards.
        if ( response != null )
        {
            @SuppressWarnings( "unchecked" )
            List< AppInfo > appInfoList = ( List< AppInfo > )args[ 0 ];
            appInfoList.clear();

            // getString throws JSONException when DATA is missing, unlike the optString reads used
            // by the other protocols.
            String dataStr = response.getString( "DATA" );
            if ( !StringUtils.isEmpty( dataStr ) )
            {
                JSONArray dataArray = new JSONArray( dataStr );
                AppInfo appInfo = parseAppInfoItem( dataArray );
                appInfoList.add( appInfo );
            }
        }
        return result;
    }
}
