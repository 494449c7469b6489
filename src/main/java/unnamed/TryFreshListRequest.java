/*
 * Loads the trial app list on top of AppListRequest2, parsing the banner before the base list and
 * enabling refresh.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取试用列表协议
 */
public class TryFreshListRequest extends AppListRequest2
{

    public TryFreshListRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TRY_FRESH_LIST";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        // LABEL_FLG is sent only when exactly three args are given and the third is a Boolean,
        // e.g. true gives 1. It is added before the base parameters are filled in.
        if ( args != null && args.length == 3 && args[ 2 ] instanceof Boolean )
        {
            boolean labelFlag = ( Boolean )args[ 2 ];
            request.put( "LABEL_FLG", ( labelFlag ? 1 : 0 ) );
        }
        return super.addRequestParams( request, args );
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        parseBanner( response, args );
        return super.parseResponse( result, response, args );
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
