/*
 * Process-wide cache of four search keyword collections: default and top keywords as strings, hot
 * keywords as SearchKeywordsInfo objects, and suggestions as a map from lowercased keyword to
 * package name. The first getInstance call loads them from FileCache entries, each a JSON object
 * whose "DATA" holds a JSON array. updateKeywords later replaces a collection in place under its
 * lock, and the getters return copies so callers never hold the live collections.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordCache {

    private List defaultKeywords;
    private List hotKeywords;
    /**
     * Initial capacity 200 is only a sizing hint; the list grows past it.
     */
    private List topKeywords;
    /**
     * Lowercased keyword to package name; a later duplicate keyword overwrites the earlier entry.
     */
    private Map suggestKeywords;
    private Context context;

    private static SearchKeywordCache instance = null;

    private SearchKeywordCache(Context context) {
        this.context = context;
        loadKeywords();
    }

    /**
     * Loading happens inside this synchronized call, so the first caller's thread does the file
     * reads.
     */
    public static synchronized SearchKeywordCache getInstance(Context context) {
        if (instance == null) {
            instance = new SearchKeywordCache(context);
        }
        return instance;
    }


    public List getDefaultKeywords() {
        // Returns a snapshot; changing it does not change the cache.
        return new ArrayList(defaultKeywords);
    }

    public List getHotKeywords() {
        return new ArrayList(hotKeywords);
    }

    public List getTopKeywords() {
        return new ArrayList(topKeywords);
    }

    public Map getSuggestKeywords() {
        return new ConcurrentHashMap(suggestKeywords);
    }

    private void loadKeywords() {
        // All four collections are created before any file is read, so the getters work even when
        // no cached file exists or parsing fails.
        hotKeywords = new ArrayList();
        topKeywords = new ArrayList(200);
        suggestKeywords = new ConcurrentHashMap();
        defaultKeywords = new ArrayList();
        String data;
        data = new FileCache(context, "DEFAULT_KEYWORDS").getData();
        if (data != null) {
            parseDefaultKeywords(data, defaultKeywords);
        }
        data = new FileCache(context, "SEARCH_HOT_KEYWORDS").getData();
        if (data != null) {
            synchronized (hotKeywords) {
                parseKeywordData(data, hotKeywords, null, null);
            }
        }
        data = new FileCache(context, "TOP_KEYWORDS").getData();
        if (data != null) {
            synchronized (topKeywords) {
                parseKeywordData(data, null, topKeywords, null);
            }
        }
        data = new FileCache(context, "SEARCH_SUGGEST_KEYWORDS").getData();
        if (data != null) {
            synchronized (suggestKeywords) {
                parseKeywordData(data, null, null, suggestKeywords);
            }
        }
    }

    /**
     * A null key or list does nothing, as does an unknown key. Hot keywords are stored as the
     * given objects. Top and default keep only each item's keyword string, and suggestions map the
     * lowercased keyword to the package name. Items other than for the hot key must be
     * SearchKeywordsInfo or the cast throws.
     */
    public void updateKeywords(String key, List keywords) {
        if (keywords == null || key == null) {
            return;
        }
        if (key.equals("SEARCH_HOT_KEYWORDS")) {
            if (hotKeywords == null) {
                return;
            }
            // Skipped when the list is non-empty and the hash codes match; a List hash code
            // combines its elements' hash codes, so identical content is usually left alone.
            if (hotKeywords.size() == 0 || hotKeywords.hashCode() != keywords.hashCode()) {
                synchronized (hotKeywords) {
                    hotKeywords.clear();
                    hotKeywords.addAll(keywords);
                }
            }
        } else if (key.equals("TOP_KEYWORDS")) {
            if (topKeywords == null) {
                return;
            }
            synchronized (topKeywords) {
                topKeywords.clear();
                for (int i = 0; i < keywords.size(); i++) {
                    topKeywords.add(((SearchKeywordsInfo) keywords.get(i)).getKeywords());
                }
            }
        } else if (key.equals("SEARCH_SUGGEST_KEYWORDS")) {
            if (suggestKeywords == null) {
                return;
            }
            synchronized (suggestKeywords) {
                suggestKeywords.clear();
                for (int i = 0; i < keywords.size(); i++) {
                    SearchKeywordsInfo keyword = (SearchKeywordsInfo) keywords.get(i);
                    suggestKeywords.put(keyword.getKeywords().toLowerCase(), keyword.getPackageName());
                }
            }
        } else if ("DEFAULT_KEYWORDS".equals(key)) {
            if (defaultKeywords == null) {
                return;
            }
            synchronized (defaultKeywords) {
                defaultKeywords.clear();
                for (int i = 0; i < keywords.size(); i++) {
                    defaultKeywords.add(((SearchKeywordsInfo) keywords.get(i)).getKeywords());
                }
            }
        }
    }

    /**
     * An empty or missing "DATA" leaves the list untouched. The array is parsed before the list is
     * cleared, so malformed data is logged and the old contents stay. optString(i) turns
     * non-string items into their string form.
     */
    private void parseDefaultKeywords(String resultListString, List list) {
        try {
            JSONObject jsonObject = new JSONObject(resultListString);
            String DATA = jsonObject.optString("DATA");
            if (!StringUtils.isEmpty(DATA)) {
                JSONArray jsonArray = new JSONArray(DATA);
                int size = jsonArray.length();
                synchronized (list) {
                    list.clear();
                    for (int i = 0; i < size; i++) {
                        list.add(jsonArray.optString(i));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * The first non-null target, checked in the order top, hot, suggest, sets the item format. Hot
     * items are arrays: [1, keyword] or [2, icon, keyword, package]; other types are added with
     * only the type set. Suggestion items are [keyword, package]. A hot or suggestion item that is
     * not an array makes getJSONArray throw; the loop stops, but items already added stay.
     */
    private void parseKeywordData(String resultListString, List hotList, List topList, Map suggestList) {
        try {
            JSONObject jsonObject = new JSONObject(resultListString);
            String DATA = jsonObject.optString("DATA");
            if (!StringUtils.isEmpty(DATA)) {
                JSONArray jsonArray = new JSONArray(DATA);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    SearchKeywordsInfo keyword = new SearchKeywordsInfo();
                    if (topList != null) {
                        topList.add(jsonArray.optString(i));
                    } else if (hotList != null) {
                        JSONArray subJSONArray = jsonArray.getJSONArray(i);
                        int type = subJSONArray.optInt(0);
                        keyword.setType(type);
                        if (type == 1) {
                            keyword.setKeywords(subJSONArray.optString(1));
                        } else if (type == 2) {
                            keyword.setIconUrl(subJSONArray.optString(1));
                            keyword.setKeywords(subJSONArray.optString(2));
                            keyword.setPackageName(subJSONArray.optString(3));
                        }
                        hotList.add(keyword);
                    } else if (suggestList != null) {
                        JSONArray subJSONArray = jsonArray.getJSONArray(i);
                        // Writes into the field suggestKeywords rather than suggestList;
                        // loadKeywords passes that same map.
                        suggestKeywords.put(subJSONArray.optString(0).toLowerCase(), subJSONArray.optString(1));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
    }
}
