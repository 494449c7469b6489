/*
 * Loads one page of comments for an item under the SOFT_COMMENTS_LIST key by sending its ID, a
 * start index and a page size, and reads only the first page from cache. parseResponse fills a
 * caller-supplied comment list taken from args[0]. When the third result argument is 0, it also
 * fills a CommentStats from args[1] with the average score, rating count and per-star counts.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppCommentInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表请求
 *
 */
public class SoftCommentsListRequest extends CachedRequest {

    public SoftCommentsListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SOFT_COMMENTS_LIST";
    }

    @Override
    protected boolean useCache() {
        try {
            // requestArgs[1] is the start index sent as LIST_INDEX_START, so only a request
            // starting at 0 may use the cache; a non-Integer value falls back to the base rule.
            if (this.requestArgs != null && this.requestArgs.length > 0
                    && (Integer) this.requestArgs[1] == 0) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            return super.useCache();
        }
    }

    @Override
    protected String buildKey(Object... args) {
        // A fourth argument of 42 gives SOFT_COMMENTS_LIST_42, so each value of that argument has
        // its own cache entry.
        return getKey() + "_" + args[3];
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("ID", args[0]);
        param.put("LIST_INDEX_START", args[1]);
        param.put("LIST_INDEX_SIZE", args[2]);
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {
        if (rootJson != null) {

            // 返回参数列表[0]
            @SuppressWarnings("unchecked")
            List<AppCommentInfo> commentsList = (List<AppCommentInfo>) args[0];
            // The list is cleared rather than replaced, so the caller's reference stays valid and
            // ends up holding only this page.
            commentsList.clear();

            // The summary block is parsed only when the third result argument is 0; otherwise the
            // CommentStats object is left untouched.
            if (((Integer) args[2]) == 0) {
                // 返回参数列表[1]
                CommentStats starsObject = (CommentStats) args[1];

                // SCORE
                starsObject.setAverageScore(rootJson.getString("AVERAGE_SCORE"));
                // 评分人数
                starsObject.setScoreCount(rootJson.optInt("SCORE_NUMS"));

                // STARS
                int[] counters = new int[5];
                // STARS must hold at most five entries to fit the array, and a shorter array
                // leaves the remaining counts at 0.
                JSONArray starJson = rootJson.getJSONArray("STARS");
                for (int i = 0; i < starJson.length(); i++) {
                    counters[i] = starJson.optInt(i);
                }
                starsObject.setStarCounts(counters);
            }

            // DATA
            String dataJson = rootJson.getString("DATA");
            if (!StringUtils.isEmpty(dataJson)) {
                // DATA arrives as a string that is parsed again as a JSON array, and an empty
                // string leaves the list empty.
                JSONArray commentsJson = new JSONArray(dataJson);
                int weight = commentsJson.length();
                for (int i = 0; i < weight; i++) {
                    JSONArray arrayItem = commentsJson.getJSONArray(i);

                    AppCommentInfo info = new AppCommentInfo();
                    // The row layout is id, user name, rating, time, content and user icon;
                    // getString and parseLong throw on a missing slot or a non-numeric id, which
                    // aborts the whole parse.
                    info.setCommentId(Long.parseLong(arrayItem.getString(0)));
                    info.setUserName(arrayItem.getString(1));
                    info.setRatingFromString(arrayItem.getString(2));
                    info.setTime(arrayItem.getString(3));
                    String content = arrayItem.getString(4); // content
                    if (!StringUtils.isEmpty(content)) {
                        // Line breaks are stripped so that a multi-line comment shows as one line.
                        content = content.replaceAll("\\r", "");
                        content = content.replaceAll("\\n", "");
                    }
                    info.setContent(content);
                    info.setUserIcon(arrayItem.getString(5));
                    commentsList.add(info);
                }
            }
        }
        return httpCode;
    }
}
