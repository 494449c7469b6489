/*
 * Takes the page's first 20 comments and its rating stats, builds one JSON record from them and
 * writes it to a FileCache keyed by the app's package name. Scores are stored doubled, which puts
 * them back on the integer scale that CommentStats.setAverageScore halves. Each comment becomes an
 * array of six strings.
 */
package unnamed;

import com.priravan.market.model.AppCommentInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CacheCommentsTask implements Runnable {
	final CommentPage page;
	CacheCommentsTask(CommentPage commentpage){
		page = commentpage;
	}
	@Override
	public void run() {
		FileCache cache = new FileCache(page.getDetailsActivity(), "SOFT_COMMENTS_LIST_"
                + page.getInfo().getPackageName());
        cache.getData();
        try
        {
			JSONObject json = new JSONObject();
        	json.put("KEY", "SOFT_COMMENTS_LIST");
        	JSONArray jsonarray = new JSONArray();
        	int k = 0;
        	Iterator iterator = page.comments.iterator();
            while (iterator.hasNext())
            {
            	jsonarray.put(commentToJson((AppCommentInfo)iterator.next()));
            	k++;
            	// The check comes after the put, so at most 20 comments are written.
            	if (k >= 20)
            		break;
            }
            json.put("DATA", jsonarray);
            json.put("EXPIRED_INTERVAL", cache.getMaxAge() / 1000L);
            // The record is written back with the timestamp the cache already held, not the
            // current time.
            long timestamp = cache.getTimestamp();
            json.put("AVERAGE_SCORE", page.stats.getAverageScore() * 2.0F);
            json.put("SCORE_NUMS", page.stats.getScoreCount());
            JSONArray starArray = new JSONArray();
            if(page.stats.starCounts == null)
            	page.stats.starCounts = new int[5];
            for (int i = 0; i < 5; i++)
                starArray.put(page.stats.starCounts[i]);
            json.put("STARS", starArray);
            cache.close();
            cache.write(timestamp, cache.getMaxAge(), json.toString());
        }
        catch (JSONException jsonexception)
        {
            Logger.error(jsonexception);
        }
	}

    protected JSONArray commentToJson(AppCommentInfo app)
    {
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(String.valueOf(app.getCommentId()));
        // The rating is doubled and then truncated: 3.5 becomes "7", and 3.7 also becomes "7".
        jsonarray.put(String.valueOf((int)(app.getRating() * 2.0F)));
        jsonarray.put(app.getUserIcon());
        jsonarray.put(app.getContent());
        jsonarray.put(app.getUserName());
        String time;
        if (app.getTime() != null)
            time = app.getTime();
        else
            time = "";
        jsonarray.put(time);
        return jsonarray;
    }

}
