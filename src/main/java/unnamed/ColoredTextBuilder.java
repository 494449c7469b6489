/*
 * A countdown timer for the register screen that colors its text white; it passes every timing
 * argument to BannerCountdownTimer and overrides only buildStyledText.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.azyx.R;

public class ColoredTextBuilder extends BannerCountdownTimer {
    final CellPhoneNumRegisterActivity activity;

    public ColoredTextBuilder(CellPhoneNumRegisterActivity activity, MarketActivity view, CountdownListener2 listener, int formatResId,
            long millisInFuture, long countDownInterval, int resumeRestTime) {
        super(view, listener, formatResId, millisInFuture, countDownInterval, resumeRestTime);
        this.activity = activity;
    }

    @Override
    protected SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int color = activity.getColor(R.color.white);
        // One span from 0 to the text length colors the whole string; an empty string gets a
        // zero-length span.
        ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
