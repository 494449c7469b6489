package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.azyx.R;

public class SendCodeTask extends RequestTask {
    public SendCodeTask(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        super(cellPhoneNumRegisterActivity);
        this.activity11 = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity11;

    @Override
    public void onResult(String[] strResult11) {
        CellPhoneNumRegisterActivity.setCachedValues(activity11, strResult11);
        Logger.log((new StringBuilder())
                .append("result[0]=")
                .append(strResult11[0])
                .append(", result[1]=")
                .append(strResult11[1])
                .toString());

        CellPhoneNumRegisterActivity.setPhoneNumber(activity11, CellPhoneNumRegisterActivity.getPhoneEdit(activity11)
                .getText().toString().trim());
        if(!String.valueOf(200).equals(strResult11[0])) {
            activity11.showToastSafe(strResult11[1], 0);
            CellPhoneNumRegisterActivity.getRequestCodeButton(activity11).setEnabled(true);
            if (String.valueOf(strResult11[0]).equals("1")) {
                CellPhoneNumRegisterActivity.getPhoneList(activity11).remove(CellPhoneNumRegisterActivity.getPhoneNumber(activity11));
            }
            if (String.valueOf(strResult11[0]).equals("-29")) {

                CellPhoneNumRegisterActivity.getPhoneList(activity11).remove(CellPhoneNumRegisterActivity.getPhoneNumber(activity11));

            }
        } else {
            activity11.showToastSafe(activity11.getString(R.string.valicode_haspushed), 0);
            CellPhoneNumRegisterActivity.getCountDownTimer(activity11).start();
            if ( null == CellPhoneNumRegisterActivity.getRegCache(activity11)) {
                CellPhoneNumRegisterActivity.setRegCache(activity11, new FileMeta());
            }

            CellPhoneNumRegisterActivity.getRegCache(activity11)
                    .setName(CellPhoneNumRegisterActivity.getPhoneNumber(activity11));
            CellPhoneNumRegisterActivity.getRegCache(activity11)
                    .setUrl(CellPhoneNumRegisterActivity.getCachedValues(activity11)[1]);

            CellPhoneNumRegisterActivity.getPhoneList(activity11).add(CellPhoneNumRegisterActivity.getPhoneNumber(activity11));


            Logger.log("服务器成功响应");
        }
    }

    @Override
    public String[] buildRequest() {
        Logger.log("cellPhone=" + CellPhoneNumRegisterActivity.getPhoneEdit(activity11).getText().toString().trim());
        String[] strResult = AccountService.submitForm(activity11, 
                CellPhoneNumRegisterActivity.getPhoneEdit(activity11).getText().toString().trim(), "0", "", "");
        return strResult;
    }
}
