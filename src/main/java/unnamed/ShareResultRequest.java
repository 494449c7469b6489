/*
 * Reports a share outcome, sending TYPE, ID and PASSTHROUGH from args[0] to args[2]. Any
 * DATA_PASSTHROUGH object in the response is copied into a TaskSyncInfo given as args[0].
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送分享状态
 */
public class ShareResultRequest extends CachedRequest
{

    public ShareResultRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "SHARE_RESULT";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put("TYPE", args[0]);
        request.put("ID", args[1]);
        request.put("PASSTHROUGH", args[2]);
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args )
    {
        if ( response != null && args != null && args.length > 0 )
        {
            JSONObject passJsonObject = response.optJSONObject( "DATA_PASSTHROUGH" );
            // Arg types other than TaskSyncInfo are skipped silently. The result code is returned
            // whether or not anything was parsed.
            if ( passJsonObject != null && args[ 0 ] instanceof TaskSyncInfo )
            {
                TaskSyncInfo info = ( TaskSyncInfo )args[ 0 ];
                info.parseFromJson( passJsonObject );
            }
        }
        return result;
    }
}
