/*
 * Fetches splash screen ads (version 3) and appends each usable entry to the SplashInfo list in
 * args[0]. On a 200 result the DATA string is parsed as an array of positional arrays. Entries
 * whose launch parameters name one specific plugin package are dropped on devices at or below API
 * level 8. The rest are mapped field by field into SplashInfo objects.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏协议
 */
public class SplashLogoRequest extends CachedRequest
{

    public SplashLogoRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "SPLASH_LOGO";
    }

    @Override
    protected int getVersion()
    {
        return 3;
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args )
    {
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        if ( 200 == result )
        {
            String dataStr = response.optString( "DATA" );
            if ( !StringUtils.isEmpty( dataStr ) )
            {
                @SuppressWarnings( "unchecked" )
                List< SplashInfo > sliList = ( List< SplashInfo > )args[ 0 ];
                // The list is appended to, not cleared, so entries already in it stay.
                JSONArray dataArray = new JSONArray( dataStr );
                for ( int i = 0; i < dataArray.length(); i++ )
                {
                    JSONArray itemArray = dataArray.optJSONArray( i );
                    
                    // 过滤插件的广告
                    JSONObject launchObj = itemArray.optJSONObject( 8 ) != null ? itemArray.optJSONObject( 8 ).optJSONObject( "LAUNCH" ) : null;
                    boolean isPluginShow = true;
                    // Index 8 is an object whose LAUNCH.PARAM.PKG_NAME is checked. A missing
                    // object, LAUNCH or PARAM leaves the entry shown.
                    if (launchObj != null)
                    {
                        JSONObject paramObj = launchObj.optJSONObject("PARAM");
                        String pkgName = paramObj != null ? paramObj.optString("PKG_NAME") : "";
                        if ("com.priravan.battleplatform".equals(pkgName))
                        {
                            // FROYO is API level 8, so only Android 2.2 and older drop these
                            // plugin ads.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                            {
                            	Logger.e(getKey() + ",过滤 2.2以下的插件闪屏广告");
                                isPluginShow = false;
                            }
                        }
                    }
                    
                    if (isPluginShow)
                    {
                        SplashInfo sli = new SplashInfo();
                        
                        // The key is the decimal text of the String.hashCode of index 0, so equal
                        // index 0 values always give the same key.
                        sli.setKey("" + itemArray.optString( 0 ).hashCode());// ID取自第0项的hashCode
                        
                        sli.setLogoUrl( itemArray.getString( 1 ) );
                        // Indexes 1 to 4 are required strings. A non-numeric begin, end or timeout
                        // throws NumberFormatException, and the timeout is narrowed from long to
                        // int.
                        sli.setBeginTime( Long.parseLong( itemArray.getString( 2 ) ) );
                        sli.setEndTime( Long.parseLong( itemArray.getString( 3 ) ) );
                        sli.setTimeout( (int) Long.parseLong( itemArray.getString( 4 ) ) );
                        sli.setMaxWidth( itemArray.optInt( 5 ) );
                        sli.setShowInterval( itemArray.optInt( 6 ) );
                        // Skip and full screen are true only when their field equals 1; e.g. 0 or
                        // a missing field gives false.
                        sli.setSkip( 1 == itemArray.optInt( 7 ) );
                        
                        // The raw index 8 text is stored as the launch action, including plugin
                        // entries that passed the filter.
                        String actionString = itemArray.optString( 8 );
                        sli.setLaunch( actionString );
                        
                        sli.setType( itemArray.optInt( 9 ) );
                        sli.setPriority( itemArray.optInt( 10 ) );
                        
                        sli.setDescription( itemArray.optString( 11 ) );
                        sli.setFullScreen( 1 == itemArray.optInt( 12 ) );
                        sliList.add( sli );
                    }
                    
                }
            }
        }
        return result;
    }
}
