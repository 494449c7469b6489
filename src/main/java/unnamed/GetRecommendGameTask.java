package unnamed;

import android.content.Context;

/**
 * Same request and parsing as GetRecommendNewTask. The body's KEY is compared with getKey(), so
 * here it must be GET_RECOMMEND_GAME.
 */
public class GetRecommendGameTask extends GetRecommendNewTask {

    public GetRecommendGameTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_RECOMMEND_GAME";
    }
}
