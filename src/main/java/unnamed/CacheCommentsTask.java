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
            	if (k >= 20)
            		break;
            }
            json.put("DATA", jsonarray);
            json.put("EXPIRED_INTERVAL", cache.getMaxAge() / 1000L);
            long l = cache.getTimestamp();
            json.put("AVERAGE_SCORE", page.stats.getAverageScore() * 2.0F);
            json.put("SCORE_NUMS", page.stats.getScoreCount());
            JSONArray jsonarray2 = new JSONArray();
            if(page.stats.starCounts == null)
            	page.stats.starCounts = new int[5];
            for (int s = 0; s < 5; s++)
                jsonarray2.put(page.stats.starCounts[s]);
            json.put("STARS", jsonarray2);
            cache.close();
            cache.write(l, cache.getMaxAge(), json.toString());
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
        jsonarray.put(String.valueOf((int)(app.getRating() * 2.0F)));
        jsonarray.put(app.getUserIcon());
        jsonarray.put(app.getContent());
        jsonarray.put(app.getUserName());
        String s;
        if (app.getTime() != null)
            s = app.getTime();
        else
            s = "";
        jsonarray.put(s);
        return jsonarray;
    }

}
