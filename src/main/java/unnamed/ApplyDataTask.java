package unnamed;

import android.view.View;

import java.util.List;

class ApplyDataTask implements Runnable {
	final CommentPage page;
	final Object[] args;
	ApplyDataTask(CommentPage commentpage, Object[] aobj){
		page = commentpage;
		args = aobj;
	}
	@Override
	public void run() {
		List l = (List)args[0];
		if (l != null && l.size() > 0 && page.adapter != null)
        {
			page.emptyLayout.setVisibility(View.GONE);
			page.adapter.updateItems(l);
            CommentStats commentstats = (CommentStats)args[1];
            if (commentstats != null)
            {
               page.stats = commentstats;
               if (page.scoreHeader != null)
                	page.scoreHeader.setScore(page.stats.getAverageScore(), page.stats.getScoreCount(), page.starLabels, page.stats.getStarCounts());
            }
        }
        if(page.adapter != null)
        	page.adapter.notifyDataSetChanged();
	}
}
