/*
 * A process-wide pool of weighted tips. loadEntries fills it from the cached TIPS answer and then
 * starts a TipsRequest, addEntry stores or replaces a tip by its id, and pickRandom draws one in
 * proportion to weight. Every access to the map goes through synchronized methods, so tips can be
 * added while another thread draws.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The loading tips from the server (TipsRequest), each with a weight: pickRandom draws one with
 * probability weight / total weight. Entries are keyed by id, so a later list replaces earlier
 * texts.
 */
public class WeightedRandomPool {

	/**
	 * Set by the first getInstance call; later calls ignore the context they pass.
	 */
	private static WeightedRandomPool instance;

	private final Context context;

	/**
	 * Each value is {text, weight}, as a String and an Integer. LinkedHashMap keeps the order of
	 * first insertion, so putting an id again changes its values but not its place in the draw
	 * order.
	 */
	private final Map<Integer, Object[]> entries = new LinkedHashMap<Integer, Object[]>();

	private final Random random = new Random();

	private WeightedRandomPool(Context context) {
		this.context = context;
	}

	public static synchronized WeightedRandomPool getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the pool holds no activity. The given context is
			// used only when the application context is null.
			Context app = context.getApplicationContext();
			instance = new WeightedRandomPool(app != null ? app : context);
		}
		return instance;
	}

	/**
	 * An entry with no text or a weight below 1 is never drawn.
	 */
	public synchronized void addEntry(int id, String text, int weight) {
		entries.put(Integer.valueOf(id), new Object[] { text, Integer.valueOf(weight) });
	}

	/**
	 * A tip, or null while there is none.
	 */
	public synchronized String pickRandom() {
		// For example, weights 3, 0 and 2 give a total of 5. With nextInt(5) = 4, the first entry
		// leaves 4 - 3 = 1 and the zero-weight entry is skipped. The third then gives 1 - 2 = -1,
		// so the third text is returned.
		int total = 0;
		for (Object[] entry : entries.values()) {
			if (isDrawable(entry)) {
				total += (Integer) entry[1];
			}
		}
		if (total <= 0) {
			return null;
		}
		int pick = random.nextInt(total);
		for (Object[] entry : entries.values()) {
			if (isDrawable(entry)) {
				pick -= (Integer) entry[1];
				if (pick < 0) {
					return (String) entry[0];
				}
			}
		}
		// Not reached in practice: pick is below the total, and both passes see the same entries
		// under the lock.
		return null;
	}

	private static boolean isDrawable(Object[] entry) {
		// A null text also counts as empty, so it is never drawn.
		return !TextUtils.isEmpty((String) entry[0]) && (Integer) entry[1] > 0;
	}

	/**
	 * Takes the tips saved from the last answer, then asks the server for newer ones (sending the
	 * time of that answer). Runs the request on the calling thread.
	 */
	public void loadEntries() {
		// The stored answer is read before the request, so known tips are available even if the
		// request fails.
		FileCache cache = new FileCache(context, "TIPS");
		String data = cache.getData();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray tips = new JSONObject(data).optJSONArray("DATA");
				// Each tip is an array of [id, text, weight]. Missing parts read as 0 or as an
				// empty string, and isDrawable then keeps those tips out of the draw.
				for (int i = 0; tips != null && i < tips.length(); i++) {
					JSONArray tip = tips.optJSONArray(i);
					if (tip != null) {
						addEntry(tip.optInt(0), tip.optString(1), tip.optInt(2));
					}
				}
			} catch (JSONException e) {
				// Unreadable JSON is logged and skipped, and the request below is still sent.
				Logger.logException(e);
			}
		}
		// Sent even when the cache was empty or could not be parsed.
		new TipsRequest(context).setRequestArgs(Long.valueOf(cache.getTimestamp())).execute();
	}
}
