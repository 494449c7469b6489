/*
 * Loads the apps of one topic. The request sends paging start and size, type, id and source
 * position from args[0] to args[4]. The cache key depends only on the id, and parsing stores each
 * item's field 23 as its brief description and fills subject details into a string array.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表协议
 */
public class SoftSubjectAllListRequest extends AppListRequest2
{
    private final String idKey = "ID";
    private final String typeKey = "TYPE";

    public SoftSubjectAllListRequest( Context context, String params )
    {
        super( context, params );
    }

    @Override
    public String getKey()
    {
        return "SOFT_SUBJECT_ALL_LIST";
    }

    @Override
    protected String buildKey( Object... args )
    {
        // Paging args are left out, so every page of one topic shares a key, e.g. id 42 gives
        // SOFT_SUBJECT_ALL_LIST_42.
        Long id = ( Long )args[ 3 ];
        return ( getKey() + "_" + id );
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        // Each cast throws ClassCastException if its slot holds another type, e.g. an id passed as
        // Integer instead of Long.
        Integer index = ( Integer )args[ 0 ];
        Integer count = ( Integer )args[ 1 ];
        Integer type = ( Integer )args[ 2 ];
        Long id = ( Long )args[ 3 ];
        request.put( idKey, id );
        request.put( "LIST_INDEX_START", index );
        request.put( "LIST_INDEX_SIZE", count );
        request.put( typeKey, type );
        request.put( "SRC_POSITION", args[ 4 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        // Base parsing runs first. For a null response its result is returned; otherwise the
        // incoming result code is returned, not the base's.
        int superResult = super.parseResponse( result, response, args );
        if ( response == null )
        {
            return superResult;
        }

        // VIEW_CNT[浏览数]，UPDATE_TIME[更新时间]，SUB_DES[专题描述]
        String[] subjectInfo = ( String[] )args[ 1 ];
        subjectInfo[ 0 ] = response.optString( "VIEW_CNT" );
        subjectInfo[ 1 ] = response.optString( "UPDATE_TIME" );
        subjectInfo[ 2 ] = response.optString( "SUB_DES" );
        return result;
    }

    @Override
    protected AppInfo parseAppInfoItem( JSONArray data )
    {
        AppInfo appInfo = super.parseAppInfoItem( data );
        // optString yields an empty string when the item has fewer than 24 fields.
        String labelType = data.optString( 23 );
        appInfo.setBriefDescription( labelType );
        return appInfo;
    }

    @Override
    protected boolean supportsRefresh()
    {
        return true;
    }
}
