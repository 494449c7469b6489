/*
 * Countdown timer built on BannerCountdownTimer whose only change is the styling hook:
 * buildStyledText wraps the given time text in a white foreground colour span. All constructor
 * arguments except the activity go straight to the superclass.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.azyx.R;

public class WhiteSpanFormatter extends BannerCountdownTimer{

    public WhiteSpanFormatter(CellPhoneNumRegisterActivity activity, MarketActivity context, CountdownListener2 countdownListener, int textResId, long totalMillis, long intervalMillis, int i) {
        super(context, countdownListener, textResId, totalMillis, intervalMillis, i);
        this.activity = activity;
    }

    final CellPhoneNumRegisterActivity activity;

    @Override
    protected SpannableStringBuilder buildStyledText(String timeText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(timeText);

        // The colour is resolved through the registration activity on each call.
        int color = activity.getColor(R.color.white);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        // The span covers 0 to length, so "59" gets one span over both characters;
        // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncoloured.
        ssb.setSpan(
                foregroundColorSpan,
                0,
                timeText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return ssb;
    }
}
