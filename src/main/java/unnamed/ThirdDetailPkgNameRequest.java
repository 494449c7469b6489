/*
 * Looks up a third-party app's details, sending the download mapping id and source from args[0]
 * and args[1] and bypassing the cache. On a 200 result it copies name, package, size, version,
 * icon and download URL from the response into the AppInfo in args[0].
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方应用详情协议
 */
public class ThirdDetailPkgNameRequest extends CachedRequest
{

    public ThirdDetailPkgNameRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "THIRD_DETAIL_PKGNAME";
    }

    @Override
    protected boolean useCache()
    {
        return false;
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put( "DOWNLOAD_MAPPING_ID", args[ 0 ] );
        request.put( "THIRD_FROM", args[ 1 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args )
    {
        if ( result == 200 )
        {
            AppInfo appInfo = ( AppInfo )args[ 0 ];
            appInfo.setAppName( response.optString( "SOFT_NAME" ) );
            appInfo.setPackageName( response.optString( "PACKAGE_NAME" ) );
            appInfo.setFileSize( response.optLong( "SOFT_SIZE" ) );
            appInfo.setVersionCode( response.optInt( "SOFT_VERSION_CODE" ) );
            appInfo.setVersionName( response.optString( "SOFT_VERSION" ) );
            appInfo.setIconUrl( response.optString( "ICON" ) );
            // Spaces are removed from the download URL, e.g. "x y.apk" becomes "xy.apk". A missing
            // field gives an empty string.
            appInfo.setIntegrateUrl( response.optString( "DOWNLOAD_URL" ).replace( " ", "" ) );
        }
        return result;
    }
}
