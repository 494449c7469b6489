/*
 * Singleton over the stored exit-ad response. refresh fetches the response when the network is up
 * and, if the request returns 200, saves the image of the first entry. getAd turns that same first
 * entry into a BackADInfo. Both read through firstAd, so only DATA[0] of the stored JSON is ever
 * used.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.BackADInfo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The exit ad: fetched at start (BACK_AD, stored by BackAdRequest), its image saved under the hash
 * of its title where ExitADActivity reads it; the main screen shows it on back.
 */
public class BackAdManager {
	private static BackAdManager instance;
	private Context context;

	private BackAdManager(Context context) {
		this.context = context;
	}

	public static synchronized BackAdManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds on to no activity. The first
			// caller's context is the one used.
			instance = new BackAdManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns null when nothing is stored, when DATA is missing or not an array, or when its first
	 * element is absent or not an object.
	 */
	private JSONObject firstAd() {
		JSONObject stored = AppPrefs.getInstance(context).getBackAd();
		JSONArray data = stored == null ? null : stored.optJSONArray("DATA");
		return data == null ? null : data.optJSONObject(0);
	}

	public void refresh() {
		if (NetworkMonitor.getInstance(context).isNetworkAvailable() && new BackAdRequest(context).execute() == 200) {
			JSONObject ad = firstAd();
			if (ad != null) {
				// Saved on every fetch: downloadIcon skips the file when the image is already in
				// memory, and ExitADActivity reads only the file.
				InputStream saved = ImageLoader.downloadIconFile(context, "" + ad.optString("TITLE").hashCode(), ad.optString("IMAGE"), true);
				// Only the saved file matters here, so the returned stream is closed at once. A
				// failure while closing is logged, not thrown.
				if (saved != null) {
					try {
						saved.close();
					} catch (IOException e) {
						Logger.logException(e);
					}
				}
			}
		}
	}

	/**
	 * The stored ad as ExitADActivity shows it: the text under the image in imageUrl, the button's
	 * text in targetUrl, the AD_CLICK launch in content. Null when none is stored.
	 */
	public BackADInfo getAd() {
		JSONObject entry = firstAd();
		if (entry == null) {
			return null;
		}
		BackADInfo ad = new BackADInfo();
		ad.setTitle(entry.optString("TITLE"));
		ad.setImageUrl(entry.optString("TEXT"));
		ad.setTargetUrl(entry.optString("BUTTON"));
		// When AD_CLICK is missing, String.valueOf gives the text "null", not a null reference.
		ad.setContent(String.valueOf(entry.optJSONObject("AD_CLICK")));
		return ad;
	}
}
