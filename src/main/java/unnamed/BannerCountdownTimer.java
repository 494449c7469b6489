/*
 * Counts down to an end time and turns each tick into a localized remaining-time text, which goes
 * to a CountdownListener2 with the caller's tag. onTick records the remaining millis, signals the
 * last minute, formats the text with formatRemaining and colors it with buildStyledText. It
 * forwards the text only when it differs from the previous one. onFinish reports the end, and
 * refreshText lets the caller push a plain, uncolored text for any value outside the tick cycle.
 */
package unnamed;

import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.azyx.R;

/**
 * 横幅倒计时并设置文本的扩展类
 */
public class BannerCountdownTimer extends CountDownTimer {

    /**
     * Long.MIN_VALUE means no tick has arrived yet, which getLastTick reports as -1.
     */
    private long lastTick = Long.MIN_VALUE;

    private CountdownListener2 listener;
    /**
     * The last text sent from onTick, kept so identical consecutive texts are not sent again.
     */
    private String lastText;
    /**
     * A string resource put before the remaining time; 0 or less means no prefix.
     */
    private int prefixResId;
    private int tag;

    private MarketActivity context;

    public BannerCountdownTimer(MarketActivity context, CountdownListener2 listener, int tag, long millisInFuture, long countDownInterval, int prefixResId) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.listener = listener;
        this.prefixResId = prefixResId;
        this.tag = tag;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public long getLastTick() {
        //尚未回调onTick时lastTick为Long.MIN_VALUE，此时返回-1
        if (lastTick != Long.MIN_VALUE) {
            return lastTick;
        } else {
            return -1L;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        lastTick = millisUntilFinished;
        // Because of integer division this is true from 60,999 ms down, and it fires on every tick
        // in that range, not just once.
        if (millisUntilFinished / 1000 <= 60) {
            listener.onLastMinute();
        }
        String text = formatRemaining(millisUntilFinished);
        SpannableStringBuilder ssb = buildStyledText(text);
        // The coarser formats drop seconds, so ticks within the same minute give equal text and
        // are skipped here; e.g. 3,725,000 and 3,721,000 ms both show 1 hour 2 minutes.
        if (!text.equals(lastText)) {
            lastText = text;
            if (listener != null) {
                listener.onTextChanged(ssb, tag);
            }
        }
    }

    /**
     * Sends an unstyled String and leaves lastText as it is, so the next tick still compares
     * against the last ticked text.
     */
    public void refreshText(long millis) {
        String countDescText = formatRemaining(millis);
        listener.onTextChanged(countDescText, tag);
    }

    /**
     * 天 小时 分钟 秒 字样格式处理
     * @param millis 总毫秒
     */
    private String formatRemaining(long millis) {
        // Shows two units, starting from the largest non-zero one of day, hour and minute, and
        // only seconds under a minute. E.g. 3,725,000 ms is 3725 s, giving day 0, hour 1, minute
        // 2, second 5, so the hour branch prints hour and minute. 90,061,000 ms gives day 1, hour
        // 1 and prints day and hour.
        long seconds = millis / 1000;
        long day = seconds / 24 / 60 / 60;
        long hour = (seconds / 60 / 60) % 24;
        long minute = (seconds / 60) % 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (prefixResId > 0) {
            sb.append(context.getString(prefixResId));
        }
        if (day == 0 && hour == 0 && minute == 0) {
            sb.append(context.getString(R.string.date_second, second));
        } else if (day == 0 && hour == 0) {
            sb.append(context.getString(R.string.date_minute, minute));
            sb.append(context.getString(R.string.date_second, second));
        } else if (day == 0) {
            sb.append(context.getString(R.string.date_hour, hour));
            sb.append(context.getString(R.string.date_minute, minute));
        } else {
            sb.append(context.getString(R.string.date_day, day));
            sb.append(context.getString(R.string.date_hour, hour));
        }
        return sb.toString();
    }

    /**
     * 从第4个字符起为倒计时文字设置指定颜色的前景色。
     * @param text 动作区域倒计时展示的文字
     * @return 富文本对象
     */
    protected SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int color = context.getColor(R.color.banner_action_desc_text);
        // The span runs from index 4 to the end, so the first four characters keep their color;
        // setSpan needs the text to be at least four characters long.
        ssb.setSpan(new ForegroundColorSpan(color), 4, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }


}
