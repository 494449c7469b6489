/*
 * Reports a download's state to the server from a positional requestArgs array. The first ten
 * entries are required, and later ones are read only when the array is long enough. The
 * constructor reads the KnetLevel flags from AppPrefs once: useOfflineMode tests mask 8 of that
 * saved value, while the DOWNLOAD_URL check reads mask 4 again at build time. The source string
 * becomes the offline suffix, and the reply body is ignored.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDownloadStateRequest extends CachedRequest {

    /**
     * KnetLevel as read at construction; later changes in AppPrefs do not affect useOfflineMode.
     */
    private int flags;
    private String source;
    private int mode;

    public PostDownloadStateRequest(Context context) {
        // Uses no source and mode -1, so useOfflineMode is always false for this constructor.
        this(context, null, -1);
    }

    public PostDownloadStateRequest(Context context, String source, int mode) {
        super(context);
        this.source = source;
        this.mode = mode;
        flags = AppPrefs.getInstance(context).getKnetLevel();
    }

    @Override
    public String getKey() {
        return "POST_DOWNLOAD_STATE";
    }

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    protected String getOfflineSuffix() {
        // A null source becomes an empty suffix.
        return source == null ? "" : source;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) throws JSONException {
        toReturn.put("ID", requestArgs[0]);
        toReturn.put("PACKAGE_NAME", requestArgs[1]);
        toReturn.put("NET_TYPE", requestArgs[2]);
        toReturn.put("DEST_IP", requestArgs[3]);
        toReturn.put("STATE", requestArgs[4]);
        toReturn.put("ACTION_TYPE", requestArgs[5]);

        String[][] messages = (String[][]) requestArgs[6];

        // A null inner array ends the loop, so entries after the first null are not sent; for
        // example {a, null, b} sends only a.
        if (messages != null && messages.length > 0) {
            JSONArray array = new JSONArray();
            for (String[] msg : messages) {
                if (msg == null) {
                    break;
                }

                JSONArray temp = new JSONArray();
                for (String s : msg) {
                    temp.put(s);
                }

                array.put(temp);
            }

            toReturn.put("ERROR_REASON", array);
        }

        String[] conArray = (String[]) requestArgs[7];
        if (conArray != null && conArray.length > 0) {
            JSONArray array = new JSONArray();
            for (String con : conArray) {
                array.put(con);
            }

            toReturn.put("CON_INFO", array);
        }

        // Booleans are sent as 1 or 0. requestArgs[8] and [9] must be non-null Booleans, or the
        // cast or unboxing throws.
        toReturn.put("IS_DELTA", ((Boolean) requestArgs[8]).booleanValue() ? 1
                : 0);
        toReturn.put("IS_SILENT", ((Boolean) requestArgs[9]).booleanValue() ? 1
                : 0);

        // The download URL is sent only when an 11th argument exists and the current KnetLevel has
        // mask 4 set; for example level 5 sends it and level 8 does not.
        if (requestArgs.length > 10
                && (AppPrefs.getInstance(context).getKnetLevel()
                        & 4) > 0) {
            toReturn.put("DOWNLOAD_URL", requestArgs[10]);
        }

        if(requestArgs.length > 11) {
            toReturn.put("TYPE", requestArgs[11]);
        }

        if(requestArgs.length > 12) {
            toReturn.put("ACT_ID", requestArgs[12]);
        }

        if(requestArgs.length > 13) {
            toReturn.put("PARTNER_ID", requestArgs[13]);
        }

        if(requestArgs.length > 14) {
            String[][] headers = (String[][]) requestArgs[14];

            // Unlike ERROR_REASON, an empty headers array is still sent, as an empty HEADER_INFO.
            if (headers != null) {
                JSONArray array = new JSONArray();
                for (String[] header : headers) {
                    // As with error reasons, a null header row ends the list at that point.
                    if (header == null) {
                        break;
                    }

                    JSONArray temp = new JSONArray();
                    for (String s : header) {
                        temp.put(s);
                    }

                    array.put(temp);
                }

                toReturn.put("HEADER_INFO", array);
            }
        }

        toReturn.put("FVR", "_v2");
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) {
        return code;
    }

    @Override
    protected boolean useOfflineMode() {
        // Offline mode needs mode 0 and mask 8 in the flags saved at construction; for example
        // flags 12 with mode 0 gives true, and flags 4 gives false.
        return mode == 0 && (flags & 8) > 0;
    }
}
