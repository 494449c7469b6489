/*
 * Loads the home soaring app list on top of AppListRequest2. It adds an ID from args[2] and an
 * optional TYPE from args[3] after the base parameters, parses the banner before the base list,
 * and enables refresh.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSoaringRequest extends AppListRequest2
{

    public HomeSoaringRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "HOME_SOARING";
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

        // TYPE is sent only when a fourth arg exists and is a String; otherwise it is simply left
        // out.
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
    protected boolean supportsRefresh()
    {
        return true;
    }
}
