/*
 * Fetches the skin list (version 2) and rebuilds the caller's ThemeInfo list from it. The request
 * carries the required version and timestamp from args plus the device SSN. On a 200 result the
 * list is cleared and a built-in default skin with id 0 goes first, then the server timestamp and
 * raw response are saved to AppPrefs. Each server entry follows, its installed flag checked
 * through AppManager.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.ThemeInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤列表协议
 */
public class SkinListRequest extends CachedRequest
{
    /**
     * Preferences store that receives the list timestamp and the raw response text.
     */
    private AppPrefs settings;
    private boolean forceRefresh = false;
    private Context appContext;
    
    public SkinListRequest(Context context, boolean forceRefresh)
    {
        super(context);
        settings = AppPrefs.getInstance(context);
        appContext = context;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public String getKey()
    {
        return "SKIN_LIST_REQ";
    }

    @Override
    protected int getVersion()
    {
        return 2;
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args ) throws JSONException
    {
        request.put( "REQUIRED_VERSION", args[ 0 ] );
        request.put( "TIMESTAMP", args[ 1 ] );
        request.put( "SSN", DeviceInfo.getSsn( appContext ) );
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args ) throws JSONException
    {
        // If args[0] is null, nothing is parsed or saved. Only 200 results touch the list.
        List<ThemeInfo> skins = ( List<ThemeInfo> )args[ 0 ];
        if ( 200 == result && skins != null )
        {
            skins.clear();
            
            // 默认皮肤
            ThemeInfo firstSkin = new ThemeInfo();
            firstSkin.setId(0L);
            firstSkin.setPackageName("cn.goapk.market.skin.default");
            firstSkin.setIconUrl("cn.goapk.market.skin.default");
            // The default skin is always marked installed and precedes every server skin, so after
            // a 200 parse the list is never empty.
            firstSkin.setInstalled(true);
            
            skins.add(firstSkin);
            
            // A missing TIMESTAMP throws before anything is saved. A missing DATA throws after the
            // timestamp is already stored, so the two prefs can disagree.
            long timestamp = response.getLong( "TIMESTAMP" );
            settings.setKst( timestamp );
            
            String skinArray = response.getString( "DATA" );
            settings.setKsd(response.toString());
            
            AppManager manager = AppManager.getInstance( appContext );
            if ( !StringUtils.isEmpty( skinArray ) )
            {
                JSONArray array = new JSONArray( skinArray );
                for ( int i = 0; i < array.length(); i++ )
                {
                    // Each entry is a positional array. Fields 0 id, 1 title, 2 package, 3 author
                    // and 6 base icon URL are required; 4 version code, 5 size, 7 version, 8 icon
                    // URL and 9 update time fall back to defaults.
                    JSONArray skinItem = array.getJSONArray( i );
                    ThemeInfo skin = new ThemeInfo();
                    skin.setId( skinItem.getLong( 0 ) );
                    skin.setTitle( skinItem.getString( 1 ) );
                    skin.setPackageName( skinItem.getString( 2 ) );
                    skin.setAuthor( skinItem.getString( 3 ) );
                    skin.setVersionCode( skinItem.optInt( 4 ) );
                    skin.setFileSize( skinItem.optLong( 5 ) );
                    skin.setBaseIconUrl( skinItem.getString( 6 ) );
                    skin.setVersion( skinItem.optString( 7, "" ) );
                    skin.setIconUrl( skinItem.optString( 8 ) );
                    skin.setUpdateTime( skinItem.optLong( 9 ) );
                    skin.setInstalled( manager.isThemeValid( skin ) );
                    skins.add( skin );
                }
            }
        }
        return result;
    }

}
