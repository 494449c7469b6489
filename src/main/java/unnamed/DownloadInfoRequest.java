/*
 * Fetches download details for one app and writes them into the AppInfo passed as args[0] when the
 * result is 200. A positional DATA array supplies the identity and file fields. The response also
 * gives a direct URL, a part size and an optional list of multipart URLs.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfoRequest extends CachedRequest
{

    public DownloadInfoRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "GET_DOWNLOAD_INFO";
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put("TYPE", args[ 0 ] );
        return request;
    }

    @Override
    protected int parseResponse( int result,  JSONObject response, Object[] args ) throws JSONException
    {
        // The cast runs before the result check, so args[0] must be an AppInfo even when the
        // result is not 200.
        AppInfo appInfo = ( AppInfo )args[ 0 ];

        if ( 200 == result )
        {
            String dataStr = response.optString( "DATA" );
            if ( !StringUtils.isEmpty( dataStr ) )
            {
                // DATA is a JSON string holding a positional array: 0 id, 1 icon URL, 2 name, 3
                // package, 4 size, 5 MD5, 6 version code, 7 version name, 8 signature. Only index
                // 0 is required; the others fall back to empty or zero values.
                JSONArray dataArray = new JSONArray( dataStr );
                appInfo.setAid( dataArray.getLong( 0 ) );
                appInfo.setIconUrl( dataArray.optString( 1 ) );
                appInfo.setAppName( dataArray.optString( 2 ) );
                appInfo.setPackageName( dataArray.optString( 3 ) );
                appInfo.setFileSize( dataArray.optLong( 4 ) );
                appInfo.setTargetMD5( dataArray.optString( 5 ) );
                appInfo.setVersionCode( dataArray.optInt( 6 ) );
                appInfo.setVersionName( dataArray.optString( 7, "" ));
                appInfo.setSignature(dataArray.optString(8));
            }
            appInfo.setIntegrateUrl(response.optString("INTEGRATE_URL"));

            appInfo.setPartSizeLimit( response.optInt( "PART_SIZE" ) );
            String urlListStr = response.optString( "MULTIPART_URL" );
            // When MULTIPART_URL is missing or empty, the AppInfo's URL list is left as it was.
            // Otherwise each array element becomes one URL, in order.
            if ( !StringUtils.isEmpty( urlListStr ) )
            {
                JSONArray urlListArray = new JSONArray( urlListStr );
                String[] urlList = new String[ urlListArray.length() ];
                for ( int i = 0; i < urlListArray.length(); i++ )
                {
                    urlList[ i ] = urlListArray.optString( i );
                }
                appInfo.setMultipartUrls( urlList );
            }
        }
        return result;
    }
}
