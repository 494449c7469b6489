/*
 * Fetches tip texts, sending the caller's timestamp from args[0]. The response's own CODE field is
 * checked for 200, not the result argument. When it matches, each DATA entry is added to the
 * shared WeightedRandomPool with its three positional fields, and the whole response is written to
 * a file cache named by the request key.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示语句协议
 */
public class TipsRequest extends CachedRequest
{

    public TipsRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TIPS";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put( "TIMESTAMP", args[ 0 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        if ( response != null )
        {

            FileCache cache = new FileCache( context, getKey() );

            int code = response.optInt( "CODE" );

            if ( 200 == code )
            {
                if ( cache.isOpen() )
                {
                    cache.close();
                }

                WeightedRandomPool weightedRatio = WeightedRandomPool.getInstance( context );

                // getJSONArray throws if DATA is missing; by then the cache is closed and nothing
                // has been written.
                JSONArray tipsArray = response.getJSONArray( "DATA" );

                for ( int i = 0; i < tipsArray.length(); i++ )
                {
                    JSONArray tipsItem = tipsArray.getJSONArray( i );
                    weightedRatio.addEntry( tipsItem.optInt( 0 ), tipsItem.optString( 1 ), tipsItem.optInt( 2 ) );
                }

                cache.write( System.currentTimeMillis(), 0L, response.toString() );
            }
        }
        return result;
    }
}
