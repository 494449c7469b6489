/*
 * Redirect handler that never lets the client follow a redirect but inspects 301 and 302 replies.
 * For each Location header it reads the k query parameter and stores it as the owner's lastUrl.
 * When saving is enabled it posts that value with PostRomInfoRequest, and on a 200 result with a
 * non-empty value it records the key in AppPrefs through setPnsf.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

class LocationRedirectHandler implements RedirectHandler {
    final NetworkClient owner;
    /**
     * When false, lastUrl is still updated but nothing is posted or saved.
     */
    final boolean saveEnabled;
    final AppPrefs config;
    final String key;

    LocationRedirectHandler(NetworkClient owner, boolean saveEnabled, AppPrefs config, String key) {
        this.owner = owner;
        this.saveEnabled = saveEnabled;
        this.config = config;
        this.key = key;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 301 || statusCode == 302) {
            Header[] locations = response.getHeaders("Location");

            if (locations != null) {
                // Every header overwrites lastUrl in turn, so with several headers the last one
                // wins, and one post is made per header.
                for (Header header : locations) {
                    String value = header.getValue();

                    if (value != null) {
                        try {
                            // getQueryParameter returns null when k is absent; lastUrl then
                            // becomes null and the isEmpty check below blocks setPnsf.
                            String desUrl = Uri.parse(value).getQueryParameter("k");
                            Logger.debug("desValue " + desUrl);
                            owner.lastUrl = desUrl;
                            if (saveEnabled) {
                                PostRomInfoRequest request = new PostRomInfoRequest(owner.context);
                                int postResponse = request.setParams(new Object[]{owner.lastUrl}).execute();

                                if (200 == postResponse && !TextUtils.isEmpty(owner.lastUrl)) {
                                    config.setPnsf(key);
                                }
                            }
                        } catch (Throwable t) {
                            // Any failure from parsing or posting is only logged, and the loop
                            // goes on to the next header.
                            Logger.error(t);
                        }
                    }
                }
            }
        }
        // Returning false for every status makes the client hand the 3xx response itself back to
        // the caller.
        return false;
    }

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context) {
        // HttpClient asks for the location only after isRedirectRequested returns true, which
        // never happens here.
        return null;
    }
}
