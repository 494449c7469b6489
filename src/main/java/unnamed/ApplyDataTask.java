/*
 * Runnable posted to the activity by CommentPage.onEvent that applies a finished comment request.
 * args[0] is the comment list and args[1] the CommentStats; both are pushed into the page's
 * adapter and score header.
 */
package unnamed;

import android.view.View;

import java.util.List;

class ApplyDataTask implements Runnable {
	final CommentPage page;
	final Object[] args;
	ApplyDataTask(CommentPage commentPage, Object[] loadedData){
		page = commentPage;
		args = loadedData;
	}
	@Override
	public void run() {
		List items = (List)args[0];
		// A null or empty list changes nothing except the final notify, so the empty view is only
		// ever hidden here, never shown.
		if (items != null && items.size() > 0 && page.adapter != null)
        {
			page.emptyLayout.setVisibility(View.GONE);
			page.adapter.updateItems(items);
            CommentStats stats = (CommentStats)args[1];
            if (stats != null)
            {
               page.stats = stats;
               if (page.scoreHeader != null)
                	page.scoreHeader.setScore(page.stats.getAverageScore(), page.stats.getScoreCount(), page.starLabels, page.stats.getStarCounts());
            }
        }
        // The adapter is notified even when no new items arrived.
        if(page.adapter != null)
        	page.adapter.notifyDataSetChanged();
	}
}
