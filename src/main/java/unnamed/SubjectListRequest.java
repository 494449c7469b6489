/*
 * Loads a page of topic labels (version 13) and replaces the caller's SequencedLabel list with
 * them. The request sends the page start and size and, when given, a category id. That id is kept
 * in a field so buildKey can give each category its own cache entry. Parsing turns each DATA
 * element into a label with its subject fields and, for type 1, its app list; the cache serves the
 * first page.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表
 */
public class SubjectListRequest extends CachedRequest
{
    // 专题分类ID
    private String categoryId = null;

    public SubjectListRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "SUBJECT_LIST";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put( "LIST_INDEX_START", args[ 0 ] );
        request.put( "LIST_INDEX_SIZE", args[ 1 ] );

        if ( args.length > 2 && args[ 2 ] instanceof String )
        {
            // Stored on the instance for buildKey. A later call on the same instance without a
            // category keeps this value.
            this.categoryId = ( String )args[ 2 ];
            request.put( "CATEGORY_ID", args[ 2 ] );
        }
        return request;
    }

    @Override
    protected int getVersion()
    {
        return 13;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args )
    {
        // Non-200 or null responses leave the caller's list untouched.
        if ( response == null || 200 != result )
        {
            return result;
        }

        @SuppressWarnings( "unchecked" )
        List< SequencedLabel > sequencedLabelList = ( List< SequencedLabel > )args[ 0 ];
        if ( sequencedLabelList != null )
        {
            sequencedLabelList.clear();

            JSONArray labelArray = response.optJSONArray( "DATA" );
            // A missing DATA array yields an empty list, so the caller's list ends up cleared.
            sequencedLabelList.addAll( parseSubjects( labelArray, null ) );
        }

        return result;
    }

    /**
     * 解析专题数据
     */
    protected List parseSubjects( JSONArray labelArray, String labelStr )
    {
        // A non-null labelStr replaces every item's own label at index 4; this class passes null.
        List< SequencedLabel > sequencedLabelList = new ArrayList< SequencedLabel >();
        if ( labelArray != null )
        {

            for ( int i = 0; i < labelArray.length(); i++ )
            {
                SequencedLabel item = new SequencedLabel();
                // Each element is an object with a TYPE and a SUBJECT_INFO array laid out as 0 id,
                // 1 title, 2 subtitle, 3 cover, 4 label.
                JSONObject labelJsonObject = labelArray.optJSONObject( i );

                item.setSequence( labelJsonObject.optInt( "TYPE" ) );
                JSONArray subjectListArray = labelJsonObject.optJSONArray( "SUBJECT_INFO" );

                item.setId( subjectListArray.optLong( 0 ) );
                item.setTitle( subjectListArray.optString( 1 ) );
                item.setSubtitle( subjectListArray.optString( 2 ) );
                item.setCover( subjectListArray.optString( 3 ) );
                item.setLabel( labelStr == null ? subjectListArray.optString( 4 ) : labelStr );

                // TYPE : 1
                if ( 1 == item.getSequence() )
                {
                    // Only TYPE 1 labels get an app list; other types leave it unset. A TYPE 1
                    // label without APP_INFO still gets an empty list.
                    List< AppInfo > appInfoList = new ArrayList< AppInfo >();
                    JSONArray appInfoListArray = labelJsonObject.optJSONArray( "APP_INFO" );
                    if ( appInfoListArray != null && appInfoListArray.length() > 0 )
                    {
                        for ( int j = 0; j < appInfoListArray.length(); j++ )
                        {
                            JSONArray appDataArray = appInfoListArray.optJSONArray( j );
                            // Each app entry is a positional array parsed by
                            // AppListRequest2.parseAppInfo.
                            AppInfo appInfo = AppListRequest2.parseAppInfo( appDataArray );
                            appInfoList.add( appInfo );
                        }
                    }
                    item.setApps( appInfoList );
                }
                sequencedLabelList.add( item );
            }
        }
        return sequencedLabelList;
    }

    @Override
    protected boolean useCache()
    {
        // The cache is used only for the first page: index 0 returns true, and any other Integer
        // index or no args returns false. A non-Integer first arg falls back to the base rule.
        boolean result = false;
        try
        {
            if ( requestArgs != null && requestArgs.length > 0 )
            {
                int indexStart = ( Integer )requestArgs[ 0 ];
                if ( indexStart == 0 )
                {
                    return true;
                }
            }
        }
        catch ( ClassCastException e )
        {
            result = super.useCache();
        }
        return result;
    }

    /**
     * 构建特定的业务缓存键
     */
    @Override
    protected String buildKey( Object... args )
    {
        // With a category, e.g. id 7, the key is SUBJECT_LIST_7_v13, so a version change starts a
        // fresh entry. Without a category the base key is used.
        if ( categoryId != null )
        {
            return getKey() + "_" + categoryId + "_v" + getVersion();
        }
        else
        {
            return super.buildKey( args );
        }
    }

    @Override
    protected boolean supportsRefresh()
    {
        return true;
    }
}
