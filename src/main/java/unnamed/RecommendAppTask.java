/*
 * Inherits everything from GetRecommendNewTask except getKey, which returns GET_RECOMMEND_APP
 * instead.
 */
package unnamed;

import android.content.Context;

public class RecommendAppTask extends GetRecommendNewTask {

    public RecommendAppTask(Context context) {
        super(context);
    }
    
    @Override
    public String getKey() {
        return "GET_RECOMMEND_APP";
    }
}
