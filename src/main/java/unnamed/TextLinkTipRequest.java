/*
 * Requests text link tips (version 4) with no extra parameters. On a 200 result it saves the whole
 * response JSON into AppPrefs; other results save nothing.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 文本链接提示协议
 */
public class TextLinkTipRequest extends CachedRequest
{

    public TextLinkTipRequest( Context context )
    {
        super( context );
    }

    @Override
    public String getKey()
    {
        return "TEXT_LINK_TIP";
    }

    @Override
    public int getVersion()
    {
        return 4;
    }

    @Override
    protected JSONObject addRequestParams( JSONObject request, Object[] args )
    {
        return request;
    }

    @Override
    protected int parseResponse( int result, JSONObject response, Object[] args )
    {
        if ( result == 200 )
        {
            AppPrefs.getInstance( context ).setTextLinkV2( response.toString() );
        }
        return result;
    }
}
