/*
 * Describes the config sync call: it sends no extra parameters, never uses the cache and allows
 * retry. On a 200 result it copies three server settings into the caller's args array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 配置同步协议
 */
public class ConfigSyncRequest extends CachedRequest
{

    public ConfigSyncRequest( Context context, String httpPath )
    {
        super( context, httpPath );
    }

    @Override
    public String getKey()
    {
        return "CONFIG_SYNC";
    }

    @Override
    public boolean useCache()
    {
        return false;
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args )
    {
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args )
    {
        // The response is read only when the result is 200 and exactly three arg slots are given.
        // Otherwise args stay untouched and the result code passes through unchanged; a missing
        // field becomes an empty string.
        if ( 200 == result && args != null && args.length == 3 )
        {
            String syncFrequency = response.optString( "SYNC_CONFIG_FREQUENCY" );
            String configTms = response.optString( "CONFIG_TMS" );
            String syncInterval = response.optString( "SYNC_CONFIG_INTERVAL" );

            args[ 0 ] = syncFrequency;
            args[ 1 ] = configTms;
            args[ 2 ] = syncInterval;
        }
        return result;
    }

    @Override
    public boolean allowRetry()
    {
        return true;
    }
}
