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
        this.activity12 = cellPhoneNumRegisterActivity;
        this.sessionKey = sessionKey;
    }

    final CellPhoneNumRegisterActivity activity12;
    final String sessionKey;

    @Override
    public void onResult(String[] registerResult) {
        activity12.dismissDialogSafe(15);
        CellPhoneNumRegisterActivity.setTempValues(activity12, registerResult);
        Logger.log((new StringBuilder())
                .append("after register result[0]=")
                .append(registerResult[0])
                .append(",result[1]=")
                .append(registerResult[1])
                .toString());

        if (!String.valueOf(200).equals(registerResult[0])) {
            activity12.showToastSafe(registerResult[1], 0);
            if (!String.valueOf(registerResult[0]).equals("201")) {
                Parcelable parcelableExtra = activity12.getIntent().getParcelableExtra("PAGE_DATA");
                int pageDataType = activity12.getIntent().getIntExtra("PAGE_TYPE", -1);
                Intent intent = new Intent();
                if (parcelableExtra != null) {
                    intent.putExtra("PAGE_DATA", parcelableExtra);
                    intent.putExtra("PAGE_TYPE", pageDataType);
                }
                intent.setClass(activity12, WapRegisterActivity.class);
                activity12.startActivity(intent);
                CellPhoneNumRegisterActivity.saveRegCacheFor(activity12);
                activity12.finish();
            }
        } else {
            Intent intent = new Intent();
            activity12.showToastSafe(R.string.register_success, 0);
            Parcelable parcelableExtra = activity12.getIntent().getParcelableExtra("PAGE_DATA");
            int pageDataType = activity12.getIntent().getIntExtra("PAGE_TYPE", -1);
            if (parcelableExtra != null) {
                intent.putExtra("PAGE_DATA", parcelableExtra);
                intent.putExtra("PAGE_TYPE", pageDataType);
            }

            intent.setClass(activity12, CellPhoneNumRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_account", CellPhoneNumRegisterActivity.getPhoneNumber(activity12));
            intent.putExtras(bundle);
            BehaviorAnalyzer.getInstance(activity12).recordEvent("LOGIN_WINDOW", 9);
            activity12.finish();
        }
    }

    @Override
    public String[] buildRequest() {
        Logger.log((new StringBuilder())
                .append("cellPhone=")
                .append(CellPhoneNumRegisterActivity.getPhoneNumber(activity12))
                .append(",validCode[1]=")
                .append(CellPhoneNumRegisterActivity.getCachedValues(activity12)[1])
                .append(",codeInputStr=")
                .append(CellPhoneNumRegisterActivity.getCheckCode(activity12))
                .append(",passwordStr=")
                .append("******")
                .toString());

        String[] strResult = AccountService.register(activity12,
                CellPhoneNumRegisterActivity.getPhoneNumber(activity12),
                CellPhoneNumRegisterActivity.getCachedValues(activity12)[1],
                CellPhoneNumRegisterActivity.getCheckCode(activity12),
                CellPhoneNumRegisterActivity.getPassword(activity12), sessionKey);
        return strResult;
    }
}
