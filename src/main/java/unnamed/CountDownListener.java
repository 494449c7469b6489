/*
 * Keeps the register screen's code request button in step with the countdown. Each change of the
 * countdown text is shown on the button with the button disabled. When the countdown ends, the
 * button is enabled again with the "获取验证码" label and the cached registration fields are reset.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

/**
 * 功能描述：倒计时监听器
 */
public class CountDownListener implements CountdownListener2 {
    final CellPhoneNumRegisterActivity activity;

    public CountDownListener(CellPhoneNumRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int tick) {
        activity.setRequestButtonState(text, false);
    }

    @Override
    public void onLastMinute() {
    }

    @Override
    public void onFinished() {
        Logger.e("countDown is over restTime=" + CellPhoneNumRegisterActivity.getCountDownTimer(activity).getLastTick());
        activity.setRequestButtonState("获取验证码", true);
        // The fields below are reset only when the cache exists: names and urls to null, sizes and
        // times to 0.
        if (CellPhoneNumRegisterActivity.getRegCache(activity) != null) {
            CellPhoneNumRegisterActivity.getRegCache(activity).setName(null);
            CellPhoneNumRegisterActivity.getRegCache(activity).setSize(0L);
            CellPhoneNumRegisterActivity.getRegCache(activity).setModifiedTime(0L);
            CellPhoneNumRegisterActivity.getRegCache(activity).setUrl(null);
        }
    }

}
