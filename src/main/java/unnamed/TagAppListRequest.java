/*
 * Pages through the apps under one category tag on top of AppListRequest2. The request adds
 * category id, tag id, order and a tag list flag from args[2] to args[5], plus an optional
 * TAG_TYPE at args[6], and stores both ids on the instance. Parsing fills any TAG_LIST into a
 * CategoryTag list, then parses the banner and the base app list, stamping each app with the
 * stored ids.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.CategoryTag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签应用列表协议
 */
public class TagAppListRequest extends AppListRequest2
{

    /**
     * Both ids start at -1 and are set by addRequestParams. Apps parsed before that runs carry -1.
     */
    private int tagId = -1;
    private int categoryId = -1;

    public TagAppListRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TAG_APP_LIST";
    }

    @Override
    protected String buildKey( Object... args )
    {
        StringBuilder sb = new StringBuilder();
        // Key example: category 3, tag 12, order 1 gives TAG_APP_LIST_3_12_1.
        sb.append( getKey() ).append( '_' ).append( args[ 2 ] ).append( '_' ).append( args[ 3 ] ).append( '_' )
                .append( args[ 4 ] );
        return sb.toString();
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request = super.addRequestParams( request, args );
        request.put( "CATEGORY_ID", args[ 2 ] );
        // args[2] and args[3] must be Integer. Another type throws ClassCastException after the
        // value was already put into the request.
        this.categoryId = ( Integer )args[ 2 ];

        request.put( "TAG_ID", args[ 3 ] );
        this.tagId = ( Integer )args[ 3 ];

        request.put( "ORDER", args[ 4 ] );
        request.put( "REQ_TAG_LIST", args[ 5 ] );
        if ( args.length >= 7 )
        {
            request.put( "TAG_TYPE", args[ 6 ] );
        }
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        if ( response != null )
        {
            // isNull is true for a missing or JSON null TAG_LIST, which skips tag parsing. Tags
            // are appended without clearing the list first.
            if ( !response.isNull( "TAG_LIST" ) )
            {
                @SuppressWarnings( "unchecked" )
                List< CategoryTag > tagList = ( List< CategoryTag > )args[ 2 ];
                JSONArray tagArray = response.optJSONArray( "TAG_LIST" );

                for ( int i = 0; i < tagArray.length(); i++ )
                {
                    CategoryTag tag = new CategoryTag();
                    JSONArray tagInfoArray = tagArray.getJSONArray( i );
                    // Each tag is laid out as 0 id, 1 name, 2 icon, 3 request type; fields 1 to 3
                    // are required.
                    tag.setId( tagInfoArray.optInt( 0 ) );
                    tag.setName( tagInfoArray.getString( 1 ) );
                    tag.setIcon( tagInfoArray.getString( 2 ) );
                    tag.setRequestType( tagInfoArray.getInt( 3 ) );
                    tagList.add( tag );
                }
            }

            parseBanner( response, args );
            result = super.parseResponse( result, response, args );
        }
        return result;
    }

    @Override
    protected AppInfo parseAppInfoItem( JSONArray data )
    {
        AppInfo appInfo = parseAppInfoOfType( data, AppInfo.class );
        appInfo.setTagId( tagId );
        appInfo.setAppCategoryId( categoryId );
        return appInfo;
    }
}
