/*
 * Part of the stand-in for the market's servers (see MarketServer): the main API's KEYs, the
 * service API's paths and the account API's actions, answered from the catalogue and from the
 * state a run builds up (accounts and sessions, comments, favourites, gifts handed out, points,
 * draws, task progress, feedback, reports, queued push messages). Apps travel as the positional
 * arrays that AppListRequest2.fillBasicFields reads.
 */
package marketserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MarketApi {

    interface Handler {
        void handle(JSONObject q, JSONObject r) throws Exception;
    }

    /** Launch flags of LaunchRouter: app detail (android.R.raw.loaderror), web page, banner list. */
    private static final int APP_DETAIL = 17825792, WEB = 65552, BANNER_LIST = 25165824;

    private final MarketServer server;
    private final JSONObject cat;
    private final Map<String, Handler> keys = new HashMap<String, Handler>();
    private final Map<String, Handler> paths = new HashMap<String, Handler>();
    private final List<JSONObject> apps = new ArrayList<JSONObject>();
    private final List<JSONObject> skins = new ArrayList<JSONObject>();

    private final Map<Long, List<JSONArray>> comments = new HashMap<Long, List<JSONArray>>();
    private final Map<String, Long> favourites = new LinkedHashMap<String, Long>();
    private final Map<String, Long> unfavoured = new LinkedHashMap<String, Long>();
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> phoneCodes = new HashMap<String, String>();
    private final Map<Long, LinkedList<String>> giftCodes = new HashMap<Long, LinkedList<String>>();
    private final Map<Long, LinkedList<String>> cards = new HashMap<Long, LinkedList<String>>();
    private final List<JSONArray> myGifts = new ArrayList<JSONArray>();
    private final List<JSONObject> userGifts = new ArrayList<JSONObject>();
    private final List<JSONObject> pointLogs = new ArrayList<JSONObject>();
    private final List<JSONObject> winners = new ArrayList<JSONObject>();
    private final Map<Long, Integer> taskDone = new HashMap<Long, Integer>();
    private final Map<String, JSONObject> syncLogs = new HashMap<String, JSONObject>();
    private final List<JSONArray> messages = new ArrayList<JSONArray>();
    private final Map<String, List<JSONObject>> reports = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, Integer> searches = new HashMap<String, Integer>();
    private final Map<String, Integer> alarms = new HashMap<String, Integer>();
    private final LinkedList<JSONObject> pushQueue = new LinkedList<JSONObject>();
    private final java.util.Set<Long> giftPushes = new java.util.HashSet<Long>();
    private final long firstSeen = System.currentTimeMillis() / 1000;
    private int points;
    private int draws;
    private long nextId = 1;
    private String user;

    MarketApi(MarketServer server, JSONObject cat) {
        this.server = server;
        this.cat = cat;
        try {
            JSONArray list = cat.getJSONArray("apps");
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                apps.add(a);
                List<JSONArray> rows = new ArrayList<JSONArray>();
                JSONArray given = a.optJSONArray("comments");
                for (int j = 0; given != null && j < given.length(); j++) {
                    JSONArray c = given.getJSONArray(j);
                    String date = c.getString(2).length() == 16 ? c.getString(2) + ":00" : c.getString(2);
                    rows.add(comment(c.getString(3), 2 * c.getInt(1), a.optString("versionName"), date, c.getString(0)));
                }
                comments.put(a.getLong("id"), rows);
            }
            JSONArray skinList = cat.optJSONArray("skins");
            for (int i = 0; skinList != null && i < skinList.length(); i++) {
                skins.add(skinList.getJSONObject(i));
            }
            for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
                giftCodes.put(g.getLong("id"), strings(g.getJSONArray("codes")));
            }
            for (JSONObject g : objects(cat.getJSONArray("exchangeGifts"))) {
                cards.put(g.getLong("giftId"), strings(g.getJSONArray("cards")));
            }
            for (JSONObject p : objects(cat.getJSONArray("push"))) {
                queuePush(p);
            }
            points = cat.optInt("startPoints");
        } catch (JSONException e) {
            throw new IllegalArgumentException("catalogue: " + e.getMessage());
        }
        mainKeys();
        serviceKeys();
    }

    synchronized JSONObject handle(JSONObject q) {
        String key = q.optString("KEY");
        JSONObject r = new JSONObject();
        report(key, q);
        try {
            r.put("KEY", key).put("CODE", 200).put("TMS", System.currentTimeMillis() / 1000);
            Handler h = keys.get(key);
            if (h == null) {
                r.put("CODE", 404);
            } else {
                h.handle(q, r);
            }
        } catch (Exception e) {
            MarketServer.log(key + " failed: " + e);
            try {
                r.put("CODE", 500);
            } catch (JSONException never) {
                // a plain int
            }
        }
        MarketServer.log(key + " -> " + r.optInt("CODE"));
        return r;
    }

    synchronized JSONObject service(String path, JSONObject q) throws Exception {
        JSONObject r = new JSONObject().put("code", 200).put("msg", "");
        report(path, q);
        Handler h = paths.get(path);
        if (h == null) {
            r.put("code", 404).put("msg", "unknown path " + path);
        } else if (q.has("sign") && !q.getString("sign").equals(MarketServer.md5(
                (path + q.optString("sid") + q.optLong("tms")).getBytes("UTF-8")))) {
            r.put("code", 403).put("msg", "bad signature");
        } else {
            h.handle(q, r);
        }
        MarketServer.log("svc " + path + " -> " + r.optInt("code"));
        return r;
    }

    synchronized void report(String key, JSONObject q) {
        List<JSONObject> list = reports.get(key);
        if (list == null) {
            reports.put(key, list = new ArrayList<JSONObject>());
        }
        list.add(q);
    }

    synchronized List<JSONObject> reports(String key) {
        List<JSONObject> list = reports.get(key);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    synchronized void queuePush(JSONObject m) {
        pushQueue.add(m);
    }

    synchronized JSONArray takePush() throws JSONException {
        JSONArray rows = new JSONArray();
        while (!pushQueue.isEmpty()) {
            JSONObject m = pushQueue.removeFirst();
            if (m.has("activity")) {
                // event push (type 6): id, type, event id, its page, its name, visible, name, then the notification's title and text
                String page = server.base + "/page/activity/" + m.optLong("activity");
                rows.put(new JSONArray().put(m.optLong("id", nextId++)).put(6).put(m.optLong("activity")).put(page).put(m.optString("title"))
                        .put(true).put(m.optString("title")).put(m.optString("title")).put(m.optString("text")));
                continue;
            }
            String url = server.base + "/page/" + m.optString("page", "about");
            long id = m.optLong("id", nextId++);
            if (m.has("bulletin")) {
                // bulletin push (type 1): id, type, title, text, visible, its button, the notification's title, the
                // message, 4: the button opens a page ({PAGE_NAME, PAGE_URL, OPEN_METHOD 1: in the app})
                rows.put(new JSONArray().put(id).put(1).put(m.optString("title")).put(m.optString("text")).put(true)
                        .put(m.optString("button", "Open")).put(m.optString("title")).put(m.optString("bulletin")).put(4)
                        .put(new JSONObject().put("PAGE_NAME", m.optString("title")).put("PAGE_URL", url).put("OPEN_METHOD", 1)));
                continue;
            }
            // web push (type 8): id, type, page, page title, visible, text, then the notification's title and text, open type
            rows.put(new JSONArray().put(id).put(8).put(url).put(m.optString("title")).put(true)
                    .put(m.optString("text")).put(m.optString("title")).put(m.optString("text")).put(m.optInt("open", 1)));
        }
        return rows;
    }

    // ---- the main API ----

    private void on(String key, Handler h) {
        keys.put(key, h);
    }

    private void mainKeys() {
        on("GET_CONFIG", (q, r) -> {
            JSONObject config = new JSONObject(fill(cat.getJSONObject("config").toString()));
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String k = it.next();
                r.put(k, config.get(k));
            }
            JSONObject sdk = cat.getJSONObject("sdk");
            r.put("SDK_MAP", new JSONObject().put("APPKEY", sdk.get("APPKEY")).put("KEY", sdk.get("KEY")).toString());
        });
        on("LOGIN", (q, r) -> {
            String uc = q.optString("UC_SID");
            String name = sessions.get(uc);
            if (uc.length() > 0 && name == null) {
                r.put("CODE", 401);
                return;
            }
            r.put("SID", "S" + (nextId++));
            user = name;
            if (name != null) {
                JSONObject a = accounts.get(name);
                r.put("LAND", name).put("UC_PID", a.get("uid")).put("UC_NICK", a.get("nick")).put("UC_BIND_TEL", a.optString("tel"));
            } else {
                r.put("LAND", "");
            }
            r.put("BROWSER_DOWNLOAD_PATH", cat.getJSONObject("config").get("BROWSER_DOWNLOAD_PATH"));
        });
        on("LOGOUT", (q, r) -> {
            user = null;
            r.put("SID", "S" + (nextId++)).put("LAND", "");
        });
        on("BATCH_CALL", (q, r) -> {
            JSONArray reqs = q.getJSONArray("BATCH_REQ");
            JSONArray res = new JSONArray();
            for (int i = 0; i < reqs.length(); i++) {
                res.put(new JSONObject().put("DATA", handle(reqs.getJSONObject(i)).toString()));
            }
            r.put("BATCH_RES", res);
        });
        on("GET_ACTIVATION_TIME", (q, r) -> r.put("ATC_TMS", firstSeen));
        on("GAME_TAB_LIST", (q, r) -> r.put("DATA", cat.getJSONArray("gameTabs")));
        on("RANK_TAB_LIST", (q, r) -> {
            JSONArray tabs = new JSONArray();
            for (JSONObject t : objects(cat.getJSONArray("ranks"))) {
                tabs.put(new JSONArray().put(t.get("id")).put(t.get("name")));
            }
            r.put("DATA", tabs);
        });
        on("GET_DATA_CNT", (q, r) -> {
            List<String> games = new ArrayList<String>();
            for (JSONObject install : reports("SOFT_INSTALL")) {
                JSONObject a = byPkg(install.optString("PACKAGE_NAME"));
                if (a != null && a.optBoolean("game") && !games.contains(a.getString("pkg"))) {
                    games.add(a.getString("pkg"));
                }
            }
            r.put("FAV", favourites.size()).put("RECENT_GAME", games.size()).put("GIFT", myGifts.size());
        });

        // lists of apps
        on("EXTENT_DEPOT_ALL_V1", (q, r) -> r.put("DATA", list(q, listed(), "downloads")));
        on("HOT_DEPOT_ALL", (q, r) -> r.put("DATA", list(q, of(q.optString("CATEGORY")), "downloads")));
        on("TOP_LIST_ALL", (q, r) -> r.put("DATA", list(q, of(q.optString("CATEGORY")), "downloads")).put("BANNER", banner(q, 10)));
        on("HOME_SOARING", (q, r) -> r.put("DATA", list(q, listed(), "date"))
                .put("BANNER", appItems(q, sorted(of("0"), "downloads").subList(0, 2))));
        on("TRY_FRESH_LIST", (q, r) -> r.put("DATA", list(q, listed(), "date")).put("BANNER", appItems(q, sorted(listed(), "date"))));
        on("TOP_SUB_CATEGORY", (q, r) -> r.put("DATA", list(q, of(q.optString("ID")), "date")));
        on("WELL_CHOSEN_APP_LIST", (q, r) -> r.put("DATA", list(q, listed(), "stars")));
        on("SEARCH_RECOMMEND", (q, r) -> r.put("DATA", list(q, listed(), "downloads")));
        on("DESKTOP_RECOMMEND_GAME_LIST", (q, r) -> r.put("DATA", rows(sorted(of("0"), "stars"))));
        on("REQ_NO_FLOW_LIST", (q, r) -> r.put("DATA", rows(slice(listed(), q))));
        Handler online = (q, r) -> {
            List<JSONObject> games = new ArrayList<JSONObject>();
            for (JSONObject a : of("0")) {
                if (a.optBoolean("online") == q.getString("KEY").startsWith("ONLINE")) {
                    games.add(a);
                }
            }
            r.put("DATA", list(q, games, "downloads"));
        };
        on("ONLINE_GAME_LIST", online);
        on("CONSOLE_GAME_LIST", online);
        on("RANK_APP_LIST", (q, r) -> {
            JSONObject tab = find(cat.getJSONArray("ranks"), "id", q.optLong("TAB_ID"));
            List<JSONObject> list = tab == null ? listed() : of(tab.optString("kind").equals("game") ? "0" : tab.has("kind") ? "1" : "");
            r.put("DATA", list(q, list, tab == null ? "downloads" : tab.getString("order")));
        });
        on("TAG_APP_LIST", (q, r) -> {
            int tag = q.optInt("TAG_ID");
            List<JSONObject> list = new ArrayList<JSONObject>();
            int category = q.optInt("CATEGORY_ID");
            for (JSONObject a : listed()) {
                if ((category <= 0 || a.optInt("category") == category) && (tag <= 0 || a.optInt("tag") == tag)) {
                    list.add(a);
                }
            }
            // ORDER 1 is the hot tab, 0 the new tab.
            r.put("DATA", list(q, list, q.optInt("ORDER") == 1 ? "downloads" : "date"));
            if (q.optInt("REQ_TAG_LIST") == 1) {
                JSONObject c = find(cat.getJSONArray("categories"), "id", q.optLong("CATEGORY_ID"));
                r.put("TAG_LIST", c == null ? new JSONArray() : tags(c));
            }
        });
        // ID is the category asked for; 0 names none.
        on("SOFT_CATEGORY_ALL_LIST", (q, r) -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject a : listed()) {
                if (a.optInt("category") == q.optInt("ID")) {
                    list.add(a);
                }
            }
            r.put("DATA", rows(slice(sorted(list, q.optInt("ORDER") == 1 ? "downloads" : "date"), q)));
        });
        on("SOFT_CATEGORY_LIST_TAG", (q, r) -> {
            JSONArray groups = new JSONArray();
            for (JSONObject c : objects(cat.getJSONArray("categories"))) {
                if (c.getString("kind").equals(q.optInt("CATE_TYPE") == 1 ? "game" : "app")) {
                    groups.put(new JSONArray().put(c.get("id")).put(c.get("name")).put(img("cat", c.get("id"))).put(tags(c)).put(1));
                }
            }
            r.put("CATEGORY_GROUP", groups).put("BANNER", banner(null, 10));
        });
        on("BANNER_APP_LIST", (q, r) -> {
            JSONObject b = find(cat.getJSONArray("banners"), "id", q.optLong("BANNER_ID"));
            r.put("DATA", rows(slice(b == null ? new ArrayList<JSONObject>() : ids(b.optJSONArray("apps")), q)));
        });
        on("DOWNLOAD_RECOMMEND_LIST", (q, r) -> r.put("DATA", rows(slice(except(listed(), app(q.optLong("FILTER_ID"))), q))));

        // home and grouped lists
        on("HOME_EXTENT_AD_V1", (q, r) -> {
            JSONArray groups = new JSONArray();
            for (JSONObject e : objects(cat.getJSONArray("extents"))) {
                groups.put(new JSONObject().put("ID", e.get("id")).put("FILTER", e.optInt("filter")).put("DATA", rows(ids(e.getJSONArray("apps")))));
            }
            r.put("HIDE_RECOMMEND", 0).put("DATA", groups).put("BANNER", banner(null, 10));
        });
        on("EXTENT_DEPOT_V1", (q, r) -> {
            JSONArray wanted = q.optJSONArray("EXT_IDS");
            JSONArray groups = new JSONArray();
            for (JSONObject e : objects(cat.getJSONArray("extents"))) {
                if (wanted == null || wanted.toString().contains("\"" + e.getString("id") + "\"")) {
                    List<JSONObject> depot = sorted(listed(), "downloads");
                    depot.removeAll(ids(e.getJSONArray("apps")));
                    groups.put(new JSONObject().put("ID", e.get("id")).put("DATA", rows(slice(depot, q))));
                }
            }
            r.put("DATA", groups);
        });
        Handler recommend = (q, r) -> {
            String key = q.getString("KEY");
            List<JSONObject> list = key.equals("GET_RECOMMEND_NEW") ? ids(cat.getJSONArray("recommend"))
                    : sorted(of(key.equals("GET_RECOMMEND_GAME") ? "0" : "1"), "stars").subList(0, 2);
            JSONArray items = new JSONArray();
            for (JSONObject a : list) {
                // status 1 (details by package), package, image md5 (none), title, 0, text, app, image
                items.put(new JSONArray().put(1).put(a.get("pkg")).put("").put(a.get("name")).put(0)
                        .put(a.optString("brief")).put(row(a)).put(img("shot", a.get("id") + "_1")));
            }
            r.put("DATA", items);
        };
        on("GET_RECOMMEND_NEW", recommend);
        on("GET_RECOMMEND_APP", recommend);
        on("GET_RECOMMEND_GAME", recommend);
        on("NECESSARYSOFT", (q, r) -> r.put("DATA", groups("necessary", q)).put("FILTER_PKG", new JSONArray()).put("BANNER", banner(null, 11)));
        // kept by the app for ten minutes (EXPIRED_INTERVAL, s): a screen opened again within them shows the kept list; no
        // TMS, which read again from the kept copy would set the app's server clock back
        on("NEW_PROMINENT_LIST", (q, r) -> r.put("DATA", groups("prominent", q)).put("EXPIRED_INTERVAL", 600).remove("TMS"));
        on("RECOMMEND_INSTALL", (q, r) -> {
            JSONArray groups = new JSONArray();
            int cid = 1;
            for (JSONObject g : objects(cat.getJSONArray("necessary"))) {
                JSONArray child = new JSONArray();
                int pos = 0;
                for (JSONObject a : ids(g.getJSONArray("apps"))) {
                    child.put(row(a).put(pos++));
                }
                groups.put(new JSONObject().put("PARENT_GROUP", g.get("group")).put("CID", cid++).put("FILTER", 1).put("CHILD_GROUP", child));
            }
            r.put("TITLE", "Recommended for a new phone").put("INTRUDUCTION", "Pick the apps to install").put("TIP", "")
                    .put("COLUMN_NUM", "3").put("DISPLAY_INTERVAL", 86400).put("DATA", groups);
        });
        on("RECOMMEND_INSTALL_DEPOT", (q, r) -> {
            JSONArray groups = cat.getJSONArray("necessary");
            JSONObject g = groups.optJSONObject(q.optInt("CID") - 1);
            List<JSONObject> depot = sorted(listed(), "downloads");
            if (g != null) {
                depot.removeAll(ids(g.getJSONArray("apps")));
            }
            JSONArray child = new JSONArray();
            for (JSONObject a : slice(depot, q)) {
                child.put(row(a).put(0));
            }
            r.put("CHILD_GROUP", child);
        });
        on("FIRST_RELEASE_LIST", (q, r) -> {
            JSONArray data = new JSONArray();
            JSONArray group = new JSONArray();
            for (JSONObject a : slice(sorted(listed(), "date"), q)) {
                String month = a.getString("date").substring(0, 7);
                if (!group.toString().contains("\"" + month + "\"")) {
                    group.put(new JSONArray().put(month).put(group.length()));
                }
                data.put(row(a).put(month).put(new JSONArray().put(new JSONArray().put(a.get("tag")).put(tagName(a)).put(1))));
            }
            r.put("DATA", data).put("GROUP", group);
        });
        on("SUBJECT_LIST", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject s : slice(objects(cat.getJSONArray("subjects")), q)) {
                data.put(new JSONObject().put("TYPE", 1).put("APP_INFO", rows(ids(s.getJSONArray("apps")))).put("SUBJECT_INFO",
                        new JSONArray().put(s.get("id")).put(s.get("title")).put(s.get("subtitle")).put(img("cover", s.get("id"))).put(s.get("label"))));
            }
            r.put("DATA", data);
        });
        on("SOFT_SUBJECT_ALL_LIST", (q, r) -> {
            JSONObject s = find(cat.getJSONArray("subjects"), "id", q.optLong("ID"));
            if (s == null) {
                r.put("CODE", 410);
                return;
            }
            r.put("DATA", rows(slice(ids(s.getJSONArray("apps")), q))).put("VIEW_CNT", String.valueOf(s.opt("views")))
                    .put("UPDATE_TIME", s.get("date")).put("SUB_DES", s.get("subtitle"));
        });
        on("RECOMMEND_RECENT_GAME_LIST", (q, r) -> r.put("DATA", gameRows(of("0"))));
        on("USER_RECENT_GAME_LIST", (q, r) -> {
            List<JSONObject> played = new ArrayList<JSONObject>();
            JSONArray sent = q.optJSONArray("DATA");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject a = byPkg(sent.getJSONArray(i).optString(0));
                if (a != null && a.optBoolean("game")) {
                    played.add(a);
                }
            }
            r.put("DATA", gameRows(played)).put("DATA_A", "[]").put("DATA_U", "[]").put("DATA_D", "[]");
        });

        // search
        // The other apps of an author: the app of PACKAGE_NAME itself is left out.
        on("SEARCH_EXACT", (q, r) -> {
            List<JSONObject> found = search(q.optString("SEARCH_QUERY"), q.optString("QUERY_CONDITION"));
            found.remove(byPkg(q.optString("PACKAGE_NAME")));
            r.put("DATA", rows(slice(found, q)));
        });
        on("SEARCH_FUZZY_QUERY", (q, r) -> {
            String query = q.optString("SEARCH_QUERY").trim();
            List<JSONObject> found = searched(query, q.optString("QUERY_CONDITION"));
            JSONArray data = new JSONArray();
            JSONArray hits = new JSONArray();
            for (JSONObject a : slice(found, q)) {
                boolean hit = a.getString("name").equalsIgnoreCase(query);
                data.put(row(a).put(hit ? 1 : 0));
                if (hit) {
                    hits.put(new JSONArray().put(a.get("brief")).put(img("shot", a.get("id") + "_1")).put(new JSONArray()));
                }
            }
            // RESULT_FOR_TYPE 1: nothing found, TIPS tells so above the recommended apps.
            r.put("DATA", data).put("HIT_ITEMS", hits).put("RESULT_FOR_TYPE", found.isEmpty() ? 1 : 0)
                    .put("TIPS", found.isEmpty() ? "Nothing found for \"" + query + "\"" : "")
                    .put("RECOMMEND", found.isEmpty() ? rows(sorted(listed(), "downloads").subList(0, 3)) : new JSONArray());
        });
        on("SEARCH_SUGGEST", (q, r) -> {
            JSONObject a = byPkg(q.optString("PACKAGE_NAME"));
            r.put("DATA", a == null ? "" : row(a).toString());
        });
        on("DEFAULT_KEYWORDS", (q, r) -> r.put("DATA", cat.getJSONObject("keywords").getJSONArray("default")));
        on("TOP_KEYWORDS", (q, r) -> {
            List<String> top = new ArrayList<String>(searches.keySet());
            Collections.sort(top, (x, y) -> searches.get(y) - searches.get(x));
            for (String k : strings(cat.getJSONObject("keywords").getJSONArray("top"))) {
                if (!top.contains(k)) {
                    top.add(k);
                }
            }
            r.put("DATA", new JSONArray(top));
        });
        on("SEARCH_HOT_KEYWORDS", (q, r) -> {
            JSONArray data = new JSONArray();
            for (String k : strings(cat.getJSONObject("keywords").getJSONArray("hot"))) {
                List<JSONObject> found = search(k);
                JSONObject a = found.size() == 1 ? found.get(0) : null;
                data.put(a != null && a.getString("name").equalsIgnoreCase(k)
                        ? new JSONArray().put(2).put(icon(a)).put(a.get("name")).put(a.get("pkg")) : new JSONArray().put(1).put(k));
            }
            r.put("DATA", data);
        });
        on("SEARCH_SUGGEST_KEYWORDS", (q, r) -> {
            JSONArray data = new JSONArray();
            for (String k : strings(cat.getJSONObject("keywords").getJSONArray("suggest"))) {
                List<JSONObject> found = search(k);
                data.put(new JSONArray().put(k).put(found.isEmpty() ? "" : found.get(0).get("pkg")));
            }
            r.put("DATA", data);
        });

        // details, comments, downloads, updates
        Handler detail = (q, r) -> {
            String key = q.getString("KEY");
            JSONObject a = key.equals("SOFT_DETAIL_PKGNAME") && q.has("PACKAGE_NAME") && !q.has("ID") ? byPkg(q.optString("PACKAGE_NAME"))
                    : app(q.optLong(key.equals("THIRD_DETAIL_PKGNAME") ? "DOWNLOAD_MAPPING_ID" : "ID"));
            if (a == null) {
                r.put("CODE", 410);
            } else {
                detail(a, r);
            }
        };
        on("SOFT_DETAIL", detail);
        on("SOFT_DETAIL_PKGNAME", detail);
        on("SOFT_DETAIL_CATEGORY", detail);
        on("THIRD_DETAIL_PKGNAME", detail);
        on("SOFT_COMMENTS_LIST", (q, r) -> {
            List<JSONArray> list = comments.get(q.optLong("ID"));
            if (list == null) {
                r.put("CODE", 410);
                return;
            }
            int[] stars = new int[5];
            int sum = 0;
            for (JSONArray c : list) {
                stars[Math.max(1, Math.min(5, (c.optInt(2) + 1) / 2)) - 1]++;
                sum += c.optInt(2);
            }
            List<JSONArray> newest = new ArrayList<JSONArray>(list);
            Collections.reverse(newest);
            // Scores of 10, as the comments carry them: 9 is four and a half stars.
            r.put("AVERAGE_SCORE", String.valueOf(list.isEmpty() ? 0 : Math.round(sum / (double) list.size())))
                    .put("SCORE_NUMS", list.size()).put("STARS", new JSONArray(stars)).put("DATA", page(newest, q));
        });
        on("SOFT_COMMENT", (q, r) -> {
            List<JSONArray> list = comments.get(q.optLong("ID"));
            String text = q.optString("COMMENT_CONTENT").trim();
            if (list == null || text.isEmpty()) {
                r.put("CODE", list == null ? 410 : 400);
                return;
            }
            String nick = user == null ? "Guest" : accounts.get(user).getString("nick");
            String version = q.optString("LOCAL_VNAME", app(q.optLong("ID")).optString("versionName"));
            list.add(comment(text, Math.max(1, Math.min(10, q.optInt("SOFT_STAR", 10))), version,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), nick));
            passThrough(q, r);
        });
        on("REQ_DOWNLOAD", (q, r) -> {
            JSONObject a = q.optLong("ID") > 0 ? app(q.optLong("ID")) : byPkg(q.optString("PACKAGE_NAME"));
            if (a == null) {
                r.put("CODE", 410);
                return;
            }
            a.put("downloads", a.optLong("downloads") + 1);
            r.put("INTEGRATE_URL", url(a)).put("TOTAL_SIZE", size(a)).put("IS_DELTA", 0).put("MULTIPART_URL", new JSONArray().put(url(a)));
            if (q.optInt("REQ_APP_INFO") == 1) {
                r.put("APP_INFO", new JSONArray().put(a.get("id")).put(icon(a)).put(a.get("name")).put(a.get("pkg"))
                        .put(a.get("versionName")).put(a.get("versionCode")).put(a.get("versionName")).put(size(a)).put("0,0"));
            }
        });
        on("REQ_MULTIPART_URL", (q, r) -> {
            JSONObject a = app(q.optLong("ID"));
            r.put("MULTIPART_URL", new JSONArray().put(a == null ? q.optString("INTEGERATE_URL") : url(a)));
        });
        on("GET_DOWNLOAD_INFO", (q, r) -> {
            JSONObject a = app(cat.getJSONObject("downloadTypes").optLong(q.optString("TYPE")));
            if (a == null) {
                r.put("CODE", 404);
                return;
            }
            r.put("DATA", new JSONArray().put(a.get("id")).put(icon(a)).put(a.get("name")).put(a.get("pkg")).put(size(a))
                    .put(MarketServer.md5(apk(a))).put(a.get("versionCode")).put(a.get("versionName")).put(""))
                    .put("INTEGRATE_URL", url(a)).put("PART_SIZE", size(a)).put("MULTIPART_URL", new JSONArray().put(url(a)));
        });
        on("GET_HISTORY_VERSIONS", (q, r) -> {
            JSONObject a = app(q.optLong("ID"));
            JSONArray data = new JSONArray();
            JSONArray history = a == null ? new JSONArray() : a.getJSONArray("history");
            for (int i = history.length() - 1; i >= 0; i--) {
                int vc = history.getJSONArray(i).getInt(0);
                String u = server.apkUrl(a, vc);
                data.put(new JSONArray().put(a.get("id")).put(a.get("name")).put(a.get("pkg")).put(category(a).get("name")).put(icon(a))
                        .put("").put(vc).put(history.getJSONArray(i).get(1)).put(server.apk(a.getLong("id"), vc).length)
                        .put(new JSONArray()).put(u).put(a.get("date")).put(1).put("").put(a.get("date")).put("0,0"));
            }
            r.put("DATA", page(toList(data), q)).put("TIP", data.length() == 0 ? "No older versions" : "");
        });
        on("MARKET_UPDATE", (q, r) -> {
            JSONObject a = byPkg(q.optString("PACKAGE_NAME"));
            if (a == null || a.getInt("versionCode") <= q.optInt("VERSION_CODE")) {
                r.put("CODE", 204);
                return;
            }
            r.put("DATA", row(a)).put("FORCE_UPDATE", a.optBoolean("forceUpdate") ? 1 : 0).put("UPDATE_NOTE", a.optString("updateDesc"))
                    .put("CLIENT_SIGNATURES", "");
        });
        on("GET_PLUGIN", (q, r) -> {
            JSONObject a = byPkg(q.optString("PKG_NAME"));
            r.put("TIMESTAMP", firstSeen);
            if (a == null) {
                r.put("CODE", 204);
            } else {
                r.put("DATA", row(a)).put("SILENT_DOWNLOAD", 0).put("FORCE_UPDATE", 0);
            }
        });
        on("SOFT_UPDATE_PAGE", (q, r) -> {
            // The client's list goes out as the text of its rows.
            JSONArray sent = q.optJSONArray("DATA") != null ? q.optJSONArray("DATA") : new JSONArray(q.optString("DATA", "[]"));
            JSONArray data = new JSONArray();
            JSONArray missing = new JSONArray();
            JSONArray games = new JSONArray();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONArray s = sent.getJSONArray(i);
                JSONObject a = byPkg(s.optString(0));
                if (a == null) {
                    missing.put(s.optString(0));
                    continue;
                }
                if (a.optBoolean("game")) {
                    games.put(a.get("pkg"));
                }
                if (a.getInt("versionCode") > s.optInt(1)) {
                    data.put(updateRow(a));
                }
            }
            r.put("DATA", data).put("DATA_NOTFOUND", missing).put("GAME_DATA", games);
        });
        on("SOFT_INSTALL", (q, r) -> {
            JSONObject a = byPkg(q.optString("PACKAGE_NAME"));
            r.put("ISGAMEAPP", a != null && a.optBoolean("game") ? 1 : 0);
            if (a != null && a.getInt("versionCode") > q.optInt("VCODE", a.getInt("versionCode"))) {
                r.put("DATA", updateRow(a));
            }
            passThrough(q, r);
        });
        on("MAYBE_LIKE", (q, r) -> r.put("DATA_LIKE", rows(alike(byPkg(q.optString("PACKAGE_NAME")), true))));
        on("MAYBE_LIKE_BACK_UP", (q, r) -> r.put("DATA_LIKE", rows(slice(alike(byPkg(q.optString("PACKAGE_NAME")), false), q))).put("TIMESTAMP", firstSeen));
        on("DOWNLOAD_RECOMMEND", (q, r) -> {
            JSONObject a = q.optLong("ID") > 0 ? app(q.optLong("ID")) : byPkg(q.optString("PACKAGE_NAME"));
            r.put("TIP", "People who got this also got").put("DATA", rows(slice(alike(a, false), q)));
        });
        on("GET_PRIZE_GIFT_INFO", (q, r) -> {
            JSONArray data = new JSONArray();
            for (String pkg : strings(q.optJSONArray("PACKAGE_NAME_ARRAY"))) {
                JSONObject a = byPkg(pkg);
                if (a != null) {
                    data.put(new JSONArray().put(a.get("id")).put(icon(a)).put(a.get("name")).put(pkg).put(a.get("author"))
                            .put(a.get("versionCode")).put(a.get("versionName")).put(size(a)));
                }
            }
            r.put("APP_INFO", data);
        });

        // favourites
        on("SUBMIT_PREFERENCES", (q, r) -> {
            JSONObject a = q.optLong("ID") > 0 ? app(q.optLong("ID")) : byPkg(q.optString("PACKAGE_NAME"));
            if (a == null) {
                r.put("CODE", 410);
                return;
            }
            favourites.put(a.getString("pkg"), System.currentTimeMillis());
            unfavoured.remove(a.getString("pkg"));
            r.put("DATA", row(a).toString());
            passThrough(q, r);
        });
        on("DEL_PREFERENCES", (q, r) -> {
            for (String pkg : strings(q.optJSONArray("PKGS"))) {
                if (favourites.remove(pkg) != null) {
                    unfavoured.put(pkg, System.currentTimeMillis());
                }
            }
        });
        on("GET_ALL_PREFERENCES", (q, r) -> {
            long since = q.has("SYNC_TMS") ? q.optLong("SYNC_TMS") : 0;
            JSONArray changed = new JSONArray();
            for (Map.Entry<String, Long> f : favourites.entrySet()) {
                if (f.getValue() > since && byPkg(f.getKey()) != null) {
                    changed.put(row(byPkg(f.getKey())).put(f.getValue()).put("1"));
                }
            }
            JSONArray deleted = new JSONArray();
            for (Map.Entry<String, Long> f : unfavoured.entrySet()) {
                if (f.getValue() > since && byPkg(f.getKey()) != null) {
                    deleted.put(String.valueOf(byPkg(f.getKey()).get("id")));
                }
            }
            r.put("SYNC_TMS", String.valueOf(System.currentTimeMillis())).put("DATA_N", changed.toString()).put("DATA_D", deleted.toString());
        });

        // gifts
        on("GET_GIFT_CATEGORY", (q, r) -> {
            JSONObject c = cat.getJSONObject("giftCategories");
            r.put("NEWBIE", c.getJSONArray("NEWBIE")).put("EXCLUSIVE", c.getJSONArray("EXCLUSIVE"));
        });
        on("GET_GIFT", (q, r) -> {
            JSONObject g = find(cat.getJSONArray("gifts"), "id", q.optLong("GIFT_ID"));
            if (g == null) {
                r.put("CODE", 410);
                return;
            }
            JSONArray mine = null;
            for (JSONArray m : myGifts) {
                mine = m.optLong(0) == g.getLong("id") ? m : mine;
            }
            LinkedList<String> pool = giftCodes.get(g.getLong("id"));
            if (mine == null && !pool.isEmpty()) {
                JSONObject a = app(g.getLong("app"));
                mine = new JSONArray().put(g.get("id")).put(a.get("name")).put(g.get("title")).put(icon(a)).put(g.get("desc"))
                        .put(pool.removeFirst()).put(String.valueOf(g.optInt("type", 1))).put(System.currentTimeMillis());
                myGifts.add(mine);
                passThrough(q, r);
            }
            // The gift as it stands now: its state, button text and codes left, as the lists give them.
            JSONObject now = gift(g);
            r.put("IS_SUCESSFUL", mine == null ? 0 : 1).put("IS_OBTAIN", now.get("STATE")).put("GAME_KEY", mine == null ? "" : mine.get(5))
                    .put("OBTAIN_TIME", mine == null ? 0 : mine.get(7)).put("STATE", now.get("OP_TEXT")).put("REQUEST_COUNT", 1)
                    .put("REQUEST_INTERVAL", 0).put("SURPLUS", now.get("SURPLUS"));
        });
        on("MY_GIFTS", (q, r) -> {
            List<String> held = new ArrayList<String>();
            JSONArray sent = q.optJSONArray("DATA");
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONArray s = sent.optJSONArray(i);
                held.add(s == null ? sent.optString(i) : s.optString(0));
            }
            JSONArray added = new JSONArray();
            List<String> mine = new ArrayList<String>();
            for (JSONArray m : myGifts) {
                mine.add(m.getString(0));
                if (!held.contains(m.getString(0))) {
                    added.put(m);
                }
            }
            held.removeAll(mine);
            r.put("DATA_A", added).put("DATA_D", new JSONArray(held));
        });
        on("DELETE_GIFTS", (q, r) -> {
            List<String> ids = strings(q.optJSONArray("GIFTS_ID"));
            for (Iterator<JSONArray> it = myGifts.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getString(0))) {
                    it.remove();
                }
            }
        });
        // The gift lists, one gift and the other gifts of a game, as GiftLoader reads them.
        on("GET_GIFT_LIST", (q, r) -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
                if (g.optInt("type") == q.optInt("TYPE") && (q.optInt("CATEGORY_ID") == 0 || g.optInt("category") == q.optInt("CATEGORY_ID"))) {
                    list.add(gift(g));
                }
            }
            int start = Math.min(list.size(), q.optInt("START"));
            r.put("GIFT_LIST", new JSONArray(list.subList(start, Math.min(list.size(), start + q.optInt("SIZE", 20)))));
        });
        Handler oneGift = (q, r) -> {
            JSONObject g = find(cat.getJSONArray("gifts"), "id", q.optLong("GIFT_ID"));
            if (g == null) {
                r.put("CODE", 404);
            } else {
                r.put("GIFT", gift(g));
            }
        };
        on("GET_GIFT_DETAIL", oneGift);
        on("GET_GIFT_INFO", oneGift);
        on("GET_MORE_GIFTS", (q, r) -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
                if (app(g.getLong("app")).getString("pkg").equals(q.optString("PACKAGE_NAME"))) {
                    list.put(gift(g));
                }
            }
            r.put("GIFT_LIST", list);
        });
        // Game pushes: each gift with codes left once a run; each server opening today that NS (the server ids the
        // client was pushed before) doesn't list.
        on("REQ_GAME_PUSH", (q, r) -> {
            List<String> ns = strings(q.optJSONArray("NS"));
            JSONArray data = new JSONArray();
            for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
                if (!giftCodes.get(g.getLong("id")).isEmpty() && giftPushes.add(g.getLong("id"))) {
                    // gift (type 1): push id, type, gift id, title, text, icon
                    data.put(new JSONArray().put(nextId++).put(1).put(g.get("id")).put(g.get("title")).put(g.get("desc"))
                            .put(icon(app(g.getLong("app")))));
                }
            }
            for (JSONObject s : objects(cat.getJSONArray("servers"))) {
                JSONObject a = app(s.getLong("app"));
                if (s.optInt("day") == 0 && !ns.contains(String.valueOf(s.get("id")))) {
                    // new server (type 2): push id, type, app name, icon, package, server id
                    data.put(new JSONArray().put(nextId++).put(2).put(a.get("name")).put(icon(a)).put(a.get("pkg")).put(s.get("id")));
                }
            }
            r.put("DATA", data);
        });

        // screens, ads, news, activities, servers
        on("SPLASH_LOGO", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject s : objects(cat.getJSONArray("splash"))) {
                data.put(new JSONArray().put("splash" + s.get("id")).put(img("splash", s.get("id"))).put("0").put("4102444800000")
                        .put(String.valueOf(s.optInt("seconds", 2))).put(0).put(0).put(1).put(new JSONObject()).put(0).put(0)
                        .put(s.get("title")).put(1));
            }
            r.put("DATA", data);
        });
        on("POP_AD", (q, r) -> {
            JSONArray data = new JSONArray();
            long now = System.currentTimeMillis() / 1000;
            for (JSONObject p : objects(cat.getJSONArray("popAds"))) {
                JSONObject a = app(p.getLong("app"));
                // Type 3, an app's ad: id, type, app id, package, image, shown from and until (seconds), action info,
                // launch options (OPT_FLG 1: the click opens the details).
                data.put(new JSONArray().put(p.get("id")).put(3).put(a.get("id")).put(a.get("pkg")).put(img("popad", p.get("id")))
                        .put(now - 60).put(now + 86400).put(p.get("title")).put(new JSONObject().put("OPT_FLG", 1)
                        .put("VERSION_CODE", a.get("versionCode")).put("APP_NAME", a.get("name")).put("APP_SIZE", size(a))));
            }
            r.put("DATA", data);
        });
        on("BACK_AD", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : objects(cat.getJSONArray("backAds"))) {
                JSONObject a = app(p.getLong("app"));
                // TEXT shows under the image, BUTTON on the button that opens AD_CLICK (as the image does).
                data.put(new JSONObject().put("ID", p.get("id")).put("TITLE", p.get("title")).put("IMAGE", img("backad", p.get("id")))
                        .put("TEXT", a.get("brief")).put("BUTTON", a.get("name")).put("AD_CLICK", launch(new JSONObject().put("app", a.get("id")))));
            }
            r.put("TIMESTAMP", firstSeen).put("DATA", data);
        });
        on("POP_BANNER", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject b : objects(cat.getJSONArray("popBanners"))) {
                data.put(new JSONObject().put("BANNERID", String.valueOf(b.get("id"))).put("GIFURL", img("banner", b.get("id")))
                        .put("BANNER_TYPE", 1).put("IMAGE_TYPE", 1).put("DISPLAY_FLG", 1).put("POS_SHOW", 1)
                        .put("GIFENDTIME", 4102444800L).put("JUMP_DEFINE", launch(b)));
            }
            r.put("TIMESTAMP", firstSeen).put("DATA", data);
        });
        Handler activities = (q, r) -> {
            JSONArray data = new JSONArray();
            JSONObject only = q.has("PACKAGE_NAME") ? byPkg(q.optString("PACKAGE_NAME")) : null;
            for (JSONObject t : objects(cat.getJSONArray("activities"))) {
                if (only == null || only.getLong("id") == t.getLong("app")) {
                    data.put(new JSONArray().put(t.get("id")).put(server.base + "/page/activity/" + t.get("id")).put(String.valueOf(t.get("app"))).put("").put(WEB)
                            .put(img("activity", t.get("id"))).put(t.get("title")).put(t.get("begin")).put(t.get("end")));
                }
            }
            r.put("DATA", page(toList(data), q));
        };
        on("ACTIVITY_LIST", activities);
        on("SOFT_ACTIVITY_DATA_LIST", activities);
        on("GET_ACTION_DETAIL", (q, r) -> {
            JSONObject t = find(cat.getJSONArray("activities"), "id", q.optLong("ACTIONID"));
            if (t == null) {
                r.put("CODE", 410);
            } else {
                r.put("ACTION_TITLE", t.get("title")).put("ACTION_URL", server.base + "/page/activity/" + t.get("id"));
            }
        });
        // A shared web page (the webpage link) is the catalogue's page named by its id.
        on("GET_WEBPAGE_DETAIL", (q, r) -> {
            String id = String.valueOf(q.optLong("PAGE_ID"));
            if (cat.getJSONObject("pages").has(id)) {
                r.put("PAGE_URL", server.base + "/page/" + id);
            } else {
                r.put("CODE", 410);
            }
        });
        on("SOFT_ARNF_LIST", (q, r) -> {
            JSONObject a = q.optLong("ID") > 0 ? app(q.optLong("ID")) : byPkg(q.optString("PACKAGE_NAME"));
            JSONArray data = new JSONArray();
            for (JSONObject n : objects(cat.getJSONArray("news"))) {
                // MORE_TYPE 1 asks for the guides, 2 for the news.
                if (a != null && n.getLong("app") == a.getLong("id") && n.optBoolean("guide") == (q.optInt("MORE_TYPE") == 1)) {
                    data.put(new JSONArray().put(n.get("id")).put(n.get("title")).put(server.base + "/page/news/" + n.get("id"))
                            .put(n.get("text")).put("0").put(n.get("date")).put("0"));
                }
            }
            r.put("DATA", data);
        });
        on("NEW_SERVICE_LIST", (q, r) -> {
            JSONArray[] days = {new JSONArray(), new JSONArray(), new JSONArray()};
            for (JSONObject s : objects(cat.getJSONArray("servers"))) {
                JSONObject a = app(s.getLong("app"));
                int day = Math.min(2, s.optInt("day"));
                String id = String.valueOf(s.get("id"));
                JSONArray e = new JSONArray().put(id).put(a.get("name")).put(a.get("pkg"));
                if (day == 0) {
                    e.put(s.get("time")).put(icon(a)).put(size(a)).put(a.get("versionName")).put(url(a)).put(a.get("versionCode"))
                            .put(a.get("permissions")).put("").put(0).put("").put(1).put(s.get("server")).put("").put("0,0");
                } else {
                    e.put(s.get("server")).put(icon(a)).put(size(a)).put(alarms.containsKey(id) ? 1 : 0).put(a.get("versionName"))
                            .put(url(a)).put(a.get("versionCode")).put(a.get("permissions")).put("").put(0).put("");
                    e.put(day == 2 ? s.get("time") : "0,0");
                    if (day == 2) {
                        e.put("0,0");
                    }
                }
                days[day].put(e);
            }
            r.put("TODAY_START", days[0]).put("SECOND_DAY_START", days[1]).put("THIRD_DAY_START", days[2]);
        });
        // SERVER_STATE 1: the reminder is set (NEW_SERVER_STATE 1) or cancelled (0); 2: no such server.
        on("NEW_SERVER_ALARM", (q, r) -> {
            String id = q.optString("NEW_SERVER_ID");
            if (!id.matches("\\d+") || find(cat.getJSONArray("servers"), "id", Long.parseLong(id)) == null) {
                r.put("SERVER_STATE", "2");
                return;
            }
            if (q.optInt("NEW_SERVER_STATE") == 1) {
                alarms.put(id, 1);
            } else {
                alarms.remove(id);
            }
            r.put("SERVER_STATE", "1");
        });

        // settings the app stores
        on("TIPS", (q, r) -> r.put("DATA", cat.getJSONArray("tips")));
        on("TEXT_LINK_TIP", (q, r) -> r.put("DATA", cat.getJSONArray("textLinkTips")));
        on("AUTO_INSTALL_INFO", (q, r) -> fields("autoInstall", r).put("TIMESTAMP", firstSeen));
        on("GET_INVITE_INSTALL_INFO", (q, r) -> r.put("TIMESTAMP", firstSeen).put("URL_QRCODE", img("invite", 0))
                .put("URL_SMS_SHARE", server.base + "/page/about"));
        on("GET_CONFIGURED_IMG", (q, r) -> r.put("TIMESTAMP", firstSeen).put("DATA_DEFAULT_OFFLINE", img("empty", 0))
                .put("DATA_DEFAULT_NO_CONTENT", img("empty", 1)).put("DATA_OTHER_NO_CONTENT", new JSONArray()));
        on("SKIN_LIST_REQ", (q, r) -> {
            // id, title, package, preview (the app keys the cell's image by it), version code, size, preview, MD5 of
            // the file, icon, date
            JSONArray data = new JSONArray();
            for (JSONObject k : skins) {
                data.put(new JSONArray().put(k.get("id")).put(k.get("name")).put(k.get("pkg")).put(img("shot", k.get("id")))
                        .put(k.get("versionCode")).put(size(k)).put(img("shot", k.get("id"))).put(MarketServer.md5(apk(k)))
                        .put(icon(k)).put(firstSeen));
            }
            r.put("TIMESTAMP", firstSeen).put("DATA", data);
        });
        on("CONFIG_SYNC", (q, r) -> fields("configSync", r)
                .put("CONFIG_TMS", String.valueOf(cat.getJSONObject("config").get("TIMESTAMP"))));
        on("FILE_MAP_DB_UPDATE", (q, r) -> fields("fileMapUpdate", r).put("TIMES_STAMP", firstSeen));
        on("GET_SEND_NUMBER", (q, r) -> fields("sendNumber", r).put("STATE", 200).put("CONTENT", "REG " + q.optString("IMSI")));

        // push
        on("GET_PUSH_ADDR", (q, r) -> r.put("DATA", new JSONArray().put(new JSONArray().put(MarketServer.HOST).put(server.getPushPort())
                .put("GET /push?req=%s HTTP/1.1\r\nHost: " + MarketServer.HOST + "\r\n\r\n"))));
        on("REQ_PUSH", (q, r) -> r.put("DATA", takePush()));

        // feedback and messages
        on("COMMIT_FEEDBACK", (q, r) -> {
            String text = q.optString("CONTENT").trim();
            if (text.isEmpty()) {
                r.put("CODE", 400);
            } else {
                messages.add(new JSONArray().put(String.valueOf(nextId++)).put(q.optString("MAC")).put(1).put(0).put(text).put(0));
            }
        });
        on("MESSAGE_REPLY", (q, r) -> messages.add(new JSONArray().put(String.valueOf(nextId++)).put(q.optString("MESSAGEID"))
                .put(1).put(1).put(q.optString("CONTENT")).put(0)));
        on("MESSAGE_LIST", (q, r) -> r.put("DATA", new JSONArray(messages)));
        on("MESSAGE_DETAIL", (q, r) -> {
            for (JSONArray m : messages) {
                if (m.getString(0).equals(q.optString("MESSAGEID"))) {
                    // the conversation: rows of text, who wrote it, time, type
                    JSONArray talk = new JSONArray();
                    for (JSONArray reply : messages) {
                        if (reply.getInt(3) == 1 && reply.getString(1).equals(m.getString(0))) {
                            talk.put(new JSONArray().put(reply.get(4)).put("user").put("").put(0).put("").put(""));
                        }
                    }
                    r.put("ID", m.get(0)).put("CONTACT", m.get(1)).put("CONTENT", m.get(4)).put("STATUS", m.get(5)).put("DATA", talk);
                    return;
                }
            }
            r.put("CODE", 410);
        });
        on("MESSAGE_RECEIPT", (q, r) -> {
            JSONArray ids = q.optJSONArray("MESSAGEIDS");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (JSONArray m : messages) {
                    if (m.getString(0).equals(ids.getJSONArray(i).optString(0))) {
                        m.put(5, 1);
                    }
                }
            }
        });

        // pass-through to the service API
        Handler pass = (q, r) -> {
            JSONArray entries = q.optJSONArray("PASSTHROUGH");
            JSONArray replies = new JSONArray();
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                replies.put(service(e.getString("PATH"), e.optJSONObject("BODY") == null ? new JSONObject() : e.getJSONObject("BODY")));
            }
            boolean dataOnly = q.getString("KEY").equals("GET_UNLOGIN_TASKINFO");
            r.put("DATA_PASSTHROUGH", dataOnly ? replies.optJSONObject(0) == null ? new JSONArray() : replies.getJSONObject(0).get("data") : replies);
        };
        for (String k : new String[] {"GET_UNLOGIN_TASKINFO", "GET_UNLOGIN_LOTTERYDRAWINFO",
                "GET_UNLOGIN_USERINFO", "GET_USERCENTER_INFO"}) {
            on(k, pass);
        }
        // A guest's gift list, no PASSTHROUGH: GIFT_FROM 1 the draw's prizes, 2 the point shop; the list window.
        on("GET_UNLOGIN_EXCHANGEGIFTINFO", (q, r) -> r.put("DATA_PASSTHROUGH", page(toList(service(q.optInt("GIFT_FROM") == 1
                ? "userdraw/getCurrentGifts" : "exchangegifts/getExchangeGifts", new JSONObject().put("pageSize", 1000)).getJSONArray("data")), q)));
        on("SHARE_RESULT", (q, r) -> passThrough(q, r));
        on("REPORT_HARM", (q, r) -> r.put("CODE", app(q.optLong("ID")) == null ? 410 : q.optString("REASON").trim().isEmpty() ? 400 : 200));

        // reports: stored as every request is (see reports)
        for (String k : new String[] {"ANALYSIS", "ANALYSIS_LAUNCH", "POST_LAUNCHED", "POST_LAUNCH_RESULT", "POST_ACTIVITY",
                "POST_AUTO_INSTALL_SWITCH", "POST_DOWNLOAD_STATE", "POST_NET_ANALYSIS_INFO", "KEY_EXCEPTION",
                "CONN_FAILURE_REPORT", "MKDIR_FAILURE_REPORT", "RECEIPT_PUSH", "RECEIPT_GAME_PUSH",
                "RECEIPT_MARKET_UPDATE", "NOTIFY_USE_CACHE", "SUBMIT_CHANNEL", "USER_RECENT_GAME_DELETE",
                "BATTLE_PLATFORM_ANALYSIS", "POST_BATTLE_GAME_COUNT"}) {
            on(k, (q, r) -> { });
        }
        // the ROM report's RPN: the key the app stored, encrypted with RsaCipher's private key; one that fails to decrypt is a 500
        on("POST_ROM_INFO", (q, r) -> {
            if (q.has("RPN")) {
                report("RPN", new JSONObject().put("DEVICEID", q.optString("DEVICEID")).put("RPN", server.decryptRom(q.getString("RPN"))));
            }
        });
    }

    // ---- the service API ----

    private void serviceKeys() {
        paths.put("usertask/getTaskList", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject t : objects(cat.getJSONArray("tasks"))) {
                Integer done = taskDone.get(t.getLong("taskId"));
                data.put(new JSONObject(t.toString()).put("taskName", t.get("taskName")).put("finishedQty", done == null ? 0 : done)
                        .put("targetQty", t.get("totalQty")).put("finishTime", "").put("remark", t.optString("remark")).put("extra", ""));
            }
            r.put("data", data);
        });
        Handler progress = (q, r) -> r.put("data", progress(q.opt("taskId")));
        paths.put("usertask/signTask", progress);
        paths.put("usertask/claimTask", progress);
        paths.put("usertask/checkTask", progress);
        paths.put("usertask/getSyncTaskResult", (q, r) -> {
            JSONObject s = syncLogs.remove(q.optString("syncLogId"));
            if (s == null) {
                r.put("code", 404).put("msg", "no such sync");
            } else {
                // The task's points are paid once, when the app asks for the result it adds them on.
                addPoints(s.getInt("point"), find(cat.getJSONArray("tasks"), "taskId", s.getLong("taskId")).getString("taskName"));
                r.put("data", new JSONObject(s.toString()).put("flag", 1).put("syncLogId", s.get("syncLogid")).put("days", s.optInt("finishedQty")));
            }
        });
        paths.put("usertask/getUseGigtsComb", (q, r) -> {
            JSONArray requests = q.optJSONArray("requests");
            JSONArray data = new JSONArray();
            for (int i = 0; requests != null && i < requests.length(); i++) {
                JSONObject e = requests.getJSONObject(i);
                data.put(service(e.getString("path"), e.optJSONObject("body") == null ? new JSONObject() : e.getJSONObject("body")));
            }
            r.put("data", data);
        });
        paths.put("userwealth/getUserWealth", (q, r) -> r.put("data", new JSONObject().put("pid", user == null ? "guest" : accounts.get(user).get("uid"))
                .put("points", points).put("gifts", userGifts.size())));
        Handler gifts = (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject g : objects(cat.getJSONArray("exchangeGifts"))) {
                data.put(new JSONObject().put("giftId", g.get("giftId")).put("giftType", g.get("giftType")).put("giftFrom", 1)
                        .put("giftName", g.get("giftName")).put("giftImage", img("gift", g.get("giftId"))).put("remark", g.get("remark"))
                        .put("useWay", "Enter the code in the app").put("useRange", "All users").put("createTime", "2024-05-01")
                        .put("usageTime", "2025-12-31").put("softPack", "").put("giftQty", String.valueOf(cards.get(g.getLong("giftId")).size()))
                        .put("giftValue", g.get("points")).put("more", !cards.get(g.getLong("giftId")).isEmpty()));
            }
            r.put("data", servicePage(toList(data), q));
        };
        paths.put("exchangegifts/getExchangeGifts", gifts);
        // The prizes of the draw, as the wheel shows them.
        paths.put("userdraw/getCurrentGifts", (q, r) -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : objects(cat.getJSONObject("draw").getJSONArray("prizes"))) {
                data.put(new JSONObject(p.toString()).put("giftImage", img("gift", p.get("giftId"))).put("giftValue", p.optInt("points")));
            }
            r.put("data", servicePage(toList(data), q));
        });
        paths.put("exchangegifts/userExchangeGift", (q, r) -> {
            JSONObject g = find(cat.getJSONArray("exchangeGifts"), "giftId", q.optLong("gift"));
            int qty = Math.max(1, q.optInt("giftQty", 1));
            if (g == null || cards.get(g.getLong("giftId")).size() < qty) {
                r.put("code", 410).put("msg", "This gift is sold out");
            } else if (points < g.getInt("points") * qty) {
                r.put("code", 402).put("msg", "Not enough points");
            } else {
                addPoints(-g.getInt("points") * qty, "Exchanged " + g.getString("giftName"));
                JSONObject got = giveGift(g, cards.get(g.getLong("giftId")).removeFirst());
                r.put("data", new JSONObject(got.toString()).put("notUsedQty", String.valueOf(cards.get(g.getLong("giftId")).size()))
                        .put("more", !cards.get(g.getLong("giftId")).isEmpty()).put("curPoints", points));
            }
        });
        paths.put("exchangegifts/getUserPointsDetail", (q, r) -> r.put("data", servicePage(pointLogs, q)));
        // state 0: the number is kept on the user's prize; a number that isn't 11 digits is refused.
        paths.put("exchangegifts/submitTelephone", (q, r) -> {
            JSONObject got = null;
            for (JSONObject g : userGifts) {
                got = got == null && g.optLong("giftId") == q.optLong("gift") && g.optInt("sendStatus") == 3 ? g : got;
            }
            if (got == null || !q.optString("telephone").matches("\\d{11}")) {
                r.put("data", new JSONObject().put("state", 1)).put("msg", got == null ? "No such prize" : "Enter a valid phone number");
            } else {
                got.put("telephone", q.getString("telephone"));
                r.put("data", new JSONObject().put("state", 0));
            }
        });
        paths.put("userdraw/getEveryDrawInfo", (q, r) -> {
            JSONObject d = cat.getJSONObject("draw");
            r.put("data", new JSONObject().put("payPoints", d.get("payPoints")).put("giftDesc", d.get("giftDesc"))
                    .put("remark", d.get("remark")).put("display", true));
        });
        // times: the draws made today; the first one is free.
        paths.put("userdraw/getUserDrawTimes", (q, r) -> r.put("data", new JSONObject().put("times", draws)));
        paths.put("userdraw/userDrawGift", (q, r) -> {
            JSONObject d = cat.getJSONObject("draw");
            if (drawsLeft() <= 0) {
                r.put("code", 409).put("msg", "No draws left today");
                return;
            }
            int cost = draws == 0 ? 0 : d.getInt("payPoints");
            if (points < cost) {
                r.put("code", 402).put("msg", "Not enough points");
                return;
            }
            if (cost > 0) {
                addPoints(-cost, "Lucky draw");
            }
            JSONArray prizes = d.getJSONArray("prizes");
            JSONObject prize = prizes.getJSONObject(draws++ % prizes.length());
            LinkedList<String> pool = cards.get(prize.getLong("giftId"));
            JSONObject got = new JSONObject(prize.toString()).put("userGiftId", 0).put("giftImage", img("gift", prize.get("giftId")));
            if (prize.has("points")) {
                addPoints(prize.getInt("points"), "Draw prize " + prize.getString("giftName"));
                got.put("giftDetail", new JSONObject().put("points", prize.getInt("points"))).put("sendStatus", 1);
            } else if (pool != null && !pool.isEmpty() || prize.optInt("sendStatus") == 3) {
                got = giveGift(prize, pool == null || pool.isEmpty() ? "" : pool.removeFirst());
                got.put("giftDetail", got.get("giftObject"));
            }
            winners.add(0, new JSONObject().put("giftId", prize.get("giftId")).put("giftType", prize.get("giftType"))
                    .put("giftName", prize.get("giftName")).put("userName", user == null ? "Guest" : accounts.get(user).get("nick")).put("drawTime", now()));
            r.put("data", got.put("curPoints", points));
        });
        paths.put("userdraw/getTopWinners", (q, r) -> r.put("data", new JSONArray(winners)));
        paths.put("userGift/getUserGifts", (q, r) -> r.put("data", servicePage(userGifts, q)));
    }

    // ---- the account API ----

    /** Returns {sc, st, msg}; msg is the reply JSON or null, for getserverid the server id. */
    synchronized Object[] account(String action, JSONObject body) throws JSONException {
        JSONObject msg = body.optJSONObject("msg") == null ? new JSONObject() : body.getJSONObject("msg");
        JSONObject device = body.optJSONObject("device") == null ? new JSONObject() : body.getJSONObject("device");
        Object[] result;
        report("sdk/" + action, body);
        if (action.equals("getserverid")) {
            result = new Object[] {200, "", cat.getJSONObject("sdk").getString("serverId")};
        } else if (action.equals("getcode")) {
            String tel = msg.optString("telphone");
            if (!tel.matches("\\+?\\d{5,15}")) {
                result = new Object[] {400, "Enter a valid phone number", null};
            } else {
                String code = String.valueOf(100000 + (tel.hashCode() & 0x7fffffff) % 900000);
                phoneCodes.put(tel, code);
                report("SMS", new JSONObject().put("to", tel).put("text", code));
                result = new Object[] {200, "", new JSONObject().put("validcode", code)};
            }
        } else if (action.equals("register")) {
            String name = msg.optString("loginName");
            String code = phoneCodes.get(msg.optString("telphone"));
            if (name.isEmpty() || msg.optString("password").length() < 6) {
                result = new Object[] {400, "Name and a password of 6 or more characters are needed", null};
            } else if (code == null || !code.equals(msg.optString("code")) || !code.equals(msg.optString("validcode"))) {
                result = new Object[] {406, "Wrong verification code", null};
            } else if (accounts.containsKey(name)) {
                result = new Object[] {409, "This name is taken", null};
            } else {
                phoneCodes.remove(msg.optString("telphone"));
                accounts.put(name, new JSONObject().put("password", msg.optString("password")).put("uid", "U" + (nextId++))
                        .put("nick", name).put("tel", msg.optString("telphone")));
                result = new Object[] {200, "", session(name)};
            }
        } else if (action.equals("login")) {
            JSONObject a = accounts.get(msg.optString("loginName"));
            result = a == null || !a.getString("password").equals(msg.optString("password"))
                    ? new Object[] {401, "Wrong name or password", null} : new Object[] {200, "", session(msg.optString("loginName"))};
        } else if (action.equals("OnceReg")) {
            // The SMS the client sent after GET_SEND_NUMBER stands for the device's own number.
            String name = "m" + (device.optString("imsi").isEmpty() ? device.optString("deviceid") : device.optString("imsi"));
            if (!accounts.containsKey(name)) {
                accounts.put(name, new JSONObject().put("password", Long.toHexString(System.nanoTime())).put("uid", "U" + (nextId++))
                        .put("nick", name).put("tel", ""));
            }
            result = new Object[] {200, "", session(name)};
        } else if (action.equals("validatelogin")) {
            result = sessions.containsKey(msg.optString("sessiontoken")) ? new Object[] {200, "", null}
                    : new Object[] {401, "Please sign in again", null};
        } else if (action.equals("modifypwd")) {
            String name = sessions.get(msg.optString("sessiontoken"));
            if (name == null || !accounts.get(name).getString("password").equals(msg.optString("oldpassword"))) {
                result = new Object[] {401, "Wrong password", null};
            } else if (msg.optString("newpassword").length() < 6) {
                result = new Object[] {400, "The new password needs 6 or more characters", null};
            } else {
                accounts.get(name).put("password", msg.optString("newpassword"));
                result = new Object[] {200, "", null};
            }
        } else {
            result = new Object[] {404, "Unknown action " + action, null};
        }
        MarketServer.log("sdk " + action + " -> " + result[0]);
        return result;
    }

    // ---- the account web site (SDK_WAP_URL is /page/account) ----

    /**
     * A page of the site as {redirect, html}, or null: a GET shows the action's form, a POST does it
     * and redirects to done?result=success, with the user's session after register and bind and the
     * login name after findpwd; WapAccountActivity reads that address. QQ and Weibo sign-in are
     * services that are not rebuilt, so thirdlogin only declines.
     */
    synchronized String[] wap(String action, Map<String, String> q, Map<String, String> f) throws JSONException {
        String name = f.getOrDefault("loginName", ""), password = f.getOrDefault("password", ""), tel = f.getOrDefault("telphone", "");
        String error = "";
        JSONObject a = accounts.get(name);
        String[] fields;
        if (action.equals("thirdlogin")) {
            return new String[] {null, html("Sign in", ("weibo".equals(q.get("type")) ? "Weibo" : "QQ") + " sign-in is not available here.")};
        } else if (action.equals("done")) {
            return new String[] {null, html("Done", "You can go back to the app.")};
        } else if (action.equals("register")) {
            fields = new String[] {"loginName", "password", "telphone"};
            if (f.isEmpty()) {
                // nothing sent yet: the empty form
            } else if (name.isEmpty() || password.length() < 6) {
                error = "Name and a password of 6 or more characters are needed";
            } else if (a != null) {
                error = "This name is taken";
            } else {
                accounts.put(name, new JSONObject().put("password", password).put("uid", "U" + (nextId++)).put("nick", name).put("tel", tel));
                return new String[] {done(session(name)), null};
            }
        } else if (action.equals("findpwd")) {
            fields = new String[] {"loginName", "telphone", "password"};
            if (f.isEmpty()) {
                // nothing sent yet: the empty form
            } else if (a == null || tel.isEmpty() || !tel.equals(a.optString("tel"))) {
                error = "Name and phone number do not match";
            } else if (password.length() < 6) {
                error = "The new password needs 6 or more characters";
            } else {
                a.put("password", password);
                return new String[] {done(new JSONObject().put("loginName", name)), null};
            }
        } else if (action.equals("bind")) {
            fields = new String[] {"telphone"};
            String bound = sessions.get(f.isEmpty() ? q.get("sessiontoken") : f.get("sessiontoken"));
            if (bound == null) {
                return new String[] {null, html("Account safety", "Please sign in again.")};
            } else if (f.isEmpty()) {
                // nothing sent yet: the empty form
            } else if (!tel.matches("\\+?\\d{5,15}")) {
                error = "Enter a valid phone number";
            } else {
                accounts.get(bound).put("tel", tel);
                return new String[] {done(session(bound)), null};
            }
        } else {
            return null;
        }
        StringBuilder form = new StringBuilder("<form method=\"post\"><p>" + error + "</p>");
        for (String field : fields) {
            String value = field.equals("loginName") ? q.getOrDefault("loginName", "") : "";
            form.append("<p><input name=\"" + field + "\" value=\"" + value + "\" placeholder=\"" + field + "\"></p>");
        }
        form.append("<input type=\"hidden\" name=\"sessiontoken\" value=\"" + q.getOrDefault("sessiontoken", "") + "\">");
        return new String[] {null, html(action, form.append("<p><input type=\"submit\" value=\"OK\"></p></form>").toString())};
    }

    private String done(JSONObject fields) throws JSONException {
        StringBuilder url = new StringBuilder(server.base + "/page/account/done?result=success");
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String k = it.next();
            try {
                url.append('&').append(k).append('=').append(java.net.URLEncoder.encode(fields.getString(k), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return url.toString();
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** Makes url the signed-in user's avatar (the account API's headurl from now on) and returns it; null without a user. */
    synchronized String avatar(String url) throws JSONException {
        if (user == null) {
            return null;
        }
        accounts.get(user).put("headurl", url);
        return url;
    }

    private JSONObject session(String name) throws JSONException {
        JSONObject a = accounts.get(name);
        String token = "T" + (nextId++) + Long.toHexString(System.nanoTime());
        sessions.put(token, name);
        return new JSONObject().put("loginName", name).put("usertoken", "UT" + a.get("uid")).put("uid", a.get("uid"))
                .put("sessiontoken", token).put("telphone", a.optString("tel")).put("email", "")
                .put("headurl", a.optString("headurl", img("avatar", a.getString("uid")))).put("nickname", a.get("nick"));
    }

    // ---- data helpers ----

    /** An app of the catalogue, or a skin (downloaded the same way). */
    JSONObject app(long id) {
        for (JSONObject a : apps) {
            if (a.optLong("id") == id) {
                return a;
            }
        }
        for (JSONObject k : skins) {
            if (k.optLong("id") == id) {
                return k;
            }
        }
        return null;
    }

    private JSONObject byPkg(String pkg) {
        for (JSONObject a : apps) {
            if (a.optString("pkg").equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    private List<JSONObject> listed() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : apps) {
            if (!a.optBoolean("hidden")) {
                list.add(a);
            }
        }
        return list;
    }

    /** "0" games, "1" apps (the list keys' kinds), another number a category id, "" all. */
    private List<JSONObject> of(String kind) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : listed()) {
            if (kind.isEmpty() || kind.equals("0") && a.optBoolean("game") || kind.equals("1") && !a.optBoolean("game")
                    || kind.equals(String.valueOf(a.optInt("category")))) {
                list.add(a);
            }
        }
        return list;
    }

    private static List<JSONObject> sorted(List<JSONObject> list, final String order) {
        List<JSONObject> copy = new ArrayList<JSONObject>(list);
        Collections.sort(copy, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return order.equals("date") ? y.optString("date").compareTo(x.optString("date"))
                        : Long.compare(y.optLong(order), x.optLong(order));
            }
        });
        return copy;
    }

    private List<JSONObject> ids(JSONArray ids) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject a = app(ids.optLong(i));
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /** A search the user made: counted for TOP_KEYWORDS. */
    private List<JSONObject> searched(String query, String condition) throws JSONException {
        String q = query.trim().toLowerCase(Locale.US);
        Integer n = searches.get(q);
        if (!q.isEmpty()) {
            searches.put(q, n == null ? 1 : n + 1);
        }
        return search(q, condition);
    }

    private List<JSONObject> search(String query) throws JSONException {
        return search(query, "");
    }

    /** The condition's digits choose the fields: 1 name, 2 package, 3 author, 4 tag and category; none, all. */
    private List<JSONObject> search(String query, String condition) throws JSONException {
        String q = query.trim().toLowerCase(Locale.US);
        String c = condition.matches(".*[1-4].*") ? condition : "1234";
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (!q.isEmpty()) {
            for (JSONObject a : sorted(listed(), "downloads")) {
                if (((c.contains("1") ? a.optString("name") + "\n" : "") + (c.contains("2") ? a.optString("pkg") + "\n" : "")
                        + (c.contains("3") ? a.optString("author") + "\n" : "")
                        + (c.contains("4") ? tagName(a) + "\n" + category(a).optString("name") : "")).toLowerCase(Locale.US).contains(q)) {
                    found.add(a);
                }
            }
        }
        return found;
    }

    /** The same category first, then the same kind; the app itself left out. */
    private List<JSONObject> alike(JSONObject app, boolean sameCategoryOnly) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (app == null) {
            return sorted(listed(), "downloads");
        }
        for (JSONObject a : sorted(of(app.optBoolean("game") ? "0" : "1"), "stars")) {
            if (a != app && a.optInt("category") == app.optInt("category")) {
                list.add(a);
            }
        }
        if (!sameCategoryOnly) {
            for (JSONObject a : except(sorted(of(app.optBoolean("game") ? "0" : "1"), "stars"), app)) {
                if (!list.contains(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private static List<JSONObject> except(List<JSONObject> list, JSONObject app) {
        List<JSONObject> copy = new ArrayList<JSONObject>(list);
        copy.remove(app);
        return copy;
    }

    private static JSONArray page(List<?> list, JSONObject q) {
        return new JSONArray(slice(list, q));
    }

    /** The page that LIST_INDEX_START and LIST_INDEX_SIZE ask for. */
    private static <T> List<T> slice(List<T> list, JSONObject q) {
        int start = Math.min(list.size(), Math.max(0, q.optInt("LIST_INDEX_START")));
        int size = q.has("LIST_INDEX_SIZE") ? q.optInt("LIST_INDEX_SIZE") : 20;
        return new ArrayList<T>(list.subList(start, Math.min(list.size(), start + Math.max(0, size))));
    }

    /** Service pages: page from 1 (or pageIndex), pageSize. */
    private static JSONArray servicePage(List<?> list, JSONObject q) {
        int size = q.optInt("pageSize", 20);
        int pageNo = Math.max(1, q.optInt("page", q.optInt("pageIndex", 1)));
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    private JSONArray groups(String name, JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : slice(objects(cat.getJSONArray(name)), q)) {
            out.put(new JSONObject().put("PARENT_GROUP", g.get("group")).put("CHILD_GROUP", rows(ids(g.getJSONArray("apps")))));
        }
        return out;
    }

    /** One banner group: [type, id, position, group type, [[image, title, launch], ...]]. */
    private JSONArray banner(JSONObject q, int type) throws JSONException {
        JSONArray out = new JSONArray();
        if (q == null || q.optInt("LIST_INDEX_START") == 0) {
            JSONArray entries = new JSONArray();
            for (JSONObject b : objects(cat.getJSONArray("banners"))) {
                entries.put(new JSONArray().put(img("banner", b.get("id"))).put(b.get("title")).put(launch(b)));
            }
            out.put(new JSONArray().put(type).put("banner").put(1).put(0).put(entries));
        }
        return out;
    }

    /** App items of a list's BANNER: [1, package, position, 0, image, title, app, status, launch] (BannerItem shows 4 and 5). */
    private JSONArray appItems(JSONObject q, List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; q.optInt("LIST_INDEX_START") == 0 && i < list.size(); i++) {
            JSONObject a = list.get(i);
            out.put(new JSONArray().put(1).put(a.get("pkg")).put(i + 1).put(0).put(img("shot", a.get("id") + "_1")).put(a.get("name")).put(row(a))
                    .put(0).put(launch(new JSONObject().put("app", a.get("id")))));
        }
        return out;
    }

    /** {"LAUNCH": {"FLG", "PARAM"}}: an app's details, a banner's app list or a web page. */
    private JSONObject launch(JSONObject b) throws JSONException {
        JSONObject param = new JSONObject();
        int flag;
        if (b.has("app")) {
            JSONObject a = app(b.getLong("app"));
            flag = APP_DETAIL;
            param.put("ID", a.get("id")).put("PACKAGE_NAME", a.get("pkg")).put("APP_NAME", a.get("name"));
        } else if (b.has("apps")) {
            flag = BANNER_LIST;
            param.put("ID", String.valueOf(b.get("id"))).put("TITLE", b.get("title")).put("SRC", 1);
        } else {
            flag = WEB;
            param.put("TITLE", b.optString("title")).put("URL", server.base + "/page/" + b.optString("page", "about")).put("OPEN_MODE", 2);
        }
        return new JSONObject().put("LAUNCH", new JSONObject().put("FLG", flag).put("PARAM", param));
    }

    private JSONArray rows(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : list) {
            out.put(row(a));
        }
        return out;
    }

    /** A category's tags: [[id, name, icon, request type]]. */
    private JSONArray tags(JSONObject c) throws JSONException {
        JSONArray tags = new JSONArray();
        for (int i = 0; i < c.getJSONArray("tags").length(); i++) {
            JSONArray t = c.getJSONArray("tags").getJSONArray(i);
            tags.put(new JSONArray().put(t.get(0)).put(t.get(1)).put(img("cat", c.get("id"))).put(1));
        }
        return tags;
    }

    private JSONArray list(JSONObject q, List<JSONObject> apps, String order) throws JSONException {
        return rows(slice(sorted(apps, order), q));
    }

    /** The positional app array of AppListRequest2.fillBasicFields (indexes 0 to 28); 25: recommend others once it downloads. */
    private JSONArray row(JSONObject a) throws JSONException {
        return new JSONArray().put(a.get("id")).put(icon(a)).put(a.get("name")).put(String.valueOf(a.optInt("stars")))
                .put(String.valueOf(comments.get(a.getLong("id")).size())).put(a.get("author")).put("0").put(a.get("pkg")).put(1)
                .put(size(a)).put(a.get("category")).put(String.valueOf(a.optLong("downloads"))).put(url(a)).put(a.get("versionCode"))
                .put(a.get("versionName")).put(a.get("date")).put(a.getJSONArray("permissions")).put(0).put("").put("").put(0).put("")
                .put(1).put(a.optString("brief")).put("").put(a.optBoolean("downloadRecommend") ? 1 : 0).put(new JSONArray()).put("0,0").put(0);
    }

    /** A game row with the two tail fields of the recent-game lists: the flags and [note, remark]. */
    private JSONArray gameRows(List<JSONObject> games) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : games) {
            int flags = 0;
            for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
                flags |= g.getLong("app") == a.getLong("id") ? 1 : 0;
            }
            for (JSONObject t : objects(cat.getJSONArray("activities"))) {
                flags |= t.getLong("app") == a.getLong("id") ? 2 : 0;
            }
            for (JSONObject n : objects(cat.getJSONArray("news"))) {
                flags |= n.getLong("app") == a.getLong("id") ? 4 : 0;
            }
            out.put(row(a).put(String.valueOf(flags)).put(new JSONArray().put(a.get("brief")).put(a.get("updateDesc"))));
        }
        return out;
    }

    /** The update row of SoftUpdateRequest (indexes 0 to 21); 17 offers a patch ("patch"), yet none is made: 11 is the whole APK; 21 is the silent-update control ("updateControl": 3 leaves it to the user's setting). */
    private JSONArray updateRow(JSONObject a) throws JSONException {
        return new JSONArray().put(a.get("pkg")).put(a.get("id")).put("0").put(a.optInt("stars")).put(a.get("versionName")).put(size(a))
                .put(a.get("name")).put(a.get("author")).put(icon(a)).put(1).put(a.get("category")).put(url(a)).put(a.get("versionCode"))
                .put(a.get("date")).put(a.getJSONArray("permissions")).put("").put(a.optString("updateDesc")).put(a.optBoolean("patch") ? 1 : 0).put(new JSONArray())
                .put(a.optLong("downloads")).put("0,0").put(a.optInt("updateControl"));
    }

    /** A comment row as SoftCommentsListRequest reads it: id, text, stars of 10, version, date, user. */
    private JSONArray comment(String text, int stars, String version, String date, String user) {
        return new JSONArray().put(String.valueOf(nextId++)).put(text).put(String.valueOf(stars)).put(version).put(date).put(user);
    }

    private void detail(JSONObject a, JSONObject r) throws JSONException {
        long id = a.getLong("id");
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            shots.put(img("shot", id + "_" + i));
        }
        JSONArray gifts = new JSONArray();
        for (JSONObject g : objects(cat.getJSONArray("gifts"))) {
            if (g.getLong("app") == id) {
                gifts.put(new JSONArray().put(String.valueOf(g.get("id"))).put(g.get("title")).put(giftCodes.get(g.getLong("id")).isEmpty() ? 0 : 1));
            }
        }
        JSONArray acts = new JSONArray();
        for (JSONObject t : objects(cat.getJSONArray("activities"))) {
            if (t.getLong("app") == id) {
                acts.put(new JSONArray().put(String.valueOf(t.get("id"))).put(t.get("title")).put("").put(server.base + "/page/activity/" + t.get("id")));
            }
        }
        JSONArray news = new JSONArray();
        JSONArray guides = new JSONArray();
        for (JSONObject n : objects(cat.getJSONArray("news"))) {
            if (n.getLong("app") == id) {
                (n.optBoolean("guide") ? guides : news).put(new JSONArray().put(String.valueOf(n.get("id"))).put(n.get("title")).put(server.base + "/page/news/" + n.get("id")));
            }
        }
        int others = 0;
        for (JSONObject o : listed()) {
            others += o != a && o.optString("author").equals(a.optString("author")) ? 1 : 0;
        }
        r.put("ID", id).put("SOFT_NAME", a.get("name")).put("PACKAGENAME", a.get("pkg")).put("PACKAGE_NAME", a.get("pkg"))
                .put("DEVELOPER", a.get("author")).put("SOFT_STAR", String.valueOf(a.optInt("stars"))).put("SOFT_SCORE", a.optInt("stars"))
                .put("COMMENT_COUNT", String.valueOf(comments.get(id).size())).put("SOFT_FEES", "0")
                .put("SOFT_DOWNLOAD_REGION", String.valueOf(a.optLong("downloads"))).put("SOFT_HISTORY_COUNT", String.valueOf(a.getJSONArray("history").length()))
                .put("ICON", icon(a)).put("SOFT_ICON_URL", icon(a)).put("CORNER_ICON", "").put("CERTIFICATION_STATUS", 1)
                .put("DOWNLOAD_URL", url(a)).put("SIGNATURE", "").put("SOFT_PROMULGATE_TIME", a.get("date"))
                .put("SOFT_VERSION", a.get("versionName")).put("SOFT_VERSION_CODE", a.get("versionCode")).put("SOFT_RUN_SYSTEM", "Android 4.0+")
                .put("SOFT_RUN_LANGUAGE", "English").put("SOFT_ARTICLE_FROM", a.get("author")).put("SOFT_SIZE", size(a))
                .put("SOFT_DESCRIBE", a.optString("description")).put("SOFT_SCREENSHOT_URL", shots).put("SOFT_SCREENSHOT_WIFI_URL", shots)
                .put("SOFT_SCREENSHOT_THUMBNAIL_URL", shots).put("PRODUCT_STATUS", 0).put("IS_DISPLAY_AD", false).put("DISPLAY_AD_LOCATION", 0)
                .put("PERMISSION_LIST", a.getJSONArray("permissions")).put("REQ_LIB", new JSONArray()).put("OTHER_APP_COUNT", others)
                .put("UPDATE_DES", a.optString("updateDesc")).put("OFFICIAL_STATUS", 0).put("APP_TYPE", 1).put("BRIEF_DESCRIPTION", a.optString("brief"))
                .put("OSAE_INFO", new JSONArray()).put("GIFT_INFO", gifts).put("GIFT_TIME_STAMP", firstSeen)
                .put("APP_NEW_DESCRIPTION", a.optString("updateDesc")).put("ACTIVITY_INFO", acts).put("NEWS_INFO", news)
                .put("Raider_INFO", guides).put("FORUM_INFO", new JSONArray()).put("TAGS_INFO", new JSONArray().put(new JSONArray().put(String.valueOf(a.get("tag"))).put(tagName(a))))
                .put("SUP_SDK", "0,0").put("WEIXIN_SHARE_ICON_URL", icon(a));
    }

    /** Counts a task that a PASSTHROUGH {taskId} names and answers with its DATA_PASSTHROUGH. */
    private void passThrough(JSONObject q, JSONObject r) throws JSONException {
        JSONObject p = q.optJSONObject("PASSTHROUGH");
        if (p != null && p.has("taskId")) {
            r.put("DATA_PASSTHROUGH", progress(p.get("taskId")));
        }
    }

    /** One more of a task done, until its total is reached; its points are paid with its result (TaskSyncInfo fields). */
    private JSONObject progress(Object taskId) throws JSONException {
        JSONObject t = String.valueOf(taskId).trim().matches("\\d+")
                ? find(cat.getJSONArray("tasks"), "taskId", Long.parseLong(String.valueOf(taskId).trim())) : null;
        if (t == null) {
            return new JSONObject().put("sync", -1).put("code", 404).put("msg", "No such task");
        }
        Integer done = taskDone.get(t.getLong("taskId"));
        int n = done == null ? 0 : done;
        if (n >= t.getInt("totalQty")) {
            return new JSONObject().put("sync", -1).put("code", 2).put("msg", "Task already finished");
        }
        taskDone.put(t.getLong("taskId"), ++n);
        String syncId = "sync" + (nextId++);
        JSONObject s = new JSONObject().put("sync", 1).put("taskId", String.valueOf(t.get("taskId"))).put("taskType", t.get("taskType"))
                .put("point", t.get("point")).put("pid", user == null ? "guest" : accounts.get(user).get("uid")).put("finishedQty", n)
                .put("totalQty", t.get("totalQty")).put("points", points).put("queryWait", 0).put("finishTime", now()).put("syncLogid", syncId);
        syncLogs.put(syncId, s);
        return s;
    }

    private void addPoints(int delta, String why) throws JSONException {
        points += delta;
        pointLogs.add(0, new JSONObject().put("desc", why).put("logTime", now()).put("point", Math.abs(delta)).put("flag", delta >= 0 ? 1 : 0));
    }

    private int drawsLeft() throws JSONException {
        return Math.max(0, cat.getJSONObject("draw").getInt("perDay") - draws);
    }

    private JSONObject giveGift(JSONObject g, String card) throws JSONException {
        JSONObject got = new JSONObject().put("giftId", g.get("giftId")).put("giftType", g.get("giftType")).put("giftFrom", 1)
                .put("giftName", g.get("giftName")).put("giftImage", img("gift", g.get("giftId"))).put("telephone", "")
                .put("drawTime", now()).put("userGiftId", nextId++).put("status", 1).put("sendStatus", g.optInt("sendStatus", 2))
                .put("giftObject", new JSONObject().put("cardNo", card).put("secrects", "").put("startDate", "2024-05-01")
                        .put("endDate", "2025-12-31").put("softPack", g.optString("softPack")).put("cardValue", g.optInt("cardValue", g.optInt("points")))
                        .put("usePoints", g.optInt("points")));
        userGifts.add(0, got);
        return got;
    }

    /** A gift as GiftLoader.parseGift reads it; STATE 4 once this user has its code, 0 when none is left. */
    private JSONObject gift(JSONObject g) throws JSONException {
        JSONObject a = app(g.getLong("app"));
        String code = "";
        for (JSONArray m : myGifts) {
            code = m.optLong(0) == g.getLong("id") ? m.getString(5) : code;
        }
        int left = giftCodes.get(g.getLong("id")).size();
        int total = g.getJSONArray("codes").length();
        int state = code.length() > 0 ? 4 : left == 0 ? 0 : 1;
        return new JSONObject().put("ID", String.valueOf(g.get("id"))).put("TITLE", g.get("title")).put("ICON_URL", icon(a))
                .put("GAME_NAME", a.get("name")).put("GAME_PACKAGE", a.get("pkg")).put("GAME_ID", a.get("id")).put("TYPE", g.optInt("type"))
                .put("STATE", state).put("OP_TEXT", state == 4 ? "Use" : state == 0 ? "None left" : "Get").put("DEADLINE", "2025-12-31")
                .put("RELEASE_TIME", "").put("SURPLUS", String.valueOf(left)).put("TOTAL", String.valueOf(total))
                .put("RESERVE_COUNT", 0).put("CODE", code).put("DESC", g.get("desc"));
    }

    private JSONObject category(JSONObject a) throws JSONException {
        JSONObject c = find(cat.getJSONArray("categories"), "id", a.optLong("category"));
        return c == null ? new JSONObject() : c;
    }

    private String tagName(JSONObject a) throws JSONException {
        JSONArray tags = category(a).optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.getJSONArray(i).optInt(0) == a.optInt("tag")) {
                return tags.getJSONArray(i).optString(1);
            }
        }
        return "";
    }

    String versionName(JSONObject a, int versionCode) {
        if (a == null) {
            return null;
        }
        if (a.optInt("versionCode") == versionCode) {
            return a.optString("versionName");
        }
        JSONArray history = a.optJSONArray("history");
        for (int i = 0; history != null && i < history.length(); i++) {
            if (history.optJSONArray(i).optInt(0) == versionCode) {
                return history.optJSONArray(i).optString(1);
            }
        }
        return null;
    }

    private byte[] apk(JSONObject a) {
        return server.apk(a.optLong("id"), a.optInt("versionCode"));
    }

    private long size(JSONObject a) {
        return apk(a).length;
    }

    private String url(JSONObject a) {
        return server.apkUrl(a, a.optInt("versionCode"));
    }

    private String icon(JSONObject a) {
        return img("icon", a.optLong("id"));
    }

    private String img(String kind, Object id) {
        return server.base + "/img/" + kind + "/" + id + ".png";
    }

    /** The colour of an image: the catalogue's colour of the app, banner, category, subject or activity. */
    synchronized int color(String kind, String id) {
        String key = id.split("_")[0];
        String color = null;
        try {
            JSONObject item = kind.equals("icon") || kind.equals("shot") ? app(Long.parseLong(key))
                    : kind.equals("banner") ? find(cat.getJSONArray("banners"), "id", Long.parseLong(key))
                    : kind.equals("cat") ? find(cat.getJSONArray("categories"), "id", Long.parseLong(key))
                    : kind.equals("activity") ? find(cat.getJSONArray("activities"), "id", Long.parseLong(key))
                    : kind.equals("splash") ? find(cat.getJSONArray("splash"), "id", Long.parseLong(key)) : null;
            color = item == null ? null : item.optString("color", null);
        } catch (NumberFormatException e) {
            color = null;
        } catch (JSONException e) {
            color = null;
        }
        int rgb = color == null ? (kind + id).hashCode() & 0x7f7f7f : Integer.parseInt(color.substring(1), 16);
        // Screenshots get lighter one by one, so that they tell apart.
        int shade = kind.equals("shot") && id.contains("_") ? Integer.parseInt(id.substring(id.indexOf('_') + 1)) * 24 : 0;
        return (Math.min(255, (rgb >> 16 & 255) + shade) << 16) | (Math.min(255, (rgb >> 8 & 255) + shade) << 8) | Math.min(255, (rgb & 255) + shade);
    }

    /** A web page of the catalogue: about, terms, ..., news/ID, activity/ID, app/ID; null if none. */
    synchronized String[] page(String name) throws JSONException {
        String[] parts = name.split("/");
        if (parts.length == 1) {
            JSONArray p = cat.getJSONObject("pages").optJSONArray(name);
            return p == null ? null : new String[] {p.getString(0), p.getString(1)};
        }
        long id;
        try {
            id = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        JSONObject item = parts[0].equals("news") ? find(cat.getJSONArray("news"), "id", id)
                : parts[0].equals("activity") ? find(cat.getJSONArray("activities"), "id", id) : parts[0].equals("app") ? app(id) : null;
        if (item == null) {
            return null;
        }
        return new String[] {item.optString("title", item.optString("name")),
                item.optString("text", item.optString("description", item.has("app") ? app(item.getLong("app")).optString("description") : ""))};
    }

    private String fill(String text) {
        return text.replace("{base}", server.base).replace("{host}", MarketServer.HOST).replace("{pushPort}", String.valueOf(server.getPushPort()));
    }

    /** Puts each field of the catalogue's object of that name into r. */
    private JSONObject fields(String name, JSONObject r) throws JSONException {
        JSONObject o = cat.getJSONObject(name);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, o.get(k));
        }
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static JSONObject find(JSONArray list, String field, long value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && o.optLong(field) == value) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray list) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    private static List<Object> toList(JSONArray list) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.opt(i));
        }
        return out;
    }

    private static LinkedList<String> strings(JSONArray list) {
        LinkedList<String> out = new LinkedList<String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.optString(i));
        }
        return out;
    }
}
