/*
 * Fills the terms screen by waiting on the calling thread until the web page reports completion
 * through the agreed flag that TermsWebChromeClient sets.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TermsActivity;

public class TermsLoadHelper extends StateFrameLayout {

    final TermsActivity termsActivity;

    public TermsLoadHelper(TermsActivity termsactivity, Context context)
    {
        super(context);
        termsActivity = termsactivity;
    }

    @Override
    public boolean fillContent(View view)
    {
        // Cleared first so a flag left from an earlier load cannot end this wait at once.
        termsActivity.agreed = false;
        int polls = 0;
        // Wait up to 3000 * 20 ms for the page to finish loading
        do
        {
            if(polls >= 3000)
                break;
            if(termsActivity.agreed)
                break;
            try
            {
                Thread.sleep(20L);
            }
            catch(Exception exception)
            {
                Logger.error(exception);
            }
            polls++;
        } while(true);
        // Returns true whether the page finished or the wait ran out after about 60 seconds; an
        // interrupted sleep is logged and still counts as a poll.
        return true;
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public View createLoadedView()
    {
        return termsActivity.getLayoutView();
    }
}
