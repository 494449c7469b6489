package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsoleGameListTask extends AppListRequest2 {

    public ConsoleGameListTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "CONSOLE_GAME_LIST";
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) throws JSONException {
        // Banner data is read from the same body and params before the inherited list parsing
        // runs.
        parseBanner(object, params);
        return super.parseResponse(responseCode, object, params);
    }
}
