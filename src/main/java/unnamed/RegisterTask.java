/*
 * Request task that submits the phone registration and routes the user by result code.
 * buildRequest runs in the background through RequestTask and passes AccountService.register the
 * phone number, the second cached value stored by SendCodeTask, the check code, the password and
 * the session key. onResult then closes progress dialog 15, stores the raw result, and branches on
 * the code. Code 200 is success, 201 only shows the message, and any other code sends the user to
 * WapRegisterActivity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.priravan.market.ui.WapRegisterActivity;
import com.azyx.R;

public class RegisterTask extends RequestTask {
    public RegisterTask(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, String sessionKey) {
        super(cellPhoneNumRegisterActivity);
        this.registerActivity = cellPhoneNumRegisterActivity;
        this.sessionKey = sessionKey;
    }

    final CellPhoneNumRegisterActivity registerActivity;
    final String sessionKey;

    @Override
    public void onResult(String[] registerResult) {
        // The dialog is dismissed first, so it is gone on every outcome.
        registerActivity.dismissDialogSafe(15);
        CellPhoneNumRegisterActivity.setTempValues(registerActivity, registerResult);
        Logger.log((new StringBuilder())
                .append("after register result[0]=")
                .append(registerResult[0])
                .append(",result[1]=")
                .append(registerResult[1])
                .toString());

        // Comparing against String.valueOf(200) keeps a null code from throwing; a null code is
        // treated as failure.
        if (!String.valueOf(200).equals(registerResult[0])) {
            registerActivity.showToastSafe(registerResult[1], 0);
            // String.valueOf turns a null code into "null", so it also takes the redirect path;
            // only "201" stays on this screen with just the toast.
            if (!String.valueOf(registerResult[0]).equals("201")) {
                // PAGE_DATA and PAGE_TYPE are forwarded only when PAGE_DATA exists; PAGE_TYPE on
                // its own defaults to -1 and is dropped.
                Parcelable parcelableExtra = registerActivity.getIntent().getParcelableExtra("PAGE_DATA");
                int pageDataType = registerActivity.getIntent().getIntExtra("PAGE_TYPE", -1);
                Intent intent = new Intent();
                if (parcelableExtra != null) {
                    intent.putExtra("PAGE_DATA", parcelableExtra);
                    intent.putExtra("PAGE_TYPE", pageDataType);
                }
                intent.setClass(registerActivity, WapRegisterActivity.class);
                registerActivity.startActivity(intent);
                CellPhoneNumRegisterActivity.saveRegCacheFor(registerActivity);
                registerActivity.finish();
            }
        } else {
            Intent intent = new Intent();
            registerActivity.showToastSafe(R.string.register_success, 0);
            // The same forwarding rule as the failure path applies here.
            Parcelable parcelableExtra = registerActivity.getIntent().getParcelableExtra("PAGE_DATA");
            int pageDataType = registerActivity.getIntent().getIntExtra("PAGE_TYPE", -1);
            if (parcelableExtra != null) {
                intent.putExtra("PAGE_DATA", parcelableExtra);
                intent.putExtra("PAGE_TYPE", pageDataType);
            }

            intent.setClass(registerActivity, CellPhoneNumRegisterActivity.class);
            Bundle bundle = new Bundle();
            // login_account carries the phone number that was just registered.
            bundle.putString("login_account", CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity));
            intent.putExtras(bundle);
            // The event is recorded before the screen finishes.
            BehaviorAnalyzer.getInstance(registerActivity).recordEvent("LOGIN_WINDOW", 9);
            registerActivity.finish();
        }
    }

    @Override
    public String[] buildRequest() {
        // Only the password is masked in this log; the phone, the cached value and the check code
        // appear in clear.
        Logger.log((new StringBuilder())
                .append("cellPhone=")
                .append(CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity))
                .append(",validCode[1]=")
                .append(CellPhoneNumRegisterActivity.getCachedValues(registerActivity)[1])
                .append(",codeInputStr=")
                .append(CellPhoneNumRegisterActivity.getCheckCode(registerActivity))
                .append(",passwordStr=")
                .append("******")
                .toString());

        // getCachedValues(...)[1] assumes SendCodeTask has already stored a result with at least
        // two entries.
        String[] strResult = AccountService.register(registerActivity,
                CellPhoneNumRegisterActivity.getPhoneNumber(registerActivity),
                CellPhoneNumRegisterActivity.getCachedValues(registerActivity)[1],
                CellPhoneNumRegisterActivity.getCheckCode(registerActivity),
                CellPhoneNumRegisterActivity.getPassword(registerActivity), sessionKey);
        return strResult;
    }
}
