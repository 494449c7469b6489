/*
 * Request task that asks the server to send a verification code to the entered phone number.
 * buildRequest reads the trimmed phone field and calls AccountService.submitForm. onResult caches
 * the whole result array, which RegisterTask later reads at index 1. On code 200 it starts the
 * countdown timer, records the phone and result[1] in the registration cache, and adds the number
 * to the phone list; otherwise it re-enables the request button.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.azyx.R;

public class SendCodeTask extends RequestTask {
    public SendCodeTask(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        super(cellPhoneNumRegisterActivity);
        this.registerActivity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity registerActivity;

    @Override
    public void onResult(String[] strResult11) {
        // The result is cached even on failure, so a later register call reads whatever this
        // request returned.
        CellPhoneNumRegisterActivity.setCachedValues(registerActivity, strResult11);
        Logger.log((new StringBuilder())
                .append("result[0]=")
                .append(strResult11[0])
                .append(", result[1]=")
                .append(strResult11[1])
                .toString());

        // The number is re-read from the field rather than taken from buildRequest, so edits made
        // while the request ran are what get recorded.
        CellPhoneNumRegisterActivity.setPhoneNumber(registerActivity, CellPhoneNumRegisterActivity.getPhoneEdit(registerActivity)
                .getText().toString().trim());
        if(!String.valueOf(200).equals(strResult11[0])) {
            registerActivity.showToastSafe(strResult11[1], 0);
            CellPhoneNumRegisterActivity.getRequestCodeButton(registerActivity).setEnabled(true);
            // Codes "1" and "-29" both drop the current number from the phone list; other failure
            // codes leave the list unchanged.
            if (String.valueOf(strResult11[0]).equals("1")) {
                CellPhoneNumRegisterActivity.getPhoneList(registerActivity).remove(CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity));
            }
            if (String.valueOf(strResult11[0]).equals("-29")) {

                CellPhoneNumRegisterActivity.getPhoneList(registerActivity).remove(CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity));

            }
        } else {
            registerActivity.showToastSafe(registerActivity.getString(R.string.valicode_haspushed), 0);
            CellPhoneNumRegisterActivity.getCountDownTimer(registerActivity).start();
            // The cache object is created on the first success and reused afterwards.
            if ( null == CellPhoneNumRegisterActivity.getRegCache(registerActivity)) {
                CellPhoneNumRegisterActivity.setRegCache(registerActivity, new FileMeta());
            }

            CellPhoneNumRegisterActivity.getRegCache(registerActivity)
                    .setName(CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity));
            // result[1] is stored as the cache's url, the same entry RegisterTask sends.
            CellPhoneNumRegisterActivity.getRegCache(registerActivity)
                    .setUrl(CellPhoneNumRegisterActivity.getCachedValues(registerActivity)[1]);

            CellPhoneNumRegisterActivity.getPhoneList(registerActivity).add(CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity));


            Logger.log("服务器成功响应");
        }
    }

    @Override
    public String[] buildRequest() {
        Logger.log("cellPhone=" + CellPhoneNumRegisterActivity.getPhoneEdit(registerActivity).getText().toString().trim());
        String[] strResult = AccountService.submitForm(registerActivity, 
                CellPhoneNumRegisterActivity.getPhoneEdit(registerActivity).getText().toString().trim(), "0", "", "");
        return strResult;
    }
}
