/*
 * Counts down to an action's start or end and writes the remaining time into the owning
 * ActionItemView. Each tick splits the remaining seconds into days, hours, minutes and seconds and
 * keeps only the two largest units. It then prefixes the title string, colours the text from a
 * fixed offset and pushes it to the view only when it changed. When the countdown ends, onFinish
 * asks the owner to re-evaluate its time state, which can start the next countdown or show the
 * over state.
 */
package unnamed;

import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.azyx.R;

class ActionCountdownTimer extends CountDownTimer 
{
	final ActionItemView owner;
	private String lastText;
	/**
	 * String resource shown before the time on every tick; the owner passes the begin or the end
	 * label.
	 */
	private int titleResId;

	public ActionCountdownTimer(ActionItemView owner, long millisInFuture, long countDownInterval, int resId) 
	{
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		titleResId = resId;
	}

	@Override
	public void onFinish() {
		owner.refreshTimeState();
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Example: 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second, so
		// the last branch below shows only the day and the hour.
		long total = millisUntilFinished/1000;
		long day = total/(24*60*60);
		long hour = total%(24*60*60)/(60*60);
		long minute = total%(60*60)/60;
		long second = total%60;
		
		StringBuilder info = new StringBuilder();
		info.append(owner.getHost().getString(titleResId));
		if (day == 0 && hour == 0 && minute == 0) {// 不足1分钟
			info.append(owner.getHost().getString(R.string.date_second, second));
		} else if (day == 0 && hour == 0) {// 不足1小时，超过1分钟
			info.append(owner.getHost().getString(R.string.date_minute, minute));
			info.append(owner.getHost().getString(R.string.date_second, second));
		} else if (day == 0) {// 不足1天，超过1小时
			info.append(owner.getHost().getString(R.string.date_hour, hour));
			info.append(owner.getHost().getString(R.string.date_minute, minute));
		} else {
			info.append(owner.getHost().getString(R.string.date_day, day));
			info.append(owner.getHost().getString(R.string.date_hour, hour));
		}
		
		String text = info.toString();
		
		// Ticks come every second, but the longer formats change only once a minute or hour, so
		// comparing with lastText skips rebuilding the span and resetting the view.
		if (!text.equals(lastText)) {
			lastText = text;

			SpannableStringBuilder span = new SpannableStringBuilder(lastText);
			int color = owner.getHost().getColor(R.color.banner_action_desc_text);
			ForegroundColorSpan fontSpan = new ForegroundColorSpan(color);
			/* 添加开始时间的样式 */
			int start = 4;
			// The first four characters keep the TextView's own colour, and the rest up to the end
			// takes banner_action_desc_text.
			span.setSpan(fontSpan, start, text.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			owner.setTimeText(span);
		}
	}
}
